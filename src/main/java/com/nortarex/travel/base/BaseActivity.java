/*
 * Base activity that registers each instance with the application in onCreate and removes it in
 * onDestroy, and wraps each content layout in a shared title bar. The title setters all go through
 * show, which reveals the bar the first time any part becomes visible; onPostCreate catches parts
 * made visible directly. Every setter assumes setContentView(int) has run, since the title views
 * are only looked up there.
 */
package com.nortarex.travel.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;

/**
 * 所有界面的基类：setContentView 把布局放在标题栏（base_title）下面，再注入 @ViewInject/@OnClick。
 * 标题栏默认隐藏，调用 setText、setLeftIC 等显示；标题栏的 id 排在内容之前，所以子类注入同名 id 时拿到的是标题栏的控件。
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds the simple name of the actual subclass, because getClass is evaluated per instance.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	/**
	 * Never assigned in this class.
	 */
	protected Handler mHandler;

	private View titleBar;
	private ImageView leftIc;
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;
	private ImageView rightIc;
	private boolean titleShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		NortarexApplication.getInstance().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The base title layout becomes the real content view, and the subclass layout is inflated
		// into its base_content container below.
		super.setContentView(R.layout.base_title);
		titleBar = findViewById(R.id.title_bg);
		leftIc = (ImageView) findViewById(R.id.title_iv_left);
		leftText = (TextView) findViewById(R.id.text_left);
		titleText = (TextView) findViewById(R.id.title_tv_title);
		rightText = (TextView) findViewById(R.id.title_tv_rigth);
		rightIc = (ImageView) findViewById(R.id.title_iv_rigth);
		// Reset on every setContentView call, because the title views just looked up are new.
		titleShown = false;
		// 左侧按钮默认关闭界面，子类用 @OnClick 绑定同一 id 时会替换它
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Inflated after the title views are looked up and before injection, so the injection sees
		// both layouts in one tree.
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
		// Runs last, so annotated fields and handlers resolve against the combined tree.
		ViewUtils.inject(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类直接操作了标题栏控件（没有调用 set 方法）时也显示标题栏
		if (titleBar != null && (isShown(leftIc) || isShown(leftText) || isShown(titleText) || isShown(rightText) || isShown(rightIc)))
			showTitle();
	}

	private static boolean isShown(View v) {
		// Only VISIBLE counts; INVISIBLE and GONE both leave the bar hidden.
		return v.getVisibility() == View.VISIBLE;
	}

	/** 第一次设置标题栏内容时显示标题栏；之后由子类自己控制（如大图页点击隐藏） */
	private void showTitle() {
		// After the first reveal this never touches the bar again, so a subclass that hides the
		// bar keeps it hidden when later setters run.
		if (!titleShown) {
			titleShown = true;
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	private void show(View v, boolean show) {
		// Hiding a part never hides the bar, even when no other part stays visible.
		v.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
			showTitle();
	}

	/** 标题文字 */
	public void setText(boolean show, String title) {
		// The text is set even when show is false, so it is ready if the title is shown later.
		titleText.setText(title);
		show(titleText, show);
	}

	/** 标题文字及颜色 */
	public void setText(boolean show, String title, int color) {
		// The colour is applied before delegating, so the two-argument version handles the text
		// and visibility.
		titleText.setTextColor(color);
		setText(show, title);
	}

	/** 左侧图标 */
	public void setLeftIC(boolean show, int resId) {
		leftIc.setImageResource(resId);
		show(leftIc, show);
	}

	/** 左侧文字 */
	public void setLeftText(boolean show, String text, int color) {
		leftText.setText(text);
		leftText.setTextColor(color);
		show(leftText, show);
	}

	/** 右侧文字 */
	public void setRightText(boolean show, String text) {
		rightText.setText(text);
		show(rightText, show);
	}

	/** 右侧文字及颜色 */
	public void setRightText(boolean show, String text, int color) {
		rightText.setTextColor(color);
		setRightText(show, text);
	}

	/** 右侧图标 */
	public void setRigthIC(boolean show, int resId) {
		rightIc.setImageResource(resId);
		show(rightIc, show);
	}

	/** 右侧文字后的箭头：true 向下（收起），false 向上（展开） */
	public void setRightDrawable(boolean down) {
		// Changes only the arrow; it neither changes visibility nor reveals the bar.
		rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				down ? R.drawable.v_arrow_select_down : R.drawable.v_arrow_select_up, 0);
	}

	/** 标题栏背景色 */
	public void settitleBG(int color) {
		titleBar.setBackgroundColor(color);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		NortarexApplication.getInstance().removeActivity(this);
	}
}
