/*
 * Lets the user pick an order's travellers from their saved ones and returns the pick only when it
 * matches the adult and child counts given by the caller. onCreate reads the counts and two
 * traveller lists from the intent and asks the server for the traveller config. It either marks
 * the preselected travellers in the passed-in list or fetches the list from the server. onSuccess
 * routes both replies by request code, and onActivityResult feeds travellers added or edited on
 * the edit screen back into the adapter. The ensure button runs peopleMessage, which checks
 * required fields, and then travellerChild, which checks the counts and sets the result.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.TrvavelerEditActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.order.adapter.TravellerListSelectAdapter;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择旅客
 */
public class OrderTravellerListSelectActivity extends NetWorkActivity {

	/**
	 * The first two keys are read from the launching intent; SELECT_TRAVELLER_LIST is the key
	 * under which the chosen travellers are returned.
	 */
	public static final String SELECTED_TRAVELLER = "selected_traveller";
	public static final String ALREADY_TRAVELLER = "already_traveller";
	public static final String SELECT_TRAVELLER_LIST = "select_traveller_list";

	@ViewInject(R.id.list_custom)
	private CustomListView customListView;

	@ViewInject(R.id.ts_peopleNum)
	private TextView ts_peopleNum;

	private List<Traveller> travellers;
	private List<Traveller> allTraveller;

	private TravellerListSelectAdapter selectAdapter;

