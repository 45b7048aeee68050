/*
 * Lists the user's invitation award records page by page, with pull-up loading, and shows the
 * pending and total earnings. onCreate requests page 0 and the totals; each response returns to
 * onSuccess with its request code. invitationListData keeps the most recent page's paging info,
 * which the refresh listener reads to decide whether to fetch the next page or report the end.
 * Every pull has to end in onRefreshComplete, which comes from the more-success branch, the
 * more-failure branch or GetDataTask.
 */
package com.nortarex.travel.activity.user;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.adapter.InvitationListAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.InvitationListData;
import com.nortarex.travel.entity.user.InvitationLogList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class InvitationFriendListActivity extends NetWorkActivity {

    @ViewInject(R.id.invitaion_message)
    private LinearLayout mMessageButton;
    @ViewInject(R.id.friend_text)
    private TextView mFriendView;
    @ViewInject(R.id.wait_in_text)
    private TextView mWaitMoney;
    @ViewInject(R.id.has_text)
    private TextView mHasEare;
    @ViewInject(R.id.has_in_text)
    private TextView mHasInMoney;
    @ViewInject(R.id.wait_text)
    private TextView mWaitView;
    @ViewInject(R.id.invitaion_list)
    private PullToRefreshListView refreshListView;

    @ViewInject(R.id.no_list_text)
    private TextView noDataText;
    /**
     * Start page sent with the first request; pages after it are counted from the server's paging
     * info.
     */
    private int currentPage = 0;//访问服务器的当前页码
    private static final int LIMIT_NUM = 10;//每页显示的条数

    /**
     * Request codes routed through onSuccess and onFailure; only the load-more code ends the pull
     * spinner on failure.
     */
    private static final int REQUEST_INVIATION_LIST = 900003;//邀请记录列表
    private static final int REQUEST_INVIATION_LIST_MORE = 900004;        //邀请记录列表更多
    private static final int REQUEST_INVIATION_TOTLE_SUM = 900005;//收益总值
    private InvitationListAdapter listAdapter;
    /**
     * Replaced by the first-page response and by each load-more response, so it always carries the
     * latest paging position.
     */
    private InvitationListData invitationListData;
    @ViewInject(R.id.list_layotu)
    private LinearLayout listLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_list);
        setText(true, "我的邀请记录");
        setLeftIC(true, R.drawable.back_button);
        // Loading more is triggered by pulling past the bottom of the list, and the list can still
        // scroll while a load is running.
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);

        ((LoadingLayoutProxy) refreshListView.getLoadingLayoutProxy()).setRefreshTextColor(Color.BLACK);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listAdapter = new InvitationListAdapter(InvitationFriendListActivity.this);

        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(refreshListener);
        requestList(currentPage, 10, REQUEST_INVIATION_LIST, true);
        requestTotleSum();
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses the server's current page, not the field. For example, page 1 of 3 requests
            // page 2, while page 3 of 3 shows the end toast.
            int currentPage = invitationListData != null ? invitationListData.getPage().getCurrentPage() : 0;
            // More is requested only while the server has pages after this one. Otherwise
            // the end toast shows and GetDataTask clears the spinner.
            if (invitationListData != null && currentPage < invitationListData.getPage().getPageCount()) {
                currentPage++;//增加访问页码
                // Later pages are requested with false in the cache position and use their own
                // request code, so they are appended instead of replacing the list.
                InvitationFriendListActivity.this.requestList(currentPage, LIMIT_NUM, REQUEST_INVIATION_LIST_MORE, false);
            } else {
                Toast.makeText(InvitationFriendListActivity.this.mContext, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                // The spinner is ended through GetDataTask after a short delay instead of straight
                // away inside this callback.
                new GetDataTask().execute();
            }
        }
    };

    /*请求类表数据*/
    private void requestList(int currentPage, int pageSize, int what, boolean openCache) {
        final UserEntity user = SharePrenceUtil.getUserEntity(InvitationFriendListActivity.this.mContext);
        // The page number is sent as text in the request body; fields "all" asks for full records.
        setBodyParams(new String[]{"fields", "currentPage", "pageSize"}, new String[]{"all", currentPage + "", "10"});
        // Each request carries the session of the stored user, read fresh from preferences on
        // every call.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method", "session"},
                new String[]{"ranger.activityEventAwardLog.index", user.getSession()}, what, true, openCache);
    }


    /*请求邀请下单记录的总和和待队员的总金额*/
    private void requestTotleSum() {
        final UserEntity user = SharePrenceUtil.getUserEntity(InvitationFriendListActivity.this.mContext);
        setBodyParams(new String[]{"fields"}, new String[]{"all"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method", "session"},
                new String[]{"ranger.activityEventAwardLog.total", user.getSession()}, REQUEST_INVIATION_TOTLE_SUM, true, false);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        Gson gson = new Gson();
        switch (where) {
            case REQUEST_INVIATION_LIST:
                // The first page replaces the stored data. An empty list hides the list layout and
                // shows the no-data text instead.
                invitationListData = gson.fromJson(result.toString(), InvitationListData.class);
                List<InvitationLogList> logLists = invitationListData.getList();
                if (logLists.isEmpty()) {
                    listLayout.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("暂时没有记录哦");
                    break;
                }
                listLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // setData replaces the adapter's contents, so a cached first page and a later
                // network answer do not both appear.
                refreshAdapter(logLists);
                break;

            case REQUEST_INVIATION_LIST_MORE:
                InvitationListData moreDate = gson.fromJson(result.toString(), InvitationListData.class);
                // Appends the new page, and ends the pull only when parsing produced an object.
                if(moreDate!=null) {
                    invitationListData = moreDate;
                    listAdapter.addData(moreDate.getList());
                    refreshListView.onRefreshComplete();
                }
                break;
            case REQUEST_INVIATION_TOTLE_SUM://总和
                // optString returns an empty string when a key is missing, so the totals are then
                // shown blank.
                mWaitMoney.setText(result.optString("earn_pending"));
                mHasInMoney.setText(result.optString("earn_total"));
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Every failure shows its message as a toast, but only a failed load-more needs to end the
        // pull spinner.
        ToastUtil.show(mContext, result);
        if (where == REQUEST_INVIATION_LIST_MORE) {
            refreshListView.onRefreshComplete();
        }
    }

    private void refreshAdapter(List<InvitationLogList> logLists) {
        listAdapter.setData(logLists);
    }

    /**
     * Sleeps 200 ms off the UI thread, then ends the pull spinner in onPostExecute on the UI
     * thread.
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
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * The title bar's left button closes this screen.
     */
    @OnClick(R.id.left_id)
    public void OnBack(View view) {
        finish();
    }
}
