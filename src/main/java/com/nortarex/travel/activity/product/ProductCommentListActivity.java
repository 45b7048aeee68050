/*
 * Shows user comments in one of two modes, chosen by the order_id extra. With an order id it
 * fetches the single comment for that order using the saved session. Otherwise it pages through
 * the comments of the product whose id is held in DetailActivity.productID, ten per page, and
 * loads the next page when the list is pulled from its end. onSuccess routes each response by
 * request code, and a short background task ends the pull indicator after every pull.
 */
package com.nortarex.travel.activity.product;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.adapter.ProductCommentListAdapter;
import com.nortarex.travel.activity.product.bean.ProductComment;
import com.nortarex.travel.activity.product.jsonparse.ProductCommentListParse;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductCommentListActivity extends NetWorkActivity {
    /**
     * Request codes for the first page, an appended page and the order comment; onSuccess chooses
     * replace, append or single-item handling by these values.
     */
    private static final int REQUEST_COMMENTLIST = 201;
    private static final int REQUEST_ADD_COMMENTLIST = 202;
    private static final int REQUEST_ORDER = 203;
    @ViewInject(R.id.productComment_list)
    private PullToRefreshListView refreshListView;
    private ProductCommentListParse mParse;
    private ProductCommentListAdapter mAdapter;
    private String productID;
    /**
     * Page last requested. It starts at 1 and is raised before each next-page request.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_commentlist);
        // A non-empty order_id selects order mode. Both branches set up the list the same way and
        // differ only in title and request.
        String orderID = getIntent().getStringExtra("order_id");
        if (!TextUtils.isEmpty(orderID)) {
            // The stored user's session is sent with the order request.
            UserEntity entity = SharePrenceUtil.getUserEntity(this);
            String sessionId = entity.getSession();
            setText(true, "用户评论");
            setLeftIC(true, R.drawable.back_button);
            refreshListView.setPullToRefreshOverScrollEnabled(false);
            refreshListView.setScrollingWhileRefreshingEnabled(true);
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mAdapter = new ProductCommentListAdapter(mContext);
            refreshListView.setAdapter(mAdapter);
            refreshListView.setOnRefreshListener(refreshListener);
            requestCommentOrder(REQUEST_ORDER, orderID, sessionId);
        } else {
            String itemCount = getIntent().getStringExtra("ITEMCOUNT");
            // The title embeds the ITEMCOUNT extra exactly as passed in.
            setText(true, "用户评论(" + itemCount + ")");
            setLeftIC(true, R.drawable.back_button);
            productID = DetailActivity.productID;
            refreshListView.setPullToRefreshOverScrollEnabled(false);
            refreshListView.setScrollingWhileRefreshingEnabled(true);
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mAdapter = new ProductCommentListAdapter(mContext);
            refreshListView.setAdapter(mAdapter);
            refreshListView.setOnRefreshListener(refreshListener);
            requestCommentList(REQUEST_COMMENTLIST, currentPage);
        }
        NortarexStatistics.onEvent(mContext, "order_evaluation_preview_view");
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Another page loads only while fewer rows are shown than the total reported by the
            // last parsed page. With a total of 25, for example, pages 1 and 2 leave 20 rows, so
            // page 3 is requested; at 25 the end-of-list toast shows instead.
            if (mAdapter != null && mParse != null) {
                if (mAdapter.getCount() < mParse.getItemCount()) {
                    currentPage = currentPage + 1;// 加载下一页
                    requestCommentList(REQUEST_ADD_COMMENTLIST, currentPage);
                    new GetDataTask().execute();
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                    new GetDataTask().execute();
                }
            }
            // mParse is null until a product page arrives, and it stays null in order mode because
            // REQUEST_ORDER responses never set it, so a pull there only shows the end-of-list
            // toast.
            if (mAdapter != null && mParse == null) {
                Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                new GetDataTask().execute();
            }
        }
    };

    // 短暂等待后结束下拉刷新状态
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 200 ms pause runs off the main thread, and onRefreshComplete runs back on it
                // in onPostExecute. The indicator therefore clears whether or not the page request
                // has finished.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * 产品评论列表
     */
    private void requestCommentList(int requestCode, int currentPage) {
        // The page number comes from the argument, not the field. pageSize 10 is fixed, and fields
        // all is sent with every page. Body params are set just before sendConnection.
        setBodyParams(new String[]{"currentPage", "pageSize", "product_id", "fields"},
                new String[]{currentPage + "", "10", productID, "all",});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{
                        "ranger.product.comment"}, requestCode, true, false);
    }

    /**
     * 订单对应的评论
     */
    private void requestCommentOrder(int requestCode, String orderID, String sessionId) {
        // Sends the session and the order id together. The response is handled as one comment
        // object in onSuccess.
        setBodyParams(new String[]{"session", "order_id", "fields"},
                new String[]{sessionId, orderID, "all",});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{
                        "ranger.comment.getOrderComment"}, requestCode, true, false);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_COMMENTLIST:

                if (result != null) {
                    // A fresh parser per page replaces mParse, so the total used by the refresh
                    // check always comes from the latest response.
                    mParse = new ProductCommentListParse(result);
                    mAdapter.setData(mParse.getCommentList());
                }
                break;
            case REQUEST_ADD_COMMENTLIST:
                if (result != null) {
                    mParse = new ProductCommentListParse(result);
                    // An appended page extends the rows, while the first page replaces them.
                    mAdapter.appendData(mParse.getCommentList());
                }
                break;
            case REQUEST_ORDER:
                if (result != null) {
                    // The order response is a single comment object, wrapped in a one-element list
                    // so the same adapter can show it.
                    Gson gson = new Gson();
                    ProductComment pc = gson.fromJson(result.toString(), ProductComment.class);
                    List<ProductComment> pcl = new ArrayList<ProductComment>();
                    pcl.add(pc);
                    mAdapter.setData(pcl);
                }
                break;
        }

    }

    @Override
    protected void onFailure(String result, int where) {
        // Ends any pull in progress. The message is shown only when it is not empty.
        refreshListView.onRefreshComplete();
        if (!CommonUtils.isEmpty(result))
            ToastUtil.show(this, result);
    }

    @OnClick(R.id.title_left_btn)
    public void onFinish(View view) {
        finish();
        // Finishes first, then logs the back event.
        NortarexStatistics.onEvent(context, "product_Commentlist_back_click");
    }
}
