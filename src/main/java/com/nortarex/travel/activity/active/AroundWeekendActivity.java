/*
 * Shows a paged list of weekend activity products loaded from the server, either near the location
 * passed in by the caller or filtered by a destination picked from a sliding panel. onCreate sets
 * up the pull-up list and sends the first request, and onSuccess routes each response by its
 * request code. The first response also fills the destination grid. Picking a destination sets
 * isFilter and reloads page 1 with a filter, and later pull-ups then load the next page in that
 * mode. pageNo, maxPageNo, isFilter, index and destionList are shared state between the response
 * handler, the grid listener and the refresh listener.
 */
package com.nortarex.travel.activity.active;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.adapter.ZbyDmsAdapter;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Product;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.entity.product.ProductList;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.SlidingLayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 周边游
 */
public class AroundWeekendActivity extends NetWorkActivity {
    /**
     * The list only loads more at its end, because onCreate sets the mode to PULL_FROM_END, so
     * there is no pull-down reload.
     */
    @ViewInject(R.id.lv_product_list)
    private PullToRefreshListView refreshListView;//推荐支持上拉翻页
    /**
     * Header shown above the list when a response has is_recommend equal to 1, and hidden
     * otherwise.
     */
    @ViewInject(R.id.rl_nodata)
    private View headNoData;
    @ViewInject(R.id.no_data)
    private View noDataLayout;
    @ViewInject(R.id.like_tip)
    private TextView noDataText;
    @ViewInject(R.id.slidingLayer)//底下的popwindo
    private SlidingLayer mySlidingLayer;
    @ViewInject(R.id.filter_gv)//popwindo里的内容
    private GridView fiterGv;

    /**
     * Intent extra keys read in onCreate as doubles. A missing extra reads as 0, which counts as
     * no location.
     */
    public static final String LOCATION_LAT = "location_lat";//地理位置
    public static final String LOCATION_LNG = "location_lng";//地理位置

    private ZbyDmsAdapter hotAdapter;
    private ProductListAdapter adapter;
    /**
     * Total from the last response. It is only used to choose between the product list and the
     * no-data layout.
     */
    private int totalSum;

    /**
     * Only used for the first request and for the first page after a destination is picked. Later
     * pages are asked for as pageNo + 1.
     */
    private int currentPage = 1;// 显示结果页
    private static final int PAGE_SIZE = 10;
    /**
     * Both come from the last response. Pull-up asks for pageNo + 1 while pageNo < maxPageNo. For
     * example, pageNo 2 and maxPageNo 3 requests page 3; after that reply pageNo is 3 and pull-up
     * only shows the end toast.
     */
    private int pageNo = 1;
    private int maxPageNo = 1;
    /**
     * Filled only from the REQUEST_LIST response's search params, so it stays null until the first
     * load succeeds. onShowDestinationPop checks for this.
     */
    private List<ProductFilter.Item> destionList;//目的地列表

    /**
     * Each code is passed as the where argument of sendConnection and comes back to onSuccess to
     * pick how the reply is applied.
     */
    private static final int REQUEST_PRODUCT_ADD = 808;     //上拉加载更多列表
    private static final int REQUEST_LIST = 809;            //获取列表
    private static final int REQUEST_DEST_PRODUCT = 810;    //选择目的地刷新列表
    private static final int REQUEST_DEST_ADD = 811;        //选择目的地后上拉加载更多列表

    private String lat_location;//纬度
    private String lng_location;//经度
    /**
     * Position of the chosen destination in destionList. Filtered paging uses it to get the same
     * filter key again.
     */
    private int index;// 选中的第几个目的地
    /**
     * Set once a destination is chosen and never cleared here. It switches pull-up paging from
     * location mode to filter mode.
     */
    private boolean isFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setText(true,"周末去哪玩");//顶部标题
        setLeftIC(true,R.drawable.back_button);
        setRightText(true,"目的地",Color.parseColor("#ff4861"));//设置筛选
        setRightDrawable(true);
        Intent intent =  getIntent();
        double lat=  intent.getDoubleExtra(LOCATION_LAT,0);
        double lng= intent.getDoubleExtra(LOCATION_LNG, 0);

