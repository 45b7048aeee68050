/*
 * Shows the logged-in user's play-favorite push messages in a pull-to-refresh list that loads ten
 * per page from the server. The first load and pull-up paging append to mList, while pull-down
 * reloads page one. Every list response overwrites currentPage and pageCount with the server's
 * values, so paging follows the server. Because adapter.setData takes mList itself, the fragment
 * and the adapter share one list. Tapping a row marks it read locally and on the server, then
 * opens its push_action as a web page or an in-app link.
 */
package com.nortarex.travel.activity.push;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.push.bean.BoxPlaywayBean;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectPlaywanListFragment extends NetWorkFragment {

    /**
     * Request codes passed to sendConnection and handed back to onSuccess and onFailure as where,
     * so the handler knows which request answered.
     */
    private final static int REQUEST_READ_MSG = 1;
    private final static int REQUEST_COLLECT_LIST = 2;
    private final static int REQUEST_COLLECT_LIST_DOWN = 3;
    private final static int ADD_COLLECT_LIST = 4;

    /**
     * Page the list has reached. It starts at 0 and is replaced by the server's currentPage on
     * every list response. It is raised before a pull-up request and lowered again if that request
     * fails.
     */
    private int currentPage;
    /**
     * Total page count reported by the server. It stays 0 until the first list response, so a
     * pull-up before then is treated as being on the last page.
     */
    private int pageCount;

    @ViewInject(R.id.playway_list)
    private PullToRefreshListView refreshListView;

    @ViewInject(R.id.noListText)
    private TextView noListText;

    private CollectPlaywayListAdapter adapter;

    /**
     * Holds every loaded message. After the first setData, the adapter holds this same list
     * object.
     */
    private List<BoxPlaywayBean> mList = new ArrayList<BoxPlaywayBean>();

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_collect_playway, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new CollectPlaywayListAdapter(context);
        refreshListView.setAdapter(adapter);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Mode BOTH enables pull-down refresh and pull-up paging on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter.setOnPushActionListener(pushListener);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1 under its own request code, so onSuccess can
                // replace the list instead of appending to it.
                requestCollectList(1, REQUEST_COLLECT_LIST_DOWN, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: with currentPage 2 and pageCount 3, the counter becomes 3 and page 3 is
                // fetched. Once currentPage equals pageCount, no request is sent.
                if (currentPage < pageCount) {
                    currentPage++;
                    requestCollectList(currentPage, ADD_COLLECT_LIST, false);
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                    // No request is made on this path, so GetDataTask calls onRefreshComplete
                    // after a short delay to return the pulled footer.
                    new GetDataTask().execute();
                }
            }
        });

        // The initial load sends currentPage, still 0 here, and is the only list request made with
        // show set to true.
        requestCollectList(currentPage, REQUEST_COLLECT_LIST, true);
    }

    /**
     * Builds the POST body for one page of ten items and sends it under the given request code.
     * When no user is logged in, nothing is sent, so neither onSuccess nor onFailure follows.
     */
    private void requestCollectList(int page, int where, boolean show) {
        if (SharePrenceUtil.isLogin(context)) {
            UserEntity userBean = SharePrenceUtil.getUserEntity(context);
            setBodyParams(new String[]{"session", "currentPage", "pageSize"}, new String[]{
                    userBean.getSession(), "" + page, "10"});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
                    new String[]{"ranger.appPushMsg.getPlayFavoriteMsgList"}, where, show, false);
        }
    }

    /**
     * Reports one message as read. onSuccess ignores the reply, and a failure only shows a toast.
     */
    private void requestReadMes(String msgId){

        if (SharePrenceUtil.isLogin(context)) {
            UserEntity userBean = SharePrenceUtil.getUserEntity(context);
            setBodyParams(new String[]{"session", "msg_id"}, new String[]{
                    userBean.getSession(), msgId});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
                    new String[]{"ranger.appPushMsg.readMsg"}, REQUEST_READ_MSG, false, false);
        }
    }

    /**
     * Called by the adapter when a row is tapped.
     */
    public CollectPlaywayListAdapter.OnPushActionListener pushListener = new CollectPlaywayListAdapter.OnPushActionListener() {

        @Override
        public void pushAction(BoxPlaywayBean bean) {
            if(bean != null){
                // is_read 0 means unread. The flag is flipped locally before the server call, so
                // the red dot disappears on this redraw without waiting for a reply.
                if(bean.getIs_read() == 0){
                    bean.setIs_read(1);
                    requestReadMes(bean.getId());
                    adapter.notifyDataSetChanged();
                }
                String forWardParam = bean.getPush_action();
                if(!TextUtils.isEmpty(forWardParam)){
                    // 跳转到H5
                    if (forWardParam.startsWith("http")) {
                        // Any action starting with http, including https, opens in the in-app web
                        // view with its title hidden. Anything else is parsed as a URI and handed
                        // to ForWardActivity as its data.
                        Intent intent = new Intent(context,
                                WebviewActivity.class);
                        intent.putExtra("url_webview", forWardParam);
                        intent.putExtra("hide_title", true);
                        startActivity(intent);
                    } else {
                        Intent forIntent = new Intent(context, ForWardActivity.class);
                        forIntent.setData(Uri.parse(forWardParam));
                        context.startActivity(forIntent);
                    }
                }
            }
        }
    };

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_READ_MSG:
                break;
            case REQUEST_COLLECT_LIST:
                if (result != null) {
                    // The server's page numbers replace the local ones, so a later pull-up
                    // continues from whatever page the server reports.
                    pageCount = result.optInt("pageCount");
                    currentPage = result.optInt("currentPage");

                    JSONArray array = result.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if(object != null){
                                BoxPlaywayBean bean = new BoxPlaywayBean(object);
                                mList.add(bean);
                            }
                        }
                    }
                    // Passing mList makes it the adapter's list and also shows or hides the
                    // empty-list text.
                    adapter.setData(mList, noListText);
                }

                break;
            case REQUEST_COLLECT_LIST_DOWN:

                pageCount = result.optInt("pageCount");
                currentPage = result.optInt("currentPage");

                JSONArray downArray = result.optJSONArray("list");
                if (downArray != null && downArray.length() > 0) {
                    // Old items are cleared only when the reply has items. An empty reply leaves
                    // the previous list on screen.
                    mList.clear();
                    for (int i = 0; i < downArray.length(); i++) {
                        JSONObject object = downArray.optJSONObject(i);
                        if(object != null){
                            BoxPlaywayBean bean = new BoxPlaywayBean(object);
                            mList.add(bean);
                        }
                    }
                }
                adapter.setData(mList, noListText);

                // Ends the pull-down animation. The initial-load case starts no pull, so it has no
                // such call.
                refreshListView.onRefreshComplete();
                break;
            case ADD_COLLECT_LIST:

                if (result != null) {
                    pageCount = result.optInt("pageCount");
                    currentPage = result.optInt("currentPage");

                    JSONArray array = result.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if(object != null){
                                BoxPlaywayBean bean = new BoxPlaywayBean(object);
                                mList.add(bean);
                            }
                        }
                    }
                    // mList already holds every page, so hand it over instead of appending it again
                    adapter.setData(mList, noListText);
                    refreshListView.onRefreshComplete();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        refreshListView.onRefreshComplete();
        // Undoes the increment made before a failed pull-up, so the next pull-up asks for the same
        // page again. For example, currentPage 3 falls back to 2.
        if (where == ADD_COLLECT_LIST && currentPage > 0) {
            currentPage--;
        }
        if (!CommonUtils.isEmpty(result)) {
            ToastUtil.show(getActivity(), result);
        }
    }

    /**
     * Does no real work. It waits 200 ms off the main thread, then ends the refresh state back on
     * the main thread.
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
}
