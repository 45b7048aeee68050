/*
 * A DrawerLayout that installs its own drawer listener in the constructor and forwards only the
 * fully-opened and fully-closed events to an optional DrawStateListener.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 抽屉布局：在 DrawerLayout 之上把抽屉完全打开/完全关闭的时刻报给 DrawStateListener。
 */
public class FoldingDrawerLayout extends DrawerLayout {

	public interface DrawStateListener {
		void drawOpened(View drawerView);

		void drawClosed(View drawerView);
	}

	private DrawStateListener stateListener;

	public FoldingDrawerLayout(Context context) {
		this(context, null);
	}

	public FoldingDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DrawerLayout holds one listener set this way, so calling setDrawerListener again on this
		// layout would replace this one and stop the DrawStateListener callbacks.
		setDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// The state listener may be set or cleared at any time; while it is null, events
				// are dropped.
				if (stateListener != null) {
					stateListener.drawOpened(drawerView);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (stateListener != null) {
					stateListener.drawClosed(drawerView);
				}
			}
		});
	}

	public void setStateListener(DrawStateListener listener) {
		this.stateListener = listener;
	}
}