        adapter = new ProductListAdapter(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setPullToRefreshOverScrollEnabled(false);   //Overscroll
        refreshListView.setScrollingWhileRefreshingEnabled(true);   //刷新的时候允许滚动
        // Only pulling up from the bottom triggers refreshListener, which loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);    //上拉加载
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getRefreshableView().setOnItemClickListener(itemListener);
        // Both coordinates must be non-zero. If either is 0, the request is sent with empty
        // latitude and longitude, and the toast says all activities are shown.
        if(lat!=0&&lng!=0) {
            // Concatenating with an empty string uses Double.toString, so 31.2 becomes "31.2".
            lat_location = lat + "";
            lng_location = lng + "";
        } else {
            lat_location = "";
            lng_location = "";
            ToastUtil.show(mContext,"定位失败，为您展示所有的活动列表!");
        }
        // A null provinceId makes requestList leave out the filter parameter.
        requestList(REQUEST_LIST,currentPage,lat_location,lng_location,null);
    }

    /**
     *  离开页面时关闭筛选层
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(null != mySlidingLayer && mySlidingLayer.isOpened())
            mySlidingLayer.closeLayer(false);
    }

    @Override
    protected void setupData() {
        super.setupData();
        mySlidingLayer.setStickTo(-4);
        mySlidingLayer.setCloseOnTapEnabled(true);
        // Dragging is disabled, so the panel opens and closes only through onShowDestinationPop, a
        // tap to close, or a grid selection.
        mySlidingLayer.setSlidingEnabled(false);
        mySlidingLayer.setOffsetWidth(0);
        mySlidingLayer.closeLayer(true);
        // Keeps the title's right-hand icon in step with the panel: false while it opens, true
        // when it closes.
        mySlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                setRightDrawable(false);
            }
            @Override
            public void onClose() {
                setRightDrawable(true);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

        //目的地adapter
        hotAdapter = new ZbyDmsAdapter(context);
        fiterGv.setAdapter(hotAdapter);
        fiterGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears every selection first, so only the tapped destination stays marked.
                for (ProductFilter.Item item : destionList) {
                    item.setSelected(false);
                }
                // The grid item id is used as the index into destionList, so the grid adapter's
                // ids must match list positions.
                index = (int) id;
                ProductFilter.Item selectItem = destionList.get((int) id);
                selectItem.setSelected(true);

                setRightText(true, selectItem.getLabel(),
                        Color.parseColor("#ff4861"));
                hotAdapter.notifyDataSetChanged();
                mySlidingLayer.closeLayer(true);

                // Filtered requests send empty latitude and longitude, so the destination filter
                // takes the place of the location.
                isFilter = true;
                currentPage=1;
                requestList(REQUEST_DEST_PRODUCT, currentPage,"","",selectItem.getKey());
            }
        });
    }

    /**
     * 请求产品列表
     * @param where 请求标识
     */
    private void requestList(int where, int currentPage,String lat,String lng,String provinceId) {
        // A null or empty provinceId gives an unfiltered request with four body parameters.
        if(TextUtils.isEmpty(provinceId)){
            setBodyParams(new String[]{"page_no", "page_size", "latitude", "longitude"}, new String[]{currentPage + "", PAGE_SIZE + "" ,lat, lng});
        } else {
            // The filter value is the destination key with a "dms:" prefix, so key "12" is sent as
            // "dms:12".
            setBodyParams(new String[]{"page_no", "page_size",  "latitude", "longitude", "filter"}, new String[]{currentPage + "", PAGE_SIZE + "" ,lat, lng,"dms:" + provinceId});
        }
        // Every list request goes to the same base URL with the method name as a query parameter.
        // The request code is what lets onSuccess tell the replies apart.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, new String[]{"ranger.product.hdProductList"}, where, true, false);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        Gson gson = new Gson();
        ProductList productList;

        switch (where) {
            case REQUEST_LIST://第一次进入
                // First load. An empty result leaves the adapter as it is and shows the no-data
                // layout only for a reply that did not come from the cache.
                productList = gson.fromJson(result.toString(), ProductList.class);
                ProductFilter pfliter = productList.getSearch_params();
                totalSum = productList.getTotal_results();
                pageNo = productList.getPage_no();
                maxPageNo = productList.getMax_page_no();
                if (totalSum == 0) {
                    if (!fromCache) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("怎么木有产品呢?...");
                    }
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    adapter.setDatas(productList.getItems());
                    noDataLayout.setVisibility(View.GONE);
                }

                // The server flags whether these results are recommendations, and the header is
                // toggled to match.
                if (1 == productList.getIs_recommend()) {
                    headNoData.setVisibility(View.VISIBLE);
                } else {
                    headNoData.setVisibility(View.GONE);
                }
                // Called on every branch so the pull-up indicator never stays in its loading
                // state.
                refreshListView.onRefreshComplete();
                // The destination grid is filled only from this first response, and only when
                // search params with a dms part are present.
                if (pfliter != null && pfliter.getDms() != null) {
                    ProductFilter.Dms dms = pfliter.getDms();
                    destionList = dms.getValues();
                    hotAdapter.setList(destionList);
                }
                break;
            case REQUEST_DEST_PRODUCT://选择目的地刷新
                productList = gson.fromJson(result.toString(), ProductList.class);
                totalSum = productList.getTotal_results();
                pageNo = productList.getPage_no();
                maxPageNo = productList.getMax_page_no();
                if (totalSum == 0) {
                    // An empty filtered result clears the list, so products from an earlier view
                    // don't stay on screen.
                    adapter.setDatas(new ArrayList<Product>());
                    if (!fromCache) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("怎么木有产品呢?...");
                    }
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    adapter.setDatas(productList.getItems());
                    noDataLayout.setVisibility(View.GONE);
                }

