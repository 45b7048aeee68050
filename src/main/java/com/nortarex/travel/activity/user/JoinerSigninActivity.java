/*
 * Shows the participant list passed in the intent in a sign-in and sign-out table, and when the
 * user leaves it posts every participant's state to the server. Both the on-screen back button and
 * the hardware back key read the adapter's list and call commitSignState, and the activity
 * finishes only when the request reports back. Success and failure both end in setData, which
 * returns the intent's list as RESULT_OK to the caller and closes, so leaving does not stall on a
 * failed save.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.SignInAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.active.JoinerFriend;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONObject;

public class JoinerSigninActivity extends NetWorkActivity implements SignInAdapter.OnSigninListener, SignInAdapter.OnSignoutListener, SignInAdapter.OnNoarriveListener {

	/**
	 * Extra key used both to read the incoming list and to send the list back in the result.
	 */
	public static final String JOINER_LIST = "joiner_list";

	@ViewInject(R.id.signin_list)
	private ListView mSignList;

	private SignInAdapter signInAdapter;

	private ArrayList<JoinerFriend> joinerFriends;
	private ArrayList<JoinerFriend> listFriends;

	/**
	 * Request code for the save; onSuccess acts only on this code.
	 */
	public static final int POST_SIGNSTATE= 80009;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joiner_signis);
		setText(true, "签到签退表");
		setLeftIC(true,R.drawable.back_button);
		// The caller must pass a Parcelable array list under JOINER_LIST; it is kept here so it
		// can be returned on finish.
		joinerFriends = getIntent().getParcelableArrayListExtra(JOINER_LIST);
		signInAdapter = new SignInAdapter(JoinerSigninActivity.this);
		mSignList.setAdapter(signInAdapter);
		signInAdapter.setSigninListener(this);
		signInAdapter.setSignoutListener(this);
		signInAdapter.setOnNoarriveListener(this);
		signInAdapter.setDatas(joinerFriends);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
			case POST_SIGNSTATE:
				Log.i("TAG","NO EEROR result == "+ result.toString());
				setData();
				break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		Log.i("TAG","result == "+ result.toString());
		Toast.makeText(getApplicationContext(), "签到状态保存失败", Toast.LENGTH_SHORT).show();
		// A failed save still closes the screen after the toast.
		setData();
	}

	/**
	 * Sends back joinerFriends, the list received in the intent, not the list read from the
	 * adapter on exit.
	 */
	private void setData() {
		Intent intent = new Intent(this,WorkOrderDetailActivity.class);
		intent.putParcelableArrayListExtra(JOINER_LIST,joinerFriends);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	@Override
	protected void setupData() {

	}

	@Override
	public void signOutChange(Boolean signOutState, JoinerFriend joinerFriend) {

	}

	@Override
	public void signInChange(Boolean signInState, JoinerFriend joinerFriend) {

	}

	@Override
	public void noarriveChange(Boolean noarriveState, JoinerFriend joinerFriend) {

	}


	@OnClick(R.id.back)
	public void OnBack(View v) {
		// Reads the adapter's current list, so what is posted is the table's state at the moment
		// of leaving.
		listFriends = signInAdapter.getFriendList();
		commitSignState(listFriends);
	}

	private void commitSignState(ArrayList<JoinerFriend> listFriends) {
		// sign is the MD5 of the two action names followed by the same time value sent as t, so
		// both carry one timestamp; the user's type, id and session go as usertype, uid and token.
		UserEntity user = SharePrenceUtil.getUserEntity(this);
		long time = System.currentTimeMillis();
		setBodyParams(new String[]{"data"},new String[]{buildParams(user,listFriends)});
		sendConnection(HttpRequest.HttpMethod.POST,Constant.BASE_URL,
						new String[]{"c","a","t","usertype","uid","token","sign"},
						new String[]{"ActProduct","SaveWorkOrdersSign",""+time,user.getType(),user.getEntity_id(),user.getSession(),
								MD5.getMD5("ActProduct"+"SaveWorkOrdersSign"+time)},
						POST_SIGNSTATE,true,true);
	}

	/**
	 * Builds the JSON by hand from each friend's getJSONObject text: two friends A and B give
	 * {"member":[A,B]}, and none give {"member":[]}.
	 */
	private String buildParams(UserEntity user, ArrayList<JoinerFriend> listFriends) {
		StringBuffer rootBuff = new StringBuffer("{");
		StringBuffer memberBuff = new StringBuffer("\"member\":[");
		for(JoinerFriend temp : listFriends) {
			memberBuff.append(temp.getJSONObject());
			memberBuff.append(",");
		}
		// drop the trailing comma, but keep the opening bracket when there are no members
		if (!listFriends.isEmpty()) {
			memberBuff.deleteCharAt(memberBuff.length()-1);
		}
		memberBuff.append("]");
		rootBuff.append(memberBuff);
		rootBuff.append("}");
		return rootBuff.toString().trim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		switch (keyCode) {
			// The back key is consumed by returning true, so the activity stays open until the
			// save reply calls finish through setData.
			case KeyEvent.KEYCODE_BACK:
				listFriends = signInAdapter.getFriendList();
				commitSignState(listFriends);
				flag = true;

				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
}
