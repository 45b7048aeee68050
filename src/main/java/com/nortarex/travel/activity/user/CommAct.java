/*
 * Sends the user's free-text feedback to the server and closes the screen once the reply is
 * accepted. onSend checks that text was entered, then LightHttpUtils.getDataByNetPost posts it and
 * delivers the reply to mHandler tagged with COMM_SEND. The handler thanks the user on an accepted
 * reply and otherwise shows the server's error.
 */
package com.nortarex.travel.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.connection.LightHttpUtils;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 意见反馈
 */
public class CommAct extends BaseActivity {

    @ViewInject(R.id.comm_ed_)
    private EditText ed_comm;

    private final static int COMM_SEND = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_act);
        setText(true, "我要吐槽");
        setLeftIC(true, R.drawable.back_button);
        setRightText(true,getResources().getString(R.string.suggestion_message));

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The raw reply arrives as a JSON string in msg.obj.
                String josn = (String) msg.obj;
                switch (msg.what) {
                    case COMM_SEND:
                        // Only an accepted reply finishes the screen; otherwise it stays open with
                        // the text in place so the user can resend.
                        if (LightHttpUtils.isRigth(josn)) {
                            Toast.makeText(CommAct.this.mContext, "感谢您提交的宝贵意见", Toast.LENGTH_LONG).show();
                            CommAct.this.finish();
                        } else {
                            LightHttpUtils.showError(josn, mContext);
                        }
                        break;
                }
            }
        };
    }

    @OnClick({ R.id.list_right_layout, R.id.title_tv_rigth })
    public void onSend(View v) {
        // Empty input shows a toast and sends nothing.
        if (CommonUtils.isEmpty(ed_comm.getText().toString())) {
            Toast.makeText(this, "请输入您的意见后，再提交。", Toast.LENGTH_SHORT).show();
        } else {
            // The same timestamp is sent as t and folded into sign, so both must come from this
            // one value.
            long time = System.currentTimeMillis();
            String device_model = Build.MODEL;
            String version_release = Build.VERSION.RELEASE;
            // sign is the MD5 of "CommentFeedback" followed by t; for time 1000 that is
            // MD5("CommentFeedback1000"). uid and token come from the stored user entity.
            LightHttpUtils.getDataByNetPost(mHandler, Constant.BASE_URL, new String[]{
                            "c", "a", "t", "sign", "type", "version", "uid", "token", "desc", "device", "sys_version"},
                    new String[]{"Comment", "Feedback", time + "", MD5.getMD5("CommentFeedback" + time),
                            "3", PushUtil.GetVersion(this), SharePrenceUtil.getUserEntity(mContext).getEntity_id(), SharePrenceUtil.getUserEntity(mContext).getSession(), ed_comm.getText().toString(), device_model, version_release}, COMM_SEND);

        }
    }

    @OnClick(R.id.left_btn)
    public void doBack(View v) {
        finish();
    }
}
