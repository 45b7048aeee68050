/*
 * Full-screen image viewer. It takes a list of thumbnail URLs, trims each one to a full image URL,
 * and pages through them in a ViewPager. Each page is a PhotoView built by ImageDisplayHolder,
 * loaded with Universal Image Loader and shown with a circular progress bar. The user can toggle
 * two flags on the item named by the "id" and "type" extras (request codes LIKE and IS_BEEN), or
 * share it, from either the smart bar or the bottom bar, and both routes end in clickLike,
 * clickBeen or clickShare. Requests go out through context.sendConnection and return to onSuccess
 * keyed by the same code, which flips local state and icons; when nobody is logged in, a static
 * Constant flag is set, login opens, and onResume replays the request.
 */
package com.nortarex.travel.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.SmartBarTools;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleProgressBar;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ShareEntityJsonParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.SystemBarTintManager;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.ForegroundToBackgroundTransformer;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Listens to its own pager, to taps on every PhotoView, and to smart bar item clicks.
 */
public class ShowBigpicActivity extends NetWorkActivity implements ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnViewTapListener, SmartBarTools.SmartBarClickListener {
	@ViewInject(R.id.showbigpic_vp)
	private ViewPager vp;
	/**
	 * Item id, sent with every like, been and share request.
	 */
	private String id;
	/**
	 * Sent with every request; setupData also uses it to choose the smart bar items.
	 */
	private String type;
	private ImageLoader imageLoader;
	/**
	 * Number of pictures from the "thums" extra; the values 1 and 2 change which edge toasts
	 * appear.
	 */
	private int currentSize;
	private BigPicPagerAdapter adapter;
	/**
	 * True while in landscape, so onViewTap keeps vName hidden when it brings the bars back.
	 */
	private boolean orgin;
	@ViewInject(R.id.showbigpic_bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.showbigpic_name)
	private TextView showTitle;
	@ViewInject(R.id.showbigpic_vname)
	private TextView vName;
	@ViewInject(R.id.showbigpic_line)
	private View vLine;
	/**
	 * Whether the title and bottom bars are showing; they start shown.
	 */
	private boolean isShow = true;
	boolean showToast = false;
	@ViewInject(R.id.title_bg)
	private View titleBar;
	@ViewInject(R.id.bottom_layout)
	private View bottomView;
	private ShareEntity shareBean;
	private SmartBarTools smartBar;
	/**
	 * Index of the selected page, set in onPageSelected and read by the edge-toast logic; it
	 * starts at 0.
	 */
	int currentPot;
	/**
	 * 1 means the flag is set; after the intent sets the starting value, only onSuccess changes
	 * it.
	 */
	private int isLike;
	private int isBeen;
	@ViewInject(R.id.bottom_gohere)
	private ImageView botGoHere;
	@ViewInject(R.id.bottom_like)
	private ImageView likeView;

