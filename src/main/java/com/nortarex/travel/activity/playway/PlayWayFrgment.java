/*
 * Shows a paged list of play-way entries fetched by POST with the method "ranger.play.index",
 * loading the first page when the fragment is created and each later page when the user pulls past
 * the end of the list. The request code passed as `where` comes back in onSuccess or onFailure and
 * decides whether the list is replaced or appended to. `currentPage` is raised before a page
 * request and lowered again on failure, and the last parsed response's total count decides whether
 * another page exists. Tapping a row opens the detail screen with the entry's id, and the title's
 * right text and the floating button open the filter and picture screens.
 */
package com.nortarex.travel.activity.playway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.adapter.PlaywayListAdapter;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.activity.playway.jsonparse.PlaywayListParse;
import com.nortarex.travel.activity.takepic.PictakeActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.scrollbutton.FloatingActionButton;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PlayWayFrgment extends NetWorkFragment {
    /**
     * Request codes passed as `where` to sendConnection and handed back to onSuccess and
     * onFailure: the first code replaces the adapter's contents, the second appends to them and
     * ends the pull indicator.
     */
    private static final int REQUEST_PLAY_LIST = 203;
    private static final int MORE_PLAY_LIST = 204;

    /**
     * Sent as "pageSize" with every page request.
     */
    private static final int PAGE_SIZE = 8;

    @ViewInject(R.id.playway_list)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.loadingProgress)
    private ProgressBar loadingProgress;
    @ViewInject(R.id.title_tv_title)
    private TextView mTitle;
    @ViewInject(R.id.title_tv_rigth)
    private TextView mRightTxt;
    @ViewInject(R.id.title_iv_rigth)
    private ImageView mRightImg;
    @ViewInject(R.id.add_play)
    private FloatingActionButton mActionButton;

    @ViewInject(R.id.no_data)
    private View noDataLayout;
    @ViewInject(R.id.like_tip)
    private TextView noDataText;

    protected Activity context;

    /**
     * One-based page number sent as "currentPage"; a failed page request rolls it back, so the
     * next pull asks for that page again.
     */
    private int currentPage = 1;
    /**
     * Last successfully parsed response, replaced on every success; its total count is what
     * onRefresh compares the adapter size against. While it is still null, a pull only ends the
     * refresh without requesting anything.
     */
    private PlaywayListParse parse;
    private PlaywayListAdapter listAdapter;
    /**
     * Sent as "province_id" and "destination_id"; nothing in this class assigns them, so every
     * request sends these initial empty values.
     */
    private String provinceID = "";
    private String destinationID = "";

    /**
     * Root view kept across calls to createView so the inflated layout and its list state are
     * reused rather than inflated again.
     */
    private View playWayView;

    @Override
    protected View createView(LayoutInflater inflater) {
        NortarexStatistics.onEvent(getActivity(),"play_tabbar_click");
        // A reused view is detached from its old parent first, because Android allows a view only
        // one parent and adding it to a new container while still attached throws
        // IllegalStateException.
        if (playWayView != null) {

            ViewGroup vg = (ViewGroup) playWayView.getParent();
            if (vg != null) {
                vg.removeView(playWayView);
            }
            return playWayView;
        }
        playWayView = inflater.inflate(R.layout.fragment_play_way,
                null);

        return playWayView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The spinner stays visible until the first response arrives; onSuccess for the first page
        // or onFailure hides it.
        loadingProgress.setVisibility(View.VISIBLE);

        //设置头部右侧筛选按钮
        LinearLayout ltRight = (LinearLayout) playWayView
                .findViewById(R.id.right_layout);
        // The cast requires the right-hand layout's parent to be a RelativeLayout; the rule lines
        // its bottom up with the title text.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ltRight
                .getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_tv_title);
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        mTitle.setText("精彩玩法");
        mTitle.setVisibility(View.VISIBLE);
        mRightTxt.setText("筛选");
        mRightTxt.setTextColor(Color.rgb(0xff, 0x48, 0x61));
        mRightTxt.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(R.drawable.v_filter);
        mRightImg.setVisibility(View.VISIBLE);

        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling past the bottom triggers onRefresh, so the pull acts purely as "load more"
        // and there is no pull-down refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listAdapter = new PlaywayListAdapter(context, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getRefreshableView().setOnItemClickListener(
                itemListener);
        //设置悬浮按钮
        mActionButton.attachToListView(refreshListView.getRefreshableView());
        // Asks for page 1 with the first-page code, so the reply replaces whatever the adapter
        // holds.
        requestPlayWayList(REQUEST_PLAY_LIST, currentPage, provinceID,destinationID);
        NortarexStatistics.onEvent(context,"playing_view");
    }

    /**
     * Sets the form body, then posts to the base URL with "method" as a query parameter; for
     * example, page 2 sends currentPage "2" and pageSize "8" with the two filter ids and fields
     * "all".
     */
    private void requestPlayWayList(int where, int currentPage, String province, String destination) {
        setBodyParams(new String[]{"currentPage", "pageSize", "province_id","destination_id", "fields"},
                new String[]{currentPage + "", PAGE_SIZE + "", province,destination, "all"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.play.index"},
                where, false, false);

    }

    /***
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listAdapter != null) {
                // The list position is shifted down by one to get the adapter index, so position 1
                // maps to the first entry.
                PlayWayEntity entity = (PlayWayEntity) listAdapter.getItem(position - 1);
                if (entity != null) {

                    Intent intent = new Intent(context, PlaywayDetailActivity.class);
                    intent.putExtra("play_way_id", entity.getId());
                    startActivity(intent);

                }
            }
        }
    };

    /***
     * 上拉加载更多监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView>
            refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (listAdapter != null && parse != null) {
                NortarexStatistics.onEvent(context, "playingview_loading_pull");
                // Example: with 16 entries shown and a total of 20, page 3 is requested; once 20
                // are shown, the toast appears and no request is sent.
                if (listAdapter.getCount() < parse.getTotalCount()) {
                    currentPage++;
                    requestPlayWayList(MORE_PLAY_LIST, currentPage,provinceID,destinationID);
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                    // No request runs in this branch, so the task is what ends the pull indicator.
                    new GetDataTask().execute();
                }
            } else {
                new GetDataTask().execute();
            }
        }
    };

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_PLAY_LIST:
                if (result != null) {
                    // `parse` is replaced even if its list is null, so the total count always
                    // comes from the newest successful page.
                    parse = new PlaywayListParse(result);
                    if (parse != null && parse.getPlaywayList() != null) {
                        listAdapter.setData(parse.getPlaywayList());
                    }
                }
                // The spinner is hidden only for the first-page code; the more-page branch ends
                // the pull indicator instead.
                loadingProgress.setVisibility(View.GONE);
                break;
            case MORE_PLAY_LIST:
                if (result != null) {
                    parse = new PlaywayListParse(result);
                    if (parse != null && parse.getPlaywayList() != null) {
                        listAdapter.addData(parse.getPlaywayList());
                    }
                }
                refreshListView.onRefreshComplete();
                break;

        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Ends the pull and hides the spinner for either request code, so a failure never leaves a
        // loading indicator showing.
        refreshListView.onRefreshComplete();
        if (where == MORE_PLAY_LIST) currentPage--;
        if (!CommonUtils.isEmpty(result)) {
            ToastUtil.show(context, result);
        }
        loadingProgress.setVisibility(View.GONE);
    }


    @OnClick(R.id.title_tv_rigth)
    public void clickFilter(View view) {
        Intent it = new Intent(context, DestinationFilterActivity.class);
        startActivity(it);
        NortarexStatistics.onEvent(context, "playingview_filter_click");
    }

    /**
     * Waits 200 ms on a background thread, ignoring interruption, then calls onRefreshComplete
     * from onPostExecute on the UI thread to end a pull that started no request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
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

    @OnClick(R.id.add_play)
    public void addPlayWay(View v){
        NortarexStatistics.onEvent(context, "playingview_create_click");
	Intent intent = new Intent(context, PictakeActivity.class);
	startActivity(intent);

    }

    private void logIn(String activity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("forward_key", activity);
        context.startActivity(intent);
    }
}