                if (1 == productList.getIs_recommend()) {
                    headNoData.setVisibility(View.VISIBLE);
                } else {
                    headNoData.setVisibility(View.GONE);
                }
                refreshListView.onRefreshComplete();
                break;
            // Filtered next page. The items are appended and the paging bounds are updated, with
            // no empty-state handling.
            case REQUEST_DEST_ADD://选择目的地刷新上拉刷新列表
                productList = gson.fromJson(result.toString(), ProductList.class);
                totalSum = productList.getTotal_results();
                pageNo = productList.getPage_no();
                maxPageNo = productList.getMax_page_no();
                adapter.addDatas(productList.getItems());
                refreshListView.onRefreshComplete();
                break;
            // Unfiltered next page, handled the same way as the filtered one.
            case REQUEST_PRODUCT_ADD:
                productList = gson.fromJson(result.toString(), ProductList.class);
                totalSum = productList.getTotal_results();
                pageNo = productList.getPage_no();
                maxPageNo = productList.getMax_page_no();
                adapter.addDatas(productList.getItems());
                refreshListView.onRefreshComplete();
                break;

        }

    }

    @Override
    protected void onFailure(String result, int where) {
        // A failure with an empty message is silent. The refresh indicator is reset here.
        if(!CommonUtils.isEmpty(result)){
            ToastUtil.show(context,result);
        }
        refreshListView.onRefreshComplete();
    }

    private class ProductListAdapter extends BaseAdapter {
        /**
         * Never null. A null list passed to setDatas or addDatas is ignored, so the rows shown
         * stay as they were.
         */
        private List<Product> datas = new ArrayList<>();
        private Context context;

        public ProductListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces all rows and redraws, for a first load or a new filter.
         */
        public void setDatas(List<Product> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends one more page of rows and redraws.
         */
        public void addDatas(List<Product> list) {
            if (list != null) {
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Product getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, with no stable product id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = View.inflate(context, R.layout.item_product_list, null);
                ViewUtils.inject(holder, convertView);
                // Image area height is half the screen width times 5/8, using integer division.
                // For a screenW of 1080 that is 540 * 5 / 8 = 337 pixels.
                holder.productResultLayout.getLayoutParams().height = (Constant.screenW / 2) * 5 / 8;
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // The first row gets top padding equal to its left padding and no bottom padding.
            if (position == 0) {
                int padding = convertView.getPaddingLeft();
                convertView.setPadding(padding, padding, padding, 0);
            }
            // The divider is hidden (INVISIBLE, so it keeps its space) on the last row only.
            if (datas.size() - 1 == position) {
                convertView.findViewById(R.id.v_list_hr).setVisibility(View.INVISIBLE);
            } else {
                View vHr = convertView.findViewById(R.id.v_list_hr);
                vHr.setVisibility(View.VISIBLE);
            }

            Product product = datas.get(position);
            if (product != null) {
                holder.setProduct(product);
                holder.refreshProduct();
            }

            // The slide-in animation runs every time a row is bound, including when it scrolls
            // back into view.
            YoYo.with(Techniques.SlideInUp).duration(1000).playOn(convertView);
            return convertView;
        }

        private class HolderView {
            @ViewInject(R.id.productResultLayout)
            private LinearLayout productResultLayout;

            @ViewInject(R.id.iv_product)
            private ImageView ivImage;

            @ViewInject(R.id.title)
            private TextView tvTitle;

            @ViewInject(R.id.tv_price)
            private TextView tvPrice;
            @ViewInject(R.id.buy_cnt)
            private TextView tvBuyCnt;

            @ViewInject(R.id.iv_flag)
            private ImageView ivFlag;

            private Product mProduct;

            public void setProduct(Product pr) {
                mProduct = pr;
            }

            public Product getProduct() {
                return mProduct;
            }

            public void refreshProduct() {

                // Price is shown as a large "￥" amount followed by a small "起". With no price the
                // view is hidden.
                if (mProduct.getPrice() != null) {
                    tvPrice.setVisibility(View.VISIBLE);
                    tvPrice.setText(Html.fromHtml(MessageFormat.format(
                            "<big>￥{0}</big>&nbsp;<small>起</small>",
                            mProduct.getPrice())));
                } else {
                    tvPrice.setVisibility(View.GONE);
                }

                StringBuffer sb = new StringBuffer();

                // The title is built as "[category]  name". For example, category "Park" and name
                // "Lake" give "[Park]  Lake". If both are null the title view is hidden.
                if (mProduct.getCategory_name() != null) {
                    sb.append("[");
                    sb.append(mProduct.getCategory_name());
                    sb.append("]");
                }

                if (mProduct.getName() != null) {
                    sb.append("  ");
                    sb.append(mProduct.getName());
                }

                if (sb.length() > 0) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(sb.toString());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                // The image is only requested when the URL is non-empty. BitmapUtil supplies the
                // display options with a placeholder colour.
                if (!CommonUtils.isEmpty(mProduct.getPic_url())) {
                    ImageLoader.getInstance().displayImage(mProduct.getPic_url(), ivImage, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                }

                // The buy count is set only when a sale number is present.
                if (mProduct.getSale_num() != null) {
                    String stringBuy;
                    stringBuy = "{0}人已购买";
                    tvBuyCnt.setText(MessageFormat.format(stringBuy, mProduct.getSale_num()));
                }

                // The sale tag has three states: no tag hides the view (GONE), a tag with an icon
                // URL loads and shows it, and a tag without one keeps the space (INVISIBLE).
                Product.SaleTag tag = mProduct.getSale_tag();
                if (tag != null) {
                    ivFlag.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(tag.getIcon_url())) {
                        ImageLoader.getInstance().displayImage(tag.getIcon_url(), ivFlag, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                        ivFlag.setVisibility(View.VISIBLE);
                    } else {
                        ivFlag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ivFlag.setVisibility(View.GONE);
                }
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener =
        new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Location mode pages with the stored coordinates and no filter.
                if(!isFilter) {
                    if (pageNo < maxPageNo) {
                        requestList(REQUEST_PRODUCT_ADD, pageNo + 1, lat_location, lng_location,null);
                    } else {
                        // On the last page nothing is requested. GetDataTask ends the refresh
                        // indicator after a short delay rather than inside this callback.
                        Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                        new GetDataTask().execute();
                    }
                } else {
                    if (pageNo < maxPageNo) {
                        // Filter mode gets the destination key from destionList at the stored
                        // index.
                        requestList(REQUEST_DEST_ADD, pageNo + 1, "", "", destionList.get(index).getKey());
                    } else {
                        Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                        new GetDataTask().execute();
                    }
                }
            }
        };
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is cast to Product and its id goes to DetailActivity under the "id" key.
            Product bean = (Product) parent.getAdapter().getItem(position);
            Intent intent = new Intent(AroundWeekendActivity.this.context, DetailActivity.class);
            intent.putExtra("id", bean.getId());
            startActivity(intent);

        }
    };
    /**
     * Only waits about 200 ms off the main thread. onPostExecute then clears the refresh state on
     * the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interruption is ignored, and the task still finishes and resets the
                // indicator.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // 短暂延迟后结束刷新状态
            refreshListView.onRefreshComplete();
        }
    }
    @OnClick(R.id.left_type)
    public void onBack(View v) {
        AroundWeekendActivity.this.finish();
    }

    /**
     * The title's right-hand button opens or closes the destination panel. It refuses with a toast
     * until destionList has at least one entry.
     */
    @OnClick(R.id.title_tv_rigth)
    public void onShowDestinationPop(View view) {
        if(null == destionList || destionList.size()==0) {
            ToastUtil.show(mContext,"目的地查询异常，请稍后重试！");
            return;
        }
        // Toggles the panel and sets the right-hand icon state directly, alongside the layer's own
        // interact listener.
        if (mySlidingLayer.isOpened()) {
            setRightDrawable(false);
            mySlidingLayer.closeLayer(true);
        } else {
            setRightDrawable(true);
            mySlidingLayer.openLayer(true);
        }
    }
}
