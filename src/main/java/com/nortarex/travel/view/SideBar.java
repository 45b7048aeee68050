/*
 * A vertical letter index drawn as one column of evenly spaced labels that scrolls a ListView to
 * the section under the finger. letterList holds the labels; it starts as A to Z and can be
 * replaced by setListView, marked by setSelectedLetter or extended by addItem. onDraw stores each
 * label's baseline in marginTopList and the view height in hight. onTouchEvent then maps the touch
 * y to a slot, moves the mDialogText popup beside that label, and asks the adapter's
 * SectionIndexer where to scroll. setScreen must run before drawing so both paints get a size,
 * color and alignment.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortarex.travel.entity.product.Letters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * index侧边栏
 * 
 * @ClassName: SideBar
 */
public class SideBar extends View {

	/**
	 * Unselected labels are painted in TEXT_COLOR and selected ones in CHANGEED_COLOR; setScreen
	 * applies both.
	 */
	private static int TEXT_COLOR = Color.parseColor("#a9b9c8");
	private static int CHANGEED_COLOR = Color.parseColor("#ff4861");
	/**
	 * The order here is both the top-to-bottom draw order and the touch slot index.
	 */
	private List<Letters> letterList;
	private Paint paint;
	private Paint paintChange;
	private Context mConext;
	/**
	 * Set through setTextView; onTouchEvent uses it on every event, so it must be set before the
	 * first touch.
	 */
	private TextView mDialogText;
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Taken from the list's adapter in setListView, or on the first touch if still null.
	 */
	private SectionIndexer sectionIndexter = null;
	private ListView list;

	public SideBar(Context context) {
		super(context);
		marginTopList  = new ArrayList<Float>();
		init();
		paint = new Paint();
		paintChange = new Paint();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor creates marginTopList, paint and paintChange;
		// onTouchEvent and onDraw need them.
		marginTopList  = new ArrayList<Float>();
		init();
		paint = new Paint();
		paintChange = new Paint();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mConext = context;
		marginTopList  = new ArrayList<Float>();
		init();
		paint = new Paint();
		paintChange = new Paint();
	}

