/*
 * Lets a signed-in user change their password by entering the old one, a new one and the new one
 * again, then posting old and new to the server with the stored session. Each field checks itself
 * when it loses focus and records the outcome in check1, check2 and check3; doSave sends the
 * request only when all three are true. A success shows a dialog whose dismissal closes the
 * screen, and a failure message is shown as a toast.
 */
package com.nortarex.travel.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 修改本地用户密码
 */
public class ChangePasswordActivity extends NetWorkActivity {
    @ViewInject(R.id.old_password)
    private EditText oldPassword;

    @ViewInject(R.id.new_password)
    private EditText newPassword;

    @ViewInject(R.id.repeat_password)
    private EditText repartPassword;

    @ViewInject(R.id.hint_old_password)
    private TextView hintOldPassword;

    @ViewInject(R.id.hint_new_password)
    private TextView hintNewPassword;

    @ViewInject(R.id.hint_repeat_password)
    private TextView hintRepartPassword;

    private Animation shake;

    /**
     * Each flag is true only after its field last lost focus with valid content; all start false.
     */
    private boolean check1;
    private boolean check2;
    private boolean check3;

    private static final int CHANGE_PWD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setText(true, "修改密码");
        setLeftIC(true, R.drawable.back_button);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String oldStr = oldPassword.getText().toString();
                // Runs only on focus loss; an empty old password shows a shaking hint and clears
                // check1.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(oldStr)) {
                        hintOldPassword.setText("原密码不能为空");
                        hintOldPassword.setVisibility(View.VISIBLE);
                        hintOldPassword.startAnimation(shake);
                        check1 = false;
                    } else {
                        hintOldPassword.setVisibility(View.GONE);
                        check1 = true;
                    }
                }
            }
        });

        newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String newStr = newPassword.getText().toString();
                // Same rule for the new password, recorded in check2.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(newStr)) {
                        hintNewPassword.setText("新密码不能为空");
                        hintNewPassword.setVisibility(View.VISIBLE);
                        hintNewPassword.startAnimation(shake);
                        check2 = false;
                    } else {
                        hintNewPassword.setVisibility(View.GONE);
                        check2 = true;
                    }
                }
            }
        });

        repartPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The new password is read when the repeat field loses focus, so the comparison
                // uses whatever the new-password field holds at that moment.
                String newStr = newPassword.getText().toString();
                String repartStr = repartPassword.getText().toString();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(repartStr)) {
                        hintRepartPassword.setText("重复密码不能为空");
                        hintRepartPassword.setVisibility(View.VISIBLE);
                        hintRepartPassword.startAnimation(shake);
                        check3 = false;
                    } else if (!newStr.equals(repartStr)) {
                        hintRepartPassword.setText("新密码与重复密码输入不一致");
                        hintRepartPassword.setVisibility(View.VISIBLE);
                        hintRepartPassword.startAnimation(shake);
                        check3 = false;
                    } else {
                        hintRepartPassword.setVisibility(View.GONE);
                        check3 = true;
                    }
                }
            }
        });
        NortarexStatistics.onEvent(context, "modifypw_view");
    }

    @OnClick(R.id.list_right_layout)
    public void doSave(View v) {
        // When the repeat field lacks focus its listener is called by hand with hasFocus false, so
        // the match check runs on the current text of both fields.
        if (!repartPassword.hasFocus()) {
            repartPassword.getOnFocusChangeListener().onFocusChange(repartPassword, false);
        }
        // If the repeat field did have focus, clearing it fires the same listener the normal way,
        // so check3 is fresh in both cases.
        repartPassword.clearFocus();
        // check1 and check2 are not re-evaluated here; they keep the result of their fields' last
        // focus loss.
        if (check1 && check2 && check3) {
            String oldStr = oldPassword.getText().toString();
            String newStr = newPassword.getText().toString();
            UserEntity user = SharePrenceUtil
                    .getUserEntity(this);
            // Only the old and new passwords go in the body; the repeat entry is used solely for
            // the local comparison.
            setBodyParams(new String[] { "old_password",
                    "new_password" }, new String[] { oldStr, newStr });
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
                    "method", "session" }, new String[] { "ranger.User.resetPwdAfterLogin",
                    user.getSession() }, CHANGE_PWD, true, false);
        }
    }

    @OnClick(R.id.left_btn)
    public void doBack(View v) {
        this.finish();
        // finish() only schedules the close, so this event is still logged.
        NortarexStatistics.onEvent(context, "modifypwview_back_click");
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        // CHANGE_PWD is the only request code this screen sends, so other values do nothing.
        switch (where) {
            case CHANGE_PWD:
                CustomDialog dialog = new CustomDialog(mContext);

                dialog.setModel(0);
                dialog.setMessage("密码修改成功");
                dialog.setLeftBtnListener("确定", null);
                // The screen closes only once the dialog is dismissed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ChangePasswordActivity.this.finish();
                    }
                });
                dialog.show();
                NortarexStatistics.onEvent(context, "modifypwview_ok_click_success");
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(mContext, result);
    }
}
