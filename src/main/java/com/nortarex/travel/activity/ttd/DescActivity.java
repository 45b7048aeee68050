/*
 * Shows the description of one item passed in by the launching Intent, and lets the user toggle
 * its like and been-there marks and share it. Each action sends a signed request to
 * Constant.BASE_URL tagged LIKE, IS_BEEN or SHARE. onSuccess uses that tag to flip the local state
 * and the icons on both the bottom bar and the SmartBarTools bar. When the user is not logged in,
 * the action sets a pending flag in Constant and opens LoginActivity, and onResume replays the
 * request on return. Three collapsible sections (description, time, like) act as an accordion,
 * where opening one closes the other two.
 */
package com.nortarex.travel.activity.ttd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.SmartBarTools;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ShareEntityJsonParse;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * ttd的详细页面
 *
 */
public class DescActivity extends NetWorkActivity implements SmartBarTools.SmartBarClickListener {

	@ViewInject(R.id.title_name)
	private TextView title;

	@ViewInject(R.id.bottom_gohere)
	private ImageView botGoHere;

	@ViewInject(R.id.bottom_like)
	private ImageView likeView;
	@ViewInject(R.id.bottom_layout)
	private View bottomView;
	/**
	 * Values copied from the launching Intent in onCreate; isLike and isBeen default to 0 when
	 * absent, and each counts as set only when it equals 1.
	 */
	private String currentTitle;
	private String currentDesc;
	private String currentTime;
	private String currentLike;
	private int isLike;
	private int isBeen;
	private String id;
	private String type;

	/**
	 * Each constant is both a request tag and a smart bar item id, and comes back as where in
	 * onSuccess and smartBarItemClick, so the three must stay distinct.
	 */
	private static final int LIKE = 1;
	private static final int IS_BEEN = 2;
	private static final int SHARE = 3;
	
	/**
	 * Share data fetched on the first share tap and reused afterwards, so later taps open the
	 * share dialog without a request.
	 */
	private ShareEntity shareBean;
	private SmartBarTools smartBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is removed only when there is no smart bar; requestWindowFeature must
		// run before setContentView, which is why it comes first.
		if(!Constant.hasSmartBar){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Intent intent = getIntent();
		currentTitle = intent.getStringExtra("title");
		currentDesc = intent.getStringExtra("desc");
		currentTime = intent.getStringExtra("time");
		currentLike = intent.getStringExtra("like");
		isLike = intent.getIntExtra("isLike", 0);
		isBeen = intent.getIntExtra("isBeen", 0);
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		this.setContentView(R.layout.activity_desc_main);
	}

	@ViewInject(R.id.desc_title)
	private TextView descTitle;
	@ViewInject(R.id.desc)
	private TextView desc;
	/**
	 * Fills the views from the Intent values and builds the smart bar; the id and icon arrays line
	 * up by index, so LIKE gets sns_like, IS_BEEN sns_foot and SHARE sns_share.
	 */
	@Override
	public void setupData() {
		title.setText("简介");
		descTitle.setText(currentTitle+"简介");
		desc.setText(currentDesc);
		
		mLike.setText(currentLike);
		mTime.setText(currentTime);
		
		smartBar = new SmartBarTools(this, new int[]{LIKE,IS_BEEN,SHARE},
				new int[]{R.drawable.sns_like,R.drawable.sns_foot,R.drawable.sns_share}, this);
		// With a smart bar the bottom layout is hidden, so the actions are reached through
		// smartBarItemClick instead of doClick.
		if(Constant.hasSmartBar){
			smartBar.disPlaySmartBar();
			bottomView.setVisibility(View.GONE);
		}
		// Both bars get the same icon so they show one starting state.
		if (isLike == 1) {
			likeView.setImageResource(R.drawable.sns_like_sel);
			smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
		} else {
			likeView.setImageResource(R.drawable.sns_like);
			smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
		}
		if (isBeen == 1) {
			botGoHere.setImageResource(R.drawable.sns_foot_sel);
			smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
		} else {
			botGoHere.setImageResource(R.drawable.sns_foot);
			smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
		}
	}

