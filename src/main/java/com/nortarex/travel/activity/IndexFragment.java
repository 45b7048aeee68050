/*
 * Builds the app's home screen from one index response and keeps it current. onCreate sizes the
 * pagers, wires the list, grid and dot listeners, and sends the index request; onRefresh sends the
 * same request again. onSuccess routes each reply by its request id: the index reply rebuilds the
 * top banner, voucher strip, hot-product list, play-method grid and bottom banner, and the inbox
 * reply shows or hides the unread flag. Banner and voucher taps go through handlerForWard, while
 * list and grid taps open detail screens. The two nearby buttons store their target in
 * LOCATION_AROUND and ask for a location fix, and the location callback then opens that screen
 * with the coordinates.
 */
package com.nortarex.travel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.active.AroundPlaywayActivity;
import com.nortarex.travel.activity.active.AroundWeekendActivity;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.user.InBoxActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.adapter.mPlayMethodAdapter;
import com.nortarex.travel.adapter.mProductAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomGirdView;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.user.IndexModel;
import com.nortarex.travel.entity.user.IndexModel.IndexData;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.mPlayMethod;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.loopview.LoopViewPager;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment extends NetWorkFragment implements
        AMapLocationListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Request id for the inbox count call; onSuccess switches on it to tell this reply from the
	 * index reply.
	 */
	private static final int REQUEST_UNREAD_MSG_NUM = 2;
	@ViewInject(R.id.indexHeadVp)
	private LoopViewPager indexHeadVp;
	@ViewInject(R.id.indexHeadLayout)
	private FrameLayout indexHeadLayout;
	@ViewInject(R.id.IndexDotLayout)
	private LinearLayout IndexDotLayout;
	@ViewInject(R.id.fjyId)
	private LinearLayout fjyLl;
	@ViewInject(R.id.zmyId)
	private LinearLayout zmyLl;
	@ViewInject(R.id.IndexDotMiddleLayout)
	private LinearLayout IndexDotMiddleLayout;
	@ViewInject(R.id.indexVoucherVp)
	private ViewPager indexVoucherVp;
	@ViewInject(R.id.IndexDotBottomLayout)
	private LinearLayout IndexDotBottomLayout;
	@ViewInject(R.id.indexBottomVp)
	private ViewPager indexBottomVp;
	@ViewInject(R.id.indexListView)
	private ListView indexListView;

	@ViewInject(R.id.indexGirdView)
	private CustomGirdView indexGirdView;

	@ViewInject(R.id.indexMethodLayout)
	private LinearLayout indexMethodLayout;

	@ViewInject(R.id.indexRootLayout)
	private LinearLayout indexRootLayout;

	@ViewInject(R.id.zyLayout)
	private View zyLayout;
	
	@ViewInject(R.id.loadingProgress)
	private ProgressBar loadingProgress;
	

	@ViewInject(R.id.inbox_flag)
	private View inBoxFlag;
	
	@ViewInject(R.id.scrollView)
	private PullToRefreshScrollView scrollView;

	/**
	 * Feeds the hot-product list. It is filled again on every index reply, so the list view keeps
	 * the same adapter instance across refreshes.
	 */
	private mProductAdapter productAdapter;

	private mPlayMethodAdapter methodAdapter;

	/**
	 * Index of the highlighted dot under the top banner. The page listener clears this dot before
	 * it highlights the new one, and each index reply sets it back to 0.
	 */
	private int oldPosition;

	/**
	 * Highlighted-dot index for the voucher pager. It is kept in step with IndexDotMiddleLayout in
	 * the same way as oldPosition.
	 */
	private int oldMiddlePosition;

	/**
	 * Highlighted-dot index for the bottom pager, kept in step with IndexDotBottomLayout.
	 */
	private int oldBottomPosition;

	private LayoutInflater inflater;

	private Gson gson;

	private IndexAdapter indexAdapter;

	/**
	 * The inflated root view is cached here, so createView can hand back the same tree each time
	 * it is called.
	 */
	private View index_view;

	/**
	 * Set once the product header and footer have been added to the list. This stops refreshes
	 * from stacking extra copies, because the list keeps its header and footer views.
	 */
	private boolean isAddProduct;

	/**
	 * Request id for the index call, used by onCreate, onRefresh and the onSuccess switch.
	 */
	private final int MAIN_INDEX = 1;
	
	/**
	 * 定位：1代表周末游；2代表精彩玩法
	 */
	private static int LOCATION_AROUND = 0;
	
	/**
	 * Created only when a nearby button is tapped, so onDestroy must allow it to be null.
	 */
	private LocationManagerProxy aMapLocManager;

	@Override
	protected View createView(LayoutInflater inflater) {
		// A view can have only one parent. A cached root is therefore detached from its old
		// container before it is returned, or adding it again would throw.
		if (index_view != null) {
			ViewGroup parent = (ViewGroup) index_view.getParent();
			if (parent != null) {
				parent.removeView(index_view);
			}
		} else {
			index_view = inflater.inflate(R.layout.fragment_index, null);
		}
		return index_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NOTE 获取之后动态设定大小
		indexHeadVp.getLayoutParams().height = Constant.screenW * 5 / 8;
		indexVoucherVp.getLayoutParams().height = Constant.screenW * 1 / 4;
		indexBottomVp.getLayoutParams().height = Constant.screenW * 5 / 8;

		inflater = LayoutInflater.from(context);

		// Only pulling down from the top starts a refresh, and that pull calls onRefresh on this
		// fragment.
		scrollView.setMode(Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		scrollView.setPullToRefreshOverScrollEnabled(false);
		scrollView.setScrollingWhileRefreshingEnabled(true);

		gson = new Gson();
		productAdapter = new mProductAdapter(context);
		methodAdapter = new mPlayMethodAdapter(context);

		// In these dot listeners, categorize_next_shape marks the selected page and
		// categorize_current_shape marks the others. Going from page 0 to page 2 resets child 0,
		// highlights child 2 and stores 2.
		indexVoucherVp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int newPosition) {
				IndexDotMiddleLayout.getChildAt(oldMiddlePosition)
						.setBackgroundResource(R.drawable.categorize_current_shape);
				IndexDotMiddleLayout.getChildAt(newPosition)
						.setBackgroundResource(R.drawable.categorize_next_shape);
				oldMiddlePosition = newPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		indexBottomVp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int newPosition) {
				IndexDotBottomLayout.getChildAt(oldBottomPosition)
						.setBackgroundResource(R.drawable.categorize_current_shape);
				IndexDotBottomLayout.getChildAt(newPosition)
						.setBackgroundResource(R.drawable.categorize_next_shape);
				oldBottomPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		indexGirdView.setAdapter(methodAdapter);

		// The clicked item is read back from the adapter. A null item starts nothing; otherwise
		// its id goes to DetailActivity under the key "id".
		indexListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                        long arg3) {
				ProductLink product = (ProductLink) arg0.getAdapter().getItem(
						arg2);
				if (product != null) {
					Intent forintent = new Intent(context,
							DetailActivity.class);
					forintent.putExtra("id", product.getId());
					context.startActivity(forintent);
				}
			}
		});

		// Works like the product list, but opens PlaywayDetailActivity and passes the method id
		// under "play_way_id".
		indexGirdView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                        long arg3) {
				mPlayMethod method = (mPlayMethod) arg0.getAdapter().getItem(
						arg2);
				if (method != null) {
					Intent forintent = new Intent(context,
							PlaywayDetailActivity.class);
					forintent.putExtra("play_way_id", method.getId());
					context.startActivity(forintent);
				}
			}
		});
		// This is the first index load. Its reply comes back through onSuccess or onFailure, and
		// both of those hide the progress bar shown just below.
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
				new String[]{"ranger.app.index"}, MAIN_INDEX, false, true);
		
		loadingProgress.setVisibility(View.VISIBLE);
		
		//统计事件  创建首页时间
		NortarexStatistics.onEvent(context, "home_view");
	}

	@Override
	public void onPause() {
		super.onPause();
		// The top banner scrolls by itself only while the fragment is in the foreground: it stops
		// here and starts again in onResume.
		if (indexHeadVp != null) {
			indexHeadVp.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (indexHeadVp != null) {
			indexHeadVp.startAutoScroll();
		}
	}

	@OnClick({R.id.fjyId, R.id.zmyId})
	public void gotoZFList(View v) {
		// Both buttons run the same steps and differ only in the stored target and the event name.
		// LOCATION_AROUND must be set before the request, because onLocationChanged reads it to
		// decide which screen to open. The dialog stays up until a fix arrives.
		if(v.getId() == R.id.zmyId){
			Log.i("INDEX", "周末游");
			NortarexStatistics.onEvent(context, "home_touristaround_click");
			
			//获取当前定位信息
			LOCATION_AROUND = 1;
			showDialog();
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			aMapLocManager.requestLocationData("lbs", -1, 10, this);
		}else{
			Log.i("INDEX", "精彩玩法");
			NortarexStatistics.onEvent(context, "home_playaround_click");
			
			//获取当前定位信息
			LOCATION_AROUND = 2;
			showDialog();
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			aMapLocManager.requestLocationData("lbs", -1, 10, this);
		}
	}

	@OnClick(R.id.more)
	public void doMoreMethod(View view) {
		// This needs the fragment to be hosted by MainActivity, since the context is cast to it to
		// switch tabs.
		MainActivity mainAct = (MainActivity) context;
		mainAct.setTabByPlay();

		// 统计事件 更多玩法
		NortarexStatistics.onEvent(context, "home_moreplayings_click");
	}

	/**
	 * Decides where a banner or voucher tap goes. A null or empty redirect does nothing. Any
	 * trimmed value that contains "http" anywhere, not just at the start, opens in the web view
	 * with its title hidden. Every other value is parsed as a URI and given to ForWardActivity as
	 * its data.
	 */
	private void handlerForWard(IndexData indexData) {
		String forWardParam = indexData.getRedirect_param();
		if (!TextUtils.isEmpty(forWardParam)) {
			forWardParam = forWardParam.trim();
			if (forWardParam.contains("http")) {
				Intent intent = new Intent(context, WebviewActivity.class);
				intent.putExtra("url_webview", forWardParam);
				intent.putExtra("hide_title", true);
				startActivity(intent);
			} else {
				Intent forintent = new Intent(context, ForWardActivity.class);
				forintent.setData(Uri.parse(forWardParam));
				context.startActivity(forintent);
			}
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
			case MAIN_INDEX:
				// The whole reply is mapped to IndexModel through Gson, and each section below is
				// filled from one of its lists.
				IndexModel indesModel = gson.fromJson(result.toString(),
						IndexModel.class);
				zyLayout.setVisibility(View.VISIBLE);
				int dotSize = (int) getResources().getDimension(R.dimen.dotSize);
				int dotPadding = (int) getResources().getDimension(R.dimen.dotMargin);

				// One dot is built per banner item, and the first dot starts selected. With a
				// single item the dots are hidden, because there is nothing to page between.
				List<IndexModel.IndexData> gallery = indesModel.getApp_index_top();// 设置头部导航图G
				if (gallery != null) {
					IndexDotLayout.removeAllViews();
					oldPosition = 0;
					for (int i = 0; i < gallery.size(); i++) {
						View view = new View(context);
						LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
								dotSize, dotSize);
						if (i == 0) {
							view.setBackgroundResource(R.drawable.categorize_next_shape);
						} else {
							view.setBackgroundResource(R.drawable.categorize_current_shape);
						}
						par.leftMargin = dotPadding;
						par.rightMargin = dotPadding;
						view.setLayoutParams(par);
						IndexDotLayout.addView(view);
					}
					if (gallery.size() == 1) {
						IndexDotLayout.setVisibility(View.GONE);
					} else {
						IndexDotLayout.setVisibility(View.VISIBLE);
					}
				}
				// This reads the same top list again. A null list hides the whole banner area;
				// otherwise a new adapter replaces the old one and a fresh page listener keeps the
				// top dots in sync.
				List<IndexModel.IndexData> indexList = indesModel
						.getApp_index_top();
				if (indexList != null) {
					indexHeadLayout.setVisibility(View.VISIBLE);
					indexAdapter = new IndexAdapter(indexList);
					indexHeadVp.setAdapter(indexAdapter);

					indexHeadVp.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageSelected(int newPosition) {
							IndexDotLayout.getChildAt(oldPosition)
									.setBackgroundResource(R.drawable.categorize_current_shape);
							IndexDotLayout.getChildAt(newPosition)
									.setBackgroundResource(R.drawable.categorize_next_shape);
							oldPosition = newPosition;
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
						                           int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

					// Auto-scroll is restarted after each new adapter, because onResume started it
					// only for the banner that was there before.
					indexHeadVp.startAutoScroll();
				} else {
					indexHeadLayout.setVisibility(View.GONE);
				}

				// The header and footer are added before setAdapter, since older platform versions
				// refuse header views once an adapter is set.
				if (!isAddProduct) {
					// 获取热门套餐
					View productHead = inflater.inflate(R.layout.index_head,
							null);
					TextView productTitle = (TextView) productHead
							.findViewById(R.id.hotText);
					productTitle.setText("热门套餐");
					indexListView.addHeaderView(productHead);

					View productFoot = inflater.inflate(R.layout.index_foot,
							null);
					TextView productDesc = (TextView) productFoot
							.findViewById(R.id.hotMore);
					productDesc.setText("更多热门套餐>>");
					// The footer switches MainActivity to its product tab, so this also needs
					// MainActivity as the host.
					productFoot.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							MainActivity mainAct = (MainActivity) context;
							mainAct.setTabByProduct();

							// 统计事件,更多游趣玩法
							NortarexStatistics.onEvent(context,
									"home_moretravels_click");
						}
					});
					indexListView.addFooterView(productFoot);
					isAddProduct = true;
				}
				indexListView.setAdapter(productAdapter);

				productAdapter.setDatas(indesModel.getApp_index_product());
				// The count comes from the product adapter alone and leaves out the header and
				// footer. The whole list, header included, is hidden when there are no products.
				if (productAdapter.getCount() == 0) {
					indexListView.setVisibility(View.GONE);
				} else {
					indexListView.setVisibility(View.VISIBLE);
				}
				int voucher_description = (int) getResources()
						.getDimension(R.dimen.dotVoucher);
				int voucher_padding = (int) getResources().getDimension(
						R.dimen.dotMargin);

				List<IndexModel.IndexData> middle = indesModel
						.getApp_index_middle();// 设置代金券 G
				// Voucher dots follow the same rules as the top dots, but they are sized from
				// dotVoucher instead of dotSize.
				if (middle != null) {
					IndexDotMiddleLayout.removeAllViews();
					oldMiddlePosition = 0;
					for (int i = 0; i < middle.size(); i++) {
						View view = new View(context);
						LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
								voucher_description, voucher_description);
						if (i == 0) {
							view.setBackgroundResource(R.drawable.categorize_next_shape);
						} else {
							view.setBackgroundResource(R.drawable.categorize_current_shape);
						}
						par.leftMargin = voucher_description;
						par.rightMargin = voucher_padding;
						view.setLayoutParams(par);
						IndexDotMiddleLayout.addView(view);
					}
					if (middle.size() == 1) {
						IndexDotMiddleLayout.setVisibility(View.GONE);
					} else {
						IndexDotMiddleLayout.setVisibility(View.VISIBLE);
					}
				}
				// MiddleAdapter turns a null list into an empty one. In that case its count is 0
				// and the voucher pager is hidden.
				MiddleAdapter middleAdapter = new MiddleAdapter(
						indesModel.getApp_index_middle());
				indexVoucherVp.setAdapter(middleAdapter);
				if (middleAdapter.getCount() == 0) {
					indexVoucherVp.setVisibility(View.GONE);
				} else {
					indexVoucherVp.setVisibility(View.VISIBLE);
				}

				// The play-method section is shown only when the grid has at least one item.
				methodAdapter.setDatas(indesModel.getApp_index_play());
				if (methodAdapter.getCount() > 0) {
					indexMethodLayout.setVisibility(View.VISIBLE);
				} else {
					indexMethodLayout.setVisibility(View.GONE);
				}

				// Bottom banner dots use dotSize, like the top dots, and reset oldBottomPosition
				// to 0.
				List<IndexModel.IndexData> bottom = indesModel
						.getApp_index_foot();// 设置底部导航
				if (bottom != null) {
					IndexDotBottomLayout.removeAllViews();
					oldBottomPosition = 0;
					for (int i = 0; i < bottom.size(); i++) {
						View view = new View(context);
						LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
								dotSize, dotSize);
						if (i == 0) {
							view.setBackgroundResource(R.drawable.categorize_next_shape);
						} else {
							view.setBackgroundResource(R.drawable.categorize_current_shape);
						}
						par.leftMargin = dotSize;
						par.rightMargin = dotPadding;
						view.setLayoutParams(par);
						IndexDotBottomLayout.addView(view);
					}
					if (bottom.size() == 1) {
						IndexDotBottomLayout.setVisibility(View.GONE);
					} else {
						IndexDotBottomLayout.setVisibility(View.VISIBLE);
					}
				}
				// IndexAdapter is reused for the bottom banner; a null list gives an empty adapter
				// and hides the pager.
				IndexAdapter bottomAdapter = new IndexAdapter(
						indesModel.getApp_index_foot());
				indexBottomVp.setAdapter(bottomAdapter);

				if (bottomAdapter.getCount() == 0) {
					indexBottomVp.setVisibility(View.GONE);
				} else {
					indexBottomVp.setVisibility(View.VISIBLE);
				}

				int normalPadding = (int) getResources().getDimension(
						R.dimen.bottom_padding);
				int meizuPadding = (int) getResources().getDimension(
						R.dimen.bottom_padding_meizu);

				// The root layout gets a larger bottom padding when Constant.hasSmartBar is set,
				// and the normal one otherwise.
				if (Constant.hasSmartBar) {
					indexRootLayout.setPadding(0, 0, 0, meizuPadding);
				} else {
					indexRootLayout.setPadding(0, 0, 0, normalPadding);
				}

				// This ends the pull-to-refresh gesture. On the first load no pull was made, so it
				// only closes the refresh state.
				scrollView.onRefreshComplete();
				
				loadingProgress.setVisibility(View.GONE);

				break;
			case REQUEST_UNREAD_MSG_NUM:
				// optInt returns 0 when the field is missing, so a missing count hides the flag.
				// INVISIBLE keeps the flag's space in the layout, while GONE would remove it.
				int unReadNum = result.optInt("inbox_all_msg_count");
				if (unReadNum > 0) {
					inBoxFlag.setVisibility(View.VISIBLE);
				} else {
					inBoxFlag.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The unread count is fetched again each time the fragment starts, so the flag catches up
		// after the user returns from the inbox.
		requestUnreadMesNum();
	}

	@OnClick(R.id.inbox)
	public void onInboxClick(View v) {
		if (SharePrenceUtil.isLogin(context)) {
			Intent intent = new Intent(context, InBoxActivity.class);
			startActivity(intent);
		} else {
			// A logged-out user is sent to login first. For example, if the package is p,
			// forward_key is "p.activity.user.InBoxActivity", the full class name of the inbox
			// screen.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("forward_key", context.getPackageName()
					+ ".activity.user.InBoxActivity");
			startActivity(intent);
		}
		// 统计
		NortarexStatistics.onEvent(context, "inbox_click");
	}


	/**
	 * 请求未读个数
	 */
	private void requestUnreadMesNum() {
		// Nothing is sent when the user is logged out. In that case the flag keeps whatever
		// visibility it last had.
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			// The session and type are set as body fields before sendConnection is called, and the
			// request id sends the reply to the inbox branch of onSuccess.
			setBodyParams(new String[]{"session", "type"}, new String[]{
					userBean.getSession(), "all"});
			sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
					new String[]{"ranger.appPushMsg.getInboxCount"},
					REQUEST_UNREAD_MSG_NUM, false, false);
		}
	}

	/**
	 * NOTE banner adapter
	 */
	private class IndexAdapter extends PagerAdapter {
		/**
		 * The adapter keeps its own list, filled from the given one, so a null argument simply
		 * leaves it empty.
		 */
		private List<IndexModel.IndexData> images = new ArrayList<IndexModel.IndexData>();

		public IndexAdapter(List<IndexModel.IndexData> images) {
			if (images != null) {
				this.images.clear();
				this.images.addAll(images);
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * Each page is built fresh when it is needed. The click listener captures position and
		 * reads the item from this adapter's list when tapped.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View mainView = inflater.inflate(R.layout.temp_index_vpitem, null);
			mainView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handlerForWard(IndexAdapter.this.images.get(position));
				}
			});
			IndexModel.IndexData bean = this.images.get(position);
			final ImageView imageView = (ImageView) mainView
					.findViewById(R.id.headPic);
			TextView titleTv = (TextView) mainView.findViewById(R.id.headTitle);
			TextView descTv = (TextView) mainView.findViewById(R.id.headDesc);
			if (!TextUtils.isEmpty(bean.getName())) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(bean.getName());
			} else {
				titleTv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getDesc())) {
				descTv.setVisibility(View.VISIBLE);
				descTv.setText(bean.getDesc());
			} else {
				descTv.setVisibility(View.GONE);
			}
			// The image is decoded to fit the screen width by 200 and loaded in the background.
			// The finished bitmap is placed on the ImageView captured above, and until then the
			// page shows no picture.
			ImageSize targetSize = new ImageSize(Constant.screenW, 200); // result
			// Bitmap
			// will
			// be
			// fit
			// to
			// this
			// size
			ImageLoader.getInstance().loadImage(bean.getImage(), targetSize,
					BitmapUtil.getDisplayImageOptions(-1),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
						                              View view, Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
						}
					});

			// The page view itself is returned as the key object, which is why isViewFromObject
			// can compare by identity and destroyItem can remove the key directly.
			container.addView(mainView, ViewPager.LayoutParams.FILL_PARENT,
					ViewPager.LayoutParams.FILL_PARENT);
			return mainView;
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

	/**
	 * Pager adapter for the voucher strip. It works like IndexAdapter but inflates the middle-item
	 * layout and decodes images to the screen width by 100.
	 */
	private class MiddleAdapter extends PagerAdapter {
		private List<IndexModel.IndexData> images = new ArrayList<IndexModel.IndexData>();

		public MiddleAdapter(List<IndexModel.IndexData> images) {
			if (images != null) {
				this.images.clear();
				this.images.addAll(images);
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View mainView = inflater.inflate(R.layout.temp_index_middleitem,
					null);
			mainView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The item is looked up at tap time through the captured position and passed
					// to handlerForWard.
					IndexModel.IndexData indexData = MiddleAdapter.this.images
							.get(position);
					handlerForWard(indexData);
				}
			});
			IndexModel.IndexData indexData = this.images.get(position);
			final ImageView imageView = (ImageView) mainView
					.findViewById(R.id.headPic);
			TextView titleTv = (TextView) mainView.findViewById(R.id.headTitle);
			TextView descTv = (TextView) mainView.findViewById(R.id.headDesc);
			if (!TextUtils.isEmpty(indexData.getName())) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(indexData.getName());
			} else {
				titleTv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(indexData.getDesc())) {
				descTv.setVisibility(View.VISIBLE);
				descTv.setText(indexData.getDesc());
			} else {
				descTv.setVisibility(View.GONE);
			}
			ImageSize targetSize = new ImageSize(Constant.screenW, 100);
			ImageLoader.getInstance().loadImage(indexData.getImage(),
					targetSize, BitmapUtil.getDisplayImageOptions(-1),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
						                              View view, Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
						}
					});

			container.addView(mainView, ViewPager.LayoutParams.FILL_PARENT,
					ViewPager.LayoutParams.FILL_PARENT);
			return mainView;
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

	@Override
	protected void onFailure(String result, int where) {
		 // The same handling is used for both request ids: the spinner and pull state are always
		 // cleared, so a failed refresh never leaves the list stuck in the loading state, and the
		 // message is shown as a toast.
		 loadingProgress.setVisibility(View.GONE);
		 scrollView.onRefreshComplete();
		 ToastUtil.show(context, result);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁定位
		if(aMapLocManager != null){
			// The manager exists only after a nearby button was tapped. Destroying it here stops
			// updates from reaching this fragment once it is gone.
			aMapLocManager.destroy();
		}
	}
	
	/**
	 * The four platform location callbacks are left empty; only the AMapLocation callback below
	 * does anything with a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		// A fix closes the dialog and opens the screen picked by LOCATION_AROUND, with latitude
		// and longitude sent as Double extras. If the value is still 0, nothing is started.
		if(arg0 != null){
			Double geoLat = arg0.getLatitude();
			Double geoLng = arg0.getLongitude();
			dismissDialog();
			
			Log.e("定位", geoLat+"   ==   "+geoLng);
			
			if(LOCATION_AROUND == 1){//周末游
				Intent intent = new Intent(getActivity(), AroundWeekendActivity.class);
				intent.putExtra("location_lat", geoLat);
				intent.putExtra("location_lng", geoLng);
				startActivity(intent);
			}else if(LOCATION_AROUND == 2){//精彩玩法
				Intent intent = new Intent(getActivity(), AroundPlaywayActivity.class);
				intent.putExtra("location_lat", geoLat);
				intent.putExtra("location_lng", geoLng);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull sends the same index request as onCreate, with the same id. onSuccess then
		// rebuilds every section and ends the refresh, and the unread count is updated too.
		sendConnection(HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
				new String[]{"ranger.app.index"}, MAIN_INDEX, false, true);
		requestUnreadMesNum();
	}
	
}
