/*
 * Shows a paged list of play-way entries near a location passed in by intent, fetched with POST
 * requests. onCreate reads the coordinates, sets up a list that refreshes on pulling from its end,
 * and requests page 1. Each request carries a request code, which returns as `where` in onSuccess
 * and onFailure: the first load replaces the adapter data and later pages append to it. Pulling up
 * asks for the next page while the adapter holds fewer items than the last parsed total.
 * currentPage, parse and the two location strings are shared across these callbacks.
 */
package com.nortarex.travel.activity.active;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.playway.adapter.PlaywayFilterListAdapter;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.activity.playway.jsonparse.PlaywayListParse;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * [描述]:用于定位-附近-精彩玩法
 */
public class AroundPlaywayActivity extends NetWorkActivity {

    /***********定位经纬度的传递*******begin*****/
    public static final String LOCATION_LAT=  "location_lat";

    public static final String LOCATION_LNG=  "location_lng";

    /**
     * Request code for a next-page load; its result is appended to the list.
     */
    private static final int MORE_PLAY_LIST = 0x038C;

    /**
     * Request code for the first load; its result replaces the list.
     */
    private static final int REQUEST_LIST = 0x038D;

    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.result_list)
    private PullToRefreshListView refreshListView;

    private PlaywayFilterListAdapter listAdapter;

    /**
     * One-based page counter. It is raised before each next-page request and lowered again if that
     * request fails, so a retry asks for the same page.
     */
    private int currentPage = 1;
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(listAdapter != null){
                // Subtracts one because the refreshable list puts one row before the adapter
                // items, so clicked position 1 maps to adapter item 0.
                PlayWayEntity entity = (PlayWayEntity)listAdapter.getItem(position-1);
                if(entity != null){
                    Intent intent = new Intent(context, PlaywayDetailActivity.class);
                    intent.putExtra("play_way_id", entity.getId());
                    startActivity(intent);
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if(listAdapter != null){
                if(parse != null) {
                    // The total comes from the most recent response. For example, with 10 items
                    // loaded and a total of 25, page 2 is requested; with 25 of 25 loaded, the
                    // end-of-list toast is shown instead.
                    int totalCount = parse.getTotalCount();
                    if(listAdapter.getCount() < totalCount) {
                        currentPage ++;
                        requestList(MORE_PLAY_LIST, currentPage, lat_location, lng_location);
                    } else {
                        Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                        // No request is sent here, so the delayed task ends the refresh indicator
                        // after a short pause.
                        new GetDataTask().execute();
                    }
                } else {
                    // parse is still null when no response has succeeded yet.
                    new GetDataTask().execute();
                }
            }
        }
    };

    /**
     * Holds the last parsed response; its total count decides whether more pages remain.
     */
    private PlaywayListParse parse;

    /**最新一次定位的经纬度**/

    private String lat_location,lng_location;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        setText(true, "附近精彩玩法");
        setLeftIC(true, R.drawable.back_button);

         // Defaults to 0 when the extra is missing, which the check below treats as a failed fix.
         double lat=getIntent().getDoubleExtra(LOCATION_LAT,0);

        double lng=getIntent().getDoubleExtra(LOCATION_LNG,0);

        listAdapter = new PlaywayFilterListAdapter(this,
                BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));

        refreshListView.setAdapter(listAdapter);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getRefreshableView().setOnItemClickListener(itemListener);

        // A coordinate of exactly 0 counts as no location. Empty strings are then sent for both
        // coordinates, and the user is told that all entries will be shown.
        if(lat==0||lng==0){
            lat_location="";
            lng_location="";
            ToastUtil.show(mContext,"定位失败，为您展示所有的玩法列表!");
        }else{
            lat_location=""+lat;
            lng_location=""+lng;
        }
        // The first load uses REQUEST_LIST so that onSuccess replaces, rather than appends, the
        // adapter data.
        requestList(REQUEST_LIST, currentPage,lat_location,lng_location);
    }

    private void requestList(int requestList, int currentPage,String latitude,String longitude) {
        // All parameters go as strings; currentPage and PAGE_SIZE are converted by concatenation.
        setBodyParams(new String[]{"currentPage", "pageSize","latitude","longitude"}, new String[]{"" + currentPage, PAGE_SIZE+"",latitude+"",longitude+""});
        // The request code is passed through so the callbacks can tell a first load from a
        // next-page load.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, new String[]{"ranger.play.aroundPlayList"}, requestList, true, false);
    }

    @Override protected void onSuccess(JSONObject result, int where, boolean sigle) {
        switch (where) {
            case MORE_PLAY_LIST:
                // The refresh indicator is ended before the result is checked, so it also stops on
                // a null result.
                refreshListView.onRefreshComplete();
                if(result != null){
                    // parse is replaced on every response, so the total used by the refresh
                    // listener tracks the latest page.
                    parse = new PlaywayListParse(result);
                    if(parse != null && parse.getPlaywayList() != null){
                        listAdapter.addData(parse.getPlaywayList());
                    }
                }
                break;
            case REQUEST_LIST:
                refreshListView.onRefreshComplete();
                if(result != null){
                    parse = new PlaywayListParse(result);
                    if(parse != null && parse.getPlaywayList() != null){
                        // setData replaces the rows, unlike addData in the next-page case.
                        listAdapter.setData(parse.getPlaywayList());
                    }
                }
                break;
        }
    }

    @Override protected void onFailure(String result, int where) {
        refreshListView.onRefreshComplete();
        // Only a failed next-page load rolls back the counter; the first load never raised it.
        if (where == MORE_PLAY_LIST) currentPage --;
        if (!CommonUtils.isEmpty(result)) ToastUtil.show(context, result);
    }

    @OnClick(R.id.left_icon) public void onFinish(View view){
        finish();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params) {
            try {    // Simulates a background job.
                // The 200 ms pause lets the refresh gesture finish before onPostExecute ends it on
                // the UI thread.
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
}
