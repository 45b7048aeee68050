/*
 * Fragment that shows the signed-in user's avatar and name and routes both the header tap and
 * every menu item through one open method. The menu id from MenuUserAdapter's item is used
 * directly as an index into TARGETS, and ids up to LOGIN_MENU_MAX are redirected to the login
 * screen when no user is logged in. The header is refreshed in onResume, so it reflects a login or
 * logout that happened on another screen.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.MenuUserAdapter;
import com.nortarex.travel.entity.user.MenuItem;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户中心（主界面"center"标签）：头像昵称和MenuUserAdapter的菜单，每项打开对应的界面
 */
public class UserCenterFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** 菜单id对应的界面，下标即id；前四项需要登录 */
	private static final Class<?>[] TARGETS = { null, UserInfoAct.class, TravellerListActivityNew.class,
			InBoxActivity.class, MyFavorableActivity.class, WonderfulActivity.class, EveryDayPicActivity.class,
			UmengFackActivity.class, AboutAct.class };
	/**
	 * Highest menu id that needs login: ids 1 to 4, the first four non-null TARGETS entries, go
	 * through the login screen when logged out.
	 */
	private static final int LOGIN_MENU_MAX = 4;

	@ViewInject(R.id.user_center_avatar)
	private ImageView avatar;
	@ViewInject(R.id.user_center_name)
	private TextView name;
	@ViewInject(R.id.user_center_menu)
	private ListView menuList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center, container, false);
		// Injection must run before the lines below, because avatar, name and menuList are only
		// assigned by it.
		ViewUtils.inject(this, view);
		menuList.setAdapter(new MenuUserAdapter(getActivity()));
		menuList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SharePrenceUtil.isLogin(getActivity())) {
			UserEntity user = SharePrenceUtil.getUserEntity(getActivity());
			// Falls back to the mobile number when the nickname is null or empty.
			name.setText(TextUtils.isEmpty(user.getNickname()) ? user.getMobile_number() : user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvatar_url(), avatar,
					BitmapUtil.getDisplayImageOptions(R.drawable.login_head_default));
		} else {
			name.setText("登录/注册");
			avatar.setImageResource(R.drawable.login_head_default);
		}
	}

	@OnClick(R.id.user_center_head)
	public void onHeadClick(View v) {
		// The header opens the same target as menu id 1, including the login redirect.
		open(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the item's own id rather than the list position, so the order of the menu does not
		// decide which screen opens.
		open(((MenuItem) parent.getAdapter().getItem(position)).getId());
	}

	private void open(int menuId) {
		Class<?> target = TARGETS[menuId];
		if (menuId <= LOGIN_MENU_MAX && !SharePrenceUtil.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Hands the target's class name to the login screen under forward_key instead of
			// opening the target.
			intent.putExtra("forward_key", target.getName());
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), target));
		}
	}
}
