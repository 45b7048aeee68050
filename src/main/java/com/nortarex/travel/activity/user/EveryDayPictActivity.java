/*
 * Shows daily recommended pictures as pages in a pull-to-refresh ViewPager, with up to six
 * pictures on the first page and up to nine on each later page. onCreate requests six pictures
 * from ranger.recommend.dailyRecommend using today's date; the refresh gesture requests nine more
 * using lastDate. setLastDate sets lastDate to the day before the date of the last picture on the
 * selected page, so each further request starts from there. The adapter stores pages in a map
 * keyed by page index. Tapping a picture opens DailyBeautyImageActivity with that picture's
 * running position across all pages.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.tipplay.DailyBeautyImageActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.DailyRecommend;
import com.nortarex.travel.jsonparse.DailyRecommendParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 每日每图
 */
public class EveryDayPictActivity extends NetWorkActivity {

	@ViewInject(R.id.title_iv_left)
	private ImageView title_iv_left;
	@ViewInject(R.id.title_tv_title)
	private TextView titleTv;
	@ViewInject(R.id.pullViewPager)
	private PullToRefreshViewPager viewPager;
	@ViewInject(R.id.order_title_back)
	private FrameLayout order_title_back;
	private View pic_view;
	private DailyRecommendAdapter adapter;
	private LayoutInflater inflater;

	private ViewPager pager;

	/**
	 * Date sent with the next refresh request; it stays empty until the first page arrives and
	 * setLastDate runs.
	 */
	private String lastDate = "";

