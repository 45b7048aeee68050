/*
 * Lets the user compose a play entry (name, description, up to six pictures, themes, a place and
 * one share channel), then posts it to the server or stores it locally as a draft. On start it
 * looks for EXIF coordinates in the pictures passed in. Without them it asks the AMap client for a
 * location, with a 20 second fallback to the last saved one, and uses the result to fetch themes
 * and nearby places. Picture, theme and place choices come back from other screens through
 * onActivityResult and live in uploadList, themeList and placeList, whose select flags drive the
 * submit. Submitting validates the form, may detour through login and resume on a login broadcast,
 * and on failure saves nowUploadBean's pictures to the database as a draft.
 */
package com.nortarex.travel.activity.playway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.jsonparse.ThemesPointsParse;
import com.nortarex.travel.activity.takepic.PictakeActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomDialog.DialogListener;
import com.nortarex.travel.entity.playmethod.PlayInitData;
import com.nortarex.travel.entity.playmethod.Point;
import com.nortarex.travel.entity.playmethod.PointList;
import com.nortarex.travel.entity.playmethod.Theme;
import com.nortarex.travel.entity.playmethod.UploadPlayWay;
import com.nortarex.travel.entity.takepic.PicTake;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.FileUtils;
import com.nortarex.travel.util.ImageLoader;
import com.nortarex.travel.util.ImageLoader.Type;
import com.nortarex.travel.util.ImageUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.SharePrenceUtil.LonLat;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 编辑并提交玩法信息界面
 */
public class PlayIssueActivity extends NetWorkActivity implements OnClickListener, AMapLocationListener, Runnable, OnItemClickListener, OnCheckedChangeListener
{

	/**
	 * Runs this activity's run() as the location fallback; onLocationChanged removes the pending
	 * callback once a valid fix arrives.
	 */
	private Handler handler = new Handler();

	@ViewInject(R.id.playissue_context)
	private EditText playContext;// 玩法描述

	@ViewInject(R.id.playissue_choose_theme_name)
	private TextView playTheme;// 主题

	@ViewInject(R.id.playissue_name)
	private EditText playName;// 玩法名称

	@ViewInject(R.id.playissue_choose_place_name)
	private TextView playPlace;// 地点

	@ViewInject(R.id.picGv)
	private GridView picGv;

	@ViewInject(R.id.scroll_view)
	private ScrollView scrollView;

	private PicTakeAdapter adapter;
	/**
	 * Pictures in display order; the adapter trims it to MAX_COUNT, and on submit each entry
	 * becomes one common_img[i] file part.
	 */
	private List<PicTake> uploadList;// 用户上传的图片
	/**
	 * Null until the init request succeeds; doFinish treats null as not having reached the server
	 * and saves a draft instead of posting. Each Theme's select flag marks the user's choice.
	 */
	private List<Theme> themeList; // 主题列表
	/**
	 * Nearby places from the init request, replaced by the place picker's result; the first Point
	 * with its select flag set is the chosen place.
	 */
	private List<Point> placeList;// 地点列表

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once the screen is
	 * destroyed.
	 */
	public static PlayIssueActivity instance;

	/**
	 * REQUEST_CODE_* and START_REQEUST_* are startActivityForResult codes matched in
	 * onActivityResult, while REQEUST_* values are network tags matched in onSuccess and
	 * onFailure. REQEUST_ADD_DATA and START_REQEUST_THEME both equal 4 but travel through these
	 * separate callbacks.
	 */
	public static final int REQUEST_CODE_LOCAL = 2;// 本地图片
	public static final int REQUEST_CODE_CAMERA = 1;// 摄像头
	/**
	 * Cap on uploadList: PicTakeAdapter.setData removes pictures beyond this count from the tail.
	 */
	public static final int MAX_COUNT = 6;// 最多上传的图片张数
	public static final int REQEUST_INIT_DATA = 3;// 请求初始化数据接口
	public static final int REQEUST_ADD_DATA = 4;// 提交玩法接口
	public static final int START_REQEUST_THEME = 4;// 请求主题
	public static final int START_REQEUST_PLACE = 5;// 请求地点
	/**
	 * Also compared against the grid position in onItemClick, where position 6 is the hidden add
	 * cell that follows six pictures.
	 */
	public static final int DELETE_IAMGE = 6;// 删除图片
	public static final int REQEUST_LOC_DATA = 7;

	/**
	 * Directory under the image cache dir, created in onCreate; camera shots are written here and
	 * album pictures are copied here on submit.
	 */
	private String uploadRootPath;// 存储上传图片的根路径

	private CommitReceiver receiver;// 登录后回调的广播
	private CustomDialog dialog;// 保存数据提示dialog
	/**
	 * The PicTake prepared for the camera intent; it joins uploadList only when the camera returns
	 * RESULT_OK.
	 */
	private PicTake currentCammer;
	/**
	 * Becomes true after the first submit failure has saved a draft and shown the dialog, so later
	 * REQEUST_ADD_DATA failures on the same screen do nothing.
	 */
	private boolean firstLunch;// 第一次启动，请求服务器请求数据失败就启动保存上传的数据
	/**
	 * Set when submit has to send the user to the login screen; CommitReceiver checks and clears
	 * it to resume commitPlayWay once login is broadcast.
	 */
	private boolean commitAfterLogin;// 提交时未登录，登录成功后继续提交

	/**
	 * The ttd* fields hold a custom place delivered through onNewIntent. A non-empty ttdId or
	 * ttdAddress overrides the place picked from placeList on submit, and clearCustomLoc wipes the
	 * id and address when a list place is chosen.
	 */
	private String ttdId;// 自定义地点id
	private String ttdAddress;// 自定义的地点
	private double ttdLat;// 自定义地点的纬度
	private double ttdLon;// 自定义地点的经度
	private String ttdCity;// 自定义地点的城市

	private LocationManagerProxy mAMapLocationManager;// 定位
	/**
	 * Index 0 is latitude and index 1 longitude, as filled by ExifInterface.getLatLong; both stay
	 * 0 when no picture carries coordinates.
	 */
	private float[] latLong = { (float) 0.0, (float) 0.0 };
	/**
	 * Device coordinates as strings, taken from the AMap fix or copied from latLong in
	 * choosePlace, and passed to the place picker.
	 */
	private String currentLat, currentLon;

	/**
	 * A draft passed in as the uploaddata extra. When present its fields refill the form, and its
	 * database row is deleted after a successful submit or replaced on a failed one.
	 */
	private UploadPlayWay currentPlayWay;// 当前需要显示的数据
	/**
	 * Built fresh by commitPlayWay or cachedunRequestData; saveUploadData reads its picture list,
	 * so it must be set before that call.
	 */
	private UploadPlayWay nowUploadBean;// 用来封装需要重新上传的数据
	private PopupWindow mPopView;
	/**
	 * The activity window's attributes, reused to dim the screen to alpha 0.5 while the picture
	 * popup shows and to restore it to 1.0 when the popup hides.
	 */
	private LayoutParams layoutParams;// 窗口属性，用于设置透明度