	/**
	 * Every add passes a new Letters object, so the list holds 26 distinct items from "A" to
	 * "Z".
	 */
	private void init() {
		letterList = new ArrayList<Letters>();
		Letters letters = new Letters();
		letters.setItem("A", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("B", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("C", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("D", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("E", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("F", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("G", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("H", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("I", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("J", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("K", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("L", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("M", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("N", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("O", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("P", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("Q", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("R", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("S", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("T", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("U", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("V", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("W", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("X", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("Y", false);
		letterList.add(letters);

		letters = new Letters();
		letters.setItem("Z", false);
		letterList.add(letters);

	}

	/**
	 * Marks every label selected, so all of them are drawn with paintChange until
	 * setSelectedLetter clears them.
	 */
	public void setSideTextColorRed() {
		for (Letters letters : letterList) {
			letters.setSelect(true);
		}
		invalidate();
	}

	/**
	 * A null or empty array falls back to A to Z. isShow decides whether the adapter is unwrapped
	 * from a HeaderViewListAdapter, so setNoShow must run before this call.
	 */
	public void setListView(String[] bankCh, ListView _list) {
		if (bankCh != null && bankCh.length > 0) {
			init(bankCh);
		} else {
			init();
		}
		list = _list;
		if (isShow) {
			HeaderViewListAdapter ha = (HeaderViewListAdapter) _list
					.getAdapter();
			sectionIndexter = (SectionIndexer) ha.getWrappedAdapter();
		} else {
			sectionIndexter = (SectionIndexer) _list.getAdapter();
		}

	}

	/**
	 * Clears and refills the existing list in array order, with one unselected label per string.
	 */
	private void init(String[] bankCh) {
		if (letterList == null) {
			letterList = new ArrayList<Letters>();
		}
		letterList.clear();
		for (int i = 0; i < bankCh.length; i++) {
			Letters letters = new Letters();
			letters.setItem(bankCh[i], false);
			letterList.add(letters);
		}
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	/**
	 * Height stored by onDraw; onTouchEvent reads getHeight itself only while this is still zero
	 * or less.
	 */
	private int hight = 0;
	private boolean isShow;
	/**
	 * Baseline y of each label from the last draw, in the same order as letterList.
	 */
	private  List<Float> marginTopList;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (letterList.isEmpty())
			return false;
		// This local shadows the field: it is the touch y, while this.hight is the view height.
		int hight = (int) event.getY();
		if (this.hight <= 0) {
			this.hight = getHeight();
		}
		// Each slot is height / count px, e.g. height 520 with 26 labels gives 20 px, so y = 105
		// maps to index 5 ("F"); y above or below the view is clamped to the first or last index.
		int idx = hight / (this.hight / letterList.size());
		if (idx >= letterList.size()) {
			idx = letterList.size() - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		System.out.println("idx:"+idx);
		// Down and move show the popup and scroll the list; up, cancel and any other action hide
		// the popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mDialogText.setPadding(50, 0, 0, 0);
			// Reading by idx needs a draw to have run with the current letters, because
			// marginTopList is filled only in onDraw.
			float marginTop = marginTopList.get(idx);
			System.out.println(marginTopList.size()+"y:"+marginTop);
			// The popup sits 20 px below the touched label's baseline, with 50 px of left padding.
			params.topMargin = (int)marginTop + 20;
			mDialogText.setLayoutParams(params);
			mDialogText.setText("" + letterList.get(idx).getLetter());
			// When isShow is true the popup's text and position are updated but it is not made
			// visible here.
			if (!isShow) {
				mDialogText.setVisibility(View.VISIBLE);
			}

			if (sectionIndexter == null) {
				if (isShow) {
					HeaderViewListAdapter ha = (HeaderViewListAdapter) list
							.getAdapter();
					sectionIndexter = (SectionIndexer) ha.getWrappedAdapter();
				} else {
					sectionIndexter = (SectionIndexer) list.getAdapter();
				}
			}
			String letterStr = letterList.get(idx).getLetter();
			if (TextUtils.isEmpty(letterStr))
				return false;
			// The first character's code is passed as the section index, e.g. 'F' gives 70, so the
			// adapter must index sections by character code.
			int position = sectionIndexter.getPositionForSection(letterStr.charAt(0));
			// -1 means no row for this label; the event is still consumed, but the list does not
			// move.
			if (position == -1) {
				return true;
			}
			list.setSelection(position);
		} else {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Stores the height for onTouchEvent so both methods use the same slot size.
		hight = getHeight();

		marginTopList.clear();
		for (int i = 0; i < letterList.size(); i++) {

			float xPos = getWidth() / 2;
			// Integer division sets the slot size first, e.g. height 520 and 26 labels give
			// baselines 20, 40, … 520, so label i sits at the bottom of slot i.
			float yPos = (getHeight() / (letterList.size()))
					* i + (getHeight() / letterList.size());
			// Rebuilt on each draw, so the list always matches the current layout and letters.
			marginTopList.add(yPos);
			canvas.drawText(String.valueOf(letterList.get(i).getLetter()), xPos,
					yPos, letterList.get(i).isSelect() ? paintChange : paint);

		}
		super.onDraw(canvas);
	}

	/**
	 * Both dimensions must exceed a tier's bounds, e.g. 1080x1920 gets 35, 720x1280 gets 25 (720
	 * is not above 720), 480x800 gets 15 and 320x480 gets 20.
	 */
	public void setScreen(int width, int height) {
		this.mScreenWidth = width;
		this.mScreenHeight = height;

		if (mScreenWidth > 720 && mScreenHeight > 1280) {
			paint.setTextSize((float) (35));
		} else if (mScreenWidth > 640 && mScreenHeight > 960) {
			paint.setTextSize((float) (25));
		} else if (mScreenWidth > 320 && mScreenWidth <= 640
				&& mScreenHeight <= 960 && mScreenHeight > 480) {
			paint.setTextSize((float) (15));
		} else {
			paint.setTextSize((float) (20));
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		paint.setColor(TEXT_COLOR);

		// Same tiers as paint, so selected and unselected labels are the same size and differ only
		// in color.
		if (mScreenWidth > 720 && mScreenHeight > 1280) {
			paintChange.setTextSize((float) (35));
		} else if (mScreenWidth > 640 && mScreenHeight > 960) {
			paintChange.setTextSize((float) (25));
		} else if (mScreenWidth > 320 && mScreenWidth <= 640
				&& mScreenHeight <= 960 && mScreenHeight > 480) {
			paintChange.setTextSize((float) (15));
		} else {
			paintChange.setTextSize((float) (20));
		}

		paintChange.setTextAlign(Paint.Align.CENTER);
		paintChange.setTypeface(Typeface.DEFAULT_BOLD);
		paintChange.setAntiAlias(true);
		paintChange.setColor(CHANGEED_COLOR);
	}

	/**
	 * All letters are cleared first, then every letter matching a string in the set is selected.
	 */
	public void setSelectedLetter(Set<String> mList) {

		if (letterList != null) {
			for (Letters letters : letterList) {
				letters.setSelect(false);
			}
		}
		Iterator<String> it = mList.iterator();

		while (it.hasNext()) {
			String str = it.next();
			if (letterList != null && letterList.size() > 0) {
				for (int i = 0; i < letterList.size(); i++) {
					// Each label is upper-cased before comparing, so only upper-case strings in
					// the set can match; the first match ends the search for that string.
					if (str.equals(letterList.get(i).getLetter().toUpperCase())) {
						letterList.get(i).setSelect(true);
						break;
					}
				}
			}
		}
		invalidate();

	}

	/**
	 * Appends a "热" label after the existing ones, so it becomes the last touch slot and each slot
	 * gets shorter.
	 */
	public void addItem() {
		if (letterList != null) {
			Letters letters = new Letters();
			letters.setItem("热",false);
			letterList.add(letters);
		}
	}

	/**
	 * Stores isShow, which both setListView and onTouchEvent read.
	 */
	public void setNoShow(boolean b) {
		isShow = b;

	}

}
