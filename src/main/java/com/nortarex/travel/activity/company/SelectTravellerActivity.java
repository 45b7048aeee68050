/*
 * Lets the user pick travellers of a tour group and returns the picks to the caller. initData
 * posts the session and group_id under ranger.tourGroup.getTraveller, and onSuccess stores the
 * list in tBeans, builds a SelectTravellerAdapter over it and wires the select-all box. Which rows
 * are checked lives in the map from SelectTravellerAdapter.getIsSelected(), keyed by row position.
 * Row taps, select-all and the finish button all read or write that map. Finish sends the checked
 * beans back under "travellers" with RESULT_OK.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.company.adapter.SelectTraveller;
import com.nortarex.travel.activity.company.adapter.SelectTravellerAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择参团人员Activity
 */
public class SelectTravellerActivity extends NetWorkActivity {
    private final static int REQUEST_TRAVELLER_LV = 1;
    @ViewInject(R.id.activity_traveller_back)
    private LinearLayout back;
    @ViewInject(R.id.activity_traveller_lv)
    private ListView travellerlv;
    @ViewInject(R.id.activity_traveller_finish)
    private Button btFinish;
    @ViewInject(R.id.activity_traveller_cb)
    private CheckBox checkAll;
    private Gson gson;
    private SelectTravellerAdapter selectTravellerAdapter;
    /**
     * Starts as an empty list, so finish and select-all find zero rows before any reply.
     */
    private List<SelectTraveller.SelectTravellerBean> tBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_info);
        tBeans = new ArrayList<>();
        initData();
    }

    @OnClick({R.id.activity_traveller_back,R.id.activity_traveller_finish})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_traveller_back:
                finish();
                break;
            case R.id.activity_traveller_finish:
                List<SelectTraveller.SelectTravellerBean> listSelectTravellerBeans = new ArrayList<SelectTraveller.SelectTravellerBean>();
                // Key i of the selection map must match index i of tBeans; this holds because the
                // adapter is built from tBeans itself.
                for (int i = 0; i < tBeans.size(); i++) {
                    if (SelectTravellerAdapter.getIsSelected().get(i)) {
                        listSelectTravellerBeans.add(tBeans.get(i));
                    }
                }
                Intent intent = new Intent();
                // The ArrayList is passed as Serializable, and the caller reads it back under the
                // "travellers" key.
                intent.putExtra("travellers",(Serializable) listSelectTravellerBeans);
                // The back bar finishes without setResult, so the caller then gets RESULT_CANCELED
                // with no data.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @OnItemClick(R.id.activity_traveller_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's holder is taken from its view tag. The box is toggled and its new state
        // written to the map, so the choice outlives view recycling.
        SelectTravellerAdapter.ViewHolder holder = (SelectTravellerAdapter.ViewHolder) view.getTag();
        holder.cbCheck.toggle();
        SelectTravellerAdapter.getIsSelected().put(position, holder.cbCheck.isChecked());
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where){
            case REQUEST_TRAVELLER_LV:
                Log.i("traveller",result.toString());
                SelectTraveller lists = gson.fromJson(result.toString(), SelectTraveller.class);
                // The loop and the assignment are both skipped when the reply has no traveller
                // list.
                if (lists != null && lists.getList() != null) {
                    for(SelectTraveller.SelectTravellerBean selectTravellerBeans : lists.getList()){
                        Log.i("===========",selectTravellerBeans.getName()+"==="+selectTravellerBeans.getGender_name());
                    }
                    tBeans = lists.getList();
                }
                // When the reply has no list, tBeans keeps its earlier value and the adapter is
                // built over that.
                Log.i("a",""+tBeans.size());
                selectTravellerAdapter = new SelectTravellerAdapter(tBeans,this);
                Log.i("aaaa",""+tBeans.size());
                travellerlv.setAdapter(selectTravellerAdapter);
                // The listener is attached only after the adapter exists, because the handler
                // calls notifyDataSetChanged on it.
                checkAll.setOnCheckedChangeListener(onCheckedChangeListener);
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(this, result);
    }
    //全选监听
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 设置复选框全选
            for (int i = 0; i < tBeans.size(); i++) {
                // Writes every position from 0 to size-1; for example, 5 travellers sets keys 0 to
                // 4 to the box state.
                SelectTravellerAdapter.getIsSelected().put(i, isChecked);
            }
            selectTravellerAdapter.notifyDataSetChanged();
        }
    };

    private void initData(){
        gson = new Gson();
        Log.i("TAG======group_ID",getIntent().getExtras().get("group_id").toString());
        // The launching intent must carry group_id, or this line throws before any request is
        // sent.
        String group_id = getIntent().getExtras().get("group_id").toString();
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[]{
                        "session","group_id"},
                new String[]{
                        userBean.getSession(),group_id});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.tourGroup.getTraveller"},
                REQUEST_TRAVELLER_LV, true, true);
    }
}
