/*
 * Shows daily recommended images as pages of a pull-to-refresh ViewPager, with six images on the
 * first page and nine on each later page. The first request sends today's date with limit 6 and
 * builds the adapter, whose map keys each item list by page position. Selecting a page sets
 * lastDate to the day before that page's last item. Each pull requests nine more items from
 * lastDate, adds them as the next page, rebuilds the pager and moves to the new page. Tapping an
 * image turns its slot and the pager position into one running index and opens
 * DailyBeautyImageActivity with it.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.tipplay.DailyBeautyImageActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.DailyRecommend;
import com.nortarex.travel.jsonparse.DailyRecommendParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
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

/*
 * 根据上一页的最后时间 进行调用 接口  传 逆序 传指定数字 只管传  刷新刷新就好 
 * */
public class EveryDayPicFragment extends NetWorkFragment {
	/**
	 * MAIN builds the adapter from the first result; MORE adds a page to the existing adapter.
	 */
	private static final int EVERYDY_RECOMMEND_MAIN = 1;
	private static final int EVERYDY_RECOMMEND_MORE = 2;
	private DailyRecommendAdapter adapter;
	private LayoutInflater inflater;
	private ViewPager pager;
	@ViewInject(R.id.title_tv_title)
	private TextView titleTv;
	@ViewInject(R.id.pullViewPager)
	private PullToRefreshViewPager viewPager;
	/**
	 * Date sent with the next MORE request; it stays empty until setLastDate runs for the first
	 * page.
	 */
	private String lastDate = "";
	/**
	 * Root view cached by createView and reused on later calls.
	 */
	private View pic_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText("每日每图");
		titleTv.setVisibility(View.VISIBLE);
		pager = viewPager.getRefreshableView();
		inflater = LayoutInflater.from(context);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String date = simple.format(new Date());
		// Today's date with limit 6 fills the six slots of the first-page layout.
		requestData(date, "6", EVERYDY_RECOMMEND_MAIN, true);
		viewPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
					@Override
					public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
						// Each pull asks for 9 items, one per slot of the later-page layout,
						// starting from lastDate.
						requestData(lastDate, "9", EVERYDY_RECOMMEND_MORE, false);
					}
				});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting a page moves lastDate to that page's end, so the next pull continues
				// from the page on screen.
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

	/**
	 * Takes the last item of the page at position, parses its date and steps back one day through
	 * Calendar, so a last item on the 1st of a month gives the last day of the month before. On a
	 * parse failure lastDate keeps the item's own date, and an empty page leaves it unchanged.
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
				calendar.add(Calendar.DAY_OF_MONTH, -1);// 减去一天
				long algo = calendar.getTimeInMillis();
				lastDate = date.format(new Date(algo));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both kinds of request call the same server method; `what` selects the onSuccess branch and
	 * `show` whether a progress dialog appears.
	 */
	private void requestData(String date, String limit, int what,boolean show) {
		setBodyParams(new String[] { "date", "limit" }, new String[] { date,
				limit });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.recommend.dailyRecommend" }, what,
				show, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		switch (where) {
			case EVERYDY_RECOMMEND_MAIN:
				List<DailyRecommend> result_List = DailyRecommendParse
						.getEveryDayList(result);
				Map<Integer, List<DailyRecommend>> datas = new HashMap<Integer, List<DailyRecommend>>();
				datas.put(0, result_List);
				adapter = new DailyRecommendAdapter(datas);
				pager.setAdapter(adapter);
				// lastDate is computed from page 0 here, so the first pull has a date before any
				// page has been selected.
				setLastDate(0);
				break;
			case EVERYDY_RECOMMEND_MORE:
				List<DailyRecommend> moreList = DailyRecommendParse
						.getEveryDayList(result);
				// The new page gets the next map key; addData drops a null or empty list.
				adapter.addData(moreList);
				// Setting the adapter again rebuilds the pages with the new count; the saved
				// position plus one then moves to the page just added.
				int currentItem = pager.getCurrentItem();
				pager.setAdapter(adapter);
				pager.setCurrentItem(currentItem + 1);
				viewPager.onRefreshComplete();
				break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		// Only a MORE request comes from a pull gesture, so only it needs the indicator closed.
		if (where == EVERYDY_RECOMMEND_MORE) {
			viewPager.onRefreshComplete();
		}
	}

	/**
	 * Builds one page per map entry; picList and textList are rebuilt in every instantiateItem
	 * call and hold only that page's slots.
	 */
	private class DailyRecommendAdapter extends PagerAdapter {

		private List<ImageView> picList;
		private List<TextView> textList;

		private Map<Integer, List<DailyRecommend>> datas;
		/**
		 * Highest key in use; addData pre-increments it, so keys run 0, 1, 2 without gaps and
		 * positions match getCount, the map size.
		 */
		private int key = 0;

		public DailyRecommendAdapter(Map<Integer, List<DailyRecommend>> datas) {
			this.datas = datas;
		}

		public void addData(List<DailyRecommend> datas) {
			if (datas == null || datas.isEmpty())
				return;
			this.datas.put(++key, datas);
		}

		public List<DailyRecommend> getItem(int position) {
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
		public Object instantiateItem(ViewGroup container, final int position) {
			List<DailyRecommend> mDailyRecommend = datas.get(position);
			View view = null;
			// Page 0 uses the six-slot layout and the other pages use the nine-slot one; slots 7
			// to 9 are looked up only for those other pages.
			if (position == 0) {
				view = inflater.inflate(R.layout.temp_everyday_pic_first, null);
			} else {
				view = inflater.inflate(R.layout.temp_everyday_pic_normal, null);
			}
			picList = new ArrayList<ImageView>();
			textList = new ArrayList<TextView>();

			ImageView pic1 = (ImageView) view.findViewById(R.id.everyday_pic_1);
			TextView pic1Text = (TextView) view
					.findViewById(R.id.everyday_pic_1_text);
			picList.add(pic1);
			textList.add(pic1Text);

			ImageView pic2 = (ImageView) view.findViewById(R.id.everyday_pic_2);
			TextView pic2Text = (TextView) view
					.findViewById(R.id.everyday_pic_2_text);
			picList.add(pic2);
			textList.add(pic2Text);

			ImageView pic3 = (ImageView) view.findViewById(R.id.everyday_pic_3);
			TextView pic3Text = (TextView) view
					.findViewById(R.id.everyday_pic_3_text);
			picList.add(pic3);
			textList.add(pic3Text);

			ImageView pic4 = (ImageView) view.findViewById(R.id.everyday_pic_4);
			TextView pic4Text = (TextView) view
					.findViewById(R.id.everyday_pic_4_text);
			picList.add(pic4);
			textList.add(pic4Text);

			ImageView pic5 = (ImageView) view.findViewById(R.id.everyday_pic_5);
			TextView pic5Text = (TextView) view
					.findViewById(R.id.everyday_pic_5_text);
			picList.add(pic5);
			textList.add(pic5Text);

			ImageView pic6 = (ImageView) view.findViewById(R.id.everyday_pic_6);
			TextView pic6Text = (TextView) view
					.findViewById(R.id.everyday_pic_6_text);
			picList.add(pic6);
			textList.add(pic6Text);

			if (position != 0) {
				ImageView pic7 = (ImageView) view
						.findViewById(R.id.everyday_pic_7);
				TextView pic7Text = (TextView) view
						.findViewById(R.id.everyday_pic_7_text);
				picList.add(pic7);
				textList.add(pic7Text);

				ImageView pic8 = (ImageView) view
						.findViewById(R.id.everyday_pic_8);
				TextView pic8Text = (TextView) view
						.findViewById(R.id.everyday_pic_8_text);
				picList.add(pic8);
				textList.add(pic8Text);

				ImageView pic9 = (ImageView) view
						.findViewById(R.id.everyday_pic_9);
				TextView pic9Text = (TextView) view
						.findViewById(R.id.everyday_pic_9_text);
				picList.add(pic9);
				textList.add(pic9Text);
			}
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = simple.format(new Date());
			// Fills slots from the last item back to the first, and each image's tag keeps its
			// slot index for the click handler; when there are fewer items than slots, the
			// remaining slots are left unbound.
			for (int i = mDailyRecommend.size() - 1; i >= 0; i--) {
				DailyRecommend temp = mDailyRecommend.get(i);
				final ImageView image = picList.get(i);
				image.setTag(i);

				TextView text = textList.get(i);
				ImageLoader.getInstance().displayImage(
						temp.getThumb_url_sm(),
						image,
						BitmapUtil
								.getDisplayImageOptions(R.color.base_empty_cloor));
				// Items dated today show a fixed label; other items show their month and day.
				if (currentDate.equals(temp.getDate())) {
					text.setText("今天");
				} else {
					text.setText(temp.getMonth() + "月" + temp.getDay());
				}
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Turns the slot into a 1-based index across all pages, counting 6 slots
						// for page 0 and 9 for each later page: on page 2, slot tag 2 gives
						// (2-1)*9+6+3 = 18. The pager's current item is used, not the position
						// this page was built for.
						int currentIndex = (Integer) image.getTag();
						currentIndex++;
						int currentItem = pager.getCurrentItem();
						if (currentItem != 0) {
							currentItem = (currentItem - 1) * 9 + 6
									+ currentIndex;
						} else {
							currentItem = currentIndex;
						}
						Intent intent = new Intent(context,
								DailyBeautyImageActivity.class);
						intent.putExtra("item", currentItem);
						context.startActivity(intent);
					}
				});

			}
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

	@Override
	protected View createView(LayoutInflater inflater) {
		NortarexStatistics.onEvent(getActivity(), "image_tabbar_click");
		// The cached view may still be attached to the parent from the previous call; it is
		// detached first because Android refuses to add a view that already has a parent.
		if (pic_view != null) {
			ViewGroup parent = (ViewGroup) pic_view.getParent();
			if (parent != null) {
				parent.removeView(pic_view);
			}
		} else {
			pic_view = inflater.inflate(R.layout.activity_everyday_pic, null);
		}
		return pic_view;
	}
}
