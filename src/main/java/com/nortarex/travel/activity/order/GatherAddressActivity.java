/*
 * Lets the user pick one gathering point from a list and hands it back to the calling screen as an
 * activity result. onCreate wires the shared list layout to a GatherAddressAdapter, registers two
 * adapter callbacks, then fills the adapter through initData. A tap on a row's selector goes
 * through changeListener into the adapter's selected item, which onEnsure reads when the bottom
 * button is pressed. The back button only closes the screen, and the title-bar icon starts a call.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.order.adapter.GatherAddressAdapter;
import com.nortarex.travel.order.bean.GatherAddress;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择集合地点
 * 
 */
public class GatherAddressActivity extends NetWorkActivity {
    @ViewInject(R.id.list_custom)
    private CustomListView customListView;

    // adapter
    private GatherAddressAdapter addressAdapter;
    // 传参常量
    public static final String GATHER_ADDRES = "gather_addres";
    // 集合地点列表
    private List<GatherAddress> addressList = new ArrayList<GatherAddress>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_normal);
        setText(true, "集合地点");
        setLeftIC(true, R.drawable.back_button);
        setRigthIC(true, R.drawable.v_service);
        // 共用的列表布局里“新增”按钮是旅客、联系人页的，这里不用
        findViewById(R.id.btn_addNewTraveller).setVisibility(View.GONE);
        addressAdapter = new GatherAddressAdapter(this);
        customListView.setAdapter(addressAdapter);
        // Both listeners are field initialisers, which run before onCreate, so they are already
        // non-null when registered here.
        addressAdapter.setChangeSelectorListener(changeListener);
        addressAdapter.setLocationItemListener(locationListener);
        // Must run after setAdapter, because initData pushes the list straight into
        // addressAdapter.
        initData();
    }

    /**
     * Appends eight entries with ids "1" to "8" and numbered type and address texts, all
     * unselected, so nothing counts as chosen until the user taps one; calling it again would add
     * eight more.
     */
    private void initData() {
        for (int i = 0; i < 8; i++) {
            GatherAddress address = new GatherAddress();
            address.setId("" + (i + 1));
            address.setTravelType("自驾（骑自行车）" + (i + 1));
            address.setAddress("呼家楼大裤衩" + (i + 1));
            address.setTime("2015-02-30 4:29'38");
            address.setAddressDesc("中央电视台总部大楼，位于北京商务中心区，内含央视总部大楼、电视文化中心、服务楼、庆典广场。 由荷兰人雷姆·库哈斯和德国人奥雷·舍人带领大都会建筑事务所（OMA）设计。");
            address.setSelect(false);
            addressList.add(address);
        }
        addressAdapter.setData(addressList);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {

    }

    @Override
    protected void onFailure(String errorMsg, int where) {

    }

    // -------------------------- 点击事件 ------------------------------------
    /**
     * 确定
     * 
     * @param view
     */
    @OnClick(R.id.bottom_btn)
    public void onEnsure(View view) {
        // With no selected item in the adapter, the screen stays open and shows a toast; otherwise
        // the item goes back with RESULT_OK and the activity closes.
        if (null != addressAdapter) {
            GatherAddress address = addressAdapter.getSelectItem();
            if (null != address) {
                Intent intent = new Intent();
                intent.putExtra(GATHER_ADDRES, address);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.show(GatherAddressActivity.this, "请选择一个集合地点！");
            }
        }
    }

    @OnClick(R.id.ly_back)
    public void onBack(View view) {
        finish();
    }
    
    @OnClick({ R.id.ly_rigth, R.id.title_iv_rigth })
    public void onCall(View view){
        CommonUtils.callNumber(this);
    }

    // -------------------- listener -----------------
    private GatherAddressAdapter.OnLocationItemListener locationListener = new GatherAddressAdapter.OnLocationItemListener() {

        @Override
        public void locationItem(GatherAddress address) {
            ToastUtil.show(GatherAddressActivity.this, "去地图");
        }
    };

    private GatherAddressAdapter.OnChangeSelectorListener changeListener = new GatherAddressAdapter.OnChangeSelectorListener() {

        @Override
        public void changeItem(GatherAddress bean) {
            // Sets the flag on the bean itself and also hands it to the adapter; onEnsure reads
            // the adapter's selected item, not the flag.
            if (null != bean) {
                bean.setSelect(true);
                addressAdapter.setSelectItem(bean);
            }
        }
    };
}