	/**
	 * Replays an action that was started while logged out, because the click handler set
	 * needUpdateLike or needUpdateHere before opening LoginActivity. Only one of the two is
	 * handled per resume, with like checked first.
	 */
	protected void onResume() {
		super.onResume();
		if (Constant.needUpdateLike) {
			if (SharePrenceUtil.isLogin(this)) {
				UserEntity user = SharePrenceUtil.getUserEntity(this);
				// The request is chosen from the current isLike exactly as clickLike chooses it,
				// so the toggle the user asked for is what gets sent.
				if (isLike == 1) {
					// 如果是正在喜欢,就去掉喜欢
					long currentM = System.currentTimeMillis();
					context.sendConnection(HttpMethod.GET, 
							Constant.BASE_URL, 
							new String[] { "c", "a", "ttd_id", "type",
									"is_fav", "uid", "token", "t", "sign" },
							new String[] {"Collect","RemoveLike","" + id, type, "1",
									user.getEntity_id(), user.getSession(),
									"" + currentM, ParamsUtil.getSign("Collect","RemoveLike",currentM) }, LIKE,
							true, false);
				} else {
					long currentM = System.currentTimeMillis();
					context.sendConnection(HttpMethod.GET, 
							Constant.BASE_URL, 
							new String[] { "c", "a", "ttd_id", "type",
									"is_fav", "uid", "token", "t", "sign" },
							new String[] {"Collect","AddLike","" + id, type, "1",
									user.getEntity_id(), user.getSession(),
									"" + currentM, ParamsUtil.getSign("Collect","AddLike",currentM) }, LIKE, true,
							false);
				}
			}
			// The flag is cleared even when the user came back without logging in, so in that case
			// the pending action is dropped and not retried.
			Constant.needUpdateLike = false;
			Constant.NEED_LOGIN = true;
		} else if (Constant.needUpdateHere) {
			if (SharePrenceUtil.isLogin(this)) {
				UserEntity userBean = SharePrenceUtil.getUserEntity(this);
				if (isBeen == 1) {
					long currentM = System.currentTimeMillis();
					// Been-there requests use the sendConnection overload without a method
					// argument and send is_fav 2, while likes send 1.
					context.sendConnection(
							Constant.BASE_URL, 
							new String[] { "c", "a", "ttd_id", "type",
									"is_fav", "uid", "token", "t", "sign" },
							new String[] {"Collect","RemoveLike","" + id, type, "2",
									userBean.getEntity_id(),
									userBean.getSession(), "" + currentM, ParamsUtil.getSign("Collect","RemoveLike",currentM) }, IS_BEEN, true);
				} else {
					long currentM = System.currentTimeMillis();
					context.sendConnection(
							Constant.BASE_URL, 
							new String[] { "c", "a", "ttd_id", "type",
									"is_fav", "uid", "token", "t", "sign" },
							new String[] {"Collect","AddLike","" + id, type, "2",
									userBean.getEntity_id(),
									userBean.getSession(), "" + currentM, ParamsUtil.getSign("Collect","AddLike",currentM) }, IS_BEEN, true);
				}
			}
			Constant.needUpdateHere = false;
			Constant.NEED_LOGIN = true;
		}
	}

	// 在这里执行点击喜欢的请求
	private void clickLike() {
		// Sends RemoveLike when isLike is 1 and AddLike otherwise; isLike is not changed here but
		// in onSuccess, so a failed request leaves the state as it was.
		UserEntity user = SharePrenceUtil.getUserEntity(this);
		if (SharePrenceUtil.isLogin(this)) {// 如果已经登录了
			if (isLike == 1) {
				// 如果已经是喜欢的状态,就在这取消喜欢
				long currentM = System.currentTimeMillis();
				// The same currentM goes into the t parameter and into the signature, so both come
				// from one timestamp.
				context.sendConnection(HttpMethod.GET, 
						Constant.BASE_URL, 
						new String[] { "c", "a", "ttd_id", "type", "is_fav",
								"uid", "token", "t", "sign" },
						new String[] {"Collect","RemoveLike","" + id, type, "1",
								user.getEntity_id(), user.getSession(),
								"" + currentM, ParamsUtil.getSign("Collect","RemoveLike",currentM) }, LIKE, true, false);
			} else {
				long currentM = System.currentTimeMillis();
				context.sendConnection(HttpMethod.GET, 
						Constant.BASE_URL, 
						new String[] { "c", "a", "ttd_id", "type", "is_fav",
								"uid", "token", "t", "sign" },
						new String[] { "Collect","AddLike","" + id, type, "1",
								user.getEntity_id(), user.getSession(),
								"" + currentM, ParamsUtil.getSign("Collect","AddLike",currentM) }, LIKE, true, false);
			}
		} else {
			// Marks the like as pending so onResume sends it once LoginActivity returns.
			Constant.needUpdateLike = true;
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		}
	}
	
