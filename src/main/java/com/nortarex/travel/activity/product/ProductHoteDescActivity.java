/*
 * Shows a hotel description taken from the `ttdHotelDesc` intent extra. It builds an image pager
 * with one indicator dot per image, the hotel name and HTML text, and a row for each star or text
 * property. `ImgAdapter` inflates one page per image URL and loads it through `ImageLoader`. The
 * page listener swaps the backgrounds of only two dots, using `oldPosition` as the last
 * highlighted index. The extra is used without a null check, so callers must always supply it.
 */
package com.nortarex.travel.activity.product;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductHoteDescActivity extends BaseActivity{
	/**
	 * Starts at 0 to match the first dot, which is created in the highlighted state.
	 */
	private int oldPosition;
	/**
	 * `instantiateItem` uses this, so it has to be assigned before the pager builds its first
	 * page.
	 */
	private LayoutInflater inflater;
	@ViewInject(R.id.hoteDescVp)
	private ViewPager productVp;
	@ViewInject(R.id.hoteDescIndexLayout)
	private LinearLayout hoteDescIndexLayout;//ViewPager下得点
	@ViewInject(R.id.hoteDescTitle)
	private TextView hoteDescTitle;
	@ViewInject(R.id.hoteDescContext)
	private TextView hoteDescContext;
	@ViewInject(R.id.hoteDescHeadLayout)
	private LinearLayout productHeadLayout;
	private ImgAdapter imgAdapter;
	private TtdHotelDesc ttdHotelDesc;//酒店详情Bean
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotedesc_layout);
		setLeftIC(true,R.drawable.back_button);
		setText(true, "酒店介绍");
		// The pager is sized to 5/8 of the screen width, e.g. a 1080-pixel screen gives 675
		// pixels.
		productVp.getLayoutParams().height=Constant.screenW*5/8;
		ttdHotelDesc=(TtdHotelDesc) getIntent().getSerializableExtra("ttdHotelDesc");
		List<String> gallery = ttdHotelDesc.getImgurl();
		imgAdapter=new ImgAdapter();
		productVp.setAdapter(imgAdapter);
		imgAdapter.setDatas(gallery);
		//加点
		int dotSize=(int) getResources().getDimension(R.dimen.dotSize);
		int dotPadding=(int) getResources().getDimension(R.dimen.dotMargin);
		for(int i=0;i<imgAdapter.getCount();i++){
			View view=new View(this);
			LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(dotSize,dotSize);
			if(i==0){//第一个亮点
				view.setBackgroundResource(R.drawable.categorize_next_shape);
			}else{//暗点
				view.setBackgroundResource(R.drawable.categorize_current_shape);
			}
			par.leftMargin=dotPadding;
			par.rightMargin=dotPadding;
			view.setLayoutParams(par);
			hoteDescIndexLayout.addView(view);
		}
		productVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Only the previous and new dots change, e.g. moving from page 0 to page 2 dims dot 0
			// and lights dot 2; this relies on there being one dot per page index.
			@Override
			public void onPageSelected(int position) {
				//把oldPosition得点换成暗店
				hoteDescIndexLayout.getChildAt(oldPosition).setBackgroundResource(R.drawable.categorize_current_shape);
				//把position的点换成亮点
				hoteDescIndexLayout.getChildAt(position).setBackgroundResource(R.drawable.categorize_next_shape);
				//让老的点变成position的点
				oldPosition=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		inflater=LayoutInflater.from(mContext);
		hoteDescTitle.setText(ttdHotelDesc.getName());
		hoteDescContext.setText(Html.fromHtml(ttdHotelDesc.getContent()));//显示详情
		List<TtdHotelDesc.Property> propertys = ttdHotelDesc.getProperty();
		// Property rows are rebuilt only when the list is non-empty; otherwise the layout's own
		// children stay.
		if(propertys!=null&&!propertys.isEmpty()){
			productHeadLayout.removeAllViews();//先清空
			for(TtdHotelDesc.Property bean:propertys){
				// Only the types "star" and "text" produce a row; any other type is skipped.
				if("star".equals(bean.getType())){//星级
					View view = inflater.inflate(R.layout.temp_hote_star, null);
					TextView textTitle=(TextView) view.findViewById(R.id.hoteDescStartTitle);
					RatingBar bar=(RatingBar) view.findViewById(R.id.hoteDescRatingBar);
					textTitle.setText(bean.getKey()+"：");
					// A value that is not numeric makes `parseFloat` throw
					// `NumberFormatException`.
					bar.setRating(Float.parseFloat(bean.getValue()));//设置具体值
					productHeadLayout.addView(view);
				}else if("text".equals(bean.getType())){//文本
					View view = inflater.inflate(R.layout.temp_hote_text, null);
					// Text rows reuse the title id from the star template.
					TextView textTitle=(TextView) view.findViewById(R.id.hoteDescStartTitle);
					TextView textValue=(TextView) view.findViewById(R.id.hoteDescValue);
					textTitle.setText(bean.getKey()+"：");
					textValue.setText(bean.getValue());
					productHeadLayout.addView(view);
				}
			}
			
		}
		NortarexStatistics.onEvent(this, "touristdetails_hotelinfo_view");
	}
	@OnClick(R.id.ic_left)
	public void doBack(View v){
		finish();
	}
  //图片适配器
	private class ImgAdapter extends PagerAdapter{
		private List<String> images=new ArrayList<String>();
		public ImgAdapter(){
			
		}
		/**
		 * A null list is ignored and the current images stay; otherwise the list is replaced and
		 * the pager notified.
		 */
		public void setDatas(List<String> images){
			if(images!=null){
				this.images.clear();
				this.images.addAll(images);
				notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and its image is loaded by URL. The page is added to the
			// container and returned as its key.
			View mainView=inflater.inflate(R.layout.item_proudct_detail_headvp, null);
			ImageView imageView=(ImageView) mainView.findViewById(R.id.product_img);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(images.get(position),imageView, BitmapUtil.getDisplayImageOptions(-1));
			container.addView(mainView);
			return mainView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the object itself works because `instantiateItem` returns the page view,
			// which is also what `isViewFromObject` compares by identity.
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
	}
}
