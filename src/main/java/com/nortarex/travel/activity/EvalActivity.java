/*
 * Lets a signed-in user rate and review a product from an order, restoring and saving an unsent
 * draft in a local database keyed by user id and product id. onCreate reads the intent extras and
 * the stored draft, and onSend checks the text and stars before posting the review. onSuccess and
 * onFailure handle the server reply, with onFailure marking flagged words in the text box. The
 * starnumber field, set only by the rating bar listener, drives validation, the leave dialogs and
 * draft saving. onDestroy always drops the old draft and stores a new one if anything is left.
 */
package com.nortarex.travel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.DraftBean;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONObject;

public class EvalActivity extends NetWorkActivity {
    /**
     * Product the draft is keyed by; the submit request sends orderId instead.
     */
    private String productId;
    @ViewInject(R.id.productName)
    private TextView productName;
    @ViewInject(R.id.comment_value)
    private EditText commentText;
    /**
     * Mirrors the rating bar through its change listener; zero means no rating, which both
     * validation and draft saving test.
     */
    private float starnumber;
    @ViewInject(R.id.comment_stars)
    private RatingBar commentstars;
    /**
     * Class named by the "resource" extra, handed to the application's findActivity when the user
     * leaves; stays null if the extra is missing or the class is not found.
     */
    private Class<?> resourceClass;
    private CustomDialog mCustomDialog;
    private CustomDialog mCustomDialog2;
    /**
     * Shared by validation errors, the sensitive-word warning and the success message, so each use
     * resets its message and button listener before showing it.
     */
    private CustomDialog mCustomDialog3;
    private DraftBean draftBean;
    private String uid;
    /**
     * Words the server flagged, split from the failure text; read by updateTextBackgroundColor.
     */
    private String[] senWords;
    private String orderId;