	/**
	 * The first two codes tell edit-screen results apart in onActivityResult; the last two tag
	 * network requests so onSuccess and onFailure can tell replies apart.
	 */
	private final static int ADD_TRAVEL_REQUESTCODE = 6004;
	private final static int MODIFY_TRAVEL_REQUESTCODE = 6005;
	private final static int GET_CONFIG = 6006;
	private final static int GET_TRAVEL_LIST = 6007;
	/**
	 * Stays null until the GET_CONFIG reply is parsed, and is handed unchanged to the edit screen.
	 */
	private UserConfig configMsg;
	/** The server's list came back empty: the add screen opens once the config is there too. */
	private boolean noTraveller;
	private ProductJsonParse parse;
	private int adultNum;
	private int childNum;
	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_normal);
		setText(true, "常用旅客");
		setLeftIC(true, R.drawable.back_button);
		parse = new ProductJsonParse();

		// getExtras() must not be null here; Bundle.getInt yields 0 for a missing key, so with
		// adultNum 2 and no childNum the hint shows only "选择2成人".
		adultNum = getIntent().getExtras().getInt("adultNum");
		childNum = getIntent().getExtras().getInt("childNum");
		if (childNum == 0) {
			ts_peopleNum.setText("提示：选择" + adultNum + "成人");
		} else {
			ts_peopleNum.setText("提示：选择" + adultNum + "成人" + childNum + "儿童");
		}
		 //选中的常用旅客
		travellers = getIntent().getParcelableArrayListExtra(SELECTED_TRAVELLER);
		 //所有旅客
		allTraveller = getIntent().getParcelableArrayListExtra(ALREADY_TRAVELLER);
		selectAdapter = new TravellerListSelectAdapter(this);
		customListView.setAdapter(selectAdapter);
		customListView.setOnItemClickListener(itemClickListener);

		NortarexStatistics.onEvent(context, "addtraveler_view");

		// The config request runs alongside the list request, and either reply may come first; the
		// noTraveller flag handles both orders.
		getConfig(GET_CONFIG);
		if (allTraveller == null || allTraveller.size() <= 0) {
			getTravellerList(true, GET_TRAVEL_LIST, true);
		} else {
			// Compares every preselected traveller with every listed one by id and marks matches
			// as selected; getId() of each preselected traveller must not be null.
			if (travellers != null && travellers.size() > 0) {
				for (int i = 0; i < travellers.size(); i++) {
					for (int j = 0; j < allTraveller.size(); j++) {
						if (travellers.get(i).getId().equals(allTraveller.get(j).getId())) {
							allTraveller.get(j).setSelect(true);
							Log.i("onSuccessonSuccess", "onCreatesetSelect:" + travellers.get(i).getId_number());
						}
					}
				}
			}
			selectAdapter.setData(allTraveller);
		}
	}

	/**
	 * Opens the edit screen in mode 1 with the tapped traveller and the config; the edited
	 * traveller comes back under MODIFY_TRAVEL_REQUESTCODE.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> mAdapter, View view, int position, long paramLong) {
			if (selectAdapter == null) {
				return;
			}
			Traveller traveller = (Traveller) selectAdapter.getItem(position);
			if (traveller != null) {
				Intent intent = new Intent(OrderTravellerListSelectActivity.this, TrvavelerEditActivity.class);
				intent.putExtra("what", 1);
				intent.putExtra("config", configMsg);
				intent.putExtra("bean", traveller);
				startActivityForResult(intent, MODIFY_TRAVEL_REQUESTCODE);
				NortarexStatistics.onEvent(context, "orderfilling_edittraveler_view");
			}
		}
	};

	private void getConfig(int getConfig) {
		// Passes false where getTravellerList passes its dialog and cache flags.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
				new String[]{"ranger.Traveller.getConfig"}, getConfig, false, false);
	}

	private void getTravellerList(boolean showDialog, int what, boolean cacheOpen) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);

		// The session and field list are set as body parameters before the request is sent, so the
		// list request carries the stored user's session.
		setBodyParams(new String[]{"session", "fields"}, new String[]{mUserEntity.getSession(), "all"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, new String[]{"ranger.Traveller.index"}, what, showDialog, cacheOpen);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
			case GET_TRAVEL_LIST:
				// Marks the preselected travellers in the fresh list by id, as onCreate does for
				// the passed-in list.
				List<Traveller> listTraveller = parse.getTravelerList(result);
				if (travellers != null && travellers.size() > 0) {
						for (int i = 0; i < travellers.size(); i++) {
							for (int j = 0; j < listTraveller.size(); j++) {
								if (travellers.get(i).getId().equals(listTraveller.get(j).getId())) {
									listTraveller.get(j).setSelect(true);
									Log.i("onSuccessonSuccess", "onSuccesssetSelect:" + travellers.get(i).getId_number());
								}
							}
						}
					}
				
				selectAdapter.setData(listTraveller);

				// With no saved travellers on the server (not in the cached list), the add screen
				// opens so the user can enter one, once the config is there.
				noTraveller = !fromCache && listTraveller.size() == 0;
				if (noTraveller && configMsg != null) {
					addTraveller();
				}
				break;
			case GET_CONFIG:
				// If the list reply already came back empty, the config now completes the pair and
				// the add screen opens. If the config came first, the list branch opens it
				// instead, so either order opens the add screen once.
				configMsg = parse.getUserConfig(result);
				if (noTraveller) {
					addTraveller();
				}
				break;
		}
	}

	/**
	 * Opens the edit screen in mode 0 with no traveller, only the config; the new traveller comes
	 * back under ADD_TRAVEL_REQUESTCODE.
	 */
	private void addTraveller() {
		Intent intent = new Intent(OrderTravellerListSelectActivity.this, TrvavelerEditActivity.class);
		intent.putExtra("what", 0);
		intent.putExtra("config", configMsg);
		startActivityForResult(intent, ADD_TRAVEL_REQUESTCODE);
	}

	@Override
	protected void onFailure(String result, int where) {
		// Only list failures with a non-empty message show a toast; a failed config request shows
		// nothing and leaves configMsg null.
		switch (where) {
			case GET_TRAVEL_LIST:
				if (!CommonUtils.isEmpty(result)) {
					ToastUtil.show(OrderTravellerListSelectActivity.this, result);
				}
		}
	}

	@OnClick(R.id.btn_ensure)
	public void onEnsure(View view) {
		peopleMessage();
		NortarexStatistics.onEvent(context, "addtraveler_complete_click_success");
	}

	//根据是否需要游客配置  对游客信息进行判断
	private void peopleMessage() {
		// Nothing can be checked when the adapter holds no travellers, so the user is told to add
		// one.
		if (selectAdapter == null || selectAdapter.getCount() <= 0) {
			ToastUtil.show(OrderTravellerListSelectActivity.this, "请选择新增旅客！");
			return;
		}
		// 选中的旅客
		final ArrayList<Traveller> travellers = selectAdapter.getSelectedTraveller();
		Log.i("getSelectedTraveller", "travellers:" + travellers);

		if (travellers != null && travellers.size() > 0) {

			Log.i("getSelectedTraveller", "travellers:" + travellers.get(0).getIdtype_name());
			Log.i("getSelectedTraveller", "travellers:" + travellers.get(0).getId_number().isEmpty());
			Log.i("getSelectedTraveller", "travellers:" + travellers.get(0).getGender().toString()+ "///"+travellers.get(0).getGender_desc().toString());
			Log.i("getSelectedTraveller", "travellers:" + travellers.get(0).getBirthday().toString());
			// Collects the names of incomplete travellers, each followed by "、"; with two
			// incomplete travellers A and B it becomes "A、B、".
			String strIsEmpty = "";

			//根据是否需要 游客信息配置 对返回的信息进行判断 若信息缺失 则弹出提醒框 提示修补
			if(TravelSelectActivity.isNeedTraveller.equals("1")){
				// With the config flag "1", an ID-card traveller needs only an ID number; any
				// other ID type also needs a gender other than "0" and a birthday.
				for (int i = 0; i < travellers.size(); i++) {
					if (travellers.get(i).getIdtype_name().equals("身份证")) {
						if (travellers.get(i).getId_number().isEmpty()) {
							strIsEmpty = strIsEmpty + travellers.get(i).getName() + "、";
						}
					} else {
						if (travellers.get(i).getId_number().isEmpty() || travellers.get(i).getGender().equals("0") || travellers.get(i).getBirthday().isEmpty() ) {
							strIsEmpty = strIsEmpty + travellers.get(i).getName() + "、";
						}
					}
				}
			}

			if(TravelSelectActivity.isNeedTraveller.equals("0")){
				// With the flag "0", only the traveller type must be filled; each traveller
				// missing it adds their name and shows its own toast.
				for (int i = 0; i < travellers.size(); i++) {
						Log.i("aaaaaa",travellers.get(i).getTraveller_type());
					if (travellers.get(i).getTraveller_type().isEmpty()) {
							strIsEmpty = strIsEmpty + travellers.get(i).getName() + "、";
						ToastUtil.show(mContext,"漏填了[旅客类型]哦");
						}
					}
				}

				// An empty strIsEmpty means every selected traveller passed the check. The result
				// is set by travellerChild only once the counts match, so leaving through the back
				// button after a count toast delivers no selection.
				if (strIsEmpty.equals("")) {
					travellerChild(adultNum,childNum);
				} else {
					// Drops the trailing "、", so "A、B、" becomes "A、B" for the dialog message.
					strIsEmpty = strIsEmpty.substring(0, strIsEmpty.length() - 1);
					initDialog(strIsEmpty);
				}
		} else {
			ToastUtil.show(OrderTravellerListSelectActivity.this, "请选择旅客！");
		}
	}
	//判断儿童 成人人数
	private void travellerChild(int adultN, int childN) {
		Log.e("111",")))))))))))");
		if (selectAdapter == null || selectAdapter.getCount() <= 0) {
			ToastUtil.show(OrderTravellerListSelectActivity.this, "请添加旅客");
			return;
		}
		// 选中的旅客
		final ArrayList<Traveller> travellers = selectAdapter.getSelectedTraveller();
		List<Traveller> adultTraveller = new ArrayList<Traveller>();
		List<Traveller> childTraveller = new ArrayList<Traveller>();
		// Sorts the selected travellers by type: "adult" and "child" are counted, other values are
		// counted in neither list but are still returned in the result.
		for (int i = 0; i < travellers.size(); i++) {
			Traveller mTraveller =travellers.get(i);
			Log.e("22222",""+mTraveller.getTraveller_type());
			Log.e("33333",""+mTraveller.getType());
			if (mTraveller != null) {
				String type = mTraveller.getTraveller_type();
				if (type.equals("adult")) {
					adultTraveller.add(mTraveller);
				} else if (type.equals("child")) {
					childTraveller.add(mTraveller);
				}
			}
		}
		// Each count must match exactly. With adultN 2 and one adult selected, the "fewer" toast
		// shows and the method returns before the child check and before any result is set.
		if(adultN!=adultTraveller.size()){
			if (adultTraveller.size() > adultN) {
				ToastUtil.show(OrderTravellerListSelectActivity.this, "成人人数多于已定人数");
				return;
			} else if (adultTraveller.size() < adultN) {
				ToastUtil.show(OrderTravellerListSelectActivity.this, "成人人数少于已定人数");
				return;
			}
		}
		if(childN!=childTraveller.size()){
			if (childTraveller.size() > childN) {
				ToastUtil.show(OrderTravellerListSelectActivity.this, "儿童人数多于已定人数");
				return;
			} else if (childTraveller.size() < childN) {
				ToastUtil.show(OrderTravellerListSelectActivity.this, "儿童人数少于已定人数");
				return;
			}
		}
		// The whole selected list is returned, not only the sorted adults and children.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra(SELECT_TRAVELLER_LIST, travellers);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * The dialog lists the incomplete travellers and has only one button, which closes it; the
	 * user then fixes the entries by tapping their rows.
	 */
	private void initDialog(String strIsEmpty) {
		mCustomDialog = new CustomDialog(this);
		mCustomDialog.setModel(1);
		mCustomDialog.setMessage("旅客" + strIsEmpty + "的信息不完整，请补充后再提交");
		mCustomDialog.setRightBtnListener("好的", new CustomDialog.DialogListener() {
			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled, carry no data or carry no traveller under the expected key
		// leave the adapter unchanged.
		switch (requestCode) {
			case ADD_TRAVEL_REQUESTCODE:
				if (resultCode == RESULT_OK && data != null) {
					Traveller addTraveller = data.getParcelableExtra("add_travel");
					if (addTraveller != null && selectAdapter != null) {
						selectAdapter.addTraveller(addTraveller);
					}
				}
				break;
			case MODIFY_TRAVEL_REQUESTCODE:
				if (resultCode == RESULT_OK && data != null) {
					Traveller modifyTraveller = data.getParcelableExtra("modify_travel");
					if (modifyTraveller != null && selectAdapter != null) {
						selectAdapter.modifyTraveller(modifyTraveller);
					}
				}
				break;
		}
	}

	@OnClick(R.id.btn_back)
	public void onBack(View view) {
		NortarexStatistics.onEvent(context, "addtraveler_back_click");
		finish();
	}

	/**
	 * Button handler for the private addTraveller(), which also runs on its own when the server
	 * list comes back empty.
	 */
	@OnClick(R.id.btn_addNewTraveller)
	public void addTraveller(View view) {
		addTraveller();
		NortarexStatistics.onEvent(context, "addtraveler_newtraveler_click");
	}
}
