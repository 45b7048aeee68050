/*
 * Runs a trip-itinerary screen with three parts: a folding drawer holding a day-by-day list, a
 * dropdown popup menu that switches the main area between several content fragments, and a bottom
 * bar for like, share, consultation and messages. The integer launch extra "from" picks the
 * itinerary fragment and decides whether the back button and bottom bar appear; for value 0 it
 * also drives MainActivity's bottom bar and enables double-back-to-exit. The itinerary fragment
 * pushes its data in through setMainPopData and setGlobalTipPlayData. Popup picks go through
 * onItemClick, which copies the current itinerary's ids into this activity's own intent before
 * showing a detail fragment. Like and share requests go out through sendConnection and come back
 * in onSuccess keyed by LIKE or SHARE, while login round-trips are reconciled in onResume through
 * static Constant flags.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.SmartBarTools;
import com.nortarex.travel.SmartBarTools.SmartBarClickListener;
import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.product.ConsultationOrderActivity;
import com.nortarex.travel.activity.tipplay.LugguageFragment.LugguageListener;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.adapter.TipPlayPopAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductDetailOld;
import com.nortarex.travel.entity.product.RelatedProduct;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.nortarex.travel.entity.tipplay.PopItem;
import com.nortarex.travel.entity.tipplay.TipPlayEntity;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ShareEntityJsonParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.FoldingDrawerLayout;
import com.nortarex.travel.view.FoldingDrawerLayout.DrawStateListener;
import com.nortarex.travel.view.PinnedSectionListView.PinnedSectionListAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Listens for drawer open and close, popup list clicks, luggage-fragment button codes and SmartBar
 * item clicks.
 */
