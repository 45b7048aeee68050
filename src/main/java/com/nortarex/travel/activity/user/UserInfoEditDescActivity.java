/*
 * Lets the user edit a profile description. The text passed in the "desc" extra fills the field,
 * and the title bar's right button returns the edited text under the same "desc" key with
 * RESULT_OK.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserInfoEditDescActivity extends BaseActivity {
    @ViewInject(R.id.edit_desc)
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null here, and setText(null) leaves the field empty.
        String descString = getIntent().getStringExtra("desc");
        setContentView(R.layout.user_info_descedit);
        setLeftIC(true, R.drawable.back_button);
        setText(true, "个人简介");
        setRightText(true, "完成");
        edit.setText(descString);
    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED, so the old description stays
     * unchanged.
     */
    @OnClick(R.id.left_img)
    public void doBack(View view) {
        finish();
    }

    /**
     * Both right-side title ids are bound, so a tap on either one returns the text.
     */
    @OnClick({ R.id.txt_right, R.id.title_tv_rigth })
    public void doFinish(View view) {
        Intent intent = new Intent();
        intent.putExtra("desc", edit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
