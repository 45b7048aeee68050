/*
 * Single-choice picker over two lists, groups and destinations, which arrive as Parcelable list
 * extras along with the previously selected ids. Each list gets a 不限 entry with an empty id at
 * index 0, selected when no id was given. Each click listener clears every flag in its list and
 * sets one. Confirm returns the chosen GroupItem and DestationItem objects with RESULT_OK; back
 * finishes without a result.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.GroupTtdItemAdapter;
import com.nortarex.travel.adapter.SelectTtdItemAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.entity.ttd.DestationItem;
import com.nortarex.travel.entity.ttd.GroupItem;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.view.selectview.CustomSelectView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 弹出框
 */
public class SelectItemTtdActivity extends NetWorkActivity {

    @ViewInject(R.id.custom_selectitem)
    private CustomSelectView mCustomSelectView;

    /**
     * 分组
     */
    @ViewInject(R.id.group_selectitem)
    private CustomSelectView mGroupView;
    private GroupTtdItemAdapter mGroupAdapter;

    private SelectTtdItemAdapter mSelectAdapter;

    /**
     * Default 不限 entries with empty ids; the getters return them when no other item in their list
     * is selected.
     */
    private DestationItem mSelectItemDefault;
    private GroupItem mGroupItemDefault;

    private List<DestationItem> mSelectList;
    private List<GroupItem> mGroupList;

    /**
     * Input extra keys: the two item lists and the previously selected ids.
     */
    public static final String SELECT_LIST = "select_list";
    public static final String GROUP_LIST = "group_list";

    public static final String SELECTED_ID_GROUP = "selected_id_group";
    public static final String SELECTED_ID_DESTAION = "selected_id_destaion";

    @ViewInject(R.id.title_btn)
    private LinearLayout mBackLayout;

    @ViewInject(R.id.title_name)
    private TextView mTitle;

    @ViewInject(R.id.ensue_limit)
    private Button mEnsureButton;

    /**
     * Output extra keys; they carry the selected item objects, not bare id strings.
     */
    public static final String GROUP_ID = "group_id";
    public static final String DESTINATION_ID = "destination_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_itemttd);
        mTitle.setText("筛选");
        // 之前的两级列表选中的项
        mGroupList = getIntent().getParcelableArrayListExtra(GROUP_LIST);
        mSelectList = getIntent().getParcelableArrayListExtra(SELECT_LIST);

        String selectedIDGroup = getIntent().getStringExtra(SELECTED_ID_GROUP);
        String selectedIDDest = getIntent()
                .getStringExtra(SELECTED_ID_DESTAION);

        // A missing list becomes empty so the default entry can still be inserted.
        if (mGroupList == null) {
            mGroupList = new ArrayList<GroupItem>();
        }
        mGroupItemDefault = new GroupItem();
        // With no selected group id the default is marked. Otherwise the default is unmarked and
        // every group whose id equals the given one is marked.
        if (CommonUtils.isEmpty(selectedIDGroup)) {
            mGroupItemDefault.setIitem("", "不限", true);
        } else {
            mGroupItemDefault.setIitem("", "不限", false);

            if (mGroupList.size() > 0) {
                for (int i = 0; i < mGroupList.size(); i++) {

                    if (mGroupList.get(i).getId().equals(selectedIDGroup)) {
                        mGroupList.get(i).setSelect(true);
                    }

                }
            }

        }

        // The default is inserted after matching, so position 0 is 不限 and the first passed group
        // moves to position 1.
        mGroupList.add(0, mGroupItemDefault);

        if (mSelectList == null) {
            mSelectList = new ArrayList<DestationItem>();
        }

        mSelectItemDefault = new DestationItem();
        // Same handling for destinations: the default is marked only when no selected id was
        // passed.
        if (CommonUtils.isEmpty(selectedIDDest)) {
            mSelectItemDefault.setItem("", "不限", true);
        } else {
            mSelectItemDefault.setItem("", "不限", false);
            if (mSelectList.size() > 0) {
                for (int i = 0; i < mSelectList.size(); i++) {

                    if (mSelectList.get(i).getId().equals(selectedIDDest)) {
                        mSelectList.get(i).setSelect(true);
                    }

                }
            }
        }

        mSelectList.add(0, mSelectItemDefault);

        // Each adapter gets the same list instance, so the listeners flip flags in place and then
        // ask the adapter to redraw.
        mGroupAdapter = new GroupTtdItemAdapter(this, mGroupList);
        mGroupView.setAdapter(mGroupAdapter);
        mGroupView.setOnItemClickListener(groupItemClickListener);

        mSelectAdapter = new SelectTtdItemAdapter(this, mSelectList);
        mCustomSelectView.setAdapter(mSelectAdapter);
        mCustomSelectView.setOnItemClickListener(selectItemClickListener);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {

    }

    @Override
    protected void onFailure(String result, int where) {

    }

    @Override
    protected void setupData() {

    }

    private AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {

            // Clearing every flag before setting position i keeps exactly one group selected;
            // clicking position 0 returns to 不限.
            if (mGroupAdapter != null) {
                for (int j = 0; j < mGroupList.size(); j++) {
                    mGroupList.get(j).setSelect(false);
                }

                mGroupList.get(i).setSelect(true);

                mGroupAdapter.setItemSelect(mGroupList);
            }
        }
    };

    private AdapterView.OnItemClickListener selectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {

            // Same single-choice handling for the destination list.
            if (mSelectAdapter != null) {
                for (int j = 0; j < mSelectList.size(); j++) {
                    mSelectList.get(j).setSelect(false);
                }
                mSelectList.get(i).setSelect(true);

                mSelectAdapter.setItemSelect(mSelectList);
            }
        }
    };

    @OnClick(R.id.title_btn)
    private void onBack(View v) {// 返回
        finish();
    }

    @OnClick(R.id.ensue_limit)
    public void ensureButon(View v) {
        // Records a statistics event before returning the choice.
        NortarexStatistics.onEvent(this, "select__btn_click_times");
        Intent intent = new Intent();
        intent.putExtra(GROUP_ID, getSeledctGroupID());
        intent.putExtra(DESTINATION_ID, getDestinationID());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the first selected destination in list order, or the default entry when none is
     * flagged.
     */
    private DestationItem getDestinationID() {
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).isSelect()) {
                return mSelectList.get(i);
            }
        }
        return mSelectItemDefault;
    }

    /**
     * Returns the first selected group; when a passed-in id marked several items, the earliest one
     * wins.
     */
    private GroupItem getSeledctGroupID() {
        for (int i = 0; i < mGroupList.size(); i++) {
            if (mGroupList.get(i).isSelect()) {
                return mGroupList.get(i);
            }
        }
        return mGroupItemDefault;
    }


}