	/**
	 * Mirrors clickLike for the been-there mark, with is_fav 2 and the IS_BEEN tag; its login
	 * Intent also carries go_to_login.
	 */
	private void clickBeen(){
		UserEntity userBean = SharePrenceUtil.getUserEntity(this);
		if (SharePrenceUtil.isLogin(this)) {
			if (isBeen == 1) {
				long currentM = System.currentTimeMillis();
				context.sendConnection(
						Constant.BASE_URL, 
						new String[] { "c", "a", "ttd_id", "type", "is_fav",
								"uid", "token", "t", "sign" },
						new String[] { "Collect","RemoveLike","" + id, type, "2",userBean.getEntity_id(), 
								userBean.getSession(),
								"" + currentM, ParamsUtil.getSign("Collect","RemoveLike",currentM)
						}, IS_BEEN, true);
			} else {
				long currentM = System.currentTimeMillis();
				context.sendConnection(
						Constant.BASE_URL, 
						new String[] { "c", "a", "ttd_id", "type", "is_fav",
								"uid", "token", "t", "sign" },
						new String[] { "Collect","AddLike","" + id, type, "2", 
								userBean.getEntity_id(), userBean.getSession(),
								"" + currentM, ParamsUtil.getSign("Collect","AddLike",currentM) 
						}, IS_BEEN, true);
			}
		} else {
			Constant.needUpdateHere = true;
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("go_to_login", true);
			startActivity(login);
		}
	}
	
	/**
	 * The first call requests the share data, and the dialog then opens from onSuccess when the
	 * data arrives; later calls show the dialog from the cached shareBean. Each tap made while the
	 * first request is still pending sends another request.
	 */
	private void clickShare(){
		if(shareBean==null){
			long currentM = System.currentTimeMillis();
			context.sendConnection(HttpMethod.GET, 
					Constant.BASE_URL, 
					new String[] {"c","a","t","sign","id","type"} , 
					new String[] {"Collect","ShareDesc","" + currentM,ParamsUtil.getSign("Collect","ShareDesc",currentM),id,type},
					SHARE, true,false);
		}else{
			ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
		}
	}

	/**
	 * Click handler for the title back button and the bottom bar icons; any other id is ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn:
			DescActivity.this.finish();
			break;
		case R.id.bottom_like:
			clickLike();
			break;
		case R.id.bottom_gohere:
			clickBeen();
			break;
		case R.id.bottom_share:
			clickShare();
			break;
		}
	}

	/**
	 * The response body is read only for SHARE; for LIKE and IS_BEEN, success alone means the
	 * toggle took effect, so the local flag is inverted. Example: with isLike 1, RemoveLike
	 * succeeds, the icon becomes sns_like and isLike becomes 0.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case LIKE:
			// Sets shared flags in Constant that other screens can read to learn the like data
			// changed.
			Constant.needUpdateLikeList = true;
			if (isLike == 1) {
				likeView.setImageResource(R.drawable.sns_like);
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
				Constant.likeStatusRemove = true;
				Toast.makeText(DescActivity.this, "我仍然喜欢你", Toast.LENGTH_LONG).show();
				isLike = 0;
			} else {
				likeView.setImageResource(R.drawable.sns_like_sel);
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
				Constant.likeStatusAdd = true;
				Toast.makeText(DescActivity.this, "我也喜欢你", Toast.LENGTH_LONG).show();
				isLike = 1;
			}
			break;
		case IS_BEEN:
			if (isBeen == 1) {
				botGoHere.setImageResource(R.drawable.sns_foot);
				smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
				Toast.makeText(DescActivity.this, "没去过", Toast.LENGTH_LONG).show();
				Constant.beenStatusRemove = true;
				isBeen = 0;
			} else {
				botGoHere.setImageResource(R.drawable.sns_foot_sel);
				smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
				Toast.makeText(DescActivity.this, "去过", Toast.LENGTH_LONG).show();
				Constant.beenStatusAdd = true;
				isBeen = 1;
			}
			break;
		case SHARE:
			// Cached here so clickShare skips the request next time.
			shareBean = ShareEntityJsonParse.getShareData(result);
			ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
			break;
		}
	}

	/**
	 * mLike and mTime are the views setupData fills, and mDesc is injected from the same id as
	 * desc.
	 */
	@ViewInject(R.id.like)
	private TextView mLike;
	@ViewInject(R.id.time)
	private TextView mTime;
	@ViewInject(R.id.desc)
	private TextView mDesc;
	
