/*
 * Shows the comments for one play-way entry, whose id arrives as the "play_way_id" extra, in pages
 * of 10 fetched with the method "ranger.play.getCommentList" and the stored user's session. The
 * first page is requested in onCreate and again on every later resume, and pulling past the end
 * appends further pages while the first page's total count shows more exist. A failed page request
 * lowers `currentPage` again, so the next pull retries it. The add button opens the add-comment
 * screen for a logged-in user and the login screen otherwise.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.adapter.CommentListAdapter;
import com.nortarex.travel.activity.playway.bean.PlaywayComment;
import com.nortarex.travel.activity.playway.jsonparse.CommentListParse;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class PlaywayCommentListActivity extends NetWorkActivity {

    /**
     * Request codes returned as `where`: the first replaces the adapter's comments, the second
     * appends to them and ends the pull indicator.
     */
    private static final int COMMENT_LIST = 402;
    private static final int ADD_COMMENT_LIST = 403;

    @ViewInject(R.id.comment_list)
    private PullToRefreshListView refreshListView;

    /**
     * Parsed first-page response; its total count tells onRefresh whether another page exists, and
     * while it is null a pull just ends.
     */
    private CommentListParse listParse;
    private CommentListAdapter commentListAdapter;
    private int currentPage = 1;
    private String playID;
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_commentlist);

        setText(true, "用户评论");
        setLeftIC(true, R.drawable.back_button);
        // Sent as "play_id" in every request and forwarded to the add-comment screen.
        playID = getIntent().getStringExtra("play_way_id");

        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentListAdapter = new CommentListAdapter(this, BitmapUtil.getDisplayImageOptions(R.drawable.default_user));
        refreshListView.setAdapter(commentListAdapter);
        refreshListView.setOnRefreshListener(refreshListener);
        requestCommentList(COMMENT_LIST, currentPage);
        NortarexStatistics.onEvent(context,"playing_commentslist_view");
    }

    /**
     * The session is read from stored user data on every call, and the page size is fixed at "10"
     * here.
     */
    private void requestCommentList(int where, int currentPage) {
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
        setBodyParams(new String[]{"session", "play_id", "fields", "currentPage", "pageSize"},
                new String[]{mUserEntity.getSession(), playID, "all", currentPage + "", "10"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.play.getCommentList"},
                where, true, false);
    }

    private PullToRefreshBase.OnRefreshListener<ListView>
            refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (commentListAdapter != null && listParse != null) {
                // Example: with 10 comments shown and a total of 25, page 2 is requested; at 25
                // the toast appears instead.
                if (commentListAdapter.getCount() < listParse.getTotalCount()) {
                    currentPage++;
                    requestCommentList(ADD_COMMENT_LIST, currentPage);
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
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
            case COMMENT_LIST:
                if (result != null) {
                    listParse = new CommentListParse(result);
                    List<PlaywayComment> comments = listParse.getCommentList();
                    // An empty or missing list leaves the adapter unchanged, so a reload returning
                    // no comments keeps the old rows.
                    if (comments != null && comments.size() > 0) {
                        commentListAdapter.setDatas(comments);
                    }
                }
                break;
            case ADD_COMMENT_LIST:
                if (result != null) {
                    // This local shadows the field, so the stored total count still comes from the
                    // most recent first-page response and later pages never replace it.
                    CommentListParse listParse = new CommentListParse(result);
                    List<PlaywayComment> comments = listParse.getCommentList();
                    if (comments != null && comments.size() > 0) {
                        commentListAdapter.addDatas(comments);
                    }
                }
                refreshListView.onRefreshComplete();
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        refreshListView.onRefreshComplete();
        // Example: if page 3 fails, currentPage returns to 2 and the next pull asks for page 3
        // again.
        if (where == ADD_COMMENT_LIST) currentPage--;
        if (!CommonUtils.isEmpty(result))
            ToastUtil.show(this, result);
    }

    @OnClick(R.id.add_comment)
    public void addComment(View view) {
        NortarexStatistics.onEvent(context, "playing_commentslist_comment_click");
        // When the user is not logged in, the login screen gets the add-comment screen's full
        // class name as its forward key, built from the package name; no play id goes along on
        // that path.
        if (SharePrenceUtil.isLogin(context)) {
            Intent addComment = new Intent(this, AddCommentActivity.class);
            addComment.putExtra("play_id", playID);
            startActivity(addComment);
        } else {
            logIn(context.getPackageName() + ".activity.playway.AddCommentActivity");
        }
    }

    @Override
    protected void onResume() {
        // Skips the resume right after onCreate, which already requested the first page; later
        // resumes reload from the first page so newly added comments appear.
        if (firstResume) {
            firstResume = false;
        } else {
            currentPage = 1;
            requestCommentList(COMMENT_LIST, currentPage);
        }
        super.onResume();
    }

    private void logIn(String activity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("forward_key", activity);
        startActivity(intent);
    }

    /**
     * Waits 200 ms in the background, ignoring interruption, then ends the pull indicator on the
     * UI thread for pulls that send no request.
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

    @OnClick(R.id.title_back)
    public void onFinish(View view) {
        // finish() only schedules the activity to close, so the statistics event after it still
        // runs.
        finish();
        NortarexStatistics.onEvent(context, "playing_commentslist_back_click");
    }
}
