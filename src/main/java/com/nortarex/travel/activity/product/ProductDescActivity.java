/*
 * Shows a product's full description text passed in the intent. The title bar has a back button
 * and a phone button that opens the dialer with the number also passed in the intent.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ProductDescActivity extends BaseActivity {
    private String tel;
    private String desc;
    @ViewInject(R.id.product_desc)
    private TextView descTv;
    @ViewInject(R.id.no_tip)
    private View tag;
    @ViewInject(R.id.like_tip)
    private TextView tagText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        desc = intent.getStringExtra("desc");
        tel = intent.getStringExtra("tel");
        setContentView(R.layout.activity_product_desc);
        setText(true, "详细介绍");
        // The title bar gets a fixed RGB background of 64, 185, 220, applied after the layout is
        // set.
        settitleBG(Color.rgb(64, 185, 220));
        setLeftIC(true, R.drawable.back_button);
        setRigthIC(true, R.drawable.product_phone);
        // The description is shown exactly as received in the desc extra.
        descTv.setText(desc);
    }

    @OnClick(R.id.title_left_btn)
    public void OnBack(View v) {
        // The back event is logged before finish.
        NortarexStatistics.onEvent(this, "product_detail_back_click");
        finish();
    }

    /**
     * Both right title controls are bound here. ACTION_DIAL only prefills the number in the
     * dialer; the user still places the call.
     */
    @OnClick({ R.id.title_btn_right, R.id.title_iv_rigth })
    public void OnPhone(View v) {
        Intent callInt = new Intent();
        // 指定intent的类型为打电话
        callInt.setAction("android.intent.action.DIAL");
        callInt.setData(Uri.parse("tel:" + tel));
        startActivity(callInt);
        NortarexStatistics.onEvent(this, "custom_service_phone_product_detail_click");
    }
}
