/*
 * Builds the user center's "more" screen. On create it sets the title and back icon, finds the
 * image cache folder and shows that folder's size. The xUtils @OnClick annotations route taps to
 * back, about, feedback and clear-cache handlers. The clear-cache handler uses the size label's
 * text as its only state: it clears the stores only while the label does not read "0M", and
 * afterwards sets the label to "0M".
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.customview.CleanCahceDialog;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.dao.CacheTabUtil;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCenterMoreAct extends BaseActivity {
    @ViewInject(R.id.head_titel)
    private TextView mHeadTitel;
    @ViewInject(R.id.storage_size)
    private TextView mCacheSize;
    @ViewInject(R.id.act_feedback)
    private LinearLayout act_feedback;
    private CustomDialog dialog;
    private String cachePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_more);
        setText(true, getResources().getString(R.string.uc_more_item));
        setLeftIC(true, R.drawable.back_button);
        // The cache folder is looked up once here and reused for the size label, so the label
        // reflects only the "nortarex_image" folder.
        cachePath = BitmapHelp.getCachePath("nortarex_image", this);
        // This must run after cachePath is assigned, because the size is computed from that path.
        refrshCacheSize();
    }

    @OnClick(R.id.left_img)
    public void doBack(View v) {
        finish();
    }

    @OnClick(R.id.about_nortarex)
    public void clickAbout(View v) {
        Intent about = new Intent(UserCenterMoreAct.this, AboutAct.class);
        startActivity(about);
    }

    // 用户意见反馈
    @OnClick(R.id.act_feedback)
    public void clickFeedBack(View v) {
        Intent fack = new Intent(UserCenterMoreAct.this,
                UmengFackActivity.class);
        startActivity(fack);
    }

    // 清理缓存
    @OnClick(R.id.clear_cache)
    public void cleanCache(View v) {
        // The decision rests on the label text alone. A freshly cleared screen reads "0M", so a
        // second tap shows the toast instead of clearing again.
        if (!mCacheSize.getText().equals("0M")) {
            CleanCahceDialog dialog = new CleanCahceDialog(this);
            dialog.holdDismiss();
            // Three stores are cleared in turn: the image loader's disk cache, the cache table
            // (its database is closed right after cleanData), and the "index" cache kept by
            // CommonUtils.
            ImageLoader.getInstance().clearDiskCache();
            CacheTabUtil util = new CacheTabUtil(this);
            util.cleanData();
            util.closeDB();
            CommonUtils.clearCache("index");
            // The label is set directly rather than measured again from cachePath.
            mCacheSize.setText("0M");
        } else {
            ToastUtil.show(this, "缓存已清理完毕，请放心使用来这游APP!");
        }
    }

    private void refrshCacheSize() {

        mCacheSize.setText(CommonUtils.getSizeFile(cachePath, this));

    }

}