public class TipPlanMainActivity extends NetWorkActivity implements DrawStateListener, OnItemClickListener,
		LugguageListener, SmartBarClickListener {

	@ViewInject(R.id.backImg)
	private ImageView backBtn;
	@ViewInject(R.id.menu_context)
	private LinearLayout menuContext; // 菜单item
	@ViewInject(R.id.tip_play_lv)
	private ListView tipPlayLv; // 360行程展示

	/**
	 * Backs the drawer's tipPlayLv and is filled by setGlobalTipPlayData.
	 */
	private GlobalTipPlayItemAdapter tipDdapter;
	/**
	 * 四种主要数据的加载,根据需求点击去进行数据加载
	 * */
	private BaseTipPlanFragment tipPlay; // 行程

	private LugguageFragment lugguageFragment; // 列表清单
	private WebFragment webFragment; // 主题设计
	private RemindFragment remindFragment; // 重要信息
	private ExpenseFragment expenseFragment; // 费用信息
	private ItemFragment itemFragment; // 条款信息
	/**
	 * Last fragment passed to replaceFragment; it is hidden on the next switch so that one
	 * fragment is visible at a time.
	 */
	private NetWorkFragment preFragment; // 上一次展示的Fragment
	private SystemMessageFragment sysFragment;// 系统消息

	@ViewInject(R.id.over_tag_layout)
	private View mPopWinTag; // 弹出popwindow的标识
	@ViewInject(R.id.select_title)
	private TextView mSelectTitle; // 顶部选中第几天item
	@ViewInject(R.id.select_icon)
	private ImageView mPopIcon;
	@ViewInject(R.id.show_tip_icon)
	private ImageView mShowBtn;
	@ViewInject(R.id.select_layout)
	private LinearLayout mPopLayout; // pop item展示

	@ViewInject(R.id.drawer_layout)
	private FoldingDrawerLayout drawLayout; // 抽屉
	private TipPlayPopAdapter mPopAdapter;
	/**
	 * True after setBtnShow and false after setBtnHide; drawOpened and the popup opener both
	 * branch on it.
	 */
	private boolean menuBtnShow;

	private PopupWindow mPopWindow; // 弹出menu
	private Animation showAnim;
	private Animation hideAnim;
	private LayoutInflater inflater;
	/**
	 * Set on the first popup display and not cleared in this class, so the back-key and dismiss
	 * handlers act on every later dismissal.
	 */
	private boolean mPopShow;
	private String showText;
	private ArrayList<RelatedProduct> rpList; // 单日数据

	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.system_msg_text)
	private TextView sysMsgText;
	/**
	 * Itinerary id last shown in that section; onItemClick checks it against the current id to
	 * decide whether the fragment reloads.
	 */
	private String feiyongId; // 数据一致，不再发起请求记录Id
	private String zhongyaoId; // 数据一致，不再发起请求记录Id
	private String tiaokuanId; // 数据一致，不再发起请求记录Id
	private String qingdanId; // 数据一致，不再发起请求记录Id
	private String currentTeseId; // 数据一致，不再发起请求记录Id
	private ShareEntity shareBean;

	/**
	 * Used both as the request key passed to sendConnection and as the SmartBar item id, so
	 * onSuccess and smartBarItemClick switch on the same values.
	 */
	private static final int LIKE = 2;
	private static final int SHARE = 3;

	/**
	 * 1 means liked, anything else not liked; seeded from info in onCreate and flipped in
	 * onSuccess and onResume.
	 */
	private int isLike;
	@ViewInject(R.id.bottom_like)
	private ImageView likeView;
	@ViewInject(R.id.bottom_share)
	private ImageView shareView;
	@ViewInject(R.id.bottom_consultation)
	private View mConsultation;//底部咨询Bar
	private SmartBarTools smartBar;
	private int from;// 从哪里进入行程 0：订单 1：产品 2：产品下单后 3：我的中心
	private ProductDetailOld info;
	/**
	 * Position in rpList of the selected related product, with -1 treated as no selection.
	 */
	private int index;
	/**
	 * True for two seconds after the first back press when entered from orders; a second press
	 * inside that window exits.
	 */
	private boolean isWaitingExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the request has no
		// effect.
		if(!Constant.hasSmartBar){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// Defaults to 0, so a launch without the extra behaves as the order-list entry.
		from = getIntent().getIntExtra("from", 0);
		// Only the product entry reads these extras; other entries leave info null, so clickLike
		// and clickShare return early and the consultation intent carries no product id.
		if (from == 1) {
			Intent inten = getIntent();
			Bundle bundle = inten.getExtras();
			info = (ProductDetailOld) bundle.getSerializable("info");
			index = bundle.getInt("index");
			showText = bundle.getString("showText");
			rpList = (ArrayList<RelatedProduct>) (bundle.getSerializable("rpList"));
			if(info!=null){
				isLike = info.getIs_like();
			}
		}

		setContentView(R.layout.activity_tipplay_main);
		// Item ids 2 and 3 equal LIKE and SHARE, so smartBarItemClick can dispatch on them
		// directly.
		smartBar = new SmartBarTools(context, new int[] { 2, 3 },
				new int[] { R.drawable.sns_like, R.drawable.sns_share }, this);
		if(Constant.hasSmartBar){
			smartBar.disPlaySmartBar();
			//喜欢和分享由SmartBar展示，隐藏底部的两个按钮
			shareView.setVisibility(View.GONE);
			likeView.setVisibility(View.GONE);
		} 
		mConsultation.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TipPlanMainActivity.this.context,ConsultationOrderActivity.class);
				if(info!=null && !CommonUtils.isEmpty(info.getId())){
					intent.putExtra("product_id", info.getId());
				}
				TipPlanMainActivity.this.startActivity(intent);
				NortarexStatistics.onEvent(TipPlanMainActivity.this.context, "intention1_form_click_times");
			}
		});
		sysMsgText.setVisibility(View.GONE);
		if (from != 0) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.GONE);
		}
		// Played by setBtnShow and setBtnHide on the drawer button.
		showAnim = AnimationUtils.loadAnimation(this, R.anim.show_popwindow);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_popwindow);
		drawLayout.setStateListener(this);
		drawLayout
				.setDrawerShadow(R.drawable.slidingmenu_shadow, Gravity.START);

		// Must exist before initPopWindow, which binds this adapter to the popup list.
		mPopAdapter = new TipPlayPopAdapter(this);

		inflater = LayoutInflater.from(this);
		initPopWindow();

		mPopLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// menuBtnShow is false while the drawer is open, so an open drawer is closed
				// before the popup drops down under the title layout.
				if (!menuBtnShow) {
					drawLayout.closeDrawer(menuContext);
				}
				mPopWindow.showAsDropDown(v, 0, 0);
				mPopShow = true;
				mPopWindow.setFocusable(true);
				mPopWinTag.setVisibility(View.VISIBLE);
				mPopIcon.setImageResource(R.drawable.pop_arrow_up);
				// Each opening replaces this listener; any touch the content view receives
				// dismisses the popup.
				mPopWindow.getContentView().setOnTouchListener(
						new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								mPopWindow.dismiss();
								return true;
							}
						});

			}
		});
		tipDdapter = new GlobalTipPlayItemAdapter(this);
		tipPlayLv.setAdapter(tipDdapter);
		// from 0 gives the list fragment, 1 the product fragment plus the visible bottom bar, and
		// any other value the order fragment.
		if (tipPlay == null) {

			if (from == 0) {// 订单
				tipPlay = new TipPlanListFragment();
			} else if (from == 1) {// 产品
				tipPlay = new TipPlanProductFragment();
				bottomLayout.setVisibility(View.VISIBLE);
			} else {// 产品下单之后，我的中心
				tipPlay = new TipPlanOrderFragment();

			}

		}

		// preFragment is still null here, so this only adds the itinerary fragment to
		// content_frame.
		replaceFragment(tipPlay);
		tipPlayLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Drawer rows map one to one onto itinerary positions, so the row index is passed
				// through unchanged.
				tipPlay.setItemSelect(position);
				drawLayout.closeDrawers();
			}
		});
	}

	/**
	 * 设置Main popw数据
	 * 
	 * @param list
	 */
	public void setMainPopData(List<PopItem> list) {
		if (mPopAdapter == null) {
			mPopAdapter = new TipPlayPopAdapter(this);
		}
		// Replaces the popup menu items and refreshes the list bound in initPopWindow.
		mPopAdapter.setDatas(list);

	}

	/**
	 * 我想去
	 */
	@OnClick(R.id.bottom_do)
	public void doTipDo(View v) {
		if (rpList != null && "product".equals(info.getType())) {
			if ("product_package_groups_trip".equals(info.getSub_type())) {// 跟团游
				RelatedProduct product = rpList.get(0);
				if (index != -1) {
					RelatedProduct product1 = rpList.get(index);
				}
			} else if ("product_package_single_trip".equals(info.getSub_type())) {// 自由行
				RelatedProduct product = rpList.get(0);
				if (index != -1) {
					RelatedProduct product1 = rpList.get(index);
				}
			} else if (index == -1) {// 单品，当天的商品都没有选中
				List<String> items = new ArrayList<String>();
				for (RelatedProduct temp : rpList) {
					items.add(temp.getName()+"    "+temp.getMembers()+"   "+temp.getPrice());
				}
			}
		}
	}

	/**
	 * @return 返回当前tipPlay 对象
	 */
	public BaseTipPlanFragment getTipPlanInstence() {
		return tipPlay;
	}

	/**
	 * 设置二级菜单数据
	 * 
	 * @param data
	 */
	public void setGlobalTipPlayData(List<GlobalTipPlayItem> data) {

		// Clears and refills the drawer list; data must not be null, since it is passed to addAll.
		tipDdapter.setDatas(data);
	}

	@Override
	public void drawClosed(View drawerView) {
		// 抽屉关闭后，重新显示
		setBtnShow();
		// The order entry lives inside MainActivity, whose bottom bar was hidden while the drawer
		// was open.
		if (from == 0) {
			MainActivity.getInstance().setBottomShow();
		}
	}

	@Override
	public void drawOpened(View drawerView) {
		// The check avoids replaying the hide animation and hiding MainActivity's bar again when
		// showLeftMenu already did both before opening.
		if (menuBtnShow) {
			setBtnHide();
			if (from == 0) {
				MainActivity.getInstance().setBottomHide();
			}
		}

	}

	@OnClick(R.id.tip_play_ih)
	public void onImhere(View v) {
		// TODO 定位自己所在的区域

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back is consumed only for the order entry; other entries and other keys fall through to
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(from==0){
				//判断是否在两秒内连续点击
				if(isWaitingExit){
					isWaitingExit=false;
					NortarexApplication.getInstance().finishAll();
				} else{
					Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
					isWaitingExit=true;
					Timer timer =new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							isWaitingExit=false;
						}
					}, 2000);
				}
			}else{
				result= super.onKeyDown(keyCode, event);
			}
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	} 
	/**
	 * 初始化Popwindow
	 */
	private void initPopWindow() {
		View root = inflater.inflate(R.layout.popwindow_tipplay, null);
		ListView mPopList = (ListView) root.findViewById(R.id.popwindow_lv);
		mPopList.setOnItemClickListener(this);
		mPopList.setAdapter(mPopAdapter);
		// Width is half the value in Constant.screenW minus 50 pixels, so 1080 gives 490; height
		// wraps the list.
		mPopWindow = new PopupWindow(root, Constant.screenW / 2 - 50,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// The content view has to be focusable in touch mode to receive the back key in the
		// listener below.
		root.setFocusable(true); // 设置内容View可获得焦点
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mPopShow) {
					mPopWindow.dismiss();
				}
				// Returning false leaves the back event unconsumed after the popup is dismissed.
				return false;
			}
		});

		mPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Hides the overlay tag and turns the arrow back down whenever the popup closes.
				if (mPopShow) {
					mPopWinTag.setVisibility(View.GONE);
					mPopIcon.setImageResource(R.drawable.pop_arrow_down);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row of the popup list is a PopItem whose type selects the section.
		PopItem item = (PopItem) parent.getAdapter().getItem(position);
		switch (item.getType()) {
		// Only the itinerary section shows the drawer button and unlocks the drawer; the content
		// sections that follow hide it and lock the drawer closed.
		case tip_xingcheng:
			mShowBtn.setVisibility(View.VISIBLE);
			mSelectTitle.setText(item.getName());
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			replaceFragment(tipPlay);
			NortarexStatistics.onEvent(this,"schedule_times");
			break;
		case tip_teshe:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			if (tipPlay.getMainData() == null) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The id goes into this activity's own intent rather than into the fragment.
			getIntent().putExtra("id", tipPlay.getMainData().getId());
			if (webFragment == null) {
				webFragment = new WebFragment();
			}

			replaceFragment(webFragment);
			if (currentTeseId != null
					&& currentTeseId != tipPlay.getMainData().getId()) {
				webFragment.requestData();
			}
			mSelectTitle.setText(item.getName());
			// Recorded after the switch so the next selection compares against the section's last
			// id.
			currentTeseId = tipPlay.getMainData().getId();
			NortarexStatistics.onEvent(this,"product_feature_times");
			break;
		case tip_qingdan:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			TipPlayEntity tipData = tipPlay.getMainData();
			// Also rejects an empty id, and passes order id, type, subtype and order status along
			// with it.
			if (tipData == null || TextUtils.isEmpty(tipData.getId())) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			getIntent().putExtra("id", tipData.getId());
			getIntent().putExtra("oid", tipData.getOrder_id());
			getIntent().putExtra("type", tipData.getType());
			getIntent().putExtra("subType", tipData.getSub_type());
			getIntent().putExtra("orderState", tipData.getOrder_status());
			Log.i(TAG, "当前pid:" + tipData.getId() + " 当前oid:"
					+ tipData.getOrder_id());
			if (lugguageFragment == null) {
				lugguageFragment = new LugguageFragment();
			}
			// Entry from the popup always opens the recommended view.
			lugguageFragment.setIsOnRecommend(true);
			replaceFragment(lugguageFragment);
			if (qingdanId != null
					&& qingdanId != tipPlay.getMainData().getId()) {
				lugguageFragment.requestData();
			}
			qingdanId = tipPlay.getMainData().getId();
			mSelectTitle.setText(item.getName());
			NortarexStatistics.onEvent(this,"package_times");
			break;
		case tip_feiyong:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			if (tipPlay.getMainData() == null) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			getIntent().putExtra("id", tipPlay.getMainData().getId());
			if (expenseFragment == null) {
				expenseFragment = new ExpenseFragment();
			}

			replaceFragment(expenseFragment);
			if (feiyongId != null
					&& feiyongId != tipPlay.getMainData().getId()) {
				expenseFragment.requestData();
			}
			feiyongId = tipPlay.getMainData().getId();
			mSelectTitle.setText(item.getName());
			NortarexStatistics.onEvent(this,"fee_times");
			break;
		case tip_tixing:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			if (tipPlay.getMainData() == null) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			getIntent().putExtra("id", tipPlay.getMainData().getId());
			if (remindFragment == null) {
				remindFragment = new RemindFragment();
			}

			replaceFragment(remindFragment);
			if (zhongyaoId != null
					&& zhongyaoId != tipPlay.getMainData().getId()) {
				remindFragment.requestData();
			}
			zhongyaoId = tipPlay.getMainData().getId();
			mSelectTitle.setText(item.getName());
			NortarexStatistics.onEvent(this,"important_alert_times");
			break;
		// Weather opens a separate activity; the drawer is locked although the content area keeps
		// its fragment.
		case tip_tianqi:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			startActivity(new Intent(this, WeatherActivity.class));
			NortarexStatistics.onEvent(this,"weather_times");
			break;
		case tip_tiaokuan:
			mShowBtn.setVisibility(View.GONE);
			drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			if (tipPlay.getMainData() == null) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			getIntent().putExtra("id", tipPlay.getMainData().getId());
			if (itemFragment == null) {
				itemFragment = new ItemFragment();
			}

			replaceFragment(itemFragment);
			if (tiaokuanId != null
					&& tiaokuanId != tipPlay.getMainData().getId()) {
				itemFragment.requestData();
			}
			tiaokuanId = tipPlay.getMainData().getId();
			mSelectTitle.setText(item.getName());
			NortarexStatistics.onEvent(this,"iterms_times");
			break;
		case tip_kefu:
			// Leaves the drawer lock and button as they are, unlike the content sections.
			if (tipPlay.getMainData() == null) {
				Toast.makeText(this, "行程查看信息出错，请联系客服",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Dials the itinerary's tel400 number; a missing dialer raises an exception, which is
			// reported with a toast.
			try {
				Intent callInt = new Intent();
				callInt.setAction(Intent.ACTION_DIAL);
				callInt.setData(Uri.parse("tel:"
						+ tipPlay.getMainData().getTel400()));
				startActivity(callInt);
			} catch (Exception e) {
				ToastUtil.show(TipPlanMainActivity.this,"您的设备不支持拨打电话的功能");
			}
			NortarexStatistics.onEvent(this,"cc_times");

			break;
		default:
			break;
		}
		// Reached by every case except the early returns on missing data.
		mPopWindow.dismiss();
	}

	/**
	 * Fragments are hidden rather than removed, so each keeps its view and loaded data when shown
	 * again.
	 */
	public void replaceFragment(NetWorkFragment fg) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		// A fragment not yet attached is added into content_frame; an attached one is only shown.
		if (!fg.isAdded()) {
			if (preFragment == null) {
				trans.add(R.id.content_frame, fg);
			} else {
				trans.hide(preFragment).add(R.id.content_frame, fg);
			}
		} else {
			if (preFragment == null) {
				trans.show(fg);
			} else {
				trans.hide(preFragment).show(fg);
			}
		}
		trans.commit();
		// Updated after commit so the next call hides this fragment.
		preFragment = fg;
	}

	@OnClick(R.id.back_btn)
	public void showLeftMenu(View v) {
		// Hides the button before drawOpened runs, so drawOpened sees menuBtnShow false and does
		// nothing.
		drawLayout.openDrawer(menuContext);
		setBtnHide();
		if (from == 0) {
			MainActivity.getInstance().setBottomHide();
		}
		NortarexStatistics.onEvent(this,"ttd_located_btn_times");
	}

	public void setBtnShow() {
		mShowBtn.setVisibility(View.VISIBLE);
		mShowBtn.startAnimation(showAnim);
		menuBtnShow = true;
	}

	public void setBtnHide() {
		mShowBtn.setVisibility(View.GONE);
		menuBtnShow = false;
		mShowBtn.startAnimation(hideAnim);
	}

	/**
	 * 通过变量判断是否刷新列表数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// REFRESH_FLAG is static, so one set triggers a single refresh of the order list, after
		// which the list is shown and retitled.
		if (Constant.REFRESH_FLAG && tipPlay instanceof TipPlanListFragment) {
			((TipPlanListFragment) tipPlay).requestData();
			Constant.REFRESH_FLAG = false;
			replaceFragment(tipPlay);
			mSelectTitle.setText("行程安排");
		}
		//当从登陆界面返回的时候需要重新请求去 更新 是否喜欢的状态
		if(Constant.needUpdateLike){
			if(SharePrenceUtil.isLogin(context) && info != null){
				UserEntity user = SharePrenceUtil.getUserEntity(context);
				if(isLike==1){
					long currentM=System.currentTimeMillis();
					sendConnection(Constant.BASE_URL, new String[] { "c",
							"a", "ttd_id","type","is_fav", "uid", "token", "t", "sign" },
							new String[] { "Collect", "RemoveLike",
							info.getId()+"",info.getType(), "1", user.getEntity_id(),
							user.getSession(), currentM+"",
							ParamsUtil.getSign("Collect",
									"RemoveLike", currentM) }, LIKE, true);
				}else{
					long currentM=System.currentTimeMillis();
					sendConnection(Constant.BASE_URL, new String[] { "c",
							"a", "ttd_id","type","is_fav", "uid", "token", "t", "sign" },
							new String[] { "Collect", "AddLike",
							info.getId()+"",info.getType(), "1", user.getEntity_id(),
							user.getSession(), currentM+"",
							ParamsUtil.getSign("Collect",
									"AddLike", currentM) }, LIKE, true);
				}
				
			}	
			// Both flags are reset whether or not the user actually logged in.
			Constant.needUpdateLike = false;
			Constant.NEED_LOGIN = true;
		}
		// Flags set outside this activity sync the like icon and isLike; when both are set, Add
		// wins and Remove stays pending.
		if(Constant.likeStatusAdd){
			smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
			likeView.setImageResource(R.drawable.sns_like_sel);
			Constant.likeStatusAdd=false;
			isLike = 1;
		}else if(Constant.likeStatusRemove){
			smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
			likeView.setImageResource(R.drawable.sns_like);
			Constant.likeStatusRemove=false;
			isLike=0;
		}
		NortarexStatistics.onResume(context);
	}

	/**
	 * 跳转到地图
	 * 
	 * @param v
	 */
	@OnClick(R.id.tip_play_map)
	public void doMapView(View v) {
		Intent intent = new Intent(this, TipPlanMapActivity.class);
		// The map screen receives whatever map data the itinerary fragment currently holds.
		intent.putExtra("mapdata", tipPlay.getMapData());
		startActivity(intent);
		NortarexStatistics.onEvent(this,"mapstyle_times");
	}

	@Override
	public void onPause(){
		super.onPause();
		NortarexStatistics.onPause(context);
	}

	/**
	 * 清单Fragment的回调接口
	 */
	@Override
	public void onLugBtnclick(int from) {
		// 2000 opens a new non-recommend luggage list; 2001 and 2004 open a new recommend one;
		// other codes are ignored.
		switch (from) {
		case 2000:
			lugguageFragment = new LugguageFragment();
			lugguageFragment.setIsOnRecommend(false);
			replaceFragment(lugguageFragment);
			break;
		case 2001:
		case 2004:
			lugguageFragment = new LugguageFragment();
			lugguageFragment.setIsOnRecommend(true);
			replaceFragment(lugguageFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转后返回的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Canceled re-shows the existing luggage fragment; OK replaces it with a new non-recommend
		// one.
		case 2002:
			// 标记清单返回后进列表
			if (resultCode == RESULT_CANCELED && lugguageFragment != null) {
				replaceFragment(lugguageFragment);
			}
			if (resultCode == RESULT_OK) {
				lugguageFragment = new LugguageFragment();
				lugguageFragment.setIsOnRecommend(false);
				replaceFragment(lugguageFragment);
			}
			break;
		default:
			break;
		}

	}
	@OnClick(R.id.back_img)
	public void doBack(View v){
		finish();
	}
	@OnClick(R.id.bottom_msg)
	public void doSystemMsg(View v) {
		// Unlike the popup sections, this neither locks the drawer nor updates the popup's
		// selection.
		mShowBtn.setVisibility(View.GONE);
		if (sysFragment == null) {
			sysFragment = new SystemMessageFragment();
		}
		replaceFragment(sysFragment);
		mSelectTitle.setText("系统消息");
		NortarexStatistics.onEvent(this,"message_times");
	}

	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch(where){
		case LIKE:
			// Tells other screens their like list needs reloading.
			Constant.needUpdateLikeList =true;
			// Success flips the state; for example isLike 1 means RemoveLike was sent, so the icon
			// turns plain and isLike becomes 0.
			if(isLike==1){
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
				likeView.setImageResource(R.drawable.sns_like);
				Toast.makeText(context, "我仍然喜欢你", Toast.LENGTH_LONG).show();
				isLike =0;
			}else{
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
				likeView.setImageResource(R.drawable.sns_like_sel);
				Toast.makeText(context, "我也喜欢你", Toast.LENGTH_LONG).show();
				isLike = 1;
			}
			break;
		case SHARE:
			// Cached in shareBean so clickShare shows the share panel without another request.
			shareBean = ShareEntityJsonParse.getShareData(result);
			ShareUtil.showShare(context, shareBean.getName(), shareBean
					.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
			break;
		}
	}
	@Override
	protected void setupData() {
	}

	public void doClick(View view) {
		// Routes the bottom like and share buttons to the same handlers the SmartBar uses.
		switch (view.getId()) {
		case R.id.bottom_like:
			clickLike();
			break;
		case R.id.bottom_share:
			clickShare();
			break;
		}
	}

	/**
	 * Needs info, which only the product entry supplies.
	 */
	private void clickLike() {
		if (info == null) {
			return;
		}
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		// Sends AddLike or RemoveLike with the current time and a sign computed from controller,
		// action and that time; the state flips only in onSuccess.
		if(SharePrenceUtil.isLogin(context)){
			if(isLike==1){
				long currentM=System.currentTimeMillis();
				sendConnection(Constant.BASE_URL, new String[] { "c",
						"a", "ttd_id","type", "is_fav", "uid", "token", "t", "sign" },
						new String[] { "Collect", "RemoveLike",
						info.getId()+"",info.getType(), "1", user.getEntity_id(),
						user.getSession(), currentM+"",
						ParamsUtil.getSign("Collect",
								"RemoveLike", currentM) }, LIKE, true);
			}else{
				long currentM=System.currentTimeMillis();
				sendConnection(Constant.BASE_URL, new String[] { "c",
						"a", "ttd_id","type", "is_fav", "uid", "token", "t", "sign" },
						new String[] { "Collect", "AddLike",
						info.getId()+"",info.getType(), "1", user.getEntity_id(),
						user.getSession(), currentM+"",
						ParamsUtil.getSign("Collect",
								"AddLike", currentM) }, LIKE, true);
			}
		}else{
			// Not logged in: the flag makes onResume send the toggle after returning from login.
			Constant.needUpdateLike = true;
			Intent login = new Intent(context, LoginActivity.class);
			login.putExtra("go_to_login", true);
			context.startActivity(login);
		}
		}
	private void clickShare() {
		if (info == null) {
			return;
		}
		// Only the first share fetches the description; later taps reuse the cached bean.
		if (shareBean == null) {
			long currentM = System.currentTimeMillis();
			sendConnection(Constant.BASE_URL, new String[] { "c", "a", "t",
					"sign", "id", "type" }, new String[] { "Collect",
					"ShareDesc", currentM + "",
					ParamsUtil.getSign("Collect", "ShareDesc", currentM),
					info.getId(), info.getType() }, SHARE, true);
		} else {
			ShareUtil.showShare(context, shareBean.getName(), shareBean
					.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
		}
	}

	/**
	 * Two row kinds keyed by showType: 0 is a plain entry and 1 a day header that the
	 * pinned-section list keeps at the top.
	 */
	private class GlobalTipPlayItemAdapter extends BaseAdapter implements PinnedSectionListAdapter {
		private Context context;
		private List<GlobalTipPlayItem> datas = new ArrayList<GlobalTipPlayItem>();

		public GlobalTipPlayItemAdapter(Context context) {
			this.context = context;
		}

		public void setDatas(List<GlobalTipPlayItem> data) {
			this.datas.clear();
			datas.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// datas is initialised at construction and only cleared and refilled, so the size is
			// always available.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public GlobalTipPlayItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final GlobalTipPlayItem entity = getItem(position);
			ViewHolder holder;
			// Recycled views are reused only within the same type because getItemViewType returns
			// showType, so the holder always has the matching TextView set.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (entity.getShowType()) {
				case 0:
					convertView = View.inflate(context,
							R.layout.item_tipplay_global, null);
					holder.tipText = (TextView) convertView
							.findViewById(R.id.tip_play_global_name);
					break;
				case 1:
					convertView = View.inflate(context,
							R.layout.item_tipplay_global_top, null);
					holder.topText = (TextView) convertView
							.findViewById(R.id.tip_play_global_topname);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (entity.getShowType()) {
			case 0:
				holder.tipText.setText(entity.getName());
				break;
			case 1:
				// Header text is built around the entity's day number.
				holder.topText.setText("第" + entity.getDay() + "天");
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tipText;
			TextView topText;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover showType values 0 and 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getShowType();
		}
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only day headers, type 1, stay pinned.
			return viewType == 1;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Shows the failure text and closes any loading dialog.
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
		dismissDialog();
		
	}

	@Override
	public void smartBarItemClick(int where) {
		// where is the SmartBar item id, matching LIKE and SHARE from onCreate.
		switch(where){
			case LIKE:	
				clickLike();
				break;
			case SHARE:
				clickShare();
				break;
		}	
	}
}
