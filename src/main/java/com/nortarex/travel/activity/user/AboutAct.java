/*
 * Shows a full-screen about screen: a ViewPager of three background images, one HTML text block
 * that changes with the page, and a row of page-marker dots. Page content lives in aboutData, one
 * map per page with "info" HTML and a "bg" drawable id stored as a string. The pager listener
 * updates idx, then disPageFromIndex redraws the text and moves the highlighted dot from the old
 * page to the new one. Links in the text are swapped for TelSpannable, whose click starts a phone
 * call through CommonUtils.
 */
package com.nortarex.travel.activity.user;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutAct extends BaseActivity {

	@ViewInject(R.id.vPager)
	ViewPager mVPager;

	@ViewInject(R.id.tv_info)
	private TextView tvInfo;

	@ViewInject(R.id.ll_slide_marker)
	private LinearLayout rootLayout;

	@ViewInject(R.id.head_titel)
	private TextView mHeadTitel;

	/**
	 * Index of the page now shown; shared by the pager listener, disPageFromIndex and
	 * toggleSlideMaker.
	 */
	private int idx = 0;
	/**
	 * Holds three entries, one per page, in page order; getCount and the dot row both assume this
	 * count.
	 */
	private ArrayList<HashMap<String, String>> aboutData;
	private String sVersion;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.about_act);

		setText(true, getResources().getString(R.string.about_lzy),
				Color.parseColor("#ffffff"));
		setLeftIC(true, R.drawable.v_every_day_pic_back);
		findViewById(R.id.head_view).setBackgroundColor(
				Color.parseColor("#00000000"));
		findViewById(R.id.title_v_bottom_border).setVisibility(View.INVISIBLE);
		settitleBG(Color.parseColor("#37474f"));

		// The app version is built into page three's text, so it is read before the page data is
		// filled.
		sVersion = PushUtil.GetVersion(this);

		aboutData = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> hashMapPage1 = new HashMap<String, String>();
		hashMapPage1
				.put("info",
						"<big>目的地不了解？<br>不自由的跟团游？<br>还是不省心的自助游!</big><br><br>来这游，可以说走就走，随时随地皆可“掌”控。");
		// The drawable id is kept as a string because the map holds only strings; instantiateItem
		// parses it back with Integer.valueOf.
		hashMapPage1.put("bg", String.valueOf((R.drawable.v_about_3)));

		aboutData.add(hashMapPage1);

		HashMap<String, String> hashMapPage2 = new HashMap<String, String>();

		hashMapPage2
				.put("info",
						"<big>自在游，随心游，省钱游？<br>想要说走就走去旅游？</big><br><br>来这游，为您提供全新的一站式目的地旅游服务");
		hashMapPage2.put("bg", String.valueOf(R.drawable.v_about_2));

		aboutData.add(hashMapPage2);

		HashMap<String, String> hashMapPage3 = new HashMap<String, String>();
		hashMapPage3
				.put("info",
						"<big>家庭、朋友、团队游<br>穷游、富游、随便游<br>打造你心中的梦想之旅</big>"
								+ "<br><br>来这游 更精彩 版本" + sVersion
								+ "<br>客服电话：<a href=\"tel:4001234567\">400-123-4567</a>");

		hashMapPage3.put("bg", String.valueOf(R.drawable.v_about_1));
		aboutData.add(hashMapPage3);

		mVPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((ImageView) object);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				ImageView iv = new ImageView(AboutAct.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
						ActionBar.LayoutParams.FILL_PARENT));
				iv.setImageResource(Integer.valueOf(aboutData.get(position)
						.get("bg")));
				((ViewPager) container).addView(iv, position);
				return iv;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// True when the page view is the object itself, because instantiateItem returns
				// the ImageView it adds.
				return view == object;
			}

			@Override
			public int getCount() {
				// Fixed at 3 to match the three entries added to aboutData above.
				return 3;
			}
		});

		mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The old index is saved before idx changes so its dot can be reset. For example,
				// swiping from page 0 to 1 gives from = 0, idx = 1.
				int from = idx;
				idx = position;
				disPageFromIndex(from);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tvInfo.setTextColor(Color.rgb(237, 239, 237));

		// LinkMovementMethod is needed for taps on ClickableSpan text, such as TelSpannable, to
		// reach their onClick.
		tvInfo.setMovementMethod(LinkMovementMethod.getInstance());

		// First draw with idx and from both 0, which sets the text and highlights the first dot.
		disPageFromIndex(0);

	}

	private void disPageFromIndex(int from) {

		tvInfo.setText(Html.fromHtml(aboutData.get(idx).get("info")));

		toggleSlideMaker(from);

		tvInfo.setText(Html.fromHtml(aboutData.get(idx).get("info")));

		CharSequence text = tvInfo.getText();

		if (text instanceof Spannable) {

			int end = text.length();

			Spannable sp = (Spannable) tvInfo.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);

			// Drops every span copied from the HTML text, so the URLSpans do not stay active
			// beside the TelSpannable put over the same ranges.
			style.clearSpans();// should clear old spans

			for (URLSpan url : urls) {
				// Each link keeps its start and end from the HTML text but gets click handling, a
				// light text colour and a transparent background.
				TelSpannable myURLSpan = new TelSpannable(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(237, 239, 237)),
						sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
						sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			tvInfo.setText(style);

		}

		toggleSlideMaker(from);

	}

	private void toggleSlideMaker(int from) {

		// Resets the dot at from, then highlights the dot at idx. The order matters when they are
		// equal, as on the first call with 0 and 0, so the current dot ends highlighted.
		// rootLayout needs an ImageView child at each page index.
		ImageView v = (ImageView) rootLayout.getChildAt(from);
		v.setImageResource(R.drawable.v_slide_marker);

		v = (ImageView) rootLayout.getChildAt(idx);
		v.setImageResource(R.drawable.v_slide_marker_act);

	}

	@OnClick(R.id.head_btn_return)
	public void doBack(View v) {
		finish();
	}

	/**
	 * A clickable span that keeps the link text it was made from and draws it in the screen's
	 * light text colour with an underline.
	 */
	private class TelSpannable extends ClickableSpan {

		private String text;

		public TelSpannable(String text) {
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.setColor(Color.rgb(237, 239, 237));
			ds.setUnderlineText(true);

		}

		@Override
		public void onClick(View widget) {

			// A click calls CommonUtils.callNumber with the base activity's context instead of
			// opening the link target.
			CommonUtils.callNumber(mContext);

		}
	}

}
