/*
 * Shows a title with either an equipment list or HTML-formatted text, chosen by intent extras
 * named by the public key constants. When IS_EQUIP_LIST is true the list is shown and filled from
 * the EQUIP_LIST parcelable list; otherwise CONTENT_DETAIL is rendered through Html.fromHtml. The
 * back button and the back key both finish with the same closing animation.
 */
package com.nortarex.travel.activity.active;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.EquipListAdapter;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.active.TermsData;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * Description: 活动界面详情
 */
public class ActiveShowDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView mTitleText;

    @ViewInject(R.id.content_text)
    private TextView mContentText;

    @ViewInject(R.id.equip_list)
    private CustomListView mEquipList;

    /**
     * Intent extra keys that callers must use when starting this screen; EQUIP_LIST carries
     * parcelable TermsData items.
     */
    public static final String IS_EQUIP_LIST = "is_equip_list";
    public static final String EQUIP_LIST = "equip_list";
    public static final String TITLE_DETAIL = "title_detail";
    public static final String CONTENT_DETAIL = "content_detail";

    private ArrayList<TermsData> equipDatas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail);

        // A missing IS_EQUIP_LIST extra defaults to false, so the screen then shows the text
        // content.
        boolean isEquipList = getIntent().getBooleanExtra(IS_EQUIP_LIST, false);
        equipDatas = getIntent().getParcelableArrayListExtra(EQUIP_LIST);
        String title = getIntent().getStringExtra(TITLE_DETAIL);
        String content = getIntent().getStringExtra(CONTENT_DETAIL);

        mTitleText.setText(title);
        if(isEquipList) {
            mEquipList.setVisibility(View.VISIBLE);
            mContentText.setVisibility(View.GONE);
            EquipListAdapter adapter = new EquipListAdapter(this);
            mEquipList.setAdapter(adapter);
            // The adapter is set even when no items arrived, so an empty or missing list leaves
            // the list visible but empty.
            if(equipDatas != null && equipDatas.size() > 0) {
                adapter.setData(equipDatas);
            }
        } else {
            mEquipList.setVisibility(View.GONE);
            mContentText.setVisibility(View.VISIBLE);
            mContentText.setText(Html.fromHtml(content));
        }
    }

    @OnClick(R.id.back_img)
    public void onBack(View view) {
        finish();
        overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
    }

    /**
     * For the back key the activity finishes with the closing animation here, and the event still
     * goes on to the default handling; other keys pass straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.input_activity_close_enter, R.anim.input_activity_close_exit);
                break;
        }
        return super.onKeyDown(keyCode, event);

    }
}
