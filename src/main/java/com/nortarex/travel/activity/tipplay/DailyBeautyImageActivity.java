/*
 * Shows a horizontally paged gallery of daily recommended pictures that the user can share, save,
 * set as wallpaper or open for details. onCreate sends the first request; onSuccess fills
 * DailyRecommendAdapter with the parsed list, and each pull-to-refresh requests the day before the
 * last loaded item and appends the result. onPageSelected keeps currentPosition, mDailyRecommend
 * and urlString in step with the visible page, and the share download, the wallpaper action and
 * the detail click all read those fields rather than their own page. Tapping a picture toggles the
 * title bar, bottom bar and captions; showView records that state so pages built later match it.
 */
package com.nortarex.travel.activity.tipplay;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.DailyRecommend;
import com.nortarex.travel.jsonparse.DailyRecommendParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.HttputilHelp;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyBeautyImageActivity extends NetWorkActivity implements
		OnClickListener, OnRefreshListener<ViewPager>, OnPageChangeListener {
	/**
	 * Request codes passed to sendConnection and echoed back as the where argument of onSuccess,
	 * separating the first load from appended pages.
	 */
	private static final int EVERYDY_RECOMMEND_MAIN = 1;
	private static final int EVERYDY_RECOMMEND_ADD = 2;

	@ViewInject(R.id.daily_viewpager)
	private PullToRefreshViewPager mPullToRefreshViewPager;
	/**
	 * The pager inside the pull-to-refresh wrapper; pages and the adapter are set on this view,
	 * not on the wrapper.
	 */
	private ViewPager mViewPager;

	/**
	 * Recommendation of the selected page, written by onPageSelected and by the first load; null
	 * until one of them runs.
	 */
	private DailyRecommend mDailyRecommend;

	private LayoutInflater inflater;
	private WallpaperManager wallpaperManager;
	/**
	 * Thumbnail URL of the selected page, used as the source for both the share download and the
	 * wallpaper.
	 */
	private String urlString;
	private String picNameString;

	@ViewInject(R.id.bottomView)
	private ImageView bottomView;
	@ViewInject(R.id.titleLayout)
	private RelativeLayout titleLayout;
	@ViewInject(R.id.shareImage)
	private ImageView shareImage;
	private DailyRecommendAdapter mImgAdapter;
	private PopupWindow mPopView;
	/**
	 * True while captions and bars are visible; it only flips when a show or hide animation ends,
	 * so a second tap during an animation finds it unchanged and does nothing.
	 */
	private boolean showView = true;
	private Animation hideAnim, showAnim;
	private Animation showAnimShare, hideAnimShare;
	/**
	 * The activity window's attributes, reused to dim the window to half alpha while the popup is
	 * open and restore it to 1 afterwards.
	 */
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Index last reported by onPageSelected; the adapter derives the neighbour pages from it.
	 */
	private int currentPosition;
	/**
	 * Count from the launching intent: it is sent as the request limit, and a value N above zero
	 * opens page N-1 once data arrives.
	 */
	private int currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_recommend_activity);

		inflater = LayoutInflater.from(this);
		wallpaperManager = WallpaperManager.getInstance(this);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.fit_in_anim);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.fit_out_anim);
		showAnimShare = AnimationUtils.loadAnimation(this, R.anim.fit_in_anim);
		hideAnimShare = AnimationUtils.loadAnimation(this, R.anim.fit_out_anim);

		mPullToRefreshViewPager.setOnRefreshListener(this);
		mPullToRefreshViewPager.setScrollingWhileRefreshingEnabled(true);
		mViewPager = mPullToRefreshViewPager.getRefreshableView();
		mViewPager.setOnPageChangeListener(this);
		NortarexStatistics.onEvent(this, "pop_pictur_open_times");
		// The popup must exist before any page can be long-pressed, since showPopwindow uses it
		// without a null check.
		intitPop();
		currentItem = getIntent().getIntExtra("item", 0);
		int item = currentItem;
		// The date is sent empty on the first request; only requestMoreData sends a concrete date.
		setBodyParams(new String[] { "date", "limit" }, new String[] { "",
				item + "" });
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[] {
				"method", }, new String[] { "ranger.recommend.dailyRecommend" },
				EVERYDY_RECOMMEND_MAIN, true, false);
		NortarexStatistics.onEvent(context, "image_view");
	}

	/**
	 * Closes the popup when its outer layout is touched; returning false lets the touch continue
	 * to the touched view.
	 */
	private OnTouchListener hideTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hidePopwindow();
			return false;
		}
	};

	/**
	 * Closes the popup on back-key press-down; the event is not consumed, so it still reaches the
	 * rest of the key handling.
	 */
	private OnKeyListener hidePopListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				hidePopwindow();
			}
			return false;
		}
	};

	/**
	 * Builds the wallpaper popup once; it is focusable so its views can receive the back key
	 * handled by hidePopListener.
	 */
	private void intitPop() {
		layoutParams = getWindow().getAttributes();
		View viewShare = LayoutInflater.from(this).inflate(
				R.layout.save_beauty_image, null);
		mPopView = new PopupWindow(viewShare, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);
		mPopView.update();
		mPopView.setOutsideTouchable(true);
		mPopView.setFocusable(true);
		viewShare.findViewById(R.id.set_wall).setOnClickListener(this);
		viewShare.findViewById(R.id.cancle_button).setOnClickListener(this);
		viewShare.findViewById(R.id.relativeLayout_pop).setOnKeyListener(
				hidePopListener);
		viewShare.findViewById(R.id.lineare_layout).setOnTouchListener(
				hideTouchListener);
	}

	/**
	 * Loads the day before the oldest item shown, working back one day per refresh; nothing is
	 * sent when the list is empty or its last entry is null.
	 */
	private void requestMoreData() {
		List<DailyRecommend> recommendList = mImgAdapter.getDatas();
		if (recommendList != null && recommendList.size() > 0) {
			DailyRecommend mRecommend = recommendList.get(recommendList.size() - 1);
			if (mRecommend != null) {
				String lastDate = mRecommend.getDate();
				try {
					// A last item dated the first of a month gives the last day of the previous
					// month, because Calendar.add rolls the month. If parsing fails, the unchanged
					// date is sent.
					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
					long currentLong = date.parse(lastDate).getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(currentLong);
					calendar.add(Calendar.DATE, -1);
					long algo = calendar.getTimeInMillis();
					lastDate = date.format(new Date(algo));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				setBodyParams(new String[] { "date" },
						new String[] { lastDate });
				sendConnection(HttpMethod.POST, Constant.BASE_URL,
						new String[] { "method", },
						new String[] { "ranger.recommend.dailyRecommend" },
						EVERYDY_RECOMMEND_ADD, false, false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the popup here also restores full window alpha before the activity leaves the
		// screen.
		hidePopwindow();
	}

	@OnClick(R.id.back_title)
	public void OnBack(View v) {
		// The popup is closed first so the window's dimmed alpha is reset before finishing.
		hidePopwindow();
		finish();
		NortarexStatistics.onEvent(context, "imageview_back_click");
	}

	@OnClick(R.id.shareImage)
	public void shareTuijian(View v) {
		NortarexStatistics.onEvent(context, "imageview_share_click");
		// getItem returns null when the pager index is at or past the end of the list, so sharing
		// is skipped with an empty adapter.
		DailyRecommend recommend = mImgAdapter.getItem(mViewPager
				.getCurrentItem());
		if (recommend != null) {
			ShareUtil.showShare(this, recommend.getName(),
					recommend.getDesc(), recommend.getThumbUrlSy(),
					recommend.getUrlLink(), new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showDialog();
							HttpUtils_2 http = HttputilHelp.getHttpUtils();
							// Only the last path segment of the URL is kept, as the file name
							// inside the beauty cache directory.
							File targerFile = new File(urlString);
							File targerFile1 = new File(NortarexApplication
									.getInstance().getBeautyCache(), targerFile
									.getName());
							// The listener fires when the share sheet's extra action is chosen; it
							// downloads the selected page's thumbnail, which may differ from
							// recommend if the page changed meanwhile.
							http.download(urlString,
									targerFile1.getAbsolutePath(), true,
									new RequestCallBack<File>() {
										@Override
										public void onLoading(long total,
												long current,
												boolean isUploading) {

										}

										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											// The progress dialog is dismissed on both success and
											// failure; on failure no message is shown.
											dismissDialog();
											ToastUtil.show(
													DailyBeautyImageActivity.this,
													"保存美图在"
															+ NortarexApplication
																	.getInstance()
																	.getBeautyCache()
															+ "目录下");
										}

										@Override
										public void onFailure(
												HttpException exception,
												String message) {
											dismissDialog();
										}
									});
						}
					});
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case EVERYDY_RECOMMEND_MAIN:
			List<DailyRecommend> list = DailyRecommendParse.getDailyList(
					result, Constant.screenH);
			// The first response replaces any adapter; later responses add to this one through
			// addDataToTop.
			mImgAdapter = new DailyRecommendAdapter(list);
			mViewPager.setAdapter(mImgAdapter);
			// Launch extra N opens page N-1, e.g. item 3 opens the third picture at index 2.
			if (currentItem > 0) {
				mViewPager.setCurrentItem(currentItem - 1);
			}
			// ViewPager does not call onPageSelected for the first page after setAdapter, so when
			// the first page is shown the selection fields are filled here.
			if (mImgAdapter.getCount() > 0 && mViewPager.getCurrentItem() == 0) {
				mDailyRecommend = mImgAdapter.getItem(0);
				urlString = mDailyRecommend.getThumbUrl();
			}
			break;
		case EVERYDY_RECOMMEND_ADD:
			List<DailyRecommend> moreList = DailyRecommendParse.getDailyList(
					result, Constant.screenH);
			if (moreList != null && moreList.size() != 0) {
				// The index is read before the adapter is set again, so the pager can be moved
				// relative to where the user was.
				int startPosition = mViewPager.getCurrentItem();
				mImgAdapter.addDataToTop(moreList);
				mViewPager.setAdapter(mImgAdapter);
				if (mImgAdapter.getCount() > 0) {
					// e.g. on page 4 of 5 items with 3 appended, the count becomes 8 and the pager
					// moves to page 5, the first appended item.
					mViewPager.setCurrentItem(startPosition + 1);
				}
				// The refresh indicator is closed whether or not new items arrived, so the pull
				// gesture can be used again.
				mPullToRefreshViewPager.onRefreshComplete();
			} else {
				mPullToRefreshViewPager.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Handles failures for both request codes: the refresh indicator is closed and the server
		// message is shown.
		mPullToRefreshViewPager.onRefreshComplete();
		ToastUtil.show(mContext, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_wall:
			// The popup is closed before loading so the window alpha is restored while the dialog
			// shows.
			hidePopwindow();
			if (!CommonUtils.isEmpty(urlString)) {
				showDialog();
				picNameString = CommonUtils.getPicName(urlString);
				picNameString = !CommonUtils.isEmpty(picNameString) ? picNameString
						: System.currentTimeMillis() + "";
				// The image loader fetches the selected thumbnail as a Bitmap; only a non-null
				// Bitmap reaches the wallpaper manager, otherwise the dialog is just dismissed.
				ImageLoader.getInstance().loadImage(urlString,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								dismissDialog();
								Toast.makeText(DailyBeautyImageActivity.this,
										"下载原图失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								dismissDialog();
								if (arg2 != null) {
									try {
										// setBitmap can throw IOException, which is caught and
										// shown as a failure toast.
										wallpaperManager.setBitmap(arg2);
										ToastUtil.show(mContext, "设置壁纸成功");
									} catch (IOException e) {
										e.printStackTrace();
										ToastUtil.show(mContext, "设置壁纸失败");
									}
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
			break;
		case R.id.cancle_button:
			hidePopwindow();
			break;
		}
	}

	/**
	 * Restores alpha only when the popup is actually showing, so calling it from onPause, back or
	 * cancel with the popup closed changes nothing.
	 */
	private void hidePopwindow() {
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			layoutParams.alpha = 1;
			getWindow().setAttributes(layoutParams);
		}
	}

	private void showPopwindow() {
		layoutParams.alpha = 0.5f;
		getWindow().setAttributes(layoutParams);
		// The anchor is looked up in the activity's view tree; only its window is used, since the
		// popup is placed at the bottom centre.
		mPopView.showAtLocation((View) findViewById(R.id.iamge_raily),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Pager adapter over the recommendation list; it keeps the list passed in, so getDatas and
	 * addDataToTop act on that same list.
	 */
	private class DailyRecommendAdapter extends PagerAdapter {
		private List<DailyRecommend> datas;

		public DailyRecommendAdapter(List<DailyRecommend> datas) {
			this.datas = datas;
		}

		/**
		 * addAll appends to the end, so older days appear after the newer ones already shown.
		 */
		public void addDataToTop(List<DailyRecommend> datas) {
			this.datas.addAll(datas);
		}

		public DailyRecommend getItem(int position) {
			return position >= datas.size() ? null : datas.get(position);
		}

		public List<DailyRecommend> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Each page is a freshly inflated item view that is itself the page object, matching
		 * isViewFromObject.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final DailyRecommend mDailyRecommend = datas.get(position);
			View view = inflater.inflate(R.layout.daily_recomment_item, null);
			final ImageView mImageView = (ImageView) view
					.findViewById(R.id.iamge_raily);
			ImageLoader.getInstance().displayImage(
					datas.get(position).getThumbUrl(), mImageView,
					BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
			TextView mNameText = (TextView) view.findViewById(R.id.name_daily);
			TextView mDescText = (TextView) view.findViewById(R.id.desc_daily);

			TextView mDayText = (TextView) view.findViewById(R.id.day_text);
			TextView mYearText = (TextView) view.findViewById(R.id.year_text);
			TextView mWeekText = (TextView) view.findViewById(R.id.week_text);

			final LinearLayout beautyLocationLayout = (LinearLayout) view
					.findViewById(R.id.beautyLocationLayout);
			final TextView beautyLocation = (TextView) view
					.findViewById(R.id.beautyLocation);
			final LinearLayout mContetLyoaut = (LinearLayout) view
					.findViewById(R.id.contextLayout);
			final TextView seeDetail = (TextView) view
					.findViewById(R.id.seeDetail);
			final View mDescLayout = view.findViewById(R.id.desc_layout);
			final View picBg = view.findViewById(R.id.picBg);
			mNameText.setText(mDailyRecommend.getName());
			mDescText.setText(mDailyRecommend.getDesc());
			mDayText.setText(mDailyRecommend.getDay());
			// Year and month are joined with the Chinese year and month characters into one label.
			mYearText.setText(mDailyRecommend.getYear() + "年"
					+ mDailyRecommend.getMonth() + "月");
			mWeekText.setText(mDailyRecommend.getWeek());
			// INVISIBLE rather than GONE keeps the location row's space when a recommendation has
			// no location.
			if (TextUtils.isEmpty(mDailyRecommend.getLocation())) {
				beautyLocationLayout.setVisibility(View.INVISIBLE);
			} else {
				beautyLocationLayout.setVisibility(View.VISIBLE);
				beautyLocation.setText(mDailyRecommend.getLocation());
			}

			// Tapping a picture toggles all captions and bars together; the share icon is shown
			// exactly when the rest is hidden.
			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titleLayout.getVisibility() == View.GONE) {
						showAnim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								showView = true;
							}
						});
						if (!showView) {

							mDescLayout.startAnimation(showAnim);
							mDescLayout.setVisibility(View.VISIBLE);
							titleLayout.startAnimation(showAnim);
							bottomView.startAnimation(showAnim);
							titleLayout.setVisibility(View.VISIBLE);
							bottomView.setVisibility(View.VISIBLE);
							picBg.startAnimation(showAnim);
							picBg.setVisibility(View.VISIBLE);
							shareImage.startAnimation(hideAnimShare);
							shareImage.setVisibility(View.GONE);
						}
					} else if (titleLayout.getVisibility() == View.VISIBLE) {
						hideAnim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(
									Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								showView = false;
							}
						});

						if (showView) {
							mDescLayout.startAnimation(hideAnim);
							titleLayout.startAnimation(hideAnim);
							bottomView.startAnimation(hideAnim);
							mDescLayout.setVisibility(View.GONE);
							titleLayout.setVisibility(View.GONE);
							bottomView.setVisibility(View.GONE);
							picBg.startAnimation(hideAnim);
							picBg.setVisibility(View.GONE);
							shareImage.startAnimation(showAnimShare);
							shareImage.setVisibility(View.VISIBLE);
						}
					}
					// Neighbour pages already built by the pager must follow the new state too.
					// showView still holds its old value here, because it changes only at
					// animation end: when hiding starts it is true, so neighbours are set GONE.
					int preInt = getPrePosition();
					int nextInt = getNextPosition();
					View view;
					View bgView;
					if (-1 != preInt) {
						// Pages are found through the tags set at the end of instantiateItem, e.g.
						// "desc3" and "bg3" for page 3.
						view = mViewPager.findViewWithTag("desc" + preInt);
						bgView = mViewPager.findViewWithTag("bg" + preInt);
						if (showView) {
							view.setVisibility(View.GONE);
							bgView.setVisibility(View.GONE);
						} else {
							view.setVisibility(View.VISIBLE);
							bgView.setVisibility(View.VISIBLE);
						}
					}
					if (-1 != nextInt) {
						view = mViewPager.findViewWithTag("desc" + nextInt);
						bgView = mViewPager.findViewWithTag("bg" + nextInt);
						if (showView) {
							view.setVisibility(View.GONE);
							bgView.setVisibility(View.GONE);
						} else {
							view.setVisibility(View.VISIBLE);
							bgView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			// Uses the currently selected recommendation, not this page's item
			mContetLyoaut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DailyBeautyImageActivity.this.mDailyRecommend == null) {
						ToastUtil.show(mContext, "信息获取失败，请稍后重试!");
					} else {
						if (!CommonUtils.isEmpty(DailyBeautyImageActivity.this.mDailyRecommend
								.getRedirect_param())) {
							String forWardParam = DailyBeautyImageActivity.this.mDailyRecommend
									.getRedirect_param();
							if (!TextUtils.isEmpty(forWardParam)) {
								forWardParam = forWardParam.trim();
								if (forWardParam.contains("http")) {
							        Intent intent = new Intent(DailyBeautyImageActivity.this.context,WebviewActivity.class);
							        intent.putExtra("url_webview",forWardParam);
							        intent.putExtra("hide_title",true);
							        startActivity(intent);
								} else {
									Intent forIntent = new Intent(context,
											ForWardActivity.class);
									forIntent
											.setData(Uri.parse(forWardParam));
									context.startActivity(forIntent);
								}
							}
						}
					}
				}
			});
			// The detail link is shown only when this page's recommendation has a redirect value.
			if (!CommonUtils.isEmpty(mDailyRecommend.getRedirect_param())) {
				seeDetail.setVisibility(View.VISIBLE);
			} else {
				seeDetail.setVisibility(View.GONE);
			}
			// Long-pressing the picture opens the wallpaper popup and dims the window.
			mImageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPopwindow();
					return false;
				}
			});
			// New pages take the current showView state so they match pages already on screen.
			if (!showView) {
				mDescLayout.setVisibility(View.GONE);
				picBg.setVisibility(View.GONE);
			} else {
				mDescLayout.setVisibility(View.VISIBLE);
				picBg.setVisibility(View.VISIBLE);
			}
			// Tags let the image click handler find this page's caption and background by
			// position.
			mDescLayout.setTag("desc" + position);
			picBg.setTag("bg" + position);
			container.addView(view);
			return view;
		}

		/**
		 * Index before the current page, or -1 on the first page.
		 */
		public int getPrePosition() {
			return (currentPosition - 1) >= 0 ? (currentPosition - 1) : -1;
		}

		/**
		 * Index after the current page, or -1 on the last page; e.g. with 3 items and
		 * currentPosition 2 it returns -1.
		 */
		public int getNextPosition() {
			return (currentPosition + 1) < datas.size() ? currentPosition + 1
					: -1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view itself, so it is removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
		// Every pull-to-refresh gesture appends the previous day's recommendations.
		requestMoreData();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the selected item and its thumbnail URL in step with the visible page for the
		// wallpaper, share and detail actions.
		currentPosition = position;
		if (mImgAdapter != null) {
			List<DailyRecommend> recommendList = mImgAdapter.getDatas();
			if (recommendList != null) {
				mDailyRecommend = recommendList.get(position);
				urlString = mDailyRecommend.getThumbUrl();
			}
		}
	}
}
