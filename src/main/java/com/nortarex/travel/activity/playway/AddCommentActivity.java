/*
 * Collects a comment for one play entry and posts it to the server, finishing with RESULT_OK once
 * the server accepts it. The play id comes from the launching intent under PLAY_ID, or under
 * "paramer" when that is empty. onCommit sends the request tagged ADD_COMMENT, and the base class
 * reports back through onSuccess or onFailure with that tag. When the failure text starts with the
 * sensitive-words prefix, the rest is split into words, and every occurrence in the edit box is
 * painted white on red so the user can find and delete them.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.nortarex.travel.R;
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

import org.json.JSONObject;

/**
 * 发布玩法的评论
 */
public class AddCommentActivity extends NetWorkActivity {
  // 网络链接
  private final static int ADD_COMMENT = 504;
  @ViewInject(R.id.content)
  private EditText mContentText;
  /**
   * Intent extra key the caller uses to pass the id of the play being commented on.
   */
  public static final String PLAY_ID = "play_id";
  private String playID;
  /**
   * Filled only by onFailure from the server's word list, then read by updateTextBackgroundColor.
   */
  private String[] senWords;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_comment);
    setText(true, "添加评论");
    setLeftIC(true, R.drawable.back_button);
    setRightText(true, "提交", Color.parseColor("#ff4861"));
    playID = getIntent().getStringExtra(PLAY_ID);
    // Some launch paths pass the id under "paramer" instead, so that key is the fallback.
    if (CommonUtils.isEmpty(playID))
      playID = getIntent().getStringExtra("paramer");
    NortarexStatistics.onEvent(context, "playing_addcomments_view");
  }

  @Override
  protected void onSuccess(JSONObject result, int where, boolean fromCache) {
    switch (where) {
      case ADD_COMMENT:
        Intent intent = new Intent();
        // The intent carries no data, and RESULT_OK alone tells the caller the comment was
        // created.
        setResult(RESULT_OK, intent);
        finish();
        ToastUtil.show(mContext, "评论已成功");
        
        break;

      default:
        break;
    }

  }

  @Override
  protected void onFailure(String result, int where) {
    if (!CommonUtils.isEmpty(result)) {
      if (result.startsWith("content-has-sensitive-words-error")) {
        ToastUtil.show(this, "请删除评论中的敏感词");
        // Everything after the prefix is a comma-separated word list, e.g.
        // "content-has-sensitive-words-errorfoo,bar" yields "foo,bar" and then ["foo", "bar"].
        String	words=result.substring("content-has-sensitive-words-error".length());
        if(words!=null){
        	senWords=words.split(",");
        	updateTextBackgroundColor();
        }
      } else {
        ToastUtil.show(this, result);
      }
    }
  }

  @OnClick({ R.id.rightButton, R.id.title_tv_rigth })
  public void onCommit(View v) {
    NortarexStatistics.onEvent(context, "playing_addcomments_submit_click");
    if (!CommonUtils.isEmpty(mContentText.getText().toString())) {
      UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
      // The session comes from the stored user entity, and the comment text is read again from the
      // edit box at send time.
      setBodyParams(new String[] { "session", "play_id", "comment" }, new String[] { mUserEntity.getSession(), playID, mContentText.getText().toString() });
      // The response comes back tagged ADD_COMMENT, with a progress dialog shown while it runs.
      sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.play.createComment" }, ADD_COMMENT,
          true, false);
    } else {
      ToastUtil.show(this, "请输入评论内容！");
    }

  }

  @OnClick({ R.id.leftButton })
  public void onBack(View v) {
    finish();
    NortarexStatistics.onEvent(context, "playing_addcomments_back_click");
  }
  /**
   * Builds the styled text from the plain string, so highlights from an earlier failure are
   * dropped before the current words are marked.
   */
  private void updateTextBackgroundColor() {
		String editStr = mContentText.getText().toString();// 获取编辑框的内容
		SpannableStringBuilder style = new SpannableStringBuilder(editStr);

		for (int i = 0; i < senWords.length; i++) {
			// 获取编辑框内容查找字符串
			ArrayList<Integer> findList = findIndexFromString(senWords[i]);

			for (Integer bstart : findList) {
				// The end is exclusive, so for "ab" found at index 3 the span covers 3 up to 5.
				int bend = bstart + senWords[i].length();
				// INCLUSIVE_EXCLUSIVE colours text typed at the start of a marked word but not
				// text typed right after it.
				style.setSpan(new BackgroundColorSpan(Color.RED), bstart, bend,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.WHITE), bstart,
						bend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		mContentText.setText(style);
	}
  /**
   * Returns the start indexes of non-overlapping matches of src in the edit box, left to right.
   * For example, "aa" in "aaaa" gives [0, 2], and in "aaa" only [0].
   */
  private ArrayList<Integer> findIndexFromString(String src) {
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		// an empty word would match at every position without advancing
		if (src.isEmpty())
			return indexList;
		String editStr = mContentText.getText().toString();
		for (int start = 0; editStr.indexOf(src, start) != -1;) {
			int findIndex = editStr.indexOf(src, start);
			indexList.add(findIndex);
			// Moving past the whole match keeps found ranges from overlapping.
			start = findIndex + src.length();
		}
		return indexList;
	}

}
