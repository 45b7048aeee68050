/*
 * Shows the pictures selected in the running PictakeActivity as a swipeable full-screen pager,
 * with a page label, a selected-count badge and a finish button. onCreate reads the selection once
 * through PictakeActivity.getInstance() and keeps that activity in bean, which setSelectToLable
 * and doFinish also read. Tapping any page hides or shows the title and bottom bars together.
 * Deleting clears the picture's select flag, sends the ACTION_REFRESH broadcast and either
 * rebuilds the pager without that page or closes the screen when it was the last one.
 */
package com.nortarex.travel.activity.takepic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.takepic.PicTake;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.view.JazzyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicTakeLookActivity extends BaseActivity {

    /**
     * Holds its own list copy, so removing a page only changes this pager; the other activity
     * learns of the change through the cleared select flag and the broadcast.
     */
    private BigPicAdapter adapter;

    /**
     * Shared by every page's tap listener, so a tap on any page flips both bars, whichever page
     * showed them.
     */
    private boolean isShow = true;

    @ViewInject(R.id.jazzyViewPager)
    private JazzyViewPager vp;

    @ViewInject(R.id.bottomLayout)
    private View bottomLayout;

    @ViewInject(R.id.titleLayout)
    private View titleLayout;

    @ViewInject(R.id.doFinish)
    private LinearLayout finishBtn;

    @ViewInject(R.id.selectCount)
    private TextView selectCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_takelook_activity);
        // Takes the running PictakeActivity; if it is null there is nothing to show and the
        // screen closes.
        bean = PictakeActivity.getInstance();
        if (bean != null) {
            adapter = new BigPicAdapter(bean.getSelectList());
            vp.setAdapter(adapter);
            vp.setPageMargin(40);
        } else {
            finish();
            return;
        }
        // Evaluated left to right, so the zero-based index plus one is summed as numbers before
        // string joining: first of three pages gives 0+1, then "1/3".
        setText(true, vp.getCurrentItem() + 1 + "/" + adapter.getCount());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setText(true, vp.getCurrentItem() + 1 + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setRightText(true, "删除", Color.parseColor("#ff4861"));
        setLeftIC(true, R.drawable.back_button);
        // Run once here and again after each multi-page delete, so the badge and finish button
        // follow the current selection count.
        setSelectToLable();
    }

    private class BigPicAdapter extends PagerAdapter {

        private int width;

        private int height;

        /**
         * Filled by addAll, so removing entries never alters the list passed in, though both lists
         * refer to the same PicTake objects.
         */
        private List<PicTake> images = new ArrayList<PicTake>();

        public BigPicAdapter(List<PicTake> images) {
            // A null list leaves images empty, so getCount returns 0 and the pager has no pages.
            if (images != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // 获取window的宽度和高度
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                this.images.clear();
                this.images.addAll(images);
            }
        }


        @Override
        public int getCount() {

            return images.size();
        }

        /**
         * Picks the page before the removed one, or page 0 when the first was removed: deleting
         * index 2 of 4 leaves 3 pages showing index 1; deleting index 0 shows the former second
         * picture at index 0.
         */
        public void deleteByIndex(int currentIndex) {
            images.get(currentIndex).setSelect(false);
            images.remove(currentIndex);
            int index = 0;


            if (currentIndex > 0) {
                index = currentIndex - 1;
            }
            // Setting the adapter again makes the pager drop and rebuild every page;
            // getItemPosition keeps its PagerAdapter default, so notifyDataSetChanged alone would
            // keep the stale pages.
            vp.setAdapter(this);
            vp.setCurrentItem(index);
        }

        /**
         * Clears the flag without removing the page; used for the last picture because the screen
         * closes right after.
         */
        public void setUnselect(int currentIndex) {
            images.get(currentIndex).setSelect(false);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The RelativeLayout is the object returned as this page's key, which isViewFromObject
            // compares by identity and destroyItem removes.
            RelativeLayout rootLayout = new RelativeLayout(PicTakeLookActivity.this);
            PhotoView itemImg = new PhotoView(PicTakeLookActivity.this);
            RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            itemImg.setLayoutParams(phoneParams);
            rootLayout.addView(itemImg);
            itemImg.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (isShow) {
                        bottomLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        isShow = false;
                    } else {
                        isShow = true;
                        bottomLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);

                    }
                }
            });

            PicTake bean = images.get(position);

            ImageLoader.getInstance().displayImage("file://" + bean.getPicPath(), itemImg,
                    BitmapUtil.getDisplayImageOptions(R.drawable.pictures_no));

            container.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return rootLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

    @OnClick(value = {R.id.doFinish})
    public void doFinish(View view) {
        this.finish();
        // bean is the PictakeActivity stored in onCreate.
        bean.clickOnFinish();
    }

    /**
     * Set only in onCreate; onCreate finishes early when it is null, and setSelectToLable still
     * checks it.
     */
    private PictakeActivity bean;

    /**
     * With zero selected the badge is hidden and the finish button gets the unused background;
     * otherwise the badge shows the count.
     */
    private void setSelectToLable() {
        if (bean != null) {
            selectCount.setText("" + bean.getSelectPic());
            if (bean.getSelectPic() == 0) {
                selectCount.setVisibility(View.GONE);
                finishBtn.setBackgroundResource(R.drawable.base_btn_unused_bg);
            } else {
                selectCount.setVisibility(View.VISIBLE);
                finishBtn.setBackgroundResource(R.drawable.take_pic_finish_bg);
            }
        }
    }

    @OnClick(R.id.jt_back)
    public void doBack(View view) {
        this.finish();
    }

    @OnClick({ R.id.jt_buy, R.id.title_tv_rigth })
    public void doDelete(View view) {
        int currentIndex = vp.getCurrentItem();
        // Guards against an index past the end: an empty pager has index 0 and count 0, so it
        // falls to the toast.
        if (adapter.getCount() > currentIndex) {
            // The last picture is only unselected and the screen closed, rather than leaving an
            // empty pager.
            if (adapter.getCount() == 1) {
                adapter.setUnselect(currentIndex);
                sendBroadcast(new Intent(PictakeActivity.ACTION_REFRESH));
                this.finish();
            } else {
                adapter.deleteByIndex(currentIndex);
                sendBroadcast(new Intent(PictakeActivity.ACTION_REFRESH));
                // Read after deleteByIndex has moved the pager, so deleting page 3 of 3 shows
                // "2/2".
                setText(true, vp.getCurrentItem() + 1 + "/" + adapter.getCount());
                setSelectToLable();
            }
        } else {
            Toast.makeText(PicTakeLookActivity.this, "没有可删除的图片", 2000).show();
        }
    }

}
