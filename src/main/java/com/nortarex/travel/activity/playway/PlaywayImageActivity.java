/*
 * Shows a list of local images, passed in the "bean" extra, as a swipeable full-screen pager that
 * opens at the "index" extra, and lets the user delete them one at a time. The title shows the
 * 1-based position over the count and is refreshed on page changes and after deletes. Tapping an
 * image hides or shows the title bar. Every exit path (back key, back buttons, deleting the last
 * image) returns the current list under "bean" with RESULT_OK.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.takepic.PicTake;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.view.JazzyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 定制玩法中查看并删除图片
 * 
 */
public class PlaywayImageActivity extends BaseActivity {

	@ViewInject(R.id.titleLayout)
	private View titleLayout;
	
	private List<PicTake> images;
	/**
	 * Tracks whether titleLayout is visible; starts true and is flipped by each tap on an image.
	 */
	private boolean isShow = true;

	private BigPicAdapter adapter;

	@ViewInject(R.id.jazzyViewPager)
	private JazzyViewPager vp;

	/**
	 * Page to show first, taken from the "index" extra and defaulting to 0.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_image);
	
		setText(true, "编辑图片");

		images = (ArrayList<PicTake>) getIntent().getSerializableExtra("bean");
		currentIndex = getIntent().getIntExtra("index", 0);

		if (images != null) 
		{
			adapter = new BigPicAdapter();
			vp.setAdapter(adapter);
			vp.setPageMargin(40);
			vp.setCurrentItem(currentIndex);
		}	
		
			// Example: opening at index 2 of 5 images shows "3/5".
			setText(true, vp.getCurrentItem() + 1 + "/" + adapter.getCount());
			vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int position) {
					setText(true,vp.getCurrentItem() + 1 + "/"
							+ adapter.getCount());
				}
			});
		
	
		setRightText(true, "删除", Color.parseColor("#ff4861"));
		setLeftIC(true, R.drawable.back_button);
		
		NortarexStatistics.onEvent(this, "createplaying_image_view");
	}

	private class BigPicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * Re-setting the adapter rebuilds every page after the removal, then shows the previous
		 * image; deleting index 3 of 5 lands on index 2, while deleting index 0 stays at 0, which
		 * is now the old second image.
		 */
		public void deleteByIndex(int index) {
			images.remove(index);
			int current = 0;
			if (index > 0) {
				current = index - 1;
			}
			vp.setAdapter(this);
			vp.setCurrentItem(current);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			// instantiateItem returns the page's root layout itself, so identity comparison is
			// enough.
			return v == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int postion) {
			// Each page is a PhotoView filling a RelativeLayout; its tap listener toggles the
			// title bar through isShow.
			RelativeLayout rootLayout = new RelativeLayout(
					PlaywayImageActivity.this);
			PhotoView photoView = new PhotoView(PlaywayImageActivity.this);
			RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			photoView.setLayoutParams(phoneParams);
			rootLayout.addView(photoView);
			photoView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							if (isShow)
							{
								titleLayout.setVisibility(View.GONE);
								isShow = false;
							} 
							else 
							{
								isShow = true;
								titleLayout.setVisibility(View.VISIBLE);
							}

						}
					});

			PicTake bean = images.get(postion);

			ImageLoader.getInstance().displayImage(
					"file://" + bean.getPicPath(), photoView,BitmapUtil.getDisplayImageOptions(R.drawable.pictures_no));
			
			container.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return rootLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int arg1, Object obj) {
			// obj is the root layout returned by instantiateItem.
			container.removeView((View) obj);
		}
	}

	@OnClick({ R.id.phone_btn, R.id.title_tv_rigth })
	public void onDeleteImge(View v) {
		int position = vp.getCurrentItem();
		// When the current position is not below the count, there is nothing to delete and only
		// the toast shows.
		if (adapter.getCount() > position) {
			// Deleting the only image would leave an empty pager, so the list is cleared and
			// returned at once as the result instead.
			if (adapter.getCount() == 1) // 最后一张图片了
			{
				images.clear();

				Intent it = new Intent();
				it.putExtra("bean", (ArrayList<PicTake>) images);
				setResult(RESULT_OK, it);
				finish();
				finish();
				return;
			}
			adapter.deleteByIndex(position); // 删除当前图片
			// 更新界面一下
			setText(true, vp.getCurrentItem() + 1 + "/" + adapter.getCount());

		} else {
			Toast.makeText(this, "没有可删除的图片", 2000).show();
		}
		
		NortarexStatistics.onEvent(this, "createplaying_image_delete_click");
	}

	@Override
	public void onBackPressed() {
		handlerBack();
	}

	public void handlerBack() {
			Intent it = new Intent();
			// The cast relies on images being the ArrayList read from the intent in onCreate; the
			// caller receives the list with any deletions applied.
			it.putExtra("bean", (ArrayList<PicTake>) images);
			setResult(RESULT_OK, it);
			finish();
	}

	@OnClick({ R.id.ic_back, R.id.title_btn_left })
	public void onFinish(View v)
	{	
		// Both back buttons and the back key route through handlerBack, so the edited list is
		// always returned.
		handlerBack();
		NortarexStatistics.onEvent(this, "createplaying_image_back_click");
	}
	
}