	@ViewInject(R.id.desc_tag)
	private ImageView mDescTag;
	@ViewInject(R.id.time_tag)
	private ImageView mTimeTag;
	@ViewInject(R.id.like_tag)
	private ImageView mLikeTag;
	
	/**
	 * Open state of each collapsible section; only the description starts marked open.
	 */
	private boolean mDescShow = true;
	private boolean mTimeShow = false;
	private boolean mLikeShow = false;
	
	/**
	 * Tapping an open section closes it, and tapping a closed one opens it and closes the other
	 * two, so at most one stays open.
	 */
	@OnClick(R.id.desc_layout)
	public void handlerDescLayout(View view){
		if(mDescShow){
			descHide();
		}else{
			descShow();
			timeHide();
			likeHide();
		}
	}
	
	/**
	 * The tag arrow shows know_down when closed and know_up when open.
	 */
	private void descHide(){
		mDesc.setVisibility(View.GONE);
		mDescTag.setImageResource(R.drawable.know_down);
		mDescShow = false;
	}
	private void descShow(){
		mDesc.setVisibility(View.VISIBLE);
		mDescTag.setImageResource(R.drawable.know_up);
		mDescShow = true;
	}
	
	
	@OnClick(R.id.time_layout)
	public void handlerTimeLayout(View view){
		if(mTimeShow){
			timeHide();
		}else{
			timeShow();
			descHide();
			likeHide();
		}
	}
	
	private void timeShow(){
		mTime.setVisibility(View.VISIBLE);
		mTimeShow = true;
		mTimeTag.setImageResource(R.drawable.know_up);
	}
	
	private void timeHide(){
		mTime.setVisibility(View.GONE);
		mTimeShow = false;
		mTimeTag.setImageResource(R.drawable.know_down);
	}
	@OnClick(R.id.like_layout)
	public void handlerLikeLayout(View view){
		if(mLikeShow){
			likeHide();
		}else{
			likeShow();
			descHide();
			timeHide();
		}
	}
	private void likeShow(){
		mLike.setVisibility(View.VISIBLE);
		mLikeTag.setImageResource(R.drawable.know_up);
		mLikeShow = true;
	}
	private void likeHide(){
		mLike.setVisibility(View.GONE);
		mLikeShow = false;
		mLikeTag.setImageResource(R.drawable.know_down);
	}
	/**
	 * Shows the failure text as given for every request tag; the local like and been state is left
	 * unchanged.
	 */
	@Override
	protected void onFailure(String result, int where) {
			Toast.makeText(DescActivity.this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Smart bar taps reuse the bottom bar handlers, keyed by the ids passed to SmartBarTools in
	 * setupData.
	 */
	@Override
	public void smartBarItemClick(int where) {
		switch (where) {
		case LIKE:
			clickLike();
			break;
		case IS_BEEN:
			clickBeen();
			break;
		case SHARE:
			clickShare();
			break;
		}
	}

}
