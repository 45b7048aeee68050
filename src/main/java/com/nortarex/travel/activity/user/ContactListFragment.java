/*
 * Lists the stored user's contacts with swipe-to-delete and keeps the list in step with the server
 * and with ContactEditActivity. requestData wires up the adapter, the delete menu and item clicks,
 * then requests the list. onSuccess and onFailure sort replies by the code passed to
 * sendConnection. Adding or tapping a contact opens ContactEditActivity for a result, and
 * onActivityResult patches the adapter with the returned Contact instead of reloading. A deletion
 * remembers its target in contactDel and removes the row only after the server confirms.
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
import com.nortarex.travel.adapter.FragmentContactListAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Contact;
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

/**
 * 联系人列表
 */

public class ContactListFragment extends NetWorkFragment {

	@ViewInject(R.id.passenger_list)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.add_travel)
	private Button mAddContact;
	private FragmentContactListAdapter listAdapter;
	@ViewInject(R.id.no_list_text)
	private TextView mNoView;
	@ViewInject(R.id.message_layout)
	private LinearLayout mMessageLayout;
	@ViewInject(R.id.line_list)
	private ImageView mLineView;

	/**
	 * Last list parsed from a list reply, handed to the adapter.
	 */
	private List<Contact> listTraveller;

	/**
	 * The contact whose delete request was last sent; only one is tracked at a time.
	 */
	private Contact contactDel;
	/**
	 * The two REQUESTCODE values go to startActivityForResult; DEL_CONTACT and GET_CONTACT_LIST
	 * are "where" codes for sendConnection.
	 */
	private final static int ADD_CONTACT_REQUESTCODE = 31;
	private final static int MODIFY_CONTACT_REQUESTCODE = 51;
	private final static int DEL_CONTACT = 21;
	private final static int GET_CONTACT_LIST = 61;
	private ProductJsonParse parse;

	@Override
	protected View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.passenger_list_fragment, null);
		return v;
	}

	@Override
	protected void requestData() {
		super.requestData();
		mAddContact.setText("+ 添加新联系人");
		parse = new ProductJsonParse();
		listAdapter = new FragmentContactListAdapter(getActivity());
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(listener);
		// Each row gets one red 70dp "删除" item, so the index argument in the click callback is not
		// checked.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				openItem.setBackground(new ColorDrawable(Color
						.parseColor("#ff4861")));
				openItem.setWidth(CommonUtils.dp2px(getActivity(), 70));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						NortarexStatistics.onEvent(context,
								"generalinfo_contacts_delete_click");
						deleteContact(position, DEL_CONTACT);
						return false;
					}
				});
		// Requests the list with the dialog and cache enabled. onSuccess ignores fromCache, so
		// cached and fresh replies are handled the same way.
		getContactList(true, GET_CONTACT_LIST, true);
	}

	protected void deleteContact(int position, int what) {
		// Returns early when the adapter is null or empty. Otherwise position comes from the
		// swiped row.
		if (listAdapter == null || listAdapter.getCount() <= 0) {
			return;
		}
		contactDel = (Contact) listAdapter.getItem(position);
		if (contactDel != null) {
			Log.e("TAG", "deleteContact + ID == " + contactDel.getId());
			UserEntity mUserEntity = SharePrenceUtil.getUserEntity(getActivity());
			setBodyParams(
					new String[] { "session", "id" },
					new String[] { mUserEntity.getSession(), ""
							+ contactDel.getId() });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.Linkman.delete" }, what, true, false);
		}
	}

	private void getContactList(boolean showDialog, int what, boolean cacheOpen) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(getActivity());
		setBodyParams(
				new String[] { "session", "fields" },
				new String[] { mUserEntity.getSession(), "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.Linkman.index" }, what, showDialog,
				cacheOpen);
	}

	/***
	 * 
	 * 点击条目编辑联系人
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the editor in mode 1 with the tapped contact as "bean". The edited contact
			// returns under MODIFY_CONTACT_REQUESTCODE.
			Contact mTrvaveler = (Contact) listAdapter.getItem(position);
			if (mTrvaveler != null) {
				Intent intent = new Intent(getActivity(),
						ContactEditActivity.class);
				intent.putExtra("what", 1);
				intent.putExtra("bean", mTrvaveler);
				startActivityForResult(intent, MODIFY_CONTACT_REQUESTCODE);
			}
		}
	};

	@OnClick(R.id.back)
	public void OnBack(View v) {
		getActivity().finish();
	}

	@OnClick(R.id.add_travel)
	public void addContact(View v) {
		Intent intent = new Intent(getActivity(), ContactEditActivity.class);
		// Mode 0 with no bean, so the editor opens blank.
		intent.putExtra("what", 0);
		startActivityForResult(intent, ADD_CONTACT_REQUESTCODE);
		NortarexStatistics.onEvent(context, "generalinfo_contacts_create_click");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_CONTACT_REQUESTCODE:
			// Only RESULT_OK with a non-null contact changes anything. The empty-state view is
			// hidden because the list now has at least one row.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Contact contact = (Contact) data
							.getSerializableExtra("add_contact");
					if (contact != null) {
						listAdapter.addContactItem(contact);
						mNoView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case MODIFY_CONTACT_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Contact contact = (Contact) data
							.getSerializableExtra("modify_contact");
					if (contact != null) {
						listAdapter.modifyContactItem(contact);
					}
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
		case DEL_CONTACT:
			Log.e("TAG", "result del contact ==" + result);
			// Without a remembered contact or an adapter there is nothing to remove.
			if (contactDel == null || listAdapter == null) {
				return;
			}
			// The row is removed locally only after the server confirms, so a failed delete leaves
			// it in place.
			listAdapter.deleteItem(contactDel);
			ToastUtil.show(context, "删除成功");
			// When the last row goes, the empty-state text is set and shown.
			if (listAdapter.getCount() == 0) {
				mNoView.setText("您暂时没有添加联系人哦！");
				mNoView.setVisibility(View.VISIBLE);
			} else {
				mNoView.setVisibility(View.GONE);
			}
			break;
		case GET_CONTACT_LIST:
			Log.e("TAG", "result get_contact_list ==" + result);
			// A null or empty parse result shows the empty-state text, and a non-empty one hides
			// it.
			listTraveller = parse.getContactList(result);
			listAdapter.setContactList(listTraveller);
			if (listTraveller != null && listTraveller.size() > 0) {
				mNoView.setVisibility(View.GONE);
			} else {
				mNoView.setText("您暂时没有添加联系人哦！");
				mNoView.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// Failures only show the server's message when it is non-empty. A failed list load leaves
		// the adapter as it was.
		switch (where) {
		case DEL_CONTACT:
			Log.e("TAG", "result del contact ERROR==" + result);
			if (!CommonUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case GET_CONTACT_LIST:
			Log.e("TAG", "result get_contact_list ERROR==" + result);
			if (!CommonUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

}
