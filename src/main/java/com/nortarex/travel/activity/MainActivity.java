/*
 * MainActivity is the app's home screen: four tabs, each backed by a fragment class. onCreate
 * forwards a launch from a push notification, builds the layout, and sends a version check and a
 * push-device-id upload through NetWorkActivity's sendConnection; the replies come back to
 * onSuccess keyed by request code. Checking one of the bottom RadioButtons drives the
 * FragmentTabHost through onCheckedChanged. When Constant.hasSmartBar is set, ActionBar tabs are
 * used as well, and onTabSelected forwards them to the same radios. The activity also registers
 * the chat SDK's receivers and listeners in initHuanXinSDK and unregisters the receivers in
 * onDestroy.
 */
package com.nortarex.travel.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.SmartBarTools;
import com.nortarex.travel.activity.im.ChatActivity;
import com.nortarex.travel.activity.product.MudiFragment;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.MyJourneyFragment;
import com.nortarex.travel.activity.user.UserCenterFragment;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomUpdateDialog;
import com.nortarex.travel.dao.im.InviteMessgeDao;
import com.nortarex.travel.dao.im.UserDao;
import com.nortarex.travel.entity.im.InviteMessage;
import com.nortarex.travel.entity.im.User;
import com.nortarex.travel.entity.ttd.UpdateEntity;
import com.nortarex.travel.receiver.PushReceiver;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.PullDoorView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NetWorkActivity implements CompoundButton.OnCheckedChangeListener, ActionBar.TabListener{

	/**
	 * Request codes passed to sendConnection and matched in onSuccess, so the version-check reply
	 * can be told apart from the device-id upload reply.
	 */
	public static final int REQUEST_VISTION = 1;
	public static final int REQUEST_UPLOAD_TOKEN = 2;
	public static final String ACTION_REFRESH_USER_INFO="com.nortarex.travel.refresh_userinfo";
	/**
	 * Action that JpushReceiver is registered for in onCreate; a broadcast with this action and a
	 * true PushReceiver.FLAGE_JPUSH extra opens ForWardActivity on the attached scheme.
	 */
	public static final String ACTION_REFRESH_JPUSH_MESSAGE = "com.nortarex.travel.jpush.message";

	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost tabHost;
	/**
	 * Fragment classes bound to the tab tags in InitialTab; initFragments assigns them and must
	 * run first, or addTab would receive null classes.
	 */
	private Class<?> intentVacation;
	private Class<?> intentGo;
	private Class<?> intentJourney;
	private Class<?> intentCenter;
	private Class<?> intentHere;

	@ViewInject(R.id.tab_vacation) 
	private RadioButton tabVacation;
	@ViewInject(R.id.tab_go)
	private RadioButton tabGo;
	@ViewInject(R.id.tab_journey)
	private RadioButton tabJourney;
	@ViewInject(R.id.tab_center)
	private RadioButton tabCenter;
	@ViewInject(R.id.pullDoorView)
	private PullDoorView pullDoorView;

	@ViewInject(R.id.main_bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.guidDrag)
	private ImageView guidDrag;

	@ViewInject(R.id.main_tab)
	private RadioGroup mRadioGroup;

	private ActionBar actionBar;
	/**
	 * Tag of the shown tab, using the same strings as the TabHost tags ("vacation", "go",
	 * "journey", "center"); saveCurrentTab persists it under "selectTab".
	 */
	public String whichTab="";
	private SharedPreferences settings;
	/**
	 * Index of the current and previous tab, written in each branch of onCheckedChanged,
	 * onTabSelected and setTabByJourney; getIndex returns whatever the last of these stored.
	 */
	private int currendIndex;
	private int preIndex;
	
	private JpushReceiver jpushReceiver;

	/**
	 * The radio selected last and that tab's inactive icon; the next selection uses them to
	 * restore the old button's look. Both are null until the first selection, which is why every
	 * restore block checks preButton first.
	 */
	private RadioButton preButton;
	private RadioButton currentButton;
	
	private Drawable preDrawable;
	
	/**
	 * While true, onTabSelected only recolours the tab title and does not check a radio; this
	 * covers ActionBar selections raised while InitialTab adds tabs. The first onCheckedChanged
	 * clears it.
	 */
	private boolean firstLaunch;
	
	/**
	 * Set in onCreate and returned by getInstance, giving other classes the most recently created
	 * instance.
	 */
	public static MainActivity mainActivity;

	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * True while a show or hide animation of bottomLayout is running, and set back to false in
	 * onAnimationEnd; callers read and override it through isHoldAnim and setHoldAnim.
	 */
	private boolean holdAnim;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Runs before any layout work, so a launch from a notification starts ForWardActivity on
		// the pushed scheme at once while this activity still builds behind it.
		forWardNewAct();
		
		
		// Stays registered until onDestroy, which unregisters it whenever it is non-null.
		jpushReceiver = new JpushReceiver();
		registerReceiver(jpushReceiver, new IntentFilter(ACTION_REFRESH_JPUSH_MESSAGE));
		
		showAnim = AnimationUtils.loadAnimation(this, R.anim.show_popwindow);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_popwindow);
		mainActivity = this;
		// The result goes into a global that selects the tab UI for the whole activity. The title
		// bar is removed only when there is no smart bar, because otherwise the ActionBar holds
		// the tabs.
		Constant.hasSmartBar = SmartBarTools.canSetSmartBar();
		if(!Constant.hasSmartBar){
			// requestWindowFeature must come before setContentView; Android throws if a window
			// feature is requested after content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		firstLaunch = true;
		settings = getSharedPreferences("mainSetting", MODE_PRIVATE);
		setContentView(R.layout.activity_main_new);
		
		// The pull-door view is shown only when a daily picture has been saved.
		String everyDayPic = SharePrenceUtil.getEverydayPic(mContext);
		if(TextUtils.isEmpty(everyDayPic)){
			pullDoorView.setVisibility(View.GONE);
		}
		
		MobclickAgent.setDebugMode(Constant.UMENG_LOG);
		
		// With a smart bar the bottom radio bar is hidden; InitialTab makes it visible again if
		// setting up the ActionBar throws.
		if(Constant.hasSmartBar){
			bottomLayout.setVisibility(View.GONE);
		}
		initFragments();
		// Pulsing hint on the drag guide: alpha goes from 0 to 1 over 1500 ms and then reverses,
		// repeating forever, so one full fade-in and fade-out takes 3 s.
		Animation ani = new AlphaAnimation(0,1);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		guidDrag.startAnimation(ani);
		
		String channel = PushUtil.getChannel(this, "UMENG_CHANNEL");
		String version = PushUtil.GetVersion(this);
		// The body parameters set here are paired with the sendConnection call that follows;
		// registerRegistrationID repeats the same pair for its own request.
		setBodyParams(new String[]{"version","channel"}, new String[]{version,channel});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[]{"method"}, new String[]{"ranger.app.checkVersion"}, REQUEST_VISTION);
		// The order matters. The tab tags must exist before InitialSelectedTab checks a radio,
		// because the check calls onCheckedChanged, which calls setCurrentTabByTag. The radios
		// also need their listener from InitialRadios by then.
		InitialRadios();
		InitialTab();
		InitialSelectedTab();
		getConfigParams();
		regPush();
		initHuanXinSDK();
	}
	
	public int getIndex(){
		return currendIndex;
	}
	
	/**
	 * Chooses where the push registration id comes from: MiPushClient when CommonUtils.is_mi() is
	 * true, otherwise JPush. The id is then uploaded with the user's session.
	 */
	private void regPush(){
		String id;
		
			if(CommonUtils.is_mi()){
				
				id = MiPushClient.getRegId(this);
				
			}else{
				
				id = JPushInterface.getRegistrationID(this);
				
				// JPush is resumed if it was stopped, so the device keeps receiving pushes under
				// the id being uploaded.
				if(JPushInterface.isPushStopped(this)){
					JPushInterface.resumePush(this);
				}
				
			}
			
			registerRegistrationID(id);
	}
	
	/**
	 * Reads the online-config JSON "home_window_switch" and decides whether to show the
	 * home_window popup. The popup is shown only when switch is "on", channel is "all" or contains
	 * the current channel, version is "all" or contains the current version, and the day gap since
	 * the stored window date is at least time.
	 */
	private void getConfigParams(){
		String value = OnlineConfigAgent.getInstance().getConfigParams(this, "home_window_switch");
		if(!TextUtils.isEmpty(value)){
			try {
				JSONObject jsonObject = new JSONObject(value);
				String img_url = jsonObject.optString("img");
				schema_action = jsonObject.optString("schema_action");
				String time = jsonObject.optString("time");
				String version = jsonObject.optString("version");
				String channel = jsonObject.optString("channel");
				String switch_w = jsonObject.optString("switch");
		
				
				if(switch_w.equals("on")){
					
					boolean version_show = false;
					
					boolean channel_show = false;
					
					if(!channel.equals("all")){
						
						String channel_cu = PushUtil.getChannel(this, "UMENG_CHANNEL");
						
						// The match is a substring test, so a list such as "chanA,chanB" matches
						// the current channel "chanB". Any fragment of a longer name also matches.
						if(channel.indexOf(channel_cu) > -1){
							
							channel_show = true;
							
						}
						
					}else{
						
						channel_show = true;
						
					}
					
					if(!version.equals("all")){
						
						String version_cu = PushUtil.GetVersion(this);
						
						if(version.indexOf(version_cu) > -1){
							
							version_show = true;
							
						}
						
					}else{
						
						version_show = true;
						
					}
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String secDate = df.format(System.currentTimeMillis());
					
					String firDate = SharePrenceUtil.getWindowTime(this);
					
					// Gap returned by CommonUtils.getDays between the stored date and today's
					// date, both formatted as yyyy-MM-dd.
					long time_show = CommonUtils.getDays(firDate, secDate);
					
					boolean show;
					
					// For example, with time "3" and a gap of 2 the popup stays hidden, and with a
					// gap of 3 it is shown. time must be an integer string: Integer.parseInt
					// throws NumberFormatException otherwise, and the handler below catches only
					// JSONException.
					if(time_show < Integer.parseInt(time) || !channel_show || !version_show){
						show = false;
						
					}else{
						show = true;
					}
					
					// Today's date is saved whether or not the window was shown, so the next check
					// measures the gap from this evaluation.
					SharePrenceUtil.saveWindowTime(this, secDate);
					
					
					if(show){	
						
						NortarexStatistics.onEvent(context, "home_ad_view");
						home_window.setVisibility(View.VISIBLE);
						// 178 out of 255 makes the popup's backdrop about 70% opaque.
						home_window.getBackground().setAlpha(178);
						ImageLoader.getInstance().displayImage(img_url,
								img,
								BitmapUtil.getRoundDisplayOption(mainActivity,5),
								null);
						
						
						
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Target scheme from the online config, set in getConfigParams and passed to
	 * CommonUtils.handlerForWard when the popup image is tapped.
	 */
	private String schema_action;
	
	@ViewInject(R.id.home_window)
	private RelativeLayout home_window;
	@ViewInject(R.id.img)
	private ImageView img;
	
	@ViewInject(R.id.cancle)
	private ImageView cancle;
	
	/**
	 * Records the click statistic, routes to the configured scheme, then closes the popup.
	 */
	@OnClick({R.id.img})
	public void windOnClick(View view){
		
		NortarexStatistics.onEvent(context, "home_ad_click");
		CommonUtils.handlerForWard(this, schema_action);
		home_window.setVisibility(View.GONE);
		
	}
	
	@OnClick({R.id.cancle})
	public void cancleOnClick(View view){
		
		home_window.setVisibility(View.GONE);
		
	}
	
	/**
	 * The empty handler makes home_window clickable, so taps on its backdrop stop at the overlay
	 * instead of reaching the views beneath it.
	 */
	@OnClick({R.id.home_window})
	public void cancleWinOnClick(View view){
		
	}
	
	/**
	 * Uploads the push registration id with the session of the saved user entity and a flag that
	 * is "1" when CommonUtils.is_mi() is true and "0" otherwise. onSuccess only logs the reply,
	 * under REQUEST_UPLOAD_TOKEN.
	 */
	private void registerRegistrationID(String registrationID){
		
		setBodyParams(
				new String[]{"session","device_id","is_xiaomi"}, 
				new String[]{
					SharePrenceUtil.getUserEntity(this).getSession(),
					registrationID,
					CommonUtils.is_mi() ? "1":"0"
					});
		
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, 
					new String[]{"method"},
					new String[]{"ranger.appPushMsg.setUserDeviceId"},
					REQUEST_UPLOAD_TOKEN, false, false);
		
	}
	
	private void initFragments() {
		intentVacation = HomeFragment.class;
		intentGo = MudiFragment.class;
		intentJourney = MyJourneyFragment.class;
		intentCenter = UserCenterFragment.class;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	
	/**
	 * Acts only when the launching intent carries a true FLAGE_JPUSH extra and a non-empty scheme;
	 * it then opens ForWardActivity with that scheme as its data URI.
	 */
	private void forWardNewAct(){
		boolean jpushFlage = getIntent().getBooleanExtra(PushReceiver.FLAGE_JPUSH, false);
		if(jpushFlage){
			String scheme = getIntent().getStringExtra(PushReceiver.SCHEME_JPUSH);
			if(!TextUtils.isEmpty(scheme)){
				Intent forIntent = new Intent(this.context,ForWardActivity.class);
				forIntent.setData(Uri.parse(scheme));
				this.context.startActivity(forIntent);
			}
		}
	}
	
	/**
	 * Opens the pull-door view without a drag and records the matching statistics event.
	 */
	public void openTheDoor(){
		pullDoorView.setDoorAutoOpen();
		
		/**触屏发现乐子成功 **/
		NortarexStatistics.onEvent(context, "image_pull_success");
		
	}
	
	/**
	 * Countdown that closes the pull door when it ends; for example, HintTimer(5) runs 5000 ms
	 * with 1000 ms ticks and does nothing on each tick.
	 */
	private class HintTimer extends CountDownTimer implements Serializable{
	
		private static final long serialVersionUID = 1L;
	
		public HintTimer(int second) {
			super(second*1000L, 1000);
		}
		
		@Override
		public void onFinish() {
			cancel();
			pullDoorView.setDoorAutoClose();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}
	
	/**
	 * All four radios share this activity as their listener, so onCheckedChanged tells them apart
	 * by view id.
	 */
	private void InitialRadios(){
		tabVacation.setOnCheckedChangeListener(this);
		tabGo.setOnCheckedChangeListener(this);
		tabCenter.setOnCheckedChangeListener(this);
		tabJourney.setOnCheckedChangeListener(this);
	}

	/**
	 * Binds each tag to its fragment class inside R.id.realtabcontent and hides the TabHost's own
	 * widget, since the radios or ActionBar do the switching. The tag strings must match those
	 * passed to setCurrentTabByTag elsewhere. The ActionBar tabs are added in the same order, so
	 * their positions 0 to 3 line up with the cases in onTabSelected.
	 */
	private void InitialTab(){
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setVisibility(View.GONE);
		//告诉TabHost加入哪些TAB 
		tabHost.addTab(buildTabSpec("vacation", R.string.main_tab_vacation, R.drawable.ic_launcher),intentVacation,null);
		tabHost.addTab(buildTabSpec("go", R.string.main_tab_go, R.drawable.ic_launcher),intentGo,null);
		tabHost.addTab(buildTabSpec("journey", R.string.main_tab_journey, R.drawable.ic_launcher),intentJourney,null);
		tabHost.addTab(buildTabSpec("center", R.string.main_tab_center, R.drawable.ic_launcher),intentCenter,null);


		if(Constant.hasSmartBar){
			try{
				actionBar = getActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				actionBar.setDisplayOptions(0);

				actionBar.addTab(actionBar.newTab()
						.setTabListener(this).setCustomView(R.layout.smart_bar_vacation).setTabListener(this));

				actionBar.addTab(actionBar.newTab()
						.setTabListener(this).setCustomView(R.layout.smart_bar_go).setTabListener(this));

				actionBar.addTab(actionBar.newTab()
						.setTabListener(this).setCustomView(R.layout.smart_bar_here).setTabListener(this));

				actionBar.addTab(actionBar.newTab()
						.setTabListener(this).setCustomView(R.layout.smart_bar_center).setTabListener(this));

				SmartBarTools.setSmartBar(actionBar, true);
			}catch(Exception ex){
				if(Constant.LOG_OPEN){
					ex.printStackTrace();
				}
				// Any failure while building the ActionBar tabs falls back to the bottom radio
				// bar.
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化当前显示的Tab
	 */
	public void InitialSelectedTab(){
		// tab is fixed to "vacation", so only the first branch runs and i stays 0.
		String tab = "vacation";
		int i = 0;
		whichTab = tab;
		if(tab.equals("vacation")){
			tabVacation.setChecked(true);
			i = 0;
		}else if(tab.equals("go")){
			tabGo.setChecked(true);
			i = 1;
		}else if(tab.equals("journey")){
			tabJourney.setChecked(true);
			i = 2;
		}else if(tab.equals("center")){
			tabCenter.setChecked(true);
			i = 3;
		}
		// actionBar is non-null only when the smart-bar path reached getActionBar.
		if(actionBar != null){
			actionBar.setSelectedNavigationItem(i);
		}

	}

	/**
	 * Selects the "go" tab. With a smart bar this goes through ActionBar position 1, which reaches
	 * the radio through onTabSelected; otherwise the radio is checked directly.
	 */
	public void setTabByProduct(){
		if(Constant.hasSmartBar ){
			actionBar.setSelectedNavigationItem(1);
		}else{
			tabGo.setChecked(true);
		}
		
	}
	
	/**
	 * Acts only when a smart bar is present, selecting ActionBar position 2.
	 */
	public void setTabByPlay(){
		if(Constant.hasSmartBar){
			actionBar.setSelectedNavigationItem(2);
		}
	}

	/**
	 * Label and icon are set on each spec, but the TabHost widget is hidden, so the visible look
	 * comes from the radios.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,int resIcon) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon));
	}

	/**
	 * Called both when a radio is checked and when the RadioGroup unchecks the old one; unchecks
	 * return early, so each switch does its work once, for the newly checked button. Each branch
	 * shows its fragment, gives the new button its selected colour and icon, restores the previous
	 * button, and then saves the new button with its inactive icon for the next switch.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Resources resource = getResources();
		if (!isChecked)
			return;
		
		//清除缓存
		ImageLoader.getInstance().clearMemoryCache();
		
		switch (buttonView.getId()) {
		case R.id.tab_vacation:
			whichTab = "vacation";
			tabHost.setCurrentTabByTag("vacation");
			currentButton = tabVacation;
			Drawable topDrawVacation = getResources().getDrawable(R.drawable.v_home_act);
			int colorVacation = getResources().getColor(R.color.main_bottom_text_select);

			currentButton.setTextColor(colorVacation);

			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to its minimum size first; without them the icon would have zero size.
			topDrawVacation.setBounds(0, 0, topDrawVacation.getMinimumWidth() , topDrawVacation.getMinimumHeight() );
			currentButton.setCompoundDrawables(null, topDrawVacation, null, null);
			
			if(preButton != null){
				// preButton equals currentButton when the same tab is checked again; skipping the
				// restore keeps its selected look.
				if(preButton != currentButton){

					int colorUnVacation = getResources().getColor(R.color.main_bottom_text_unselect);

					preButton.setTextColor(colorUnVacation);
					preDrawable.setBounds(0, 0, preDrawable.getMinimumWidth() , preDrawable.getMinimumHeight() );
					preButton.setCompoundDrawables(null, preDrawable, null, null);

				}

			}
			// The inactive icon of this tab is saved here and applied to it when another tab is
			// selected.
			preButton = tabVacation;
			preDrawable = getResources().getDrawable(R.drawable.v_home);
			
			preIndex = currendIndex;
			currendIndex = 0;
			break;
		case R.id.tab_go:
			whichTab = "go";
			tabHost.setCurrentTabByTag("go");
			
			currentButton = tabGo;
			Drawable topDrawGo = getResources().getDrawable(R.drawable.v_goods_act);
			int colorGo = getResources().getColor(R.color.main_bottom_text_select);
			
			currentButton.setTextColor(colorGo);
			topDrawGo.setBounds(0, 0, topDrawGo.getMinimumWidth() , topDrawGo.getMinimumHeight() );
			currentButton.setCompoundDrawables(null, topDrawGo, null, null);
			
			if(preButton != null){
				if(preButton != currentButton){
				
					int colorUnGo = getResources().getColor(R.color.main_bottom_text_unselect);
					
					preButton.setTextColor(colorUnGo);
					preDrawable.setBounds(0, 0, preDrawable.getMinimumWidth() , preDrawable.getMinimumHeight() );
					preButton.setCompoundDrawables(null, preDrawable, null, null);
				}
				
			}
			preButton = tabGo;
			preDrawable = getResources().getDrawable(R.drawable.v_goods);
			preIndex = currendIndex;
			currendIndex = 1;
			break;
		case R.id.tab_journey:
			// The click is always recorded. When the user is logged in, the journey tab behaves
			// like the others. When not logged in, the radio is unchecked and LoginActivity is
			// started with toJourney set, and onResume later shows the tab through
			// setTabByJourney.
			NortarexStatistics.onEvent(this, "journey_tabbar_click");
			
			if(SharePrenceUtil.isLogin(context)){
				whichTab = "journey";
				tabHost.setCurrentTabByTag("journey");
				
				currentButton = tabJourney;
				
				Drawable topDrawJourney = getResources().getDrawable(R.drawable.journey_act);
				
				int colorJourney = getResources().getColor(R.color.main_bottom_text_select);
				
				currentButton.setTextColor(colorJourney);
				topDrawJourney.setBounds(0, 0, topDrawJourney.getMinimumWidth() , topDrawJourney.getMinimumHeight() );
				currentButton.setCompoundDrawables(null, topDrawJourney, null, null);
				
				
				proButtonHandler(resource);
				preButton = tabJourney;
				preDrawable = getResources().getDrawable(R.drawable.journey);
				preIndex = currendIndex;
				currendIndex = 3;
			}else{
				tabJourney.setChecked(false);
				
				Intent intent = new Intent(this.context, LoginActivity.class);
				// forward_key is the package name followed by ".activity.MainActivity", naming
				// this activity as the place to return to.
				intent.putExtra("forward_key", CommonUtils.getPackName(mainActivity)+".activity.MainActivity");
				intent.putExtra("toJourney",true);
				this.context.startActivity(intent);
			}
			
			
			break;	
		case R.id.tab_center:
			whichTab = "center";
			tabHost.setCurrentTabByTag("center");
			
			currentButton = tabCenter;
			Drawable topDrawCenter = getResources().getDrawable(R.drawable.v_uc_act);
			int colorCenter = getResources().getColor(R.color.main_bottom_text_select);
			
			currentButton.setTextColor(colorCenter);
			topDrawCenter.setBounds(0, 0, topDrawCenter.getMinimumWidth() , topDrawCenter.getMinimumHeight() );
			currentButton.setCompoundDrawables(null, topDrawCenter, null, null);
			
			proButtonHandler(resource);
			preButton = tabCenter;
			preDrawable = getResources().getDrawable(R.drawable.v_uc);
			preIndex = currendIndex;
			currendIndex = 4;
			break;
		}
		firstLaunch = false;
	}
	
	
	
	/**
	 * Gives the previous button its unselected colour and its saved inactive icon, unless it is
	 * the button just selected.
	 */
	private void proButtonHandler(Resources resource){
		
		if(preButton != null){
			if(preButton != currentButton){

				int colorUnMe = getResources().getColor(R.color.main_bottom_text_unselect);

				preButton.setTextColor(colorUnMe);
				preDrawable.setBounds(0, 0, preDrawable.getMinimumWidth() , preDrawable.getMinimumHeight() );
				preButton.setCompoundDrawables(null, preDrawable, null, null);

			}

		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Writes whichTab under "selectTab" in the "mainSetting" preferences; commit writes
	 * synchronously.
	 */
	private void saveCurrentTab(){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selectTab", whichTab);
		editor.commit();
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	/**
	 * Recolours the title inside the tab's custom view, so every smart-bar layout needs an
	 * R.id.title TextView. After the first launch it also checks the radio for the tab's position;
	 * setChecked runs onCheckedChanged synchronously, which switches the fragment.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		if(tab !=null){
			TextView tv = (TextView)tab.getCustomView().findViewById(R.id.title);
			int color = getResources().getColor(R.color.main_bottom_text_select);

			tv.setTextColor(color);
			if(!firstLaunch){
				switch(tab.getPosition()){
				case 0:
					tabVacation.setChecked(true);
					preIndex = currendIndex;
					currendIndex = 0;
					break;
				case 1:
					tabGo.setChecked(true);
					preIndex = currendIndex;
					currendIndex = 1;
					break;
				case 2:
					tabJourney.setChecked(true);
					preIndex = currendIndex;
					currendIndex = 2;
					break;
				case 3:
					preIndex = currendIndex;
					currendIndex = 3;
					tabCenter.setChecked(true);
					break;

				}
			}
		}
	}

	/**
	 * Resets the leaving tab's title to the unselected colour.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {
		if(tab !=null){
			TextView tv = (TextView)tab.getCustomView().findViewById(R.id.title);
			int color = getResources().getColor(R.color.main_bottom_text_unselect);

			tv.setTextColor(color);
		}
	}

	public static MainActivity getInstance(){
		return mainActivity;
	}

	/**
	 * Acts only without a smart bar and only while the bar is GONE, so repeated calls do not
	 * restart the animation. The listener makes the bar visible when the animation starts and
	 * ends.
	 */
	public void setBottomShow(){
		if(!Constant.hasSmartBar){
			if(bottomLayout.getVisibility() == View.GONE){

				holdAnim = true;
				bottomLayout.startAnimation(showAnim);
				showAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bottomLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						bottomLayout.setVisibility(View.VISIBLE);
						holdAnim = false;
					}
				});
			}
		}
	}

	/**
	 * Mirror of setBottomShow. The bar stays visible while the hide animation plays and is set to
	 * GONE only in onAnimationEnd, so the animation is seen before the bar disappears.
	 */
	public void setBottomHide(){
		if(!Constant.hasSmartBar){
			if(bottomLayout.getVisibility() == View.VISIBLE){
				holdAnim = true;
				hideAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bottomLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						bottomLayout.setVisibility(View.GONE);
						holdAnim = false;
					}
				});
				bottomLayout.startAnimation(hideAnim);
			}
		}
	}

	public boolean isHoldAnim() {
		return holdAnim;
	}

	public void setHoldAnim(boolean holdAnim) {
		this.holdAnim = holdAnim;
	}

	/**
	 * The builder is created lazily by showConflictDialog and set back to null when its OK button
	 * is pressed or the activity is destroyed.
	 */
	private AlertDialog.Builder conflictBuilder;
	private boolean isConflictDialogShow;
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * Marks the acknowledged message in the sender's conversation by its msgid; a missing
	 * conversation or message is skipped. abortBroadcast stops this ordered broadcast from
	 * reaching receivers of lower priority than the 3 set in initHuanXinSDK.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null)
					msg.isAcked = true;
			}
			abortBroadcast();
		}
	};
	/**
	 * Logs each user and group named in the offline-message broadcast; both arrays may be null.
	 */
	private BroadcastReceiver offlineMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] users = intent.getStringArrayExtra("fromuser");
			String[] groups = intent.getStringArrayExtra("fromgroup");
			if (users != null) {
				for (String user : users) {
					LogUtils.e("收到user离线消息：" + user);
				}
			}
			if (groups != null) {
				for (String group : groups) {
					LogUtils.e("收到group离线消息：" + group);
				}
			}
			abortBroadcast();
		}
	};
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	/**
	 * Registers the new-message and ack receivers at priority 3 and the offline receiver at
	 * default priority, then installs the contact, connection and group listeners. The DAOs are
	 * created before the listeners because the contact callbacks use them. setAppInited is called
	 * last, after everything is in place.
	 */
	public void initHuanXinSDK(){
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getOfflineMessageBroadcastAction());
		registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

		userDao = new UserDao(this);
		inviteMessgeDao = new InviteMessgeDao(this);
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		EMGroupManager.getInstance().addGroupChangeListener(
				new MyGroupChangeListener());
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Group callbacks post their UI work through runOnUiThread, so toasts and label updates run on
	 * the main thread.
	 */
	private class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName,
										 String inviter, String reason) {
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
										String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
										 String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						updateUnreadLabel();
						ToastUtil.show(MainActivity.this,
								"您已经被移出了群聊");
					} catch (Exception e) {
						Log.e("###", "refresh exception " + e.getMessage());
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
					ToastUtil.show(MainActivity.this, "用户群已经被解散");
				}
			});
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(applyer);
			msg.setTime(System.currentTimeMillis());
			msg.setGroupId(groupId);
			msg.setGroupName(groupName);
			msg.setReason(reason);
			LogUtils.d(applyer + " 申请加入群聊：" + groupName);
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		}

		/**
		 * Builds a received group text message from the accepter with a random UUID as its id,
		 * saves it locally, raises the new-message notification, then shows a toast on the UI
		 * thread.
		 */
		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
			// 保存同意消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
					ToastUtil.show(MainActivity.this, "您已经加入群聊");
				}
			});
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
										  String decliner, String reason) {

		}

	}

	/**
	 * 连接监听listener
	 *
	 */
	private class MyConnectionListener implements ConnectionListener {
		/**
		 * A single intent is reused, and each putExtra replaces the previous "what". Codes sent
		 * here: 0 for connected or reconnected, 1 for disconnected without network, 2 for
		 * disconnected with network. NewMessageBroadcastReceiver sends 3 on the same action.
		 */
		Intent intent = new Intent("com.nortarex.travel.connection.statuss");

		@Override
		public void onConnected() {
			intent.putExtra("what", 0);
			sendBroadcast(intent);

		}

		@Override
		public void onDisConnected(String errorString) {
			// An error text containing "conflict" opens the conflict dialog instead of
			// broadcasting a status.
			if (errorString != null && errorString.contains("conflict")) {
				showConflictDialog();
			} else {
				if(NetUtils.hasNetwork(MainActivity.this)){
					intent.putExtra("what", 2);

				}else{
					intent.putExtra("what", 1);
				}
				sendBroadcast(intent);
			}
		}

		@Override
		public void onReConnected() {
			intent.putExtra("what", 0);
			sendBroadcast(intent);

		}

		@Override
		public void onReConnecting() {

		}

		@Override
		public void onConnecting(String progress) {

		}
	}

	/**
	 * Keeps the application's contact map, the user table and the invite records in step with
	 * contact events from the chat SDK.
	 */
	private class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			Map<String, User> localUsers = NortarexApplication.getInstance().getContactList();
			// A User is built for every name, but only names missing from the local map are saved
			// through userDao; putAll then adds all of them, replacing entries that already exist.
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				User user = setUserHead(username);
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);

		}

		/**
		 * Works out the index letter for a new User. The nick is still empty, so the username is
		 * used. "item_new_friends" gets "", a leading digit gives "#" (for example "9lives" gives
		 * "#"), and otherwise the pinyin of the first character is uppercased, with anything
		 * outside a to z becoming "#". An empty username makes charAt(0) throw.
		 */
		User setUserHead(String username) {
			User user = new User();
			user.setUsername(username);
			String headerName = null;
			if (!TextUtils.isEmpty(user.getNick())) {
				headerName = user.getNick();
			} else {
				headerName = user.getUsername();
			}
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
						.toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
			return user;
		}

		/**
		 * Removes each name from the map, the user table and the invite records. On the UI thread
		 * it closes an open chat with a removed user after a long toast (duration 1 is
		 * LENGTH_LONG).
		 */
		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = NortarexApplication.getInstance().getContactList();
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 如果正在与此用户的聊天页面
					if (ChatActivity.activityInstance != null && usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
						Toast.makeText(MainActivity.this, ChatActivity.activityInstance.getToChatUsername() + "已把你从他好友列表里移除", 1).show();
						ChatActivity.activityInstance.finish();
					}
					updateUnreadLabel();
				}
			});

		}

		/**
		 * Deletes earlier friend-invite records from this user first; records with a group id are
		 * skipped by the null check.
		 */
		@Override
		public void onContactInvited(String username, String reason) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			LogUtils.d(username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);

		}

		/**
		 * Returns early if any invite record from this user already exists.
		 */
		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			LogUtils.d(username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);

		}

		@Override
		public void onContactRefused(String username) {
		}

	}

	public void updateUnreadLabel() {
	}

	/**
	 * Back exits only on a second press within 2000 ms. The first press shows a short toast and
	 * sets isWaitingExit, which a Timer clears after two seconds. Returning true stops the default
	 * back handling from finishing just this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isWaitingExit){
				isWaitingExit = false;
				ImageLoader.getInstance().clearMemoryCache();
				NortarexApplication.getInstance().finishAll();
			}else{
				Toast.makeText(this, getResources().getString(R.string.press_again_exit), 0).show();
				isWaitingExit = true;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
					}
				}, 2000);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private boolean isWaitingExit; //等待退出程序
	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		NortarexApplication.getInstance().IMLoginout();

		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								NortarexApplication.getInstance().loginOutHandler(null);
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				updateUnreadLabel();
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		
		// The application-level toSee flag sends the user back to the first tab once and is then
		// reset.
		if (NortarexApplication.getInstance().toSee) {
			tabHost.setCurrentTab(0);
			tabVacation.setChecked(true);
			NortarexApplication.getInstance().toSee =false;
		}
		updateUnreadLabel();
		EMChatManager.getInstance().activityResumed();
		
		/**
		 * 如果LoginActivity跳转过来的直接显示view**/
		if(LoginActivity.toJourney){
			LoginActivity.toJourney = false;
			setTabByJourney();
		}
		
	}
	
	/**
	 * Applies the journey tab's selected look directly instead of checking tabJourney, so
	 * onCheckedChanged and its login check do not run. The previous button is restored, and the
	 * journey tab becomes the new previous button.
	 */
	private void setTabByJourney(){
		whichTab = "journey";
		tabHost.setCurrentTabByTag("journey");
		
		currentButton = tabJourney;
		
		Drawable topDrawJourney = getResources().getDrawable(R.drawable.journey_act);
		
		int colorJourney = getResources().getColor(R.color.main_bottom_text_select);
		
		currentButton.setTextColor(colorJourney);
		topDrawJourney.setBounds(0, 0, topDrawJourney.getMinimumWidth() , topDrawJourney.getMinimumHeight() );
		currentButton.setCompoundDrawables(null, topDrawJourney, null, null);
		
		if(preButton != null){
			
			int colorUnJourney = getResources().getColor(R.color.main_bottom_text_unselect);
			
			preButton.setTextColor(colorUnJourney);
			preDrawable.setBounds(0, 0, preDrawable.getMinimumWidth() , preDrawable.getMinimumHeight() );
			preButton.setCompoundDrawables(null, preDrawable, null, null);

		}
		preButton = tabJourney;
		preDrawable = getResources().getDrawable(R.drawable.journey);
		preIndex = currendIndex;
		currendIndex = 3;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NortarexApplication.getInstance().removeActivity(this);
		// Each receiver is unregistered in its own try, so an exception from one
		// (unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered) does not skip the others.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(offlineMessageReceiver);
		} catch (Exception e) {
		}
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		
		if(jpushReceiver != null){
			unregisterReceiver(jpushReceiver);
		}
	}

	/**
	 * 新消息广播接收者
	 *
	 *
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 消息id（每条消息都会生成唯一的一个id，目前是SDK生成）
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			updateUnreadLabel();
			abortBroadcast();

			Intent intent_broad = new Intent("com.nortarex.travel.connection.statuss");
			intent_broad.putExtra("what", 3);
			intent_broad.putExtra("emsId",message.getFrom());
			sendBroadcast(intent_broad);
		}
	}


	/**
	 * For REQUEST_VISTION, the whole reply is mapped onto UpdateEntity with Gson and stored in
	 * Constant.updateBean. An is_update value of 1 or 2 with a non-empty update_uri opens
	 * CustomUpdateDialog; any other value shows nothing.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		
		switch(where){
		case REQUEST_VISTION:
			Gson gson = new Gson();
			UpdateEntity updateBean  = gson.fromJson(result.toString(), UpdateEntity.class);
			if (null == updateBean) {
				return;
			}
			Constant.updateBean = updateBean;
			switch (updateBean.getIs_update()) {
			case 2:
			case 1:
				if(!CommonUtils.isEmpty(updateBean.getUpdate_uri())){
					CustomUpdateDialog dialog = new CustomUpdateDialog(this,updateBean);
					dialog.show();
				}				
				break;
			default:
				break;
			}
			break;
		case REQUEST_UPLOAD_TOKEN:
			LogUtils.i("上传jpush token成功");
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		LogUtils.i(result);
	}
	
	/**
	 * Runs while the activity is alive: a true FLAGE_JPUSH extra opens ForWardActivity on the
	 * scheme through the enclosing activity's startActivity.
	 */
	public class JpushReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			boolean jpushFlage = intent.getBooleanExtra(PushReceiver.FLAGE_JPUSH, false);
			
			System.out.println("jpushFlage:" + jpushFlage); 
			
			if(jpushFlage){
				String scheme = intent.getStringExtra(PushReceiver.SCHEME_JPUSH);
				Intent forIntent = new Intent(context,ForWardActivity.class);
				forIntent.setData(Uri.parse(scheme));
				startActivity(forIntent);
			}
			
		}
		
		
		
	}
}