	private String ttdName;// 自定义名称
	/**
	 * Words returned by the server in a sensitive-content failure, highlighted by
	 * updateTextBackgroundColor.
	 */
	private String[] senWords;// 敏感词汇
	/**
	 * Broadcast after a successful submit.
	 */
	public static final String ACTION_REFRESH_LIST = "com.nortarex.refreshplaylist";

	@ViewInject(R.id.shareQzone)
	private CheckBox shareQzone;

	@ViewInject(R.id.shareSinaweibo)
	private CheckBox shareSinaweibo;

	@ViewInject(R.id.shareWechatMonments)
	private CheckBox shareWechatMonments;

	/**
	 * Order matters here. uploadRootPath must exist before any camera shot or copy, and the intent
	 * pictures must be in uploadList before getPicLocation reads their EXIF. resetData must run
	 * before the adapter receives the list, because a draft replaces those pictures. The form
	 * views are used only after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		receiver = new CommitReceiver();
		registerReceiver(receiver, new IntentFilter("com.nortarex.login.action2"));// 注册登录广播
		File cacheDir = StorageUtils.getCacheDirectory(this);
		File uploadDir = new File(cacheDir, "play_upload_path");
		if (!uploadDir.exists())
			uploadDir.mkdirs();
		uploadRootPath = uploadDir.getAbsolutePath();

		Intent intent = getIntent();
		currentPlayWay = (UploadPlayWay) intent.getSerializableExtra("uploaddata");
		// A picture list and a single camera bean may both arrive; the bean is appended after the
		// list.
		List<PicTake> uploadList = (List<PicTake>) intent.getSerializableExtra("list");

		if (uploadList == null)
			this.uploadList = new ArrayList<PicTake>();
		else
			this.uploadList = uploadList;

		PicTake cammerTake = (PicTake) intent.getSerializableExtra("bean");
		if (cammerTake != null)
		{
			this.uploadList.add(cammerTake);
		}

		setContentView(R.layout.activity_playissue);

		setText(true, "我的玩法");
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "提交", Color.parseColor("#ff4861"));

		intitPop();

		// With EXIF coordinates the init request goes out at once; otherwise a location fix is
		// requested and run() is scheduled 20 seconds later as a fallback.
		if (!getPicLocation())// 获取图片的经纬度
		{
			requestLocation();
			handler.postDelayed(this, 20 * 1000);
		}
		else
		{
			// latLong[0]为纬度，latLong[1]为经度
			sendRequest(String.valueOf(latLong[1]), String.valueOf(latLong[0]));
		}

		// Shared one-button dialog for validation messages; the failure paths also reuse it and
		// attach a dismiss listener that closes the screen.
		dialog = new CustomDialog(this);
		dialog.setModel(0);
		dialog.setLeftBtnListener("知道啦", null);

		NortarexStatistics.onEvent(context, "createplaying_view");

		resetData();
		adapter = new PicTakeAdapter();
		picGv.setAdapter(adapter);
		adapter.setData(this.uploadList);
		picGv.setOnItemClickListener(this);

		shareQzone.setOnCheckedChangeListener(this);
		shareSinaweibo.setOnCheckedChangeListener(this);
		shareWechatMonments.setOnCheckedChangeListener(this);
		initLoginChannel();
		initShareBtnSelect();
		
		// Hides the keyboard while the form is dragged; returning false leaves the touch to the
		// ScrollView so scrolling still works.
		scrollView.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(playContext.getWindowToken(), 0);
				}
				return false;
			}
		});

	}

	/**
	 * Seeds the share choice only when none is stored yet (-1). Login channel "1", "2" or "3" maps
	 * to the shareQzone, shareSinaweibo or shareWechatMonments checkbox id; any other channel
	 * leaves it unset.
	 */
	private void initLoginChannel()
	{
		if (SharePrenceUtil.getShareDate(this) == -1)
		{
			String type = SharePrenceUtil.getLoginChannel(instance);
			if ("1".equals(type))
			{
				SharePrenceUtil.saveShareDate(mContext, R.id.shareQzone);
			}
			else if ("2".equals(type))
			{
				SharePrenceUtil.saveShareDate(mContext, R.id.shareSinaweibo);
			}
			else if ("3".equals(type))
			{
				SharePrenceUtil.saveShareDate(mContext, R.id.shareWechatMonments);
			}
		}
	}
	/**
	 * Checks the box whose view id is stored as the share choice; an unknown id, including -1,
	 * checks nothing.
	 */
	private void initShareBtnSelect()
	{
		int shareId = SharePrenceUtil.getShareDate(this);
		switch (shareId)
		{
		case R.id.shareWechatMonments:
			shareWechatMonments.setChecked(true);
			break;
		case R.id.shareSinaweibo:
			shareSinaweibo.setChecked(true);
			break;
		case R.id.shareQzone:
			shareQzone.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives a custom place (name, address, id, city, coordinates) when the activity is brought
	 * back with a new intent; missing coordinates default to 0. It registers a fresh login
	 * receiver and shows the custom name in the place field.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		this.setIntent(intent);
		receiver = new CommitReceiver();
		if(receiver != null)
			registerReceiver(receiver, new IntentFilter("com.nortarex.login.action2"));// 注册登录广播
		ttdName = intent.getStringExtra("name");
		ttdAddress = intent.getStringExtra("address");
		ttdId = intent.getStringExtra("id");
		ttdCity = intent.getStringExtra("city");
		ttdLat = intent.getDoubleExtra("lat", 0);
		ttdLon = intent.getDoubleExtra("lon", 0);
		playPlace.setText(ttdName);

	}

	/**
	 * 获取图片的经纬度
	 * 
	 * @return
	 */
	private boolean getPicLocation()
	{
		// Returns true at the first picture whose EXIF holds coordinates, leaving them in latLong.
		// Pictures without a path, without coordinates or whose file cannot be read are skipped;
		// false means latLong was not filled.
		if (uploadList != null)
		{
			for (PicTake pic : uploadList)
			{
				String path = pic.getPicPath();
				if (!TextUtils.isEmpty(path))
					try
					{
						ExifInterface exifInterface = new ExifInterface(path);
						boolean isvalid = exifInterface.getLatLong(latLong);
						if (isvalid)
						{

							return true;
						}
						else
						{
							continue;
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
			}
		}
		return false;
	}

	/**
	 * 重置数据，如果是从草稿箱恢复一些数据
	 */
	private void resetData()
	{
		// A draft replaces any pictures passed in the intent with its own list and refills name
		// and description; themes and place are restored later in onSuccess once the server lists
		// arrive.
		if (currentPlayWay != null)// 如果是从草稿箱重新修改,需要恢复一些数据
		{
			uploadList.clear();
			uploadList.addAll(currentPlayWay.getPicList());
			playName.setText(currentPlayWay.getName());
			playContext.setText(currentPlayWay.getContent());
		}
	}

	/**
	 * 提交数据给服务器
	 * 
	 * @param view
	 */
	@OnClick({ R.id.next_button, R.id.title_tv_rigth })
	public void doFinish(View view)
	{
		
		// 记录当前用户选择的分享渠道到SharedPrefence
		SharePrenceUtil.saveShareDate(PlayIssueActivity.this, getSelectShareId());
		
		// The share choice is stored before validation, so it persists even when the checks below
		// stop the submit. Checks run in order: name, description, at least one picture, then
		// themes; the first failure shows its message and returns.
		if (CommonUtils.isEmpty(playName.getText().toString().trim()))
		{
			dialog.setMessage("亲，请输入玩法名称");
			dialog.show();
			return;
		}
		if (CommonUtils.isEmpty(playContext.getText().toString().trim()))
		{
			dialog.setMessage("亲，请输入内容");
			dialog.show();
			return;
		}

		if (uploadList.size() == 0)
		{
			dialog.setMessage("亲，至少添加一张图片");
			dialog.show();
			return;
		}

		// A null themeList means the init request never succeeded, so instead of posting, the form
		// is saved as a draft and the screen closes after the dialog.
		if (themeList == null)// 数据未请求成功
		{
			cachedunRequestData();
			return;
		}
		else if (getThemeSize() == 0)
		{
			dialog.setMessage("亲，您还没有添加主题");
			dialog.show();
			return;
		}

		// When not logged in, the flag lets CommitReceiver resume the submit after login without
		// the user pressing submit again.
		if (!SharePrenceUtil.isLogin(context))// 判断是否登录
		{
			commitAfterLogin = true;
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return;

		}
		commitPlayWay();

	}

	/**
	 * 提交数据
	 */
	private void commitPlayWay()
	{

		NortarexStatistics.onEvent(context, "createplaying_submit_click_success");
		// Place precedence: custom ttdId, else custom ttdAddress, else the selected Point's
		// ttd_id, else its name; only one of commitTtdId and address is filled. Example: with no
		// custom place and a selected point with an empty id and name N, address is N and ttd_ids
		// is empty.
		Point point = getPlace();

		String commitTtdId = "";
		String address = "";
		if (!TextUtils.isEmpty(ttdId) || !TextUtils.isEmpty(ttdAddress))// 优先使用用户自定义的地址
		{
			if (TextUtils.isEmpty(ttdId))// 没有地点ID
			{
				address = ttdAddress;
			}
			else
			{
				commitTtdId = ttdId;

			}
		}
		else
		{
			if (point != null)// 选择了地点
			{
				if (TextUtils.isEmpty(point.getTtd_id()))// 没有地点ID
				{
					address = point.getName();
				}
				else
				{
					commitTtdId = point.getTtd_id();

				}
			}
		}

		// One multipart key per picture: three pictures give common_img[0], common_img[1] and
		// common_img[2].
		String[] fileKey = new String[uploadList.size()];
		String dateTime = "";
		File[] files = new File[uploadList.size()];

		// 拷贝文件
		PicTake take;
		File uploadFile;
		for (int i = 0; i < fileKey.length; i++)
		{
			take = uploadList.get(i);
			fileKey[i] = "common_img[" + i + "]";
			uploadFile = new File(take.getPicPath());
			// Album pictures get a UUID-named copy in uploadRootPath, and the PicTake now points
			// at that copy, which is the path a saved draft keeps; files[i] is the File built from
			// the path read before copying.
			if (take.getType() == PicTake.PIC)// 如果是本地图片，拷贝到上传目录
			{
				String randomName = UUID.randomUUID() + ".jpg";
				File tagerFile = new File(uploadRootPath, randomName);
				FileUtils.copyFile(uploadFile, tagerFile);
				take.setPicPath(tagerFile.getAbsolutePath());
			}

			files[i] = uploadFile;
			// Creation times are joined with commas and empty ones are skipped, so times t1 and t2
			// give t1,t2 once the trailing comma is cut below.
			if (!TextUtils.isEmpty(take.getCreateTime()))
				dateTime += take.getCreateTime() + ",";
		}

		// 拼接时间数据
		if (dateTime.length() > 0)
		{
			dateTime = dateTime.substring(0, dateTime.length() - 1);
		}

		// Session and user id come from the stored UserEntity.
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		// ttdName and ttdAddress are saved so a reopened draft can rebuild its place. A non-null
		// custom value wins over the selected Point's, and with neither an empty string is stored.
		nowUploadBean = new UploadPlayWay();
		// ttdName ttdAddress (为实现存入草稿箱后进入编辑修改不丢失名称和地点)
		if (TextUtils.isEmpty(ttdName) && (point == null || point.getName() == null))
		{
			nowUploadBean.setTtdName("");
		}
		else
		{
			nowUploadBean.setTtdName(ttdName != null ? ttdName : point.getName());
		}
		if (TextUtils.isEmpty(ttdAddress) && (point == null || point.getAddress() == null))
		{
			nowUploadBean.setTtdAddress("");
		}
		else
		{
			nowUploadBean.setTtdAddress(ttdAddress != null ? ttdAddress : point.getAddress());
		}

		nowUploadBean.setPicList(uploadList);
		nowUploadBean.setSession(mUserEntity.getSession());
		nowUploadBean.setName(playName.getText().toString());
		nowUploadBean.setContent(playContext.getText().toString());
		nowUploadBean.setTheme(getThemeIds());
		nowUploadBean.setThemeText(playTheme.getText().toString());
		nowUploadBean.setTtd_ids(commitTtdId);
		nowUploadBean.setAddress(address);
		nowUploadBean.setDate(dateTime);
		nowUploadBean.setUploadTime(getTime());
		nowUploadBean.setuId(mUserEntity.getEntity_id());
		// Each picture points back to the bean so the draft save can link the picture rows to it.
		for (PicTake takeTemp : uploadList)
			takeTemp.setParent(nowUploadBean);

		// Text fields and file parts are set separately, then posted as method ranger.play.create;
		// the reply arrives in onSuccess or onFailure tagged REQEUST_ADD_DATA.
		setBodyParams(
				new String[] { "session", "name", "content", "theme", "ttd_ids", "address", "date" },
				new String[] { nowUploadBean.getSession(), nowUploadBean.getName(), nowUploadBean.getContent(),
						nowUploadBean.getTheme(), nowUploadBean.getTtd_ids(), nowUploadBean.getAddress(),
						nowUploadBean.getDate() });
		setBodyParams(fileKey, files);

		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.play.create" }, REQEUST_ADD_DATA, true, false);
	}

	/**
	 * Returns the live screen, or null after onDestroy.
	 */
	public static PlayIssueActivity getInstance()
	{
		return instance;
	}

	/**
	 * 添加拍摄的图片数据到列表中<br>
	 * <b>注意：</b>该操作不保存到数据库
	 * 
	 * @param take
	 */
	public void addCammerToTake(PicTake take)
	{
		// Changes the in-memory list only; the adapter trims anything past MAX_COUNT.
		this.uploadList.add(take);
		adapter.setData(uploadList);
	}

	/**
	 * Builds the album/camera/cancel popup once. This activity handles the three buttons in
	 * onClick, and touching the outer layout or pressing back inside the popup hides it and
	 * restores window alpha.
	 */
	private void intitPop()
	{
		layoutParams = getWindow().getAttributes();
		View viewShare = LayoutInflater.from(this).inflate(R.layout.change_head_photo, null);
		mPopView = new PopupWindow(viewShare, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);

		mPopView.update();
		mPopView.setOutsideTouchable(true);
		mPopView.setFocusable(true);
		viewShare.findViewById(R.id.open_album).setOnClickListener(this);
		viewShare.findViewById(R.id.open_photo).setOnClickListener(this);
		viewShare.findViewById(R.id.cancle_button).setOnClickListener(this);
		viewShare.findViewById(R.id.relativeLayout_pop).setOnKeyListener(hidePopListener);
		viewShare.findViewById(R.id.lineare_layout).setOnTouchListener(hideTouchListener);
	}

	/**
	 * Shows the progress dialog, which run() dismisses when the fallback fires; GPS is switched
	 * off for this request.
	 */
	private void requestLocation()
	{
		showDialog();
		// 初始化定位
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 设置定位监听
		mAMapLocationManager.requestLocationData("lbs", -1, 15, this);
		// 禁用gps
		mAMapLocationManager.setGpsEnable(false);
	}

	/**
	 * Dims the activity to half opacity and anchors the popup to the bottom of bottom_view.
	 */
	private void showpopWindow()
	{
		layoutParams.alpha = 0.5f;
		getWindow().setAttributes(layoutParams); // 设置窗口的透明度 1为完全不透明
		mPopView.showAtLocation((View) findViewById(R.id.bottom_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 隐藏pop
	 */
	private void hidePopwindow()
	{
		// Restores opacity only when the popup was showing, so repeated calls from the touch and
		// key listeners change nothing.
		if (mPopView != null && mPopView.isShowing())
		{
			mPopView.dismiss();
			layoutParams.alpha = 1.0f;
			getWindow().setAttributes(layoutParams); // 恢复窗口的透明度
		}
	}

	/**
	 * Each choice hides the popup first, so the window alpha is back to 1 before the next screen
	 * opens.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.open_photo:// 选择相机拍照
			hidePopwindow();
			selectPicFromCamera();
			break;
		case R.id.open_album:// 选择本地照片
			hidePopwindow();
			selectPicFromLocal();
			break;
		case R.id.cancle_button:// 取消
			hidePopwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the init reply (themes, nearby places, draft restore) and the submit reply;
	 * fromCache is not consulted.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache)
	{
		switch (where)
		{
		case REQEUST_INIT_DATA:// 请求初始化数据成功
			ThemesPointsParse parse = new ThemesPointsParse(result);
			if (parse != null)
			{
				PlayInitData data = parse.getPlayInitData();
				if (data != null)
				{
					themeList = data.getThemes();
					PointList pointList = data.getNear_points();
					// Only when there is at least one nearby place is the first one preselected
					// and shown; otherwise placeList keeps its previous value.
					int size = pointList.getTotal();
					if (size > 0)
					{
						placeList = pointList.getList();
						Point point = placeList.get(0);
						playPlace.setText(point.getName());
						point.setSelect(true);
					}

					// For a draft, saved theme ids are split on commas and each matching Theme is
					// marked, so "3,7" selects themes 3 and 7; ids missing from the new list are
					// dropped.
					if (currentPlayWay != null)// 草稿箱进入
					{
						// getTheme can be null when themeList was null on save; no theme is then
						// selected.
						String savedTheme = currentPlayWay.getTheme();
						String[] them = savedTheme == null ? new String[0] : savedTheme.split(",");
						for (String th : them)
						{
							for (Theme e : themeList)
								if (e.getId().equals(th))
								{
									e.setSelect(true);
									break;
								}
						}

						playTheme.setText(currentPlayWay.getThemeText());
						String ids = currentPlayWay.getTtd_ids();
						String address = currentPlayWay.getAddress();

						if (placeList == null)
							placeList = new ArrayList<Point>();

						// Every place whose address or id equals the draft's is selected and the
						// others are cleared. With no match, the draft's own name, address and id
						// become a new selected Point at the front, unless all three are empty, in
						// which case the field shows the hint.
						boolean findIt = false;
						for (Point po : placeList)
						{
							if (address.equals(po.getAddress()) || ids.equals(po.getTtd_id()))// 比对地点地址或id
							{
								po.setSelect(true);
								playPlace.setText(po.getName());
								findIt = true;

							}
							else
							{
								po.setSelect(false);
							}
						}
						if (!findIt)// 没有找到需要改变的数据
						{
							Point point = new Point(currentPlayWay.getTtdName(), currentPlayWay.getTtdAddress());
							point.setTtd_id(currentPlayWay.getTtd_ids());
							point.setSelect(true);

							if (TextUtils.isEmpty(point.getTtd_id()) && TextUtils.isEmpty(point.getName())
									&& TextUtils.isEmpty(point.getAddress()))
							{
								playPlace.setText("");
								playPlace.setHint("请选择地点");
							}
							else
							{
								placeList.add(0, point);// 追加新数据
								playPlace.setText(currentPlayWay.getTtdName());
							}
						}
					}
				}
			}
			break;

		case REQEUST_ADD_DATA:// 提交数据成功

			// On success the draft's row is deleted, the detail screen opens with the returned
			// play_id, this screen closes and ACTION_REFRESH_LIST tells lists to reload.
			if (currentPlayWay != null)
			// 如果是草稿箱，提交成功删除草稿
			{
				DbUtils db = DbUtils.create(context);
				db.configAllowTransaction(true);
				db.configDebug(true);
				try
				{
					db.delete(currentPlayWay);
				}
				catch (DbException e)
				{
					e.printStackTrace();
				}
			}

			Intent intent = new Intent(mContext, PlaywayDetailActivity.class);
			intent.putExtra("play_way_id", result.optString("play_id"));
			intent.putExtra("play_way_share", true);
			startActivity(intent);
			finish();// 上传成功关闭界面
			sendBroadcast(new Intent(ACTION_REFRESH_LIST));// 通知一下列表更新界面
			break;

		default:
			break;
		}
	}

	/**
	 * Only submit failures get special handling; every other tagged failure just shows the message
	 * as a toast.
	 */
	@Override
	protected void onFailure(String result, int where)
	{
		switch (where)
		{

		case REQEUST_ADD_DATA:
			// After the first failure has saved a draft, firstLunch stays true and later submit
			// failures are silent.
			if (!firstLunch)
			{
				// 检查含有敏感词汇
				if (result != null && result.startsWith("content-has-sensitive-words-error"))
				{
					// A reply starting with the sensitive-words marker carries the offending words
					// after it, comma separated: the marker followed by ab,cd yields {ab, cd}.
					// These are highlighted in name and description, and no draft is saved in this
					// case.
					ToastUtil.show(this, "请删除内容中的敏感词");
					String words = result.substring("content-has-sensitive-words-error".length());
					if (words != null)
					{
						senWords = words.split(",");
						updateTextBackgroundColor();
					}

				}
				else
				{

					// Any other failure saves the draft, shows a message and closes the screen
					// when the dialog is dismissed; the unissue broadcast reports the unpublished
					// entry.
					saveUploadData();
					dialog.setMessage("玩法发布失败，您可以在“个人中心>我的玩法”中重新发布。");
					dialog.setOnDismissListener(new OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialogInterface)
						{
							finish();
						}
					});
					dialog.show();
					firstLunch = true;
					sendBroadcast(new Intent("com.nortarex.edu.add.unissue"));
				}

			}
			break;

		default:
			ToastUtil.show(this, result);
			break;
		}
	}

	/**
	 * 请求失败时保存界面数据到本地
	 */
	private void saveUploadData()
	{
		// The old draft row, if any, is deleted first so the new save replaces it, and then the
		// pictures are saved with saveBindingIdAll. Database errors are only printed, so a failed
		// save still lets the caller show its dialog.
		DbUtils db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try
		{
			if (currentPlayWay != null)
				db.delete(currentPlayWay);
			List<PicTake> picList = nowUploadBean.getPicList();
			db.saveBindingIdAll(picList);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns false, so the touch still reaches the view after the popup is hidden.
	 */
	private OnTouchListener hideTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			hidePopwindow();
			return false;
		}
	};

	/**
	 * Hides the popup on back key down but returns false, leaving the event unconsumed.
	 */
	private OnKeyListener hidePopListener = new OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					hidePopwindow();
				}
			}
			return false;
		}
	};