	/**
	 * MAIN builds the first page and a new adapter; MORE appends one more page to the existing
	 * adapter.
	 */
	private static final int EVERYDY_RECOMMEND_MAIN = 1;
	private static final int EVERYDY_RECOMMEND_MORE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_order);
		setContentView(R.layout.activity_everyday_pic);

		titleTv.setText("每日每图");
		titleTv.setVisibility(View.VISIBLE);
		title_iv_left.setVisibility(View.VISIBLE);

		// The inner ViewPager receives the adapter and the page listener, while the wrapper only
		// handles the refresh gesture.
		pager = viewPager.getRefreshableView();
		inflater = LayoutInflater.from(context);

		// 首次加载，取6张图
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String date = simple.format(new Date());
		// show is true only for this first load and false for refreshes; it is passed straight to
		// sendConnection.
		requestData(date, "6", EVERYDY_RECOMMEND_MAIN, true);

		viewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {

			@Override
			public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
				// Uses whatever lastDate holds now, which follows the page selected most recently
				// rather than the newest page.
				requestData(lastDate, "9", EVERYDY_RECOMMEND_MORE, false);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps lastDate in step with the page the user is viewing.
				setLastDate(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@OnClick({ R.id.order_title_back })
	public void OnClick(View v) {
		finish();

	}

	/**
	 * Takes the date of the page's last entry, parses it, moves it back one day with Calendar and
	 * formats it again, so month and year boundaries roll over (the first of a month becomes the
	 * last day of the previous month). An empty page leaves lastDate unchanged. If the date fails
	 * to parse, lastDate keeps the raw date after the stack trace is printed. The adapter must
	 * exist and hold the position.
	 */
	private void setLastDate(int position) {
		Map<Integer, List<DailyRecommend>> map = adapter.getDatas();
		List<DailyRecommend> mDailyRecommend = map.get(position);
		if (mDailyRecommend.size() > 0) {
			lastDate = mDailyRecommend.get(mDailyRecommend.size() - 1)
					.getDate();
			try {
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
				long currentLong = date.parse(lastDate).getTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(currentLong);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				long algo = calendar.getTimeInMillis();
				lastDate = date.format(new Date(algo));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the date and the picture limit as body parameters; what is the request code that
	 * onSuccess switches on.
	 */
	private void requestData(String date, String limit, int what, boolean show) {
		setBodyParams(new String[] { "date", "limit" }, new String[] { date,
				limit });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.recommend.dailyRecommend" }, what, show,
				false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean requestcode) {
		switch (where) {
		case EVERYDY_RECOMMEND_MAIN:
			List<DailyRecommend> list = DailyRecommendParse
					.getEveryDayList(result);
			// A new map and a new adapter replace any earlier pages, so page 0 always holds this
			// first response.
			Map<Integer, List<DailyRecommend>> datas = new HashMap<>();
			datas.put(0, list);
			adapter = new DailyRecommendAdapter(datas);
			pager.setAdapter(adapter);
			// Called directly so that the first refresh can continue from page 0 without waiting
			// for a page change.
			setLastDate(0);
			break;
		case EVERYDY_RECOMMEND_MORE:
			List<DailyRecommend> moreList = DailyRecommendParse
					.getEveryDayList(result);
			// A null or empty reply adds no page, so the adapter's key and the page count stay
			// equal.
			adapter.addData(moreList);
			int currentItem = pager.getCurrentItem();
			// Setting the adapter again makes the pager rebuild its pages, including the new one.
			// The saved position is then moved forward by one to show the added page; ViewPager
			// clamps it to the last page if no page was added.
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentItem + 1);
			viewPager.onRefreshComplete();
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		// Only the MORE request comes from the refresh gesture, so only it needs the indicator
		// cleared.
		if (where == EVERYDY_RECOMMEND_MORE) {
			viewPager.onRefreshComplete();
		}
	}

	private class DailyRecommendAdapter extends PagerAdapter {

		/**
		 * Index of the last page added: 0 for the first page, then one higher for each page added.
		 */
		private int key = 0;
		/**
		 * key 为index，value为该index中的总body数据
		 */
		private Map<Integer, List<DailyRecommend>> datas;

		/**
		 * Rebuilt on every instantiateItem call and used only while that call fills its page.
		 */
		private List<ImageView> picList;
		private List<TextView> textList;

		public DailyRecommendAdapter(Map<Integer, List<DailyRecommend>> datas) {
			this.datas = datas;
		}

		public void addData(List<DailyRecommend> datas) {
			if (datas == null || datas.isEmpty()) {
				return;
			}
			this.datas.put(++key, datas);
		}

		public List<DailyRecommend> getItem(int position) {
			// Positions above the map size return null, and the map itself returns null for any
			// other missing key.
			return position > datas.size() ? null : datas.get(position);
		}

		public Map<Integer, List<DailyRecommend>> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The list for this page must hold no more entries than the page has slots (6 on page
			// 0, 9 otherwise), because entry i indexes picList directly.
			List<DailyRecommend> mDailyRecommend = datas.get(position);
			View view = null;
			// Page 0 uses the six-slot layout; later pages use the layout with three extra slots,
			// which are looked up below only when position is not 0.
			if (position == 0) {
				view = inflater.inflate(R.layout.temp_everyday_pic_first, null);
			} else {
				view = inflater.inflate(R.layout.temp_everyday_pic_normal, null);
			}
			picList = new ArrayList<ImageView>();
			textList = new ArrayList<TextView>();
			ImageView pic1 = (ImageView) view.findViewById(R.id.everyday_pic_1);
			TextView pic1Text = (TextView) view.findViewById(R.id.everyday_pic_1_text);
			picList.add(pic1);
			textList.add(pic1Text);
			ImageView pic2 = (ImageView) view.findViewById(R.id.everyday_pic_2);
			TextView pic2Text = (TextView) view.findViewById(R.id.everyday_pic_2_text);
			picList.add(pic2);
			textList.add(pic2Text);
			ImageView pic3 = (ImageView) view.findViewById(R.id.everyday_pic_3);
			TextView pic3Text = (TextView) view.findViewById(R.id.everyday_pic_3_text);
			picList.add(pic3);
			textList.add(pic3Text);
			ImageView pic4 = (ImageView) view.findViewById(R.id.everyday_pic_4);
			TextView pic4Text = (TextView) view.findViewById(R.id.everyday_pic_4_text);
			picList.add(pic4);
			textList.add(pic4Text);
			ImageView pic5 = (ImageView) view.findViewById(R.id.everyday_pic_5);
			TextView pic5Text = (TextView) view.findViewById(R.id.everyday_pic_5_text);
			picList.add(pic5);
			textList.add(pic5Text);
			ImageView pic6 = (ImageView) view.findViewById(R.id.everyday_pic_6);
			TextView pic6Text = (TextView) view.findViewById(R.id.everyday_pic_6_text);
			picList.add(pic6);
			textList.add(pic6Text);
			if (position != 0) {
				ImageView pic7 = (ImageView) view.findViewById(R.id.everyday_pic_7);
				TextView pic7Text = (TextView) view.findViewById(R.id.everyday_pic_7_text);
				picList.add(pic7);
				textList.add(pic7Text);
				ImageView pic8 = (ImageView) view.findViewById(R.id.everyday_pic_8);
				TextView pic8Text = (TextView) view.findViewById(R.id.everyday_pic_8_text);
				picList.add(pic8);
				textList.add(pic8Text);
				ImageView pic9 = (ImageView) view.findViewById(R.id.everyday_pic_9);
				TextView pic9Text = (TextView) view.findViewById(R.id.everyday_pic_9_text);
				picList.add(pic9);
				textList.add(pic9Text);
			}
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = simple.format(new Date());
			// Runs from the last entry down to the first; entry i always fills slot i.
			for (int i = mDailyRecommend.size() - 1; i >= 0; i--) {
				final DailyRecommend temp = mDailyRecommend.get(i);
				
				
				final ImageView image = picList.get(i);
				image.setTag(i);//标记一下第几个，用于计算id
				TextView text = textList.get(i);
				ImageLoader.getInstance().displayImage(
						temp.getThumb_url_sm(),
						image,
						BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
				// Today's picture is labelled with the word for today; any other picture shows the
				// month and day taken from its entry.
				if (currentDate.equals(temp.getDate())) {
					text.setText("今天");
				} else {
					text.setText(temp.getMonth() + "月" + temp.getDay());
				}
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//初始位置，用以标记图片位置
						int currentIndex = (Integer) image.getTag();
						currentIndex++;//从1开始计数
						int currentItem = pager.getCurrentItem();
						int itemId = 0;
						// Page 0 holds 6 pictures and each later page holds 9, so the running
						// number is 6 + (page - 1) * 9 + slot. For example, tag 2 gives
						// currentIndex 3, which on page 2 becomes 6 + 9 + 3 = 18 and on page 0
						// becomes just 3.
						if (currentItem!=0) {
							//第currentItem query, 之前加载了6个，当前currentItem个query是9个
							itemId = 6 + (currentItem-1)*9 + currentIndex;
						}else{
							itemId = currentIndex;
						}
						Intent intent = new Intent(context,DailyBeautyImageActivity.class);
						intent.putExtra("item", itemId);
						context.startActivity(intent);
					}
				});
			}
			// The page view is added to the container and returned as the key object;
			// isViewFromObject compares it by identity and destroyItem removes it.
			container.addView(view);
			return view;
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
}