	/**
	 * Each value is both a smart bar item id and the request code that sendConnection hands back
	 * as where.
	 */
	private static final int LIKE = 1, IS_BEEN = 2, SHARE = 3;
	/**
	 * Page to open first, from the intent, defaulting to 0.
	 */
	private int currentPosition;
	/**
	 * Suppression counter for two-picture sets; see onPageScrollStateChanged.
	 */
	private int showCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		if (!Constant.hasSmartBar) {
			// requestWindowFeature must run before setContentView, which is called further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		this.id = intent.getStringExtra("id");
		this.type = intent.getStringExtra("type");
		this.isLike = intent.getIntExtra("isLike", 0);
		this.isBeen = intent.getIntExtra("isBeen", 0);
		currentPosition = intent.getIntExtra("currentPosition", 0);
		setContentView(R.layout.activity_showbigpic);
		// Portrait layout: vName shows the name, while showTitle and the line appear only in
		// landscape (see onConfigurationChanged).
		showTitle.setText(name);
		showTitle.setVisibility(View.GONE);
		vLine.setVisibility(View.GONE);
		vName.setText(name);
		// The translucent status flag exists only from API 19; the tint below has alpha 0, so the
		// status bar stays see-through.
		if (Build.VERSION.SDK_INT >= 19)
			setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.startbar_color);
		int color = Color.rgb(255, 255, 255);
		tintManager.setTintColor(color);
		tintManager.setTintAlpha(0f);
		List<String> thums = intent.getStringArrayListExtra("thums");
		currentSize = thums.size();
		List<ImageDisplayHolder> imageDisplayHolderList = new ArrayList<ShowBigpicActivity.ImageDisplayHolder>();
		for (int i = 0; i < thums.size(); i++) {
			// Worked example: for "x/p.jpg_200x200", lastIndexOf(".") is 3, so substring(0, 7)
			// keeps "x/p.jpg". Each entry needs a dot followed by at least three characters, or
			// substring throws.
			String temp = thums.get(i);
			// cut the URL after the last dot plus three characters
			temp = temp.substring(0, temp.lastIndexOf(".") + 4);
			imageDisplayHolderList.add(new ImageDisplayHolder(temp));
		}
		// adapter is created in setupData, so setupData must have run by this point.
		adapter.setData(imageDisplayHolderList);
		vp.setAdapter(adapter);
		vp.setPageTransformer(true, new ForegroundToBackgroundTransformer());
		vp.setOnPageChangeListener(this);
		vp.setCurrentItem(currentPosition);
		// The counter is 1-based: index 2 of 5 pictures reads "3/5".
		setText(true, currentPosition + 1 + "/" + thums.size());
		setLeftIC(true, R.drawable.back_button);
		// Black title background with alpha 0xB4, about 70% opaque.
		settitleBG(Color.parseColor("#B4000000"));
		// Opening on the first page pre-counts one idle state at the edge, so the first pull past
		// it already reaches count 2 and shows the first-picture toast.
		if(currentPosition==0){
			count++;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending image loads once the screen is gone. onPause only pauses them, so
		// onResume can continue the pages already built.
		imageLoader.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image loading is paused while the screen is hidden and resumed in onResume.
		imageLoader.pause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape shows showTitle and the line, hides vName, hides the action bar and shows
		// bottomView; portrait reverses each of these. bottomView only changes when the smart bar
		// returns an action bar.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showTitle.setVisibility(View.VISIBLE);
			vName.setVisibility(View.GONE);
			vLine.setVisibility(View.VISIBLE);
			orgin = true;
			ActionBar bar = smartBar.getActionBar();
			if (bar != null) {
				bar.hide();
				bottomView.setVisibility(View.VISIBLE);
			}

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showTitle.setVisibility(View.GONE);
			vName.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.GONE);
			orgin = false;
			ActionBar bar = smartBar.getActionBar();
			if (bar != null) {
				bar.show();
				bottomView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setupData() {
		adapter = new BigPicPagerAdapter();
		if ("1".equals(type)) {
			botGoHere.setVisibility(View.VISIBLE);
			smartBar = new SmartBarTools(this, new int[] { LIKE, IS_BEEN, SHARE }, new int[] {
					R.drawable.sns_like, R.drawable.sns_foot, R.drawable.sns_share }, this);
		} else if ("product".equals(type)) {
			botGoHere.setVisibility(View.GONE);
			smartBar = new SmartBarTools(this, new int[] { LIKE, SHARE }, new int[] {
					R.drawable.sns_like, R.drawable.sns_share }, this);
		} else if ("play".equals(type)) {
			botGoHere.setVisibility(View.GONE);
			smartBar = new SmartBarTools(this, new int[] { LIKE, SHARE }, new int[] {
					R.drawable.sns_like, R.drawable.sns_share }, this);
		} else {
			botGoHere.setVisibility(View.VISIBLE);
			smartBar = new SmartBarTools(this, new int[] { LIKE, IS_BEEN, SHARE }, new int[] {
					R.drawable.sns_like, R.drawable.sns_foot, R.drawable.sns_share }, this);
		}
		// With a device smart bar the actions live there, so the in-layout bottom bar is hidden.
		if (Constant.hasSmartBar) {
			smartBar.disPlaySmartBar();
			bottomView.setVisibility(View.GONE);

		}
		// Starting icons mirror the isLike and isBeen extras on both bars.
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

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.resume();
		// Replays a toggle that clickLike or clickBeen deferred to the login screen; the like flag
		// is checked first, so at most one replay happens per resume.
		if (Constant.needUpdateLike) {
			if (SharePrenceUtil.isLogin(this)) {
				UserEntity user = SharePrenceUtil.getUserEntity(this);
				// is_fav "1" marks the like flag and "2" the been flag. The action, RemoveLike or
				// AddLike, follows the current state, and the sign is built from the same
				// timestamp that is sent as t.
				if (isLike == 1) {
					long currentM = System.currentTimeMillis();
					context.sendConnection(Constant.BASE_URL, new String[] { "c", "a", "ttd_id", "type", "is_fav",
							"uid", "token", "t", "sign" }, new String[] { "Collect", "RemoveLike", id, type, "1",
							user.getEntity_id(), user.getSession(), currentM + "",
							ParamsUtil.getSign("Collect", "RemoveLike", currentM) }, LIKE, true);
				} else {
					long currentM = System.currentTimeMillis();
					context.sendConnection(Constant.BASE_URL, new String[] { "c", "a", "ttd_id", "type", "is_fav",
							"uid", "token", "t", "sign" }, new String[] { "Collect", "AddLike", id + "", type, "1",
							user.getEntity_id(), user.getSession(), currentM + "",
							ParamsUtil.getSign("Collect", "AddLike", currentM) }, LIKE, true);
				}
			}
			// Cleared whether or not login succeeded, so a deferred toggle is tried at most once.
			Constant.needUpdateLike = false;
			Constant.NEED_LOGIN = true;
		} else if (Constant.needUpdateHere) {
			if (SharePrenceUtil.isLogin(this)) {
				UserEntity userBean = SharePrenceUtil.getUserEntity(this);
				if (isBeen == 1) {
					long currentM = System.currentTimeMillis();
					context.sendConnection(Constant.BASE_URL,
							new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign" },
							new String[] { "Collect", "RemoveLike", id + "", type, "2", userBean.getEntity_id(),
									userBean.getSession(), currentM + "",
									ParamsUtil.getSign("Collect", "RemoveLike", currentM) }, IS_BEEN, true);
				} else {
					long currentM = System.currentTimeMillis();
					context.sendConnection(Constant.BASE_URL,
							new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign" },
							new String[] { "Collect", "AddLike", id + "", type, "2", userBean.getEntity_id(),
									userBean.getSession(), currentM + "",
									ParamsUtil.getSign("Collect", "AddLike", currentM) }, IS_BEEN, true);
				}
			}
			Constant.needUpdateHere = false;
			Constant.NEED_LOGIN = true;
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case LIKE:
			// Set for both adding and removing.
			Constant.needUpdateLikeList = true;
			if (isLike == 1) {
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
				likeView.setImageResource(R.drawable.sns_like);
				Toast.makeText(this, "我仍然喜欢你", Toast.LENGTH_LONG).show();
				Constant.likeStatusRemove = true;
				isLike = 0;
			} else {
				smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
				likeView.setImageResource(R.drawable.sns_like_sel);
				Toast.makeText(this, "我也喜欢你", Toast.LENGTH_LONG).show();
				Constant.likeStatusAdd = true;
				isLike = 1;
			}
			break;
		case IS_BEEN:
			if (isBeen == 1) {
				smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
				botGoHere.setImageResource(R.drawable.sns_foot);
				Toast.makeText(this, "没去过", Toast.LENGTH_LONG).show();
				Constant.beenStatusRemove = true;
				isBeen = 0;
			} else {
				smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
				botGoHere.setImageResource(R.drawable.sns_foot_sel);
				Toast.makeText(this, "去过", Toast.LENGTH_LONG).show();
				Constant.beenStatusAdd = true;
				isBeen = 1;
			}
			break;
		case SHARE:
			// Caches the parsed share data so later share clicks skip the request.
			shareBean = ShareEntityJsonParse.getShareData(result);
			ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(),
					shareBean.getApp_link());
			break;

		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// Shows the failure text whatever the request code.
		ToastUtil.show(this, result);
	}

	/**
	 * One holder per picture URL. getMainView rebuilds the page view each time the pager
	 * instantiates that page; photoView and progress then point at the newest views, which the
	 * load callbacks update.
	 */
	private class ImageDisplayHolder {
		private onLoaderCallBack loaderCallBack;
		private loadingCallBack loadingCallBack;
		private PhotoView photoView;
		private CircleProgressBar progress;
		private String imageUrl;
		/**
		 * Holds the last load percentage (0–100) reported by loadingCallBack, so a rebuilt page's
		 * bar resumes from it.
		 */
		private int currentPosition;

		public ImageDisplayHolder(String imageUrl) {
			this.imageUrl = imageUrl;
			this.loaderCallBack = new onLoaderCallBack();
			this.loadingCallBack = new loadingCallBack();
		}

		public View getMainView() {
			RelativeLayout rootLayout = new RelativeLayout(ShowBigpicActivity.this);
			photoView = new PhotoView(ShowBigpicActivity.this);
			RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			photoView.setLayoutParams(phoneParams);
			rootLayout.addView(photoView);
			progress = new CircleProgressBar(ShowBigpicActivity.this);
			// 120×120 pixels and centred; a maximum of 100 makes progress a percentage.
			RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(120, 120);
			progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			progress.setLayoutParams(progressParam);
			progress.setMaxProgress(100);
			// 0 means no progress has been recorded yet, so a fresh bar keeps its default.
			if(currentPosition!=0){
				progress.setProgress(currentPosition);
			}
			rootLayout.addView(progress);
			photoView.setOnViewTapListener(ShowBigpicActivity.this);
			// loaderCallBack handles visibility and the finished bitmap, and loadingCallBack the
			// running percentage.
			imageLoader.displayImage(imageUrl, photoView, BitmapUtil.getDisplayImageOptions(Color.WHITE), loaderCallBack, loadingCallBack);
			return rootLayout;
		}

		private class loadingCallBack implements ImageLoadingProgressListener {

			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Float division keeps partial progress, where integer current/total would stay 0
				// until the end: 300 of 1200 bytes gives 25.
				float possDouble = current / Float.parseFloat(total + "") * 100;
				currentPosition = (int)possDouble;
				progress.setProgress((int) (possDouble));
			}

		}

		private class onLoaderCallBack extends SimpleImageLoadingListener {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Starting at 1 puts something on the bar before the first progress update.
				progress.setProgress(1);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Sets the bitmap with FIT_CENTER, then hides the bar; INVISIBLE keeps its space,
				// while a failure uses GONE.
				progress.setProgress(100);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoView.setImageBitmap(loadedImage);
				photoView.invalidate();
				progress.setVisibility(View.INVISIBLE);
				LogUtils.e("onLoadCompleted:" + loadedImage);
			}
		}
	}

	/**
	 * A fresh view is built per position and removed on destroy, with no reuse. isViewFromObject
	 * compares identity because instantiateItem returns the view itself as the key.
	 */
	private class BigPicPagerAdapter extends PagerAdapter {
		private List<ImageDisplayHolder> imageDisplayHolderList = new ArrayList<ShowBigpicActivity.ImageDisplayHolder>();

		public void setData(List<ImageDisplayHolder> imageDisplayHolderList) {
			// Replaces the list and tells the pager the count changed.
			this.imageDisplayHolderList = imageDisplayHolderList;
			notifyDataSetChanged();
		}

		public ImageDisplayHolder getViewHolder(int position) {
			return imageDisplayHolderList.get(position);
		}

		@Override
		public int getCount() {
			return imageDisplayHolderList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageDisplayHolder diaplayHolder = imageDisplayHolderList.get(position);
			View rootView = diaplayHolder.getMainView();
			container.addView(rootView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@OnClick({ R.id.title_bar_back })
	public void OnBack(View v) {
		finish();
	}

	int count = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only idle states count. Each idle on the first or last page increments count, and an
		// idle anywhere else resets it, so a toast needs two idles in a row at an edge: arriving,
		// then pulling past the end. Example: swipe to the last page (count 1, no toast), then
		// pull further (count 2, toast).
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (currentPot == 0 || currentPot == adapter.getCount() - 1) {
				count++;
				if (count >= 2) {
					showToast = true;
				}else{
					showToast = false;
				}
			} else {
				count = 0;
			}
			if (currentPot == 0 && showToast) {
				// With one picture, page 0 is also the last page, so only the single-picture toast
				// appears.
				if (currentSize == 1) {
					ToastUtil.show(this, "只有一张图哦");
				} else if (currentSize == 2&&showCount == 0) {
					showCount++;
				}else {
					showCount = 0;
					ToastUtil.show(this, "已经是第一张了哦");
				}
			} else if (currentPot == adapter.getCount() - 1 && showToast) {
				if (currentSize == 2&&showCount == 0) {
					showCount++;
				} else {
					showCount = 0;
					ToastUtil.show(this, "已经是最后一张了哦");
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPot for the edge logic and updates the "n/total" title.
		currentPot = position;
		setText(true, position + 1 + "/" + adapter.getCount());
		ImageDisplayHolder display = adapter.getViewHolder(position);
		// photoView is null until that holder's page has been built; otherwise the zoom animates
		// back to 1 so the picture opens unzoomed.
		if (display.photoView != null) {
			display.photoView.setScale(1, true);
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// Toggles the title bar, the bottom layout and vName together; vName comes back only in
		// portrait (orgin false).
		if (isShow) {
			bottomLayout.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			vName.setVisibility(View.GONE);
			isShow = false;
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			if (!orgin)
				vName.setVisibility(View.VISIBLE);
			isShow = true;
		}
	}

	@Override
	public void smartBarItemClick(int where) {
		// Smart bar item ids equal the request codes, so they map straight to the click handlers.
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

	/**
	 * When logged in, sends the like toggle, and onSuccess changes the state. When logged out,
	 * sets needUpdateLike and opens login so onResume can send the request on return.
	 */
	private void clickLike() {
		UserEntity user = SharePrenceUtil.getUserEntity(this);
		if (SharePrenceUtil.isLogin(this)) {
			if (isLike == 1) {
				long currentM = System.currentTimeMillis();
				context.sendConnection(Constant.BASE_URL, new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid",
						"token", "t", "sign" }, new String[] { "Collect", "RemoveLike", id, type, "1",
						user.getEntity_id(), user.getSession(), currentM + "",
						ParamsUtil.getSign("Collect", "RemoveLike", currentM) }, LIKE, true);
			} else {
				long currentM = System.currentTimeMillis();
				context.sendConnection(Constant.BASE_URL, new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid",
						"token", "t", "sign" }, new String[] { "Collect", "AddLike", id, type, "1",
						user.getEntity_id(), user.getSession(), currentM + "",
						ParamsUtil.getSign("Collect", "AddLike", currentM) }, LIKE, true);
			}
		} else {
			Constant.needUpdateLike = true;
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("go_to_login", true);
			startActivity(login);
		}
	}

	/**
	 * Same as clickLike, but for the been flag (is_fav "2"), with needUpdateHere as the replay
	 * flag.
	 */
	private void clickBeen() {
		UserEntity userBean = SharePrenceUtil.getUserEntity(this);
		if (SharePrenceUtil.isLogin(this)) {
			if (isBeen == 1) {
				long currentM = System.currentTimeMillis();
				context.sendConnection(Constant.BASE_URL,
						new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign" },
						new String[] { "Collect", "RemoveLike", id + "", type, "2", userBean.getEntity_id(),
								userBean.getSession(), currentM + "",
								ParamsUtil.getSign("Collect", "RemoveLike", currentM) }, IS_BEEN, true);
			} else {
				long currentM = System.currentTimeMillis();
				context.sendConnection(Constant.BASE_URL,
						new String[] { "c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign" },
						new String[] { "Collect", "AddLike", id + "", type, "2", userBean.getEntity_id(),
								userBean.getSession(), currentM + "",
								ParamsUtil.getSign("Collect", "AddLike", currentM) }, IS_BEEN, true);
			}
		} else {
			Constant.needUpdateHere = true;
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("go_to_login", true);
			startActivity(login);
		}
	}

	private void clickShare() {
		// The first share fetches the description (code SHARE), and onSuccess opens the share
		// sheet and caches the data; later shares use the cache.
		if (shareBean == null) {
			long currentM = System.currentTimeMillis();
			context.sendConnection(Constant.BASE_URL, new String[] { "c", "a", "t", "sign", "id", "type" },
					new String[] { "Collect", "ShareDesc", currentM + "",
							ParamsUtil.getSign("Collect", "ShareDesc", currentM), id, type }, SHARE, true);
		} else {
			ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(),
					shareBean.getApp_link());
		}
	}

	/**
	 * Bottom bar counterpart of smartBarItemClick, keyed by view id; both paths share the same
	 * handlers.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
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

}