	/**
	 * Title and bottom back buttons share the back-key logic and also log an event.
	 */
	@OnClick({ R.id.back_button, R.id.title_btn_left })
	public void doBack(View view)
	{
		handlerBack();
		NortarexStatistics.onEvent(context, "createplaying_back_click");
	}

	/**
	 * Only the back key is intercepted; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// handlerBack runs and the default back handling is skipped, so the screen waits for the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handlerBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出时处理逻辑
	 */
	private void handlerBack()
	{
		// With any edits, a two-button dialog asks before leaving and only its confirm button
		// finishes the activity; an untouched form closes at once.
		if (isReadEdit())
		{
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setModel(2);
			dialog.setLeftBtnListener("确定", new DialogListener()
			{
				@Override
				public void doClickButton(Button btn, CustomDialog dialog)
				{
					finish();
				}
			});
			dialog.setRightBtnListener("取消", null);
			dialog.setMessage("如果离开已编辑的内容会丢失，确定要离开么？");
			dialog.show();
		}
		else
		{
			finish();
		}
	}

	/**
	 * 获取选择的主题数量
	 * 
	 * @return
	 */
	private int getThemeSize()
	{
		// Counts selected themes; the count is zero when themeList is null.
		int selectSize = 0;
		if (themeList == null)
		{
			selectSize = 0;
		}
		else
		{
			for (Theme temp : themeList)
			{
				if (temp.isSelect())
					selectSize++;
			}
		}
		return selectSize;
	}

