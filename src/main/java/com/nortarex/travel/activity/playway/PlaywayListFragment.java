/*
 * Shows the play entries tied to the stored user session as a pull-up-to-load grid, with paging, a
 * multi-select edit mode and batch delete. Each request goes through the inherited
 * setBodyParams/sendConnection pair and comes back to onSuccess or onFailure tagged with one of
 * three request codes. That code decides whether the grid is replaced, appended to or pruned. The
 * adapter keeps the loaded entries and a set of selected ids, and the fragment's isEdit flag
 * decides whether a tap opens the detail screen or toggles selection. A receiver registered in
 * onCreate and removed in onDestroy triggers a full reload from page "0".
 */
package com.nortarex.travel.activity.playway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.activity.playway.jsonparse.PlaywayListParse;
import com.nortarex.travel.activity.takepic.PictakeActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.scrollbutton.FloatingActionButton;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PlaywayListFragment extends NetWorkFragment {

    private static final int LIMIT_LIST_REQUEST = 10;

    /**
     * Request codes are passed to sendConnection as what and come back to onSuccess/onFailure as
     * where, so the three values must stay distinct for the switch to pick the right handling.
     */
    private static final int REQUEST_METHOD_LIST = 1;

    private static final int REQUEST_METHOD_ADD = 2;

    private static final int REQUEST_METHOD_DELETE = 3;

    @ViewInject(R.id.active_list)
    private PullToRefreshGridView mRefreshListView;

    @ViewInject(R.id.bottomDeleteBtn)
    private TextView bottomDeleteBtn;

    @ViewInject(R.id.no_data)
    private View noDataLayout;

    @ViewInject(R.id.bottomDeleteLayout)
    private LinearLayout bottomDeleteLayout;

    @ViewInject(R.id.add_play)
    private FloatingActionButton addPlay;

    @ViewInject(R.id.like_tip)
    private TextView noDataText;

    private MethodAdapter adapter;

    private PlaywayListParse parse;

    /**
     * Set only from the server reply in onSuccess, never from the local counter below.
     */
    private int currentPager; // 当前活动的页

    private int totalPager; // 总页数

    /**
     * Holds the last page number sent for a pull-up. It is set to 0 on each full reload and
     * stepped back on a failed page request.
     */
    private int currentPage; // 当前页

    /**
     * Read by the adapter's click handler and getView, so toggling it only shows on screen after
     * notifyDataSetChanged.
     */
    private boolean isEdit; // 是否为编辑状态

    /**
     * Sending a broadcast with this action or with the second action registered in onCreate
     * reloads the whole list.
     */
    public static String ACTION_REFRESH = "com.nortarex.travel.refresh.method.list";

    private RefreshListReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 广播注册
        receiver = new RefreshListReceiver();
        // Either action makes the receiver reload silently, without a dialog, with caching
        // allowed.
        IntentFilter fiter = new IntentFilter("com.nortarex.refreshplaylist");
        fiter.addAction(ACTION_REFRESH);
        // Registered with the same context that onDestroy unregisters from, so the two calls must
        // stay paired.
        context.registerReceiver(receiver, fiter);

        adapter = new MethodAdapter(context);
        mRefreshListView.setAdapter(adapter);
        mRefreshListView.setPullToRefreshOverScrollEnabled(false);
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling up at the bottom fires onRefresh, which is used to load the next page, not
        // to reload from the top.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // currentPager and totalPager come from the last parsed reply, while currentPage
                // is only a local counter that starts at 0 and is pre-incremented here, so the
                // first pull-up asks for page "1". A full-list reload resets currentPage to 0, so
                // paging starts again after it.
                if (currentPager < totalPager) { // 判断是否到最大页数，是否还有更多数据
                    requestActiveList(String.valueOf(++currentPage), "10", REQUEST_METHOD_ADD, false, false);
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                    // No request is sent here whose callback would close the footer spinner, so
                    // GetDataTask closes it about 200 ms later on the UI thread.
                    new GetDataTask().execute();
                }
            }
        });
        LoadingLayoutProxy layoutProxy = (LoadingLayoutProxy) mRefreshListView.getLoadingLayoutProxy();
        layoutProxy.setRefreshTextColor(Color.BLACK);

        addPlay.attachToListView(mRefreshListView.getRefreshableView());

        // First load asks for page "0", shows a dialog and allows a cached reply.
        requestActiveList("0", "10", REQUEST_METHOD_LIST, true, true);

        NortarexStatistics.onEvent(context, "myplaying_view"); // 进入个人playway查看
    }

    // 接受广播信息，从新加载数据
    private class RefreshListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Context parameter shadows the fragment's context field but is not used. The
            // reload goes through the same REQUEST_METHOD_LIST path as the first load.
            requestActiveList("0", "10", REQUEST_METHOD_LIST, false, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }

    /**
     * The first page and later pages use the same server method and the same body; only the page
     * number and the request code differ. showDialog and cache are passed through to
     * sendConnection untouched.
     */
    private void requestActiveList(String start, String limit, int what, boolean showDialog, boolean cache) {
        UserEntity user = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[] {
                "currentPage", "pageSize", "fields", "session"
        }, new String[] {
                start, limit, "all", user.getSession()
        });
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
            "method"
        }, new String[] {
            "ranger.play.getList"
        }, what, showDialog, cache);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_METHOD_LIST:
                parse = new PlaywayListParse(result);
                // The paging state is taken from the reply. For example, a reply reporting current
                // page 3 of 3 makes the next pull-up show the end-of-list toast instead of sending
                // a request.
                currentPager = parse.getCurrentPage();
                totalPager = parse.getTotalPage();
                currentPage = 0;
                adapter.setDatas(parse.getPlaywayList());

                // On an empty list the add button is shown. The no-data hint is set only for a
                // reply not taken from cache.
                if (adapter.getCount() == 0) {
                    addPlay.setVisibility(View.VISIBLE);
                    if (!fromCache) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("您还没有添加玩法哦！");
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                mRefreshListView.onRefreshComplete();
                break;
            case REQUEST_METHOD_ADD:
                parse = new PlaywayListParse(result);
                currentPager = parse.getCurrentPage();
                totalPager = parse.getTotalPage();

                // Appends the next page. Unlike setDatas, this keeps existing selections.
                adapter.addDatas(parse.getPlaywayList());
                mRefreshListView.onRefreshComplete();
                break;
            case REQUEST_METHOD_DELETE:
                // After the server confirms, the selected entries are removed locally; the grid is
                // not refetched.
                adapter.deleteAll();

                if (adapter.getCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("您还没有添加玩法哦！");
                }
                bottomDeleteBtn.setText("删除");
                bottomDeleteBtn.setBackgroundResource(R.drawable.base_btn_unused_bg);

                ToastUtil.show(context, "删除成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Pending pull-to-refresh state is cleared here, so a failed page request closes the
        // footer spinner.
        mRefreshListView.onRefreshComplete();
        // Rolls the counter back so the next pull-up requests the same page number again.
        if (where == REQUEST_METHOD_ADD) currentPage--;
        ToastUtil.show(context, result);
    }

    /**
     * Selection is kept twice: as each entity's select flag, which getSelectCount counts, and as
     * the id set, which getDeleteIds and deleteAll use. The click handler updates both together.
     */
    private class MethodAdapter extends BaseAdapter {
        private List<PlayWayEntity> datas;

        private Context context;

        private int margin;

        private int itemHeight;

        private Set<String> selectIdList;

        public MethodAdapter(Context context) {
            datas = new ArrayList<PlayWayEntity>();
            selectIdList = new HashSet<String>();
            this.context = context;
            margin = (int) context.getResources().getDimension(R.dimen.Margin);
            // Half the screen width times 5/8 in integer arithmetic. For example, screenW 1080
            // gives 540, then 2700 / 8 = 337 px.
            itemHeight = Constant.screenW / 2 * 5 / 8;
        }

        /**
         * A null list is ignored and the old rows stay. Otherwise the rows are replaced and the id
         * set is cleared.
         */
        public void setDatas(List<PlayWayEntity> list) {
            if (list != null) {
                datas.clear();
                selectIdList.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes one row per selected id, then clears the set and redraws.
         */
        public void deleteAll() {
            for (String temp : selectIdList) {
                deleteById(temp);
            }
            selectIdList.clear();
            notifyDataSetChanged();
        }

        /**
         * Joins the selected ids with commas and drops the trailing one, so {a, b} gives "a,b" in
         * HashSet order. Returns null when nothing is selected.
         */
        public String getDeleteIds() {
            StringBuffer buff = new StringBuffer();
            for (String temp : selectIdList) {
                buff.append(temp);
                buff.append(",");
            }
            String s = null;
            if (buff.length() > 0) {
                buff.deleteCharAt(buff.length() - 1);
                s = buff.toString();
            }
            return s;
        }

        /**
         * Removes only the first row whose id matches. An empty or null id removes nothing.
         */
        private void deleteById(String id) {
            if (!TextUtils.isEmpty(id)) {
                for (int i = 0; i < datas.size(); i++) {
                    PlayWayEntity bean = datas.get(i);
                    if (id.equals(bean.getId())) {
                        datas.remove(i);
                        return;
                    }
                }
            }
        }

        /**
         * Counts entity flags rather than the id set's size, so the number on the delete button
         * follows the flags.
         */
        public int getSelectCount() {
            int count = 0;
            for (PlayWayEntity bean : datas) {
                if (bean.isSelect()) {
                    count++;
                }
            }
            return count;
        }

        public void addDatas(List<PlayWayEntity> list) {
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
        public PlayWayEntity getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new cell gets its views injected and both frames fixed at itemHeight. A
                // recycled cell reuses the holder stored in its tag.
                convertView = View.inflate(context, R.layout.item_my_method, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                holder.myPlayMethodTop.getLayoutParams().height = itemHeight;
                holder.myPlayMethodBottom.getLayoutParams().height = itemHeight;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FrameLayout layout = (FrameLayout) convertView;
            // In a two-column grid, even positions get no right padding and odd ones get it, so
            // each pair shows a single margin between cells.
            if (position % 2 == 0) {
                layout.setPadding(margin, margin, 0, 0);
            } else {
                layout.setPadding(margin, margin, margin, 0);
            }
            final PlayWayEntity entity = getItem(position);
            final ViewHolder holderF = holder;
            // The listener is rebound on every bind so it captures this position's entity and
            // holder, since cells are recycled.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isEdit) {// 编辑状态
                        if (entity.isSelect()) {
                            holderF.myPlayMethodBtn.setImageResource(R.drawable.v_play_radiobtn_uncheck);
                            entity.setSelect(false);
                            if (selectIdList.contains(entity.getId())) {
                                selectIdList.remove(entity.getId());
                            }
                        } else {
                            holderF.myPlayMethodBtn.setImageResource(R.drawable.v_play_radiobtn_check);
                            entity.setSelect(true);
                            if (!selectIdList.contains(entity.getId())) {
                                selectIdList.add(entity.getId());
                            }
                        }
                        // Recounts after each toggle. With two selected the button reads "删除(2)"
                        // and takes the active background; with none it goes back to the unused
                        // look.
                        int deleteCount = getSelectCount();
                        if (deleteCount > 0) {
                            bottomDeleteBtn.setText("删除(" + deleteCount + ")");
                            bottomDeleteBtn.setBackgroundResource(R.drawable.base_btn_selector);
                        } else {
                            bottomDeleteBtn.setText("删除");
                            bottomDeleteBtn.setBackgroundResource(R.drawable.base_btn_unused_bg);
                        }
                    } else {// 查看详细攻略
                        // The detail screen receives the entry id under "play_way_id".
                        Intent intent = new Intent(context, PlaywayDetailActivity.class);
                        intent.putExtra("play_way_id", entity.getId());
                        startActivity(intent);
                        NortarexStatistics.onEvent(context, "myplaying_playingdetails_view"); // 查看个人playway详细攻略
                    }
                }
            });
            // 填充信息
            ImageLoader.getInstance().displayImage(entity.getPicture(), holder.myPlayMethodPic,
                    BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
            ImageLoader.getInstance().displayImage(entity.getApp_icon_url(), holder.ivPlaywayIcon,
                    BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
            holder.myPlayMethodTime.setText(entity.getCreate_time());
            holder.myPlayMethodName.setText(entity.getName());
            holder.myPlayMethodPlace.setText(entity.getDestination_name());
            holder.myPlayMethodLike.setText(entity.getLike_num());
            holder.myPlayMethodComment.setText(entity.getComment_count());

            // The overlay and check icon are set again on every bind, so a recycled cell never
            // keeps the previous row's edit state.
            if (isEdit) {
                holder.myPlayMethodOverView.setVisibility(View.VISIBLE);
                holder.myPlayMethodBtn.setVisibility(View.VISIBLE);
                if (entity.isSelect()) {
                    holder.myPlayMethodBtn.setImageResource(R.drawable.v_play_radiobtn_check);
                } else {
                    holder.myPlayMethodBtn.setImageResource(R.drawable.v_play_radiobtn_uncheck);
                }
            } else {
                holder.myPlayMethodOverView.setVisibility(View.GONE);
                holder.myPlayMethodBtn.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.myPlayMethodPic)
            ImageView myPlayMethodPic; // 图片

            @ViewInject(R.id.myPlayMethodTime)
            TextView myPlayMethodTime; // 时间

            @ViewInject(R.id.myPlayMethodLayout)
            LinearLayout myPlayMethodLayout;

            @ViewInject(R.id.myPlayMethodName)
            TextView myPlayMethodName; // 名字

            @ViewInject(R.id.myPlayMethodPlace)
            TextView myPlayMethodPlace; //地址名称

            @ViewInject(R.id.myPlayMethodLike)
            TextView myPlayMethodLike; // 喜欢数量

            @ViewInject(R.id.myPlayMethodComment)
            TextView myPlayMethodComment; // 评论数量

            @ViewInject(R.id.myPlayMethodTop)
            FrameLayout myPlayMethodTop;

            @ViewInject(R.id.myPlayMethodBottom)
            FrameLayout myPlayMethodBottom;

            @ViewInject(R.id.myPlayMethodOverView)
            View myPlayMethodOverView;

            @ViewInject(R.id.myPlayMethodBtn)
            ImageView myPlayMethodBtn;
            
            @ViewInject(R.id.ivPlaywayIcon)
            ImageView ivPlaywayIcon;
        }
    }

    /**
     * Sleeps 200 ms off the UI thread and ignores interruption; onPostExecute then closes the
     * refresh indicator on the UI thread.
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
            mRefreshListView.onRefreshComplete();
        }
    }

    // 切换编辑状态
    public void editPlayWay() {
        // The hosting activity must be a MethodListActivity or the cast throws ClassCastException.
        MethodListActivity act = (MethodListActivity) context;
        if (!isEdit) {
            System.out.println(")))))))))))))))))))))))))");
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            addPlay.setVisibility(View.GONE);
            isEdit = true;
            act.setTitleFinish();
        } else {
            bottomDeleteLayout.setVisibility(View.GONE);
            isEdit = false;
            act.setTitleEdit();
            addPlay.setVisibility(View.VISIBLE);
        }
        // Rebinds every cell so overlays follow the new isEdit. Leaving edit mode does not clear
        // the selections.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.add_play)
    public void addPlay(View view) { // 活动跳转到拍照界面
        Intent intent = new Intent(context, PictakeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.bottomDeleteBtn)
    public void doDelete(View view) {
        // A delete is sent only when at least one entity flag is set and the joined id string is
        // not empty.
        int deleteCount = adapter.getSelectCount();
        if (deleteCount > 0) {
            String ids = adapter.getDeleteIds();

            if (!TextUtils.isEmpty(ids)) {
                UserEntity user = SharePrenceUtil.getUserEntity(context);
                setBodyParams(
                        new String[] {
                                "play_ids", "session"
                        },
                        new String[] {
                                ids, user.getSession()
                        });
                // Deletes go out with a dialog and no caching, and the reply is handled in the
                // REQUEST_METHOD_DELETE branch.
                sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
                    "method"
                }, new String[] {
                    "ranger.play.delete"
                }, REQUEST_METHOD_DELETE, true, false);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so root layout params from the XML are not applied.
        return LayoutInflater.from(context).inflate(R.layout.activity_method_list, null);
    }

}
