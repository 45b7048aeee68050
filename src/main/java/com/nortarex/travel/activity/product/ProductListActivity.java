/*
 * Shows a paged product list fetched by POST with method "ranger.product.index", optionally
 * narrowed by a filter string from the intent or by a FilterSelected object. onCreate requests
 * page 1 as REQUEST_PRODUCT_LIST, and pulling up past the last row requests the next page as
 * REQUEST_PRODUCT_ADD. onSuccess switches on that code to replace or append the adapter's rows,
 * and it updates the shared paging fields pageNo, maxPageNo and totalSum. Tapping the title opens
 * the filter screen, whose result clears stringFilter and may reload page 1. Tapping a row opens
 * DetailActivity with the product id.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.FilterSelected;
import com.nortarex.travel.entity.product.Product;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.entity.product.ProductList;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductListActivity extends NetWorkActivity {
	/**
	 * Intent extra key for a ready-made filter string; onCreate reads it once, and
	 * onActivityResult clears it on any return from the filter screen.
	 */
	public static final String STRING_FILTER = "STRING_FILTER";
	private String stringFilter;
	/**
	 * Structured filter from the SELECTED_FILTER extra. When a filter is sent and this is
	 * non-null, requestProductList uses it rather than stringFilter. It is also handed back to the
	 * filter screen.
	 */
	private FilterSelected mSelectedFilter;
	@ViewInject(value = R.id.lv_product_list)
	private PullToRefreshListView mList;
	@ViewInject(value = R.id.rl_nodata)
	private View headNoData;
	// /** 结果总数 */
	private int totalSum;
	// /** 当前页码 */
	private int pageNo = 1;
	// /** 总页码 */
	private int maxPageNo = 1;

	@ViewInject(value = R.id.title_iv_left)
	private ImageView title_iv_left;

	@ViewInject(value = R.id.title_tv_title)
	private TextView mTitle;

	@ViewInject(value = R.id.title_tv_rigth)
	private TextView mRightTxt;

	@ViewInject(value = R.id.title_iv_rigth)
	private ImageView mRightImg;

	@ViewInject(value = R.id.no_data)
	private View noDataLayout;

	@ViewInject(value = R.id.like_tip)
	private TextView noDataText;

	private ProductListAdapter adapter;

	/**
	 * Request codes are passed to sendConnection as `what` and come back as `where` in onSuccess;
	 * REQUEST_PRODUCT_ADD is also the request code used in clickFilter.
	 */
	private static final int REQUEST_PRODUCT_LIST = 1;
	private static final int REQUEST_PRODUCT_ADD = 2;
	/**
	 * Page size, sent as the string "10".
	 */
	private static final int LIMIT_LIST_REQUEST = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);

		stringFilter = getIntent().getStringExtra(STRING_FILTER);
		mSelectedFilter = (FilterSelected) getIntent().getSerializableExtra(
				"SELECTED_FILTER");

		title_iv_left.setImageResource(R.drawable.back_button);
		title_iv_left.setVisibility(View.VISIBLE);

		// Aligns the right-hand title area to the bottom of the title text and lets it wrap its
		// content.
		LinearLayout ltRight = (LinearLayout) findViewById(R.id.right_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ltRight
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_tv_title);
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		mTitle.setText("筛选结果");
		mTitle.setVisibility(View.VISIBLE);

		mRightTxt.setText("筛选");
		mRightTxt.setTextColor(Color.rgb(255, 72, 97));
		// The filter label and icon are configured but kept INVISIBLE, so they still take up
		// layout space.
		mRightTxt.setVisibility(View.INVISIBLE);
		mRightImg.setImageResource(R.drawable.v_filter);
		mRightImg.setVisibility(View.INVISIBLE);

		adapter = new ProductListAdapter(this);
		mList.setAdapter(adapter);
		mList.setPullToRefreshOverScrollEnabled(false);
		// The list may still be scrolled while the load-more indicator is showing.
		mList.setScrollingWhileRefreshingEnabled(true);
		// PULL_FROM_END means only a pull past the last row fires onRefresh, so a pull loads the
		// next page rather than reloading the first.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's Product is read back through the clicked view's adapter, and
						// its id is the only extra DetailActivity receives.
						Product bean = (Product) parent.getAdapter().getItem(
								position);
						Intent intent = new Intent(context,
								DetailActivity.class);
						intent.putExtra("id", bean.getId());
						startActivity(intent);
					}
				});
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// No request is made on the last page, so GetDataTask ends the indicator after a
				// short delay instead of a network callback.
				if (pageNo < maxPageNo) {
					// Next-page requests show no progress dialog and do not use the cache.
					requestProductList(String.valueOf(pageNo + 1),
							LIMIT_LIST_REQUEST + "", REQUEST_PRODUCT_ADD, false, false);
				} else {
					Toast.makeText(context, "亲，已经到底了哦！",
							Toast.LENGTH_SHORT).show();
					new GetDataTask().execute();
				}
			}
		});
		// The first page shows a dialog and allows the cache, so onSuccess may receive it with
		// fromCache true.
		requestProductList("1", LIMIT_LIST_REQUEST + "", REQUEST_PRODUCT_LIST,
				true, true);
	}

	@OnClick(R.id.title_iv_left)
	public void doBack(View view) {
		finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		Gson gson = new Gson();
		switch (where) {
		// Appending a page overwrites the paging fields with the new page's values; a null items
		// list leaves the rows as they were, as addDatas ignores null.
		case REQUEST_PRODUCT_ADD:
			ProductList bean = gson.fromJson(result.toString(),
					ProductList.class);
			totalSum = bean.getTotal_results();
			pageNo = bean.getPage_no();
			maxPageNo = bean.getMax_page_no();
			adapter.addDatas(bean.getItems());
			mList.onRefreshComplete();
			break;
		case REQUEST_PRODUCT_LIST:
			ProductList beans = gson.fromJson(result.toString(),
					ProductList.class);
			// The server's search parameters are stored through SharePrenceUtil on every
			// first-page result, whether it came from the cache or the network.
			ProductFilter pfliter = beans.getSearch_params();
			SharePrenceUtil.saveProductFilters(context, pfliter);
			totalSum = beans.getTotal_results();
			pageNo = beans.getPage_no();
			maxPageNo = beans.getMax_page_no();

			// With zero results the old rows are cleared from the adapter. The empty view is shown only for
			// a network result, so a cached empty page never flashes it.
			if (totalSum == 0) {
				adapter.setDatas(new ArrayList<Product>());
				if (!fromCache) {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("怎么木有产品呢?...");
				}
			} else {
				adapter.setDatas(beans.getItems());
				noDataLayout.setVisibility(View.GONE);
			}

			// Only is_recommend equal to 1 shows the rl_nodata header; any other value hides it.
			if (1 == beans.getIs_recommend()) {
				headNoData.setVisibility(View.VISIBLE);
			} else {
				headNoData.setVisibility(View.GONE);
			}
			mList.onRefreshComplete();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// The error text is shown as a toast and the indicator is stopped so the list can be
		// pulled again.
		ToastUtil.show(context, result);
		mList.onRefreshComplete();
	}

	@OnClick(R.id.title_layout)
	public void clickFilter(View view) {
		// 跳转到过滤器
		Intent it = new Intent(context, ProductFilterActivity.class);
		// Sends FROM_ACT 2 and the current selection; onActivityResult handles the reply without
		// checking the request code.
		it.putExtra("FROM_ACT", 2);
		it.putExtra("SELECTED_FILTER", mSelectedFilter);
		startActivityForResult(it, REQUEST_PRODUCT_ADD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// stringFilter is dropped on every return, whatever the result code, so afterwards only
		// mSelectedFilter can add a filter.
		stringFilter = null;

		// Result code 1 clears the filter, and 2 leaves everything unchanged. NEW_FILTERS reads
		// SELECTED_FILTER from the intent and reloads page 1; a screen closed without a result
		// (RESULT_CANCELED, no intent) changes nothing either.
		if (resultCode == 1) {
			// 选择不限
			mSelectedFilter = null;
			requestProductList("1", LIMIT_LIST_REQUEST + "",
					REQUEST_PRODUCT_LIST, true, true);
		} else if (resultCode == ProductFilterActivity.NEW_FILTERS) {
			// 选择了
			mSelectedFilter = (FilterSelected) intent
					.getSerializableExtra("SELECTED_FILTER");
			requestProductList("1", LIMIT_LIST_REQUEST + "",
					REQUEST_PRODUCT_LIST, true, true);
		}
	}

	/**
	 * @param start
	 * @param limit
	 * @param what
	 *            请求类型
	 * @param showDialog
	 *            是否显示进度框
	 */
	private void requestProductList(String start, String limit, int what,
			boolean showDialog, boolean cache) {
		// Only page_no and page_size are sent when neither source gives a filter: mSelectedFilter
		// null with stringFilter null or empty, or stringFilter null with mSelectedFilter null or
		// generating an empty string. Otherwise a filter field is added, taken from
		// mSelectedFilter whenever it is non-null and from stringFilter if not.
		if ((mSelectedFilter == null && (stringFilter == null || stringFilter
				.length() == 0))
				|| (stringFilter == null && (mSelectedFilter == null || mSelectedFilter
						.genFilterString().length() == 0))
				|| (mSelectedFilter == null && stringFilter == null)) {
			setBodyParams(new String[] { "page_no", "page_size" },
					new String[] { start, limit });
		} else {
			if (mSelectedFilter != null) {
				setBodyParams(new String[] { "page_no", "page_size", "filter" },
						new String[] { start, limit,
								mSelectedFilter.genFilterString() });
			} else {
				setBodyParams(new String[] { "page_no", "page_size", "filter" },
						new String[] { start, limit, stringFilter });
			}
		}

		// The method name travels as a separate parameter next to the body params set above;
		// `what` is echoed back to onSuccess or onFailure as `where`.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.product.index" }, what,
				showDialog, cache);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds its own list of rows: setDatas replaces them, addDatas appends, and both ignore null
	 * and notify the ListView.
	 */
	private class ProductListAdapter extends BaseAdapter {
		private Context context;
		private List<Product> datas = new ArrayList<Product>();

		public ProductListAdapter(Context context) {
			this.context = context;
		}

		public void setDatas(List<Product> list) {
			// Because null is ignored, onSuccess passes an explicit empty list when it has to
			// clear the rows for zero results.
			if (list != null) {
				datas.clear();
				datas.addAll(list);
				notifyDataSetChanged();
			}

		}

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
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// A new row is inflated and injected once, and its holder is kept in the view's tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(context,
						R.layout.item_product_list, null);
				ViewUtils.inject(holder, convertView);
				// Image area height is half the screen width times 5/8 in integer maths, e.g.
				// screenW 1080 gives 540 * 5 / 8 = 337.
				holder.productResultLayout.getLayoutParams().height = Constant.screenW / 2 * 5 / 8;
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The first row gets top padding equal to its left padding and no bottom padding.
			if (position == 0) {
				int padding = convertView.getPaddingLeft();
				convertView.setPadding(padding, padding, padding, 0);
			}
			
			// Hides the divider under the last row only, e.g. position 9 of 10 rows.
			if (datas.size() - 1 == position) {
				convertView.findViewById(R.id.v_list_hr).setVisibility(
						View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.v_list_hr).setVisibility(
						View.VISIBLE);
			}
			Product product = datas.get(position);
			if (product != null) {
				holder.setProduct(product);
				holder.refreshProduct();
			}
			// The slide-in animation plays on every getView call, so recycled rows animate again
			// as they scroll into view.
			YoYo.with(Techniques.SlideInUp).duration(1000).playOn(convertView);
			return convertView;
		}

		private class HolderView {
			@ViewInject(R.id.iv_flag)
			private ImageView ivFlag;
			@ViewInject(R.id.tv_price)
			private TextView tvPrice;
			@ViewInject(R.id.title)
			private TextView tvTitle;
			@ViewInject(R.id.buy_cnt)
			private TextView tvBuyCnt;
			@ViewInject(R.id.iv_product)
			private ImageView ivImage;
			@ViewInject(R.id.productResultLayout)
			private LinearLayout productResultLayout;

			private Product mProduct;

			public void setProduct(Product pr) {
				mProduct = pr;
			}

			public Product getProduct() {
				return mProduct;
			}

			public void refreshProduct() {

				// A non-null price is shown as HTML with a large ￥ amount and a small 起 suffix; a
				// null price hides the field.
				if (mProduct.getPrice() != null) {
					tvPrice.setVisibility(View.VISIBLE);
					tvPrice.setText(Html.fromHtml(MessageFormat
							.format("<big>￥{0}</big>&nbsp;<small>起</small>",
									mProduct.getPrice())));
				} else {
					tvPrice.setVisibility(View.GONE);
				}

				// Title is built as "[category]  name", e.g. category Tour and name Lake give
				// "[Tour]  Lake"; either part may be missing, and the view is hidden if both are
				// null.
				StringBuffer sb = new StringBuffer();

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

				// Universal Image Loader loads the picture asynchronously, with display options
				// that BitmapUtil builds from the base_empty_cloor colour.
				if (mProduct.getPic_url() != null) {
					ImageLoader.getInstance().displayImage(
							mProduct.getPic_url(),
							ivImage,
							BitmapUtil
									.getDisplayImageOptions(R.color.base_empty_cloor));
				}

				// Fills the "{0}人已购买" pattern with the sale count; a null count leaves the text as
				// it was.
				if (mProduct.getSale_num() != null) {
					String stringBuy = "{0}人已购买";
					tvBuyCnt.setText(MessageFormat.format(stringBuy,
							mProduct.getSale_num()));
				}

				// The flag is hidden first and shown only when sale_tag is non-null, so a recycled
				// row never keeps a flag from an earlier product.
				ivFlag.setVisibility(View.GONE);
				if (mProduct.getSale_tag() != null) {
					ivFlag.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Waits 200 ms in the background and then stops the pull indicator; onRefresh uses it when
	 * there is no further page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so touching mList here is allowed.
			mList.onRefreshComplete();
		}
	}

}