	/**
	 * 以逗号拼接获取主题的ids
	 * 
	 * @return
	 */
	private String getThemeIds()
	{
		// Null rather than empty when the theme list never loaded. Otherwise the selected ids are
		// joined by commas, so ids 3 and 7 give 3,7, and no selection gives an empty string.
		String id = "";
		if (themeList == null)
		{
			id = null;
		}
		else
		{
			for (Theme temp : themeList)
			{
				if (temp.isSelect())
					id += temp.getId() + ",";
			}
			if (!TextUtils.isEmpty(id))
				id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	/**
	 * 是否自定义了地点
	 * 
	 * @return
	 */
	private boolean hasCustomPlace()
	{
		// True for a non-empty custom id or for any non-null custom address, even an empty one.
		return !TextUtils.isEmpty(ttdId) || ttdAddress != null;
	}

	/**
	 * 获取选择的地点的数量
	 * 
	 * @return
	 */
	private int getPlaceSize()
	{
		// Counts selected places; the count is zero when placeList is null.
		int selectSize = 0;
		if (placeList == null)
		{
			selectSize = 0;
		}
		else
		{
			for (Point temp : placeList)
			{
				if (temp.isSelect())
					selectSize++;
			}
		}
		return selectSize;
	}

	/**
	 * 获取选择的地点
	 * 
	 * @return
	 */
	private Point getPlace()
	{
		// Returns the first selected Point, or null when placeList is null or nothing is selected.
		Point point = null;
		if (placeList != null)
		{
			for (Point temp : placeList)
			{
				if (temp.isSelect())
				{
					point = temp;
					break;
				}
			}
		}
		return point;
	}

	/**
	 * 选择主题
	 * 
	 * @param view
	 */
	@OnClick(R.id.chooseTheme)
	public void chooseTheme(View view)
	{
		// The theme picker needs the server list, so it is blocked until the init request has
		// succeeded; the list with its select flags comes back in onActivityResult.
		if (themeList == null)
		{
			ToastUtil.show(mContext, "主题获取失败请稍后重试");
		}
		else
		{
			Intent intent = new Intent(mContext, ChooseThemeActivity.class);
			intent.putExtra("themeList", (ArrayList<Theme>) themeList);
			startActivityForResult(intent, START_REQEUST_THEME);
			NortarexStatistics.onEvent(context, "createplaying_theme_click");
		}
	}

	/**
	 * 选择地点
	 * 
	 * @param view
	 */
	@OnClick(R.id.choosePlace)
	public void choosePlace(View view)
	{

		// An empty list is passed when no places were loaded, so the picker always receives a
		// list.
		if (placeList == null)
			placeList = new ArrayList<Point>();

		Intent intent = new Intent(mContext, ChoosePlaceActivity.class);
		intent.putExtra("placeList", (ArrayList<Point>) placeList);
		// 图片经纬度有优先权
		if (latLong[0] > 0 && latLong[1] > 0)
		{
			// Picture coordinates replace the device fix only when both are positive; otherwise
			// the AMap values, which are null before any fix, are sent.
			currentLat = String.valueOf(latLong[0]);
			currentLon = String.valueOf(latLong[1]);
		}
		intent.putExtra("lon", currentLon);
		intent.putExtra("lat", currentLat);
		startActivityForResult(intent, START_REQEUST_PLACE);
		// The login receiver is unregistered while the picker is open and registered again in the
		// START_REQEUST_PLACE result.
		if(receiver != null)
			unregisterReceiver(receiver);// 打开选择地点页面时解除注册
		NortarexStatistics.onEvent(context, "createplaying_location_click");
	}

	/**
	 * 调用拍照获取图片
	 */
	public void selectPicFromCamera()
	{

		// Without external storage the camera is not started.
		if (!CommonUtils.isExitsSdcard())
		{
			ToastUtil.show(mContext, "SD卡不存在，不能拍照");
			return;
		}

		// The PicTake is fully described before launch: a UUID file name in uploadRootPath,
		// today's date as creation time and type CAMMER. The camera writes the photo to that file
		// through EXTRA_OUTPUT.
		currentCammer = new PicTake();
		String randomName = UUID.randomUUID() + ".jpg";
		currentCammer.setRandomName(randomName);
		File cammerFile = new File(uploadRootPath, randomName);
		currentCammer.setCreateTime(getCurrentTime());
		currentCammer.setType(PicTake.CAMMER);
		currentCammer.setSelect(true);
		currentCammer.setPicPath(cammerFile.getAbsolutePath());

		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cammerFile)), REQUEST_CODE_CAMERA);
	}

	/**
	 * 从本地相册选择图片
	 */
	public void selectPicFromLocal()
	{
		// Sends the current list so the album screen can show what is already selected.
		Intent intent = new Intent(this, PictakeActivity.class);
		intent.putExtra("selectList", (ArrayList<PicTake>) uploadList);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_CODE_CAMERA:
				// The shot file is passed to ImageUtils.getScaledImage before the prepared PicTake
				// joins the list.
				File cammerFile = new File(currentCammer.getPicPath());

				ImageUtils.getScaledImage(this, cammerFile);
				uploadList.add(currentCammer);
				adapter.setData(uploadList);
				break;

			case REQUEST_CODE_LOCAL:
				if (data != null)
				{
					// A PIC result carries the full album selection; any other result carries a
					// single bean, which is appended.
					if (PicTake.PIC == data.getIntExtra("what", 0))
					{
						Serializable resultList = data.getSerializableExtra("list");
						List<PicTake> result = null;

						if (resultList != null)
							result = (List<PicTake>) resultList;

						if (result != null)
						{
							// Merges the album selection with camera shots. Camera pictures always
							// stay, album pictures no longer selected are removed, and ones still
							// selected are dropped from result so they are not added twice.
							// Example: uploadList [camera A, B, C] and result [B, D] give [A, B,
							// D]. Matching uses PicTake equality in contains and remove.
							for (Iterator<PicTake> it = uploadList.iterator(); it.hasNext();)
							{
								PicTake uploadBean = it.next();
								if (uploadBean.getType() != PicTake.CAMMER)
								{
									if (result.contains(uploadBean))
									{
										result.remove(uploadBean);// 已经存在的避免重复
									}
									else
									{
										it.remove();// 删除
									}
								}
							}

							uploadList.addAll(result);
							adapter.setData(uploadList);
						}
					}
					else
					{
						PicTake result = (PicTake) data.getSerializableExtra("bean");
						uploadList.add(result);
						adapter.setData(uploadList);
					}
				}

				break;
			case START_REQEUST_THEME:
				if (data != null)
				{
					// The picker returns the whole theme list with updated flags, which replaces
					// themeList. Selected names are joined with commas for the label, so names X
					// and Y show X,Y, and no selection shows the placeholder.
					themeList = (List<Theme>) data.getSerializableExtra("result");
					if (themeList != null)
					{
						StringBuffer buffer = new StringBuffer();
						boolean isSelect = false;
						for (Theme bean : themeList)
						{
							if (bean.isSelect())
							{
								isSelect = true;
								buffer.append(bean.getName() + ",");

							}
						}

						if (isSelect)
						{
							buffer.deleteCharAt(buffer.length() - 1);
							playTheme.setText(buffer.toString());
						}
						else
						{
							playTheme.setText("请选择主题");
						}
					}
				}
				break;
			case START_REQEUST_PLACE:
				// Re-registers the receiver removed in choosePlace.
				if(receiver != null)
					registerReceiver(receiver, new IntentFilter("com.nortarex.login.action2"));// 注册登录广播
				
				// Choosing a list place clears the custom id and address, so the list place wins
				// on submit. With no selection the placeholder is shown only when there is no
				// custom name.
				placeList = (List<Point>) data.getSerializableExtra("result");
				if (placeList != null)
				{
					String place = "";
					boolean isSelect = false;
					for (Point bean : placeList)
					{
						if (bean.isSelect())
						{
							isSelect = true;
							place = bean.getName();
							break;
						}
					}
					if (isSelect)
					{
						clearCustomLoc();// 清空自定义地址信息
						playPlace.setText(place);
					}
					else
					{
						if (TextUtils.isEmpty(ttdName))
							playPlace.setText("请选择地点");
					}
				}
				break;

			case DELETE_IAMGE:// 从相册界面删除的图片
				if (data != null)
				{
					// The image viewer returns the remaining pictures, which replace uploadList
					// entirely.
					List<PicTake> pathTemp = (ArrayList<PicTake>) data.getSerializableExtra("bean");
					uploadList.clear();
					uploadList.addAll(pathTemp);
					adapter.setData(uploadList);
				}
				break;
			}
		}
	}

	/**
	 * 清空自定义地址信息
	 */
	private void clearCustomLoc()
	{
		// Only id and address are cleared; ttdName stays and still takes precedence for the
		// draft's saved place name.
		ttdAddress = null;
		ttdId = null;
	}

	/**
	 * Only the AMap callback below is used; these LocationListener methods are empty.
	 */
	@Override
	public void onLocationChanged(Location arg0)
	{

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}

	@Override
	public void onProviderEnabled(String provider)
	{

	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		// Error code 0 marks a valid fix: the 20 second fallback is cancelled, the position is
		// stored for later fallbacks and the init request is sent. A failed fix is only logged,
		// leaving the fallback to fire.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0)
		{
			handler.removeCallbacks(this);
			LogUtils.e(amapLocation.getLatitude() + "  " + amapLocation.getLongitude());
			currentLon = amapLocation.getLongitude() + "";
			currentLat = amapLocation.getLatitude() + "";
			SharePrenceUtil.saveLocation(mContext, currentLat, currentLon);
			sendRequest(currentLon, currentLat);

		}
		else if (amapLocation != null)
		{
			LogUtils.e("定位失败错误码：" + amapLocation.getAMapException().getErrorCode());
		}
	}

	/**
	 * Parameter order is longitude then latitude, matching the body keys; callers pass latLong[1]
	 * first for EXIF values.
	 */
	private void sendRequest(String currentLon, String currentLat)
	{
		// 请求初始化数据接口
		setBodyParams(new String[] { "longitude", "latitude" }, new String[] { currentLon, currentLat });
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.play.createInit" }, REQEUST_INIT_DATA, true, true);
	}

	/**
	 * 销毁定位并解除广播注册
	 */
	@Override
	protected void onDestroy()
	{
		// The location client exists only if a fix was requested. unregisterReceiver throws when
		// the receiver is not registered, for instance after choosePlace removed it and no place
		// result added it back, so that exception is caught.
		super.onDestroy();
		if (mAMapLocationManager != null)
		{
			mAMapLocationManager.destroy();
		}
		if(receiver != null)
			try
			{
				unregisterReceiver(receiver);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		instance = null;
		receiver = null;
		
	}

	/**
	 * 界面是否已经编辑过
	 * 
	 * @return
	 */
	private boolean isReadEdit()
	{
		// The form counts as edited when name or description has non-blank text, any picture is
		// present or any theme is selected; place and share choices are not considered.
		return !TextUtils.isEmpty(playName.getText().toString().trim())
				|| !TextUtils.isEmpty(playContext.getText().toString().trim()) || uploadList.size() != 0
				|| getThemeSize() != 0;
	}

	/**
	 * Receives the login broadcast; the flag is cleared before committing so a second broadcast
	 * does not submit again.
	 */
	private class CommitReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (commitAfterLogin && SharePrenceUtil.isLogin(PlayIssueActivity.this))
			{
				commitAfterLogin = false;
				commitPlayWay();
			}
		}

	}

	/**
	 * 界面适配器
	 */
	private class PicTakeAdapter extends AdapterBase<PicTake>
	{
		private int itemHeight;

		/**
		 * Four square cells per row with five gaps: screenW 1080 and spacing 20 give (1080 - 100)
		 * / 4 = 245 pixels.
		 */
		public PicTakeAdapter()
		{
			int size = (int) getResources().getDimension(R.dimen.verticalSpacingN);
			itemHeight = (Constant.screenW - size * 5) / 4;
		}

		/**
		 * Copies the list, trims it to MAX_COUNT from the tail in both mList and uploadList, then
		 * appends the add cell. Example: 8 pictures lose indexes 7 and 6, leaving 6 plus the add
		 * cell, 7 items. A null list leaves the grid as it was.
		 */
		@Override
		public void setData(List<PicTake> list)
		{
			if (list != null)
			{
				mList.clear();
				mList.addAll(list);
				if (mList.size() > MAX_COUNT)
				{
					int removeCount = mList.size() - MAX_COUNT;
					for (int i = mList.size() - 1; removeCount > 0; i--, removeCount--)
					{
						mList.remove(i);
						uploadList.remove(i);
					}
				}
				addLastItem();
				notifyDataSetChanged();
			}
		}

		/**
		 * After trimming, mList holds at most MAX_COUNT pictures, so the empty add cell is always
		 * appended as the last item.
		 */
		private void addLastItem()
		{
			PicTake add = new PicTake();
			if (mList.size() <= MAX_COUNT)
				mList.add(add);
		}

		class ViewHolder
		{
			@ViewInject(R.id.addImg)
			ImageView addImg;
		}

		/**
		 * Position MAX_COUNT is the add cell after six pictures and is hidden, so no seventh
		 * picture can be added. The image is reset because convertView is recycled. The last cell
		 * shows the add placeholder with an empty tag; the others load their file at itemHeight
		 * square through ImageLoader.
		 */
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PlayIssueActivity.this).inflate(R.layout.takepic_add_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.addImg.getLayoutParams().height = itemHeight;
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (position >= MAX_COUNT)
				holder.addImg.setVisibility(View.GONE);// 超过6张隐藏
			else
				holder.addImg.setVisibility(View.VISIBLE);

			PicTake bean = mList.get(position);
			// 显示缩略图

			holder.addImg.setImageResource(R.drawable.pictures_no);
			if (position == mList.size() - 1)
			{// 如果是最后一张图，显示添加
				holder.addImg.setScaleType(ScaleType.FIT_CENTER);
				holder.addImg.setImageResource(R.drawable.play_image_holder);
				holder.addImg.setTag("");
			}
			else
			{
				holder.addImg.setScaleType(ScaleType.CENTER_CROP);
				// 加载内存卡上的图片

				ImageLoader.getInstance(3, Type.LIFO).loadImage(bean.getPicPath(), holder.addImg, itemHeight,
						itemHeight);
			}
			return convertView;
		}
	}

	/**
	 * The 20 second fallback: dismisses the location progress dialog and, if a location was saved
	 * earlier, sends the init request with it. With none saved no request is made and themeList
	 * stays null.
	 */
	@Override
	public void run()
	{
		dismissDialog();
		LonLat loc = SharePrenceUtil.getLocation(mContext);
		if (loc != null)
		{
			sendRequest(loc.getLon() + "", loc.getLat() + "");
		}
	}

	/**
	 * 生成日期
	 * 
	 * @return
	 */
	public String getCurrentTime()
	{
		// Day-only creation time (yyyy-MM-dd) for camera shots, joined into the date field on
		// submit.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	/**
	 * 生成上传时间
	 * 
	 * @return
	 */
	public String getTime()
	{
		// Upload time with minutes, stored on the draft bean only; it is not sent as a body
		// parameter.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return format.format(new Date());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 6 is the hidden add cell after six pictures, so its clicks are ignored. The
		// last visible cell opens the picture popup; any other cell opens the viewer at that
		// index, which can return a reduced list.
		if (position != DELETE_IAMGE)
		{
			if (position == adapter.getCount() - 1)// 最后一项点击
			{
				showpopWindow();
			}
			else
			{
				Intent first = new Intent(this, PlaywayImageActivity.class);
				first.putExtra("bean", (ArrayList<PicTake>) uploadList);
				first.putExtra("index", position);
				startActivityForResult(first, DELETE_IAMGE);
			}
		}
	}

	/**
	 * 上次失败保存上次点击上传时的数据<br>
	 * 重新进入该界面后如果再失败<br>
	 * 就保存这次点击上传时的数据
	 */
	private void cachedunRequestData()
	{
		// Builds nowUploadBean exactly as commitPlayWay does, including copying album pictures,
		// but saves it as a draft and closes after the dialog instead of posting.
		Point point = getPlace();

		String commitTtdId = "";
		String address = "";
		if (!TextUtils.isEmpty(ttdId) || !TextUtils.isEmpty(ttdAddress))// 优先使用用户自定义的地址
		{
			if (TextUtils.isEmpty(ttdId))// 没有地点ID
			{
				address = ttdAddress;
			}
			else
			{
				commitTtdId = ttdId;

			}
		}
		else
		{
			if (point != null)// 选择了地点
			{
				if (TextUtils.isEmpty(point.getTtd_id()))// 没有地点ID
				{
					address = point.getName();
				}
				else
				{
					commitTtdId = point.getTtd_id();

				}
			}
		}

		String[] fileKey = new String[uploadList.size()];
		String dateTime = "";
		File[] files = new File[uploadList.size()];

		// 拷贝文件
		PicTake take;
		File uploadFile;
		for (int i = 0; i < fileKey.length; i++)
		{
			take = uploadList.get(i);
			fileKey[i] = "common_img[" + i + "]";
			uploadFile = new File(take.getPicPath());
			if (take.getType() == PicTake.PIC)// 如果是本地图片，拷贝到上传目录
			{
				String randomName = UUID.randomUUID() + ".jpg";
				File tagerFile = new File(uploadRootPath, randomName);
				FileUtils.copyFile(uploadFile, tagerFile);
				take.setPicPath(tagerFile.getAbsolutePath());
			}

			files[i] = uploadFile;
			if (!TextUtils.isEmpty(take.getCreateTime()))
				dateTime += take.getCreateTime() + ",";
		}

		// 拼接时间数据
		if (dateTime.length() > 0)
		{
			dateTime = dateTime.substring(0, dateTime.length() - 1);
		}

		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		nowUploadBean = new UploadPlayWay();
		// ttdName ttdAddress (为实现存入草稿箱后进入编辑修改不丢失名称和地点)
		if (TextUtils.isEmpty(ttdName) && (point == null || point.getName() == null))
		{
			nowUploadBean.setTtdName("");
		}
		else
		{
			nowUploadBean.setTtdName(ttdName != null ? ttdName : point.getName());
		}
		if (TextUtils.isEmpty(ttdAddress) && (point == null || point.getAddress() == null))
		{
			nowUploadBean.setTtdAddress("");
		}
		else
		{
			nowUploadBean.setTtdAddress(ttdAddress != null ? ttdAddress : point.getAddress());
		}

		nowUploadBean.setPicList(uploadList);
		nowUploadBean.setSession(mUserEntity.getSession());
		nowUploadBean.setName(playName.getText().toString());
		nowUploadBean.setContent(playContext.getText().toString());
		nowUploadBean.setTheme(getThemeIds());
		nowUploadBean.setThemeText(playTheme.getText().toString());
		nowUploadBean.setTtd_ids(commitTtdId);
		nowUploadBean.setAddress(address);
		nowUploadBean.setDate(dateTime);
		nowUploadBean.setUploadTime(getTime());
		nowUploadBean.setuId(mUserEntity.getEntity_id());
		for (PicTake takeTemp : uploadList)
			takeTemp.setParent(nowUploadBean);

		saveUploadData();
		dialog.setMessage("玩法发布失败，您可以在“个人中心>我的玩法”中重新发布。");
		dialog.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				finish();
			}
		});
		dialog.show();
		// 未发布成功界面统计
		sendBroadcast(new Intent("com.nortarex.edu.add.unissue"));
	}

	/**
	 * 更新敏感词汇的背景色为红色
	 */
	private void updateTextBackgroundColor()
	{

		// Both fields are rebuilt with a red background and white text over every occurrence of
		// each sensitive word. Example: word ab in xabyab is found at 1 and 4, giving spans [1,3)
		// and [4,6). Setting the text replaces any earlier spans.
		EditText[] ets = new EditText[] { playName, playContext };
		for (EditText et : ets)
		{
			String editStr = et.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(editStr);
			for (int i = 0; i < senWords.length; i++)
			{
				ArrayList<Integer> findList = findIndexFromString(senWords[i], editStr);
				for (Integer bstart : findList)
				{
					int bend = bstart + senWords[i].length();
					style.setSpan(new BackgroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.WHITE), bstart, bend,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

			}
			et.setText(style);
		}

	}

	/**
	 * 找出敏感词汇在文章中的位置
	 * 
	 * @param find
	 *            敏感词汇
	 * @param source
	 * @return
	 */
	private ArrayList<Integer> findIndexFromString(String find, String source)
	{
		// Non-overlapping search: after a hit the next search starts past it, so aa in aaa is
		// found only at 0. The empty-word guard matters because an empty match would not advance
		// start and the loop would never end.
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		// 空词无法定位
		if (TextUtils.isEmpty(find))
			return indexList;
		String editStr = source;
		int findIndex = -1;
		int start = 0;
		while (true)
		{
			if (!(editStr.indexOf(find, start) == -1))
			{
				findIndex = editStr.indexOf(find, start);
				indexList.add(findIndex);
				start = findIndex + find.length();
			}
			else
			{
				break;
			}
		}
		return indexList;
	}

	/**
	 * 当同时出现两个或多个combox框被选中时将其他标签选择为false
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Makes the three boxes exclusive: checking one unchecks the others, whose callbacks
		// arrive with isChecked false and are ignored. Unchecking a box leaves no channel
		// selected.
		if(isChecked)
		{
			switch (buttonView.getId())
			{
			case R.id.shareWechatMonments:
				shareQzone.setChecked(false);
				shareSinaweibo.setChecked(false);
				break;
			case R.id.shareSinaweibo:
				shareQzone.setChecked(false);
				shareWechatMonments.setChecked(false);
				break;
			case R.id.shareQzone:
				shareSinaweibo.setChecked(false);
				shareWechatMonments.setChecked(false);

				break;

			default:
				break;
			}
		}
	}
	/**
	 * Returns the first checked box in the order shareQzone, shareSinaweibo, shareWechatMonments,
	 * or -1 when none is checked; doFinish stores this as the share choice.
	 */
	private int getSelectShareId()
	{
		return shareQzone.isChecked() ? R.id.shareQzone : shareSinaweibo.isChecked() ? R.id.shareSinaweibo
				: shareWechatMonments.isChecked() ? R.id.shareWechatMonments : -1;
	}
}
