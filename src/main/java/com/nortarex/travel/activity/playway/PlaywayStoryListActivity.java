/*
 * Shows the play entries for the tag passed in the intent, fetched once when the screen opens. The
 * title starts from the intent, falls back to fixed text, and is later replaced by the reply's
 * "ad_title" when that is non-empty. onSuccess replaces or appends adapter rows depending on the
 * request code, and tapping a row opens the detail screen with the entry's id.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.adapter.PlaywayFilterListAdapter;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.activity.playway.jsonparse.PlaywayListParse;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PlaywayStoryListActivity extends NetWorkActivity {

    /**
     * Request codes are passed as what and returned as where to pick the branch in onSuccess.
     */
    private static final int REQUEST_FILTE_LIST = 502;

    private static final int MORE_PLAY_LIST = 503;

    @ViewInject(R.id.result_list)
    private PullToRefreshListView refreshListView;

    private PlaywayFilterListAdapter listAdapter;

    private PlaywayListParse parse;

    public static final String KEY_TAG = "key_tag";

    public static final String KEY_TITLE = "key_title";

    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        setLeftIC(true, R.drawable.back_button);
        String title = getIntent().getStringExtra(KEY_TITLE);

        // The tag may be null if the intent lacks it, and it is sent as it is in "play_ad_tag".
        tag = getIntent().getStringExtra(KEY_TAG);
        if (TextUtils.isEmpty(title)) {
            title = "玩法专题";
        }
        setText(true, title);

        listAdapter = new PlaywayFilterListAdapter(this,
                BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
        refreshListView.setAdapter(listAdapter);

        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // With the mode disabled no pull gesture fires, so refreshListener's empty onRefresh is
        // not reached by pulling.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getRefreshableView().setOnItemClickListener(itemListener);
        requestFilterList(REQUEST_FILTE_LIST, tag);

        NortarexStatistics.onEvent(context, "playing_filterresult_view");
    }

    // 列表点击监听
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listAdapter != null) {
                // The position includes the header row that the pull-to-refresh list adds, so
                // subtracting 1 gives the adapter index. For example, the first data row arrives
                // as 1 and maps to item 0.
                PlayWayEntity entity = (PlayWayEntity) listAdapter.getItem(position - 1);
                if (entity != null) {
                    Intent intent = new Intent(context, PlaywayDetailActivity.class);
                    intent.putExtra("play_way_id", entity.getId());
                    startActivity(intent);
                }
            }
        }

    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    // 请求列表数据
    private void requestFilterList(int what, String tag) {
        // The body carries only the tag and fields "all", with no session or paging values.
        setBodyParams(new String[] {
                "play_ad_tag", "fields"
        }, new String[] {
                tag, "all"
        });

        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
            "method"
        }, new String[] {
            "ranger.playStory.appAdPlay"
        }, what, true, false);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_FILTE_LIST:
                if (result != null) {
                    String title = result.optString("ad_title");
                    if (TextUtils.isEmpty(title)) {
                        title = "玩法专题";
                    }
                    setText(true, title);

                    // The tag is handed to the parser along with the reply.
                    parse = new PlaywayListParse(result, tag);
                    // A missing list leaves the current rows unchanged.
                    if (parse != null && parse.getPlaywayList() != null) {
                        listAdapter.setData(parse.getPlaywayList());
                    }
                    refreshListView.onRefreshComplete();
                }
                break;
            case MORE_PLAY_LIST:
                if (result != null) {
                    parse = new PlaywayListParse(result, tag);
                    if (parse != null && parse.getPlaywayList() != null) {
                        // Appends rows instead of replacing them; this is the only difference from
                        // the first branch.
                        listAdapter.addData(parse.getPlaywayList());
                    }
                    refreshListView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // The indicator is closed on every failure, and the toast appears only when the message is
        // not empty.
        refreshListView.onRefreshComplete();
        if (!CommonUtils.isEmpty(result)) {
            ToastUtil.show(context, result);
        }
    }

    @OnClick(R.id.left_text)
    public void onFinish(View view) {
        // The screen finishes before the back-click event is logged.
        finish();
        NortarexStatistics.onEvent(context, "playing_filterresult_back_click");
    }

    /**
     * Same pattern as the fragment: waits 200 ms off the UI thread, then closes the refresh
     * indicator on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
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

}