    private static final int MY_EVAL_SEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setText(true, "评论");
        setRightText(true, "提交", Color.parseColor("#ff4861"));
        setLeftIC(true, R.drawable.back_button);
        productId = getIntent().getStringExtra("productId");
        orderId = getIntent().getStringExtra("orderId");
        String resource = getIntent().getStringExtra("resource");
        if (!TextUtils.isEmpty(resource))
            try {
                resourceClass = Class.forName(resource);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        String productName = getIntent().getStringExtra("productName");
        this.productName.setText("您已体验了 " + "\u201c" + productName + "\u201d，" + "请为它做出评价：");
        // getDraftById
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(context);
        uid = mUserEntity.getEntity_id();

        initDialog();
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            draftBean = db.findFirst(Selector.from(DraftBean.class).where(WhereBuilder.b("uid", "=", uid)).and("productId", "=", productId));

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Registered before the draft is restored below, so the setRating call there also fires
        // this listener and loads the draft's rating into starnumber.
        commentstars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, final boolean fromUser) {
                EvalActivity.this.starnumber = rating;
            }
        });

        if (draftBean != null) {
            commentstars.setRating(draftBean.getStarnumber());
            // A stored content of "0" is shown as an empty box.
            commentText.setText("0".equals(draftBean.getContext()) ? "" : draftBean.getContext());

        }
        NortarexStatistics.onEvent(mContext, "order_evaluation_writting_view");
    }

    /**
     * Builds the leave dialogs once: mCustomDialog asks to confirm leaving an empty form, and
     * mCustomDialog2 tells the user the input is kept as a draft. Both hand resourceClass to
     * findActivity when confirmed. mCustomDialog3 gets its message and button per use.
     */
    private void initDialog() {
        mCustomDialog = new CustomDialog(this);
        mCustomDialog.setModel(2);
        mCustomDialog.setMessage("您还尚未提交评价，确认离开吗？");
        mCustomDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {

            }
        });
        mCustomDialog.setRightBtnListener("确认", new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                NortarexApplication mApplication = (NortarexApplication) getApplication();
                mApplication.findActivity(resourceClass);
            }
        });

        mCustomDialog2 = new CustomDialog(this);
        mCustomDialog2.setModel(1);
        mCustomDialog2.setMessage("亲，您的评价未提交，暂时存到缓存里先。记得回头更新提交哦！");
        mCustomDialog2.setRightBtnListener("知道啦", new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                NortarexApplication mApplication = (NortarexApplication) getApplication();
                mApplication.findActivity(resourceClass);
            }
        });

        mCustomDialog3 = new CustomDialog(this);
        mCustomDialog3.setModel(1);
    }

    @OnClick({ R.id.btn_apply_service, R.id.title_tv_rigth })
    public void onSend(View v) {
        // Checks run in order: missing text or stars first, then length. Only input that passes
        // both is posted.
        if (CommonUtils.isEmpty(commentText.getText().toString().trim()) || starnumber == 0) {
            mCustomDialog3.setMessage("亲，请描述一下本次出行吧。评价成功后将有机会获得10元旅行基金呢！");
            mCustomDialog3.setRightBtnListener("知道啦", new CustomDialog.DialogListener() {

                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {

                }
            });
            mCustomDialog3.show();
            return;
        }
        // Length is counted on the trimmed text, so 9 letters plus spaces still fails, and 10 to
        // 500 characters pass.
        if (commentText.getText().toString().trim().length() < 10 || commentText.getText().toString().trim().length() > 500) {
            mCustomDialog3.setMessage("评价需要10-500字以内哦~");
            mCustomDialog3.setRightBtnListener("好吧", new CustomDialog.DialogListener() {

                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {

                }
            });
            mCustomDialog3.show();
            return;
        }

        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[] {"fields", "session", "order_id", "detail", "star"},
                new String[] {"all", mUserEntity.getSession(), orderId, commentText.getText().toString().trim(), starnumber + ""});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {"method"}, new String[] {"ranger.comment.createOrderProductComment"},
                MY_EVAL_SEND,
                true, false);
    }

    @OnClick({ R.id.back_btn, R.id.title_btn_left })
    public void doBack(View v) {
        // Picks the dialog by content: with no text and no stars, confirm leaving; otherwise tell
        // the user a draft will be kept, which onDestroy then saves.
        if (CommonUtils.isEmpty(commentText.getText().toString().trim()) && starnumber == 0)
            mCustomDialog.show();
        else
            mCustomDialog2.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (CommonUtils.isEmpty(commentText.getText().toString().trim()) && starnumber == 0)
                    mCustomDialog.show();
                else
                    mCustomDialog2.show();
                // Back is consumed so the activity does not close by itself; leaving goes through
                // the dialog shown above.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {
        switch (where) {
            case MY_EVAL_SEND:

                mCustomDialog3.setMessage("评价成功，恭喜您获得了10元旅行基金~");
                mCustomDialog3.setRightBtnListener("棒棒哒", new CustomDialog.DialogListener() {

                    @Override
                    public void doClickButton(Button btn, CustomDialog dialog) {
                        finish();
                    }
                });
                mCustomDialog3.show();
                // Clearing the text and rating, which sets starnumber to 0 through the listener,
                // keeps onDestroy from saving the sent review as a draft.
                commentText.setText("");
                commentstars.setRating(0);
                NortarexStatistics.onEvent(mContext, "order_evaluation_submit_click_success");

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit: the loaded draft is deleted first, so at most one draft per user and
        // product stays, and a new one is saved only if text or stars remain.
        DbUtils db = DbUtils.create(this);
        db.configAllowTransaction(true);
        db.configDebug(true);

        try {
            if (draftBean != null)
                db.delete(draftBean);

            if (!TextUtils.isEmpty(commentText.getText().toString()) || starnumber != 0) {
                DraftBean draftBean = new DraftBean();
                draftBean.setContext(commentText.getText().toString());
                draftBean.setStarnumber(starnumber);
                draftBean.setProductId(productId);
                draftBean.setUid(uid);
                db.save(draftBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onFailure(String result, int where) {
        if (result != null && result.startsWith("content-has-sensitive-words-error")){
            mCustomDialog3.setMessage("评价里含有敏感词，请修改一下");
            mCustomDialog3.setRightBtnListener("好吧", new CustomDialog.DialogListener() {

                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {

                }
            });
            mCustomDialog3.show();
            // The text after the marker is a comma-separated list, for example
            // "content-has-sensitive-words-errorfoo,bar" gives {"foo", "bar"}. An empty remainder
            // gives one empty word, which findIndexFromString skips.
            String substring = result.substring("content-has-sensitive-words-error".length());
            if (substring != null) {
                senWords = substring.split(",");
                updateTextBackgroundColor();
            }
        }
    }

    /* 着色、反斜色 敏感词 */
    private void updateTextBackgroundColor() {
        EditText[] ets = {commentText};
        for (EditText et : ets) {
            String editStr = et.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(editStr);
            for (int i = 0; i < senWords.length; i++) {
                ArrayList<Integer> findList = findIndexFromString(senWords[i], editStr);
                for (Integer bstart : findList) {
                    int bend = bstart +senWords[i].length();
                    style.setSpan(new BackgroundColorSpan(0xffff0000), bstart, bend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xffffffff), bstart, bend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            et.setText(style);
        }
    }

    /**
     * Returns the start index of each match that does not overlap the last, scanning on from the
     * end of each one; for "aa" in "aaaa" the result is [0, 2]. Matching is case-sensitive.
     */
    private ArrayList<Integer> findIndexFromString(String find, String source) {
        ArrayList<Integer> indexList = new ArrayList<>();
        // an empty word would match at the same index forever
        if (find.isEmpty()) {
            return indexList;
        }
        String editStr = source;
        int start = 0;
        while (editStr.indexOf(find, start) != -1) {
            int findIndex = editStr.indexOf(find, start);
            indexList.add(findIndex);
            start = findIndex + find.length();
        }
        return indexList;
    }
}
