/*
 * Shows a paged list of comment messages about the user's plays, fetched from the server, and lets
 * the user open each one. onCreate requests page 1. A pull-down reloads page 1, and a pull-up
 * requests currentPage + 1 based on the Page that was last returned. onSuccess handles each
 * response by its request code: it replaces or appends the adapter data and updates page. Tapping
 * an unread item posts a read request, marks the item read locally, and then follows its push
 * action either as a web URL or as a URI given to ForWardActivity. onFailure shows the error and
 * ends any running pull animation.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.push.CollectPlaywanListActivity;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.PushPlayComment;
import com.nortarex.travel.entity.user.PushPlayCommentList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 玩法评论列表
 */
public class InBoxCommentListActivity extends NetWorkActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.inboxListView)
    private PullToRefreshListView inboxListView;
    @ViewInject(R.id.noListText)
    private TextView noListText;

    /**
     * Request codes are passed as the what argument to sendConnection and come back as where in
     * onSuccess. MAIN_LIST is the first load, MAIN_LIST_DOWN reloads page 1 and replaces the list,
     * and MAIN_LIST_PULL appends the next page.
     */
    public static final int MAIN_LIST = 1, MAIN_LIST_DOWN = 2,
            MAIN_LIST_PULL = 3, MAIN_MSG = 4;
    /**
     * Kept apart from the list codes so that the read-marking response falls into its own case in
     * onSuccess.
     */
    private static final int REQUEST_READ_MSG = 7;
    /**
     * Sent as the pageSize value with every list request, so each page holds up to 15 items as far
     * as the server honours it.
     */
    public static final String PAGE_SIZE = "15";// 默认一次请求列表个数
    private PushPlayCommentAdapter adapter;
    private Gson gson;
    /**
     * Holds the paging state of the latest list response. It is null until the first list response
     * succeeds, and a pull-up reads it to choose the next page number.
     */
    private Page page;// 分页数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_comment_list);
        setText(true, "玩法评论");// 设置标题
        adapter = new PushPlayCommentAdapter();
        inboxListView.setAdapter(adapter);
        gson = new Gson();
        // Only this first load passes true for the show flag; both pull gestures pass false.
        requestData(1, true, MAIN_LIST);
        setLeftIC(true, R.drawable.back_button);
        // BOTH turns on pull-down and pull-up, which drive the two callbacks of the listener
        // below.
        inboxListView.setMode(PullToRefreshBase.Mode.BOTH);
        inboxListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        requestData(1, false, MAIN_LIST_DOWN);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // page is only set by onSuccess, so until a list response has arrived a
                        // pull-up loads the first page instead.
                        if (page == null) {
                            requestData(1, false, MAIN_LIST_DOWN);
                            return;
                        }
                        int currentPage = page.getCurrentPage();
                        // For example, currentPage 2 of pageCount 3 requests page 3 and appends
                        // it; at 3 of 3 no request is sent and only the toast appears.
                        if (currentPage < page.getPageCount()) {
                            requestData(currentPage + 1, false, MAIN_LIST_PULL);
                        } else {
                            Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                            // No request is sent here, so onSuccess will never end the pull.
                            // GetDataTask ends the pull animation after a short delay instead.
                            new GetDataTask().execute();
                        }
                    }
                });
        inboxListView.setOnItemClickListener(this);
    }

    /**
     * 标为已读
     */
    private void requestReadMes(String msgId) {
        // The read request is sent only for a logged-in user; onItemClick still marks the item
        // read locally either way.
        if (SharePrenceUtil.isLogin(context)) {
            UserEntity userBean = SharePrenceUtil.getUserEntity(context);
            // The body values are set first, and then sendConnection is called with the method
            // name as a separate key/value pair.
            setBodyParams(new String[] {
                    "session", "msg_id"
            }, new String[] {
                    userBean.getSession(), msgId
            });
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
                "method"
            }, new String[] {
                "ranger.appPushMsg.readMsg"
            }, REQUEST_READ_MSG, false, false);
        }
    }

    @OnClick(value = {
            R.id.playwayLayout
    })
    public void doPlaywayLayout(View v) {
        // 玩法通知
    }

    @OnClick(value = {
            R.id.likeLayout
    })
    public void doLikeLayout(View v) {
        // 收藏玩法
        Intent intent = new Intent(this, CollectPlaywanListActivity.class);
        startActivity(intent);
    }

    private void requestData(int currentPage, boolean show, int what) {
        // currentPage is sent as a decimal string, so page 1 is posted as "1".
        UserEntity user = SharePrenceUtil.getUserEntity(this);
        setBodyParams(new String[] {
                "session", "currentPage", "pageSize"
        }, new String[] {
                user.getSession(), currentPage + "", PAGE_SIZE
        });
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
            "method"
        }, new String[] {
            "ranger.appPushMsg.getPlayCommentMsgList"
        }, what, show, false);
    }

    @OnClick(value = {
        R.id.back
    })
    public void doBack(View view) {
        finish();
    }

    /**
     * Sleeps 200 ms off the UI thread and then calls onRefreshComplete on the UI thread. This
     * gives a pull-up with nothing left to load a short, visible end.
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
            // Call onRefreshComplete when the list has been refreshed.
            inboxListView.onRefreshComplete();
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        // The first two list cases replace the adapter contents and MAIN_LIST_PULL appends, so
        // after any list response page describes the latest page received.
        switch (where) {
            // No onRefreshComplete call here, because this load comes from onCreate and not from a
            // pull gesture.
            case MAIN_LIST:// 刷新
                PushPlayCommentList msgList = gson.fromJson(result.toString(), PushPlayCommentList.class);
                adapter.setData(msgList.getList());// 设置所需数据
                page = msgList.getPage();
                break;
            case MAIN_LIST_DOWN:
                PushPlayCommentList refList = gson.fromJson(result.toString(), PushPlayCommentList.class);
                adapter.setData(refList.getList());// 设置所需数据
                inboxListView.onRefreshComplete();
                page = refList.getPage();
                break;
            case MAIN_LIST_PULL:
                PushPlayCommentList pullList = gson.fromJson(result.toString(), PushPlayCommentList.class);
                adapter.appendData(pullList.getList());// 设置所需数据
                inboxListView.onRefreshComplete();
                page = pullList.getPage();
                break;
            case REQUEST_READ_MSG:// 已读
                LogUtils.e("消息以读");
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Runs for every failed request, including the read request and the first load, so
        // onRefreshComplete may be called when no pull is running.
        ToastUtil.show(mContext, result);
        inboxListView.onRefreshComplete();
    }

    private class PushPlayCommentAdapter extends AdapterBase<PushPlayComment> {

        @Override
        public void setData(List<PushPlayComment> list) {
            super.setData(list);
            // The empty check runs after super.setData, so getCount reflects the new list; a
            // response with no items shows the placeholder text.
            if (getCount() == 0) {// 无数据
                noListText.setVisibility(View.VISIBLE);
                noListText.setText("暂时没有消息哦");
            } else {
                noListText.setVisibility(View.GONE);
            }
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views injected into a holder stored as the tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(InBoxCommentListActivity.this).inflate(
                        R.layout.item_playcomment, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PushPlayComment bean = mList.get(position);
            // is_read 0 marks an unread message and shows the flag. INVISIBLE, rather than GONE,
            // keeps the flag's space so read and unread rows line up.
            if (bean.getIs_read() == 0) {
                holder.playFlag.setVisibility(View.VISIBLE);
            } else {
                holder.playFlag.setVisibility(View.INVISIBLE);
            }
            ImageLoader.getInstance().displayImage(bean.getComment_user_avatar(),
                    holder.playPhoto, BitmapUtil.getDisplayImageOptions(R.drawable.default_user));
            holder.playUserName.setText(bean.getComment_user());
            holder.playTime.setText(bean.getCreate_time());
            holder.playContext.setText(bean.getMsg());
            holder.playDesc.setText("评论你的玩法："+bean.getPlay_name());
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.playPhoto)
            CircleImageView playPhoto;
            @ViewInject(R.id.playUserName)
            TextView playUserName;
            @ViewInject(R.id.playTime)
            TextView playTime;
            @ViewInject(R.id.playDesc)
            TextView playDesc;
            @ViewInject(R.id.playContext)
            TextView playContext;
            @ViewInject(R.id.playFlag)
            View playFlag;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter of the clicked list view, and the null check skips
        // any position that has no comment behind it.
        PushPlayComment bean = (PushPlayComment) parent.getAdapter().getItem(position);
        if (bean != null) {
            // The flag is set locally right after the request is sent, so the unread marker
            // disappears at once without waiting for the server; it is not reset if the request
            // fails.
            if (bean.getIs_read() == 0) {
                requestReadMes(bean.getId());
                bean.setIs_read(1);
                adapter.notifyDataSetChanged();
            }
            String forWardParam = bean.getPush_action();
            // 有携带参数则跳转
            if (!TextUtils.isEmpty(forWardParam)) {
                // Actions starting with "http" open in WebviewActivity with its title hidden; any
                // other action is parsed as a URI and passed to ForWardActivity as the intent
                // data.
                if (forWardParam.startsWith("http")) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url_webview", forWardParam);
                    intent.putExtra("hide_title", true);
                    this.startActivity(intent);
                } else {
                    Intent forIntent = new Intent(context, ForWardActivity.class);
                    forIntent.setData(Uri.parse(forWardParam));
                    context.startActivity(forIntent);
                }
            }
        }
    }
}
