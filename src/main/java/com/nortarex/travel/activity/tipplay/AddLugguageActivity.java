/*
 * Screen for adding a custom luggage item: the user picks a category from a popup grid built from
 * the intent's "CATEGORY" map, types an item name, and the name is checked against the "ITEM" map
 * before being posted to the server. A grid click stores selectCateName and selectCateId, and the
 * OK button later reads them, so a category must be chosen before saving. A successful post
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.nortarex.travel.activity.tipplay;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ttd.LugguageEntity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.ttd.OptionItem;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AddLugguageActivity extends NetWorkActivity implements
		OnClickListener {
	private static final int REQUEST_TYPE_ADD = 1000;

	// 添加行李项目
	private static final int ACTIION_ADD_ITEM = 1001;
	@ViewInject(R.id.lugg_add_cancel)
	private Button addBtnCancel;// 取消按钮
	@ViewInject(R.id.lugg_add_ok)
	private Button addBtnOK;// 确定
	private PopupWindow categoryPopWindow;
	/**
	 * Created with the activity itself; its data is filled only later, in initPopWindows.
	 */
	private PopAdapter popAdapter = new PopAdapter(this);
	/**
	 * Maps each category name to its id; names become grid labels and ids are sent as attr_id.
	 */
	private HashMap<String, String> categoryMap;
	/**
	 * Existing items grouped by category name, used only for the duplicate-name check.
	 */
	private HashMap<String, List<LugguageEntity>> itemMap;
	@ViewInject(R.id.ed_item_name)
	private EditText edName;// 项目
	@ViewInject(R.id.ed_item_cate)
	private EditText edCate;// 类别

	@ViewInject(R.id.lugg_ok)
	private ImageButton luggOk;// 清除键

	@ViewInject(R.id.lugg_updown)
	private ImageButton luggUpDown;// 升降键

	private ArrayList<OptionItem> categoryList;

	protected String selectCateName;// 选定类别名字
	protected String selectCateId;// 分类id

	private String proName;// 项目

	/**
	 * Used only to delay the popup dismissal after a grid tap.
	 */
	private Handler handler = new Handler() {

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras both maps stay null, which leaves the grid empty and skips the duplicate
		// check.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			categoryMap = (HashMap<String, String>) bundle
					.getSerializable("CATEGORY");
			itemMap = (HashMap<String, List<LugguageEntity>>) bundle
					.getSerializable("ITEM");
		}
		setContentView(R.layout.luggageadd);
	}

	@Override
	protected void setupData() {
		// Hidden until the name field has text; afterTextChanged toggles it on each edit.
		luggOk.setVisibility(View.INVISIBLE);
		luggUpDown.setOnClickListener(this);
		// Category text can only be set by picking from the popup, never typed.
		edCate.setEnabled(false);
		addBtnOK.setOnClickListener(this);
		addBtnCancel.setOnClickListener(this);
		edName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					luggOk.setVisibility(View.VISIBLE);// 设置清空按钮显示
				} else {
					luggOk.setVisibility(View.INVISIBLE);// 设置清空按钮不显示
				}
			}
		});

		// Must run after the maps are read in onCreate, because the grid list is built from
		// categoryMap here.
		initPopWindows();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case ACTIION_ADD_ITEM:
			// Only the add-item request is handled; any other request code is ignored.
			String resultStr = result.toString();
			Log.i(TAG, "增加分类返回：" + resultStr);
			ToastUtil.show(mContext, "保存成功");
			// RESULT_OK tells the caller that an item was added on the server.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Shown for every failed request, whatever its request code.
		ToastUtil.show(mContext, "网络操作失败，请稍后重试！");
	}

	@SuppressWarnings("deprecation")
	private void initPopWindows() {
		View customView = getLayoutInflater().inflate(
				R.layout.lugguage_pop_add, null, false);
		// Width is Constant.screenW less dip2px(20); e.g. 1080 - 60 = 1020 if dip2px returns 60.
		categoryPopWindow = new PopupWindow(customView, Constant.screenW
				- CommonUtils.dip2px(mContext, 20), LayoutParams.WRAP_CONTENT);
		GridView gv = (GridView) customView.findViewById(R.id.pop_filter_gv);
		gv.setNumColumns(3);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped cell first, so the 200 ms delay below lets the selection
				// show before the popup closes.
				popAdapter.setItemSelect(position);
				OptionItem item = categoryList.get(position);
				selectCateName = item.getName();
				selectCateId = item.getKey();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						categoryPopWindow.dismiss();
						edCate.setText(selectCateName);
					}
				}, 200);

			}
		});
		// 添加分类
		categoryList = new ArrayList<OptionItem>();
		// HashMap iteration order is unspecified, so the grid order can differ from the order in
		// which categories were given.
		if (categoryMap != null && categoryMap.size() > 0) {
			Iterator<String> it = categoryMap.keySet().iterator();
			if (it != null) {
				while (it.hasNext()) {
					String name = it.next();
					String id = categoryMap.get(name);
					OptionItem item = new OptionItem();
					item.setKey(id);
					item.setName(name);
					categoryList.add(item);
				}
			}
		}
		popAdapter.setDatas(categoryList);
		gv.setAdapter(popAdapter);

		// The background drawable together with outside-touchable lets a tap outside close the
		// popup, which triggers the dismiss listener below.
		categoryPopWindow.setOutsideTouchable(true);
		categoryPopWindow.setBackgroundDrawable(new BitmapDrawable());
		categoryPopWindow.setFocusable(true);
		categoryPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the arrow and buttons however the popup closes, including outside taps
				// and the delayed dismissal after a pick.
				luggUpDown.setImageResource(R.drawable.lugg_check_down);
				addBtnOK.setVisibility(View.VISIBLE);
				addBtnCancel.setVisibility(View.VISIBLE);
			}
		});
		categoryPopWindow.setAnimationStyle(R.style.lugPopAnim);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lugg_updown:
			if (null != categoryPopWindow) {
				boolean isShow = categoryPopWindow.isShowing();
				if (isShow) {
					categoryPopWindow.dismiss();
					luggUpDown.setImageResource(R.drawable.lugg_check_down);
					addBtnOK.setVisibility(View.VISIBLE);
					addBtnCancel.setVisibility(View.VISIBLE);
				} else {
					// The negative x offset shifts the popup left of the arrow button; e.g.
					// screenW 1080 and dip2px(50) = 150 give an offset of -930.
					categoryPopWindow.showAsDropDown(luggUpDown,
							-(Constant.screenW - CommonUtils
									.dip2px(mContext, 50)), 0);
					luggUpDown.setImageResource(R.drawable.lugg_check_up);
					// The OK and cancel buttons are hidden while the popup is open and shown again
					// on dismiss.
					addBtnOK.setVisibility(View.INVISIBLE);
					addBtnCancel.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.lugg_add_cancel:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		case R.id.lugg_add_ok:
			// The category is checked first, then the name; each check stops the save with a
			// toast.
			if (TextUtils.isEmpty(selectCateId)) {
				Toast.makeText(mContext, "请先选择所属分类", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			proName = edName.getText().toString();
			if (TextUtils.isEmpty(proName)) {
				Toast.makeText(mContext, "请先填写项目名称", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 判断项目名称是否存在
			if (itemMap != null && itemMap.size() > 0 && !TextUtils.isEmpty(selectCateName)) {
				List<LugguageEntity> relatedItemList = itemMap.get(selectCateName);
				if (relatedItemList != null) {
					for (LugguageEntity entity : relatedItemList) {
						// The trimmed input is compared exactly with existing names; on a match
						// the field is cleared and nothing is sent.
						if (proName.trim().equals(entity.getName())) {
							ToastUtil.show(mContext, "该项目已经存在,请重新输入");
							edName.setText("");
							return;
						}
					}
				}
			}
			addCustomerItemByNet();
			break;
		default:
			break;
		}
	}

	// 增加项目
	private void addCustomerItemByNet() {
		long currentM = System.currentTimeMillis();
		// Product and order ids come from static fields on LugguageFragment, so they must be set
		// before this screen saves.
		String pid = LugguageFragment.pid;
		String oid = LugguageFragment.oid;
		if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(oid)) {
			Toast.makeText(mContext, "订单id/套餐id出错", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keys and values are matched by index, so both arrays must keep the same order and
		// length.
		setBodyParams(new String[] { "product_id", "uid", "token",
				"order_id", "attr_id", "item_name" }, new String[] {
				LugguageFragment.pid,
				SharePrenceUtil.getUserEntity(this).getEntity_id(),
				SharePrenceUtil.getUserEntity(this)
						.getSession(), LugguageFragment.oid,
				selectCateId, proName });
		// The same timestamp goes into both the "t" parameter and the sign computation.
		context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "c", "a", "t", "sign" }, new String[] {
						"Travellist", "AddCustomerItem",
						currentM + "",
						ParamsUtil.getSign("Travellist",
								"AddCustomerItem", currentM) },
				ACTIION_ADD_ITEM, true, true);

	}
}
