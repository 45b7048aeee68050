/*
 * Lists the user's saved travellers from the server, with swipe-to-delete, tap-to-edit and an add
 * button. requestData wires up the adapter and the swipe menu, then requests the traveller config
 * and the traveller list. Replies arrive in onSuccess or onFailure, keyed by the where code. Adds
 * and edits are done in TrvavelerEditActivity and come back through onActivityResult, where the
 * adapter is updated locally without refetching. A delete waits for server confirmation before the
 * row is removed, using the traveller held in travellerDel.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.TrvavelerEditActivity;
import com.nortarex.travel.adapter.TravellerListAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.swipmenu.SwipeMenu;
import com.nortarex.travel.view.swipmenu.SwipeMenuCreator;
import com.nortarex.travel.view.swipmenu.SwipeMenuItem;
import com.nortarex.travel.view.swipmenu.SwipeMenuListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class TravellerListFragment extends NetWorkFragment {
	@ViewInject(R.id.passenger_list)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.no_list_text)
	private TextView mNoView;

	@ViewInject(R.id.add_travel)
	private Button mAddTraveller;
	private TravellerListAdapter listAdapter;
	@ViewInject(R.id.message_layout)
	private LinearLayout mMessageLayout;
	@ViewInject(R.id.line_list)
	private ImageView mLineView;

	/**
	 * The where codes route server replies, and the two request codes route onActivityResult.
	 * Values only need to be distinct within each of those switches.
	 */
	private static final int GET_TRAVEL_LIST = 6;
	private static final int ADD_TRAVEL_REQUESTCODE = 3;
	private static final int MODIFY_TRAVEL_REQUESTCODE = 5;
	private static final int DEL_TRAVELLER = 2;
	private static final int GET_CONFIG 	= 90;
	/**
	 * Last list parsed from the server. The adapter holds the working copy that adds, edits and
	 * deletes change.
	 */
	private List<Traveller> listTraveller;
	/**
	 * Traveller whose delete request is in flight. A second delete before the first reply replaces
	 * it, so only the latest one is removed on success.
	 */
	private Traveller travellerDel;
	private ProductJsonParse parse;
	/**
	 * Null until the getConfig reply arrives. Add and edit screens opened before then receive a
	 * null config extra.
	 */
	private UserConfig configMsg;

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.passenger_list_fragment, null);
	}


	@Override
	protected void requestData() {
		super.requestData();

		mAddTraveller.setText("+ 添加新旅客");
		parse = new ProductJsonParse();
		listAdapter = new TravellerListAdapter(getActivity());
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(listener);
		// 滑动删除item
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem
						.setBackground(new ColorDrawable(Color.parseColor("#ff4861")));
				deleteItem.setWidth(CommonUtils.dp2px(getActivity(),
						70));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// Only this one item is added, so the index passed to onMenuItemClick is always 0
				// and is not used.
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
							NortarexStatistics.onEvent(context, "generalinfo_traveler_delete_click");
							// The row is not removed here; it disappears only when the server
							// confirms the delete in onSuccess.
							deleteTraveller(position, DEL_TRAVELLER);
						return false;
					}
				});
		// Config and list are requested back to back, and their replies may arrive in either
		// order.
		getConfig(GET_CONFIG);
		getTravellerList(true, GET_TRAVEL_LIST, true);
	}
	private void getConfig( int where) {
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[]{"method"},
				new String[]{"ranger.Traveller.getConfig"}, where,
				false, false);
	}
	// 删除旅客信息
	protected void deleteTraveller(final int position, int what) {
		// Guards against a swipe on an empty adapter. The position comes straight from the swipe
		// menu.
		if(listAdapter != null && listAdapter.getCount() > 0) {
			travellerDel = (Traveller) listAdapter.getItem(position);
			Log.e("TAG", "travellerDel + ID == " + travellerDel.getId());
			if (travellerDel != null) {
				UserEntity mUserEntity = SharePrenceUtil.getUserEntity(getActivity());
				  setBodyParams(new String[] { "session", "id" },
				  new String[] { mUserEntity.getSession(),
				  ""+travellerDel.getId()}); 
				  sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				  new String[] { "method" },new String[] {
				  "ranger.Traveller.delete" }, what, true,
				  false);
			}
		}
	}

	// get_traveller_list
	private void getTravellerList(boolean isShow, int GET_TRAVEL_LIST, boolean cacheOpen) {
		// The where parameter shadows the GET_TRAVEL_LIST constant. Callers pass the constant, so
		// the reply reaches that branch of onSuccess.
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(getActivity());
		setBodyParams(new String[] { "session","fields" },
				new String[] { mUserEntity.getSession(), "all"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.Traveller.index" },
				GET_TRAVEL_LIST, isShow, cacheOpen);
	}

	@OnClick(R.id.right_layout)
	public void OnBack(View v) {
		getActivity().finish();
	}

	@OnClick(R.id.add_travel)
	public void addTraveller(View v) {
		Intent intent = new Intent(getActivity(),
				TrvavelerEditActivity.class);
		// what 0 marks an add. The item click instead sends 1, with the traveller in bean.
		intent.putExtra("what", 0);
		intent.putExtra("config", configMsg);
		startActivityForResult(intent, ADD_TRAVEL_REQUESTCODE);
		NortarexStatistics.onEvent(context, "generalinfo_traveler_create_click");
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Traveller mTrvaveler = (Traveller) listAdapter.getItem(position);
			if (mTrvaveler != null) {
				Intent intent = new Intent(getActivity(),
						TrvavelerEditActivity.class);
				intent.putExtra("what", 1);
				intent.putExtra("config", configMsg);
				intent.putExtra("bean", mTrvaveler);
				startActivityForResult(intent, MODIFY_TRAVEL_REQUESTCODE);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_TRAVEL_REQUESTCODE:
			Activity context = getActivity();
			// RESULT_OK is a static field of Activity, read here through the instance. A new
			// traveller makes the list non-empty, so the empty text is hidden.
			if (context.RESULT_OK == resultCode
					&& data != null) {
				Traveller mTraveller = data
						.getParcelableExtra("add_travel");
				if (mTraveller != null) {
					listAdapter.addTravelItem(mTraveller);
					mNoView.setVisibility(View.GONE);
				}
			}
			break;
		case MODIFY_TRAVEL_REQUESTCODE:

			Activity contexts = getActivity();
			if (contexts.RESULT_OK == resultCode
					&& data != null) {
				Traveller mTraveller = data
						.getParcelableExtra("modify_travel");
				if (mTraveller != null) {
					// An edit keeps the row count the same, so the empty text is left as it is.
					listAdapter.modifyTravelItem(mTraveller);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case DEL_TRAVELLER:

			if (travellerDel != null && listAdapter != null) {
			 // The adapter removes the remembered traveller, and the empty text is then toggled
			 // from the new count.
			 listAdapter.deleteItem(travellerDel);
				ToastUtil.show(context, "删除成功");
				// 没列表的显示

				if (listAdapter.getCount() == 0) {
					mNoView.setVisibility(View.VISIBLE);
					mNoView.setText("您暂时没有添加旅客信息哦！");
				} else {
					mNoView.setVisibility(View.GONE);
				}
			}
			break;
		case GET_TRAVEL_LIST:
			Log.e("TAG", "result get_travel_list ==" + result);
			// The parsed list replaces the adapter's content, and the empty message is shown when
			// the count is zero.
			listTraveller = parse.getTravelerList(result);
			listAdapter.setTravellerList(listTraveller);
			if (listAdapter.getCount() == 0) {
				mNoView.setVisibility(View.VISIBLE);
				mNoView.setText("您暂时没有添加旅客信息哦！");
			} else {
				mNoView.setVisibility(View.GONE);
			}
			break;
		case GET_CONFIG:
			// Only stored here; it is read when the add or edit screen is opened.
			configMsg = parse.getUserConfig(result);
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Only delete and list failures show the server message as a toast. A config failure is
		// ignored, and configMsg stays null.
		switch (where) {
		case DEL_TRAVELLER:
			Log.e("TAG", "result del travel ==" + result);
			if (!CommonUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case GET_TRAVEL_LIST:
			Log.e("TAG", "result get_travel_list ==" + result);
			if (!CommonUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
