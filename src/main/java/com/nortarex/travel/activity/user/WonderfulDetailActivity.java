/*
 * Shows the detail screen for one item fetched by the "id" extra. onCreate sizes an image
 * ViewPager and sends the request. onSuccess wraps the JSON in a WonderfulDetail, and refreshUI
 * fills the title, prices, rules, image pages and click targets from it. refreshUI ends by calling
 * callbackQuest, which posts to an address and parameters carried inside the detail itself; a
 * product jump calls it again. The detail field, viewList and mImgAdapter are shared between
 * refreshUI, the page listener that keeps the "n / total" counter, and the share button.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.adapter.ImgAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.WonderfulDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.ShareUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WonderfulDetailActivity extends NetWorkActivity{

	@ViewInject(R.id.show_detail)
	private RelativeLayout mDetailLayout;
	
	@ViewInject(R.id.bottom_layout)
	private LinearLayout mBottomLayout;
	
	@ViewInject(R.id.join_layout)
	private LinearLayout mJoinLayout;
	
	@ViewInject(R.id.text_title)
	private TextView mTitleText;
	
	@ViewInject(R.id.text_desc)
	private TextView mDescText;
	
	/**
	 * Shows the page counter, e.g. "2 / 4"; refreshUI and onPageSelected keep it hidden when only
	 * one page exists.
	 */
	@ViewInject(R.id.text_count)
	private TextView mCountImage;
	
	@ViewInject(R.id.share_image)
	private ImageView mShareImage;
	
	@ViewInject(R.id.viewpager_wonderful)
	private ViewPager mWonderViewPager;
	
	@ViewInject(R.id.count_join)
	private TextView mCountJoin;
	
	@ViewInject(R.id.price_after)
	private TextView mAfterPrice;
	
	@ViewInject(R.id.origin_price)
	private TextView mOriginPrice;
	
	@ViewInject(R.id.rule_text)
	private TextView mRuleText;
	
	@ViewInject(R.id.join_rightnow)
	private TextView mJoinRightNow;
	
	/**
	 * viewpager适配器
	 */
	private ImgAdapter mImgAdapter;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds the pages built from the non-empty image URLs and is read by onPageSelected; it stays
	 * null until the first successful response, and until then the counter is left alone.
	 */
	private List<View> viewList;
	
	/**
	 * 获取数据
	 */
	private static final int WONDERFUL_DETAIL=40004;
	
	/**
	 * The where code used by callbackQuest; onSuccess and onFailure have no branch for it, so its
	 * reply changes nothing on screen.
	 */
	private static final int WONDERFUL_DETAIL_CALLBACK=40005;
	
	
	
	/**
	 * Set in onSuccess from the latest response and read by the share listener; it is null until
	 * then, so tapping share before data arrives does nothing.
	 */
	private WonderfulDetail detail; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wondeful_detail);
		setText(true, "活动详情");
		setLeftIC(true, R.drawable.back_button);
		NortarexStatistics.onEvent(this, "event_detail_times");
		inflater=LayoutInflater.from(this);
		mImgAdapter=new ImgAdapter();
		mWonderViewPager.setAdapter(mImgAdapter);
		mWonderViewPager.setOnPageChangeListener(pageChangeListener);
		// Pager height is half the screen width in integer math, e.g. screenW 1080 gives 540, and
		// 1081 also gives 540.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constant.screenW*1/2);
		mWonderViewPager.setLayoutParams(param);
		mShareImage.setOnClickListener(shareClickListener);
		// getStringExtra returns null when the caller set no "id", and that value goes into the
		// request unchanged.
		String id=getIntent().getStringExtra("id");
		requestDetail(id);
	}

	private void requestDetail(String id) {
		long time = System.currentTimeMillis();
		// The sign is the MD5 of the c and a values joined with the same timestamp sent as t, e.g.
		// t=1000 signs "ActiveGetActiveDetail1000", so both must come from one time value.
		sendConnection(Constant.BASE_URL, new String[] { "c", "a", "t", "id", "sign" }, new String[] { "Active", "GetActiveDetail", "" + time, id, MD5.getMD5("ActiveGetActiveDetail"+time)}, WONDERFUL_DETAIL,true);
	}
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch(where){
		case WONDERFUL_DETAIL:
			if(result!=null){
				detail=new WonderfulDetail(result);
				if(detail!=null){
					refreshUI(detail);
				}
			}
			break;
		}
	}
	
	   /**
	    * The parameter shadows the detail field; the click listeners below capture this object, so
	    * later clicks act on the detail that was current when refreshUI ran.
	    */
	   private void refreshUI(final WonderfulDetail detail) {
	        if (detail != null) {
	        	mBottomLayout.setVisibility(View.VISIBLE);
	        	// Voucher-type details hide the join block and its button, and other non-empty
	        	// types show them; an empty type leaves their visibility as the layout set it.
	        	if(!CommonUtils.isEmpty(detail.getActivity_type())){
	        		if(isVouches(detail.getActivity_type())){
	        			mJoinLayout.setVisibility(View.GONE);
	        			mJoinRightNow.setVisibility(View.GONE);
	        		}else{
	        			mJoinLayout.setVisibility(View.VISIBLE);
	        			mJoinRightNow.setVisibility(View.VISIBLE);
	        		}
	        	}
	            if (!CommonUtils.isEmpty(detail.getTitle())) {
	            	mTitleText.setText(detail.getTitle());
	            }
	            
	            if(!CommonUtils.isEmpty(detail.getDesc())){
	            	mDescText.setText(detail.getDesc());
	            }
	            
	            // The value is turned into a string before the emptiness test.
	            if(!CommonUtils.isEmpty(detail.getJoin_number()+"")){
	            	mCountJoin.setText(detail.getJoin_number()+"人参与");
	            }
	            
	            if(!CommonUtils.isEmpty(detail.getActivity_price())){
	            	mAfterPrice.setText("￥"+detail.getActivity_price());
	            }
	            
	            if(!CommonUtils.isEmpty(detail.getActivity_original_price())){
	            	mOriginPrice.setText("￥"+detail.getActivity_original_price());
	            	// Draws the original price struck through, next to the activity price.
	            	mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	            }
	            
	            if(!CommonUtils.isEmpty(detail.getActivity_rules())){
	            	mRuleText.setText(detail.getActivity_rules());
	            }
	            
	            // This area and the join button route the same way: "view_link" opens
	            // WebviewActivity with the param as "url_webview", and "view_param" treats the
	            // param as a product id. Any other type, or an empty param, does nothing.
	            mDetailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isEmpty(detail.getActivity_link_type())){
							if(detail.getActivity_link_type().equals("view_link")){
								if(!CommonUtils.isEmpty(detail.getActivity_link_param())){
									Intent intent=new Intent(WonderfulDetailActivity.this, WebviewActivity.class);
									intent.putExtra("url_webview", detail.getActivity_link_param());
									startActivity(intent);
								}
							}else if(detail.getActivity_link_type().equals("view_param")){
								if(!CommonUtils.isEmpty(detail.getActivity_link_param())){
									//跳转到产品详情
									checkProductDetail(detail);
								}
							}
						}
					}
				});
	            
	            // Same routing as the detail area above, so a change to one has to be made to
	            // both.
	            mJoinRightNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isEmpty(detail.getActivity_link_type())){
							if(detail.getActivity_link_type().equals("view_link")){
								if(!CommonUtils.isEmpty(detail.getActivity_link_param())){
									Intent intent=new Intent(WonderfulDetailActivity.this, WebviewActivity.class);
									intent.putExtra("url_webview", detail.getActivity_link_param());
									startActivity(intent);
								}
							}else if(detail.getActivity_link_type().equals("view_param")){
								if(!CommonUtils.isEmpty(detail.getActivity_link_param())){
									//跳转到产品详情
									checkProductDetail(detail);
								}
							}
						}
					}
				});
	            
	            List<String>mImageList=detail.getmImageList();
	            if(mImageList!=null){
	            	if(mImageList.size()>0){
	            	// A fresh list replaces the old pages on each call, and blank URLs are
	            	// skipped, so the counter counts only real pages, e.g. three URLs with one
	            	// blank give "1 / 2".
	            	viewList=new ArrayList<View>();
	            	for(int i=0;i<mImageList.size();i++){
		            	String imageUrl=mImageList.get(i);
		            	if(!CommonUtils.isEmpty(imageUrl)){
		            		View view=inflater.inflate(R.layout.wonderful_detail_page, null);
		                	ImageView mImageView=(ImageView)view.findViewById(R.id.iamge_view);
		                	ImageLoader.getInstance().displayImage(imageUrl, mImageView, BitmapUtil.getDisplayImageOptions(-1));
		                	viewList.add(view);
		                	// Updated inside the loop, so the counter ends on the final count and
		                	// always starts at page 1 here.
		                	if(viewList.size()>1){
		                		mCountImage.setVisibility(View.VISIBLE);
			    				mCountImage.setText("1 / "+viewList.size());
			    			}else if(viewList.size()==1){
			    				mCountImage.setVisibility(View.GONE);
			    			}
		            	}
		            }
	            	// Runs only when the URL list was non-empty; if every URL was blank, the
	            	// adapter gets an empty list.
	            	mImgAdapter.setDatas(viewList);
	            }
	        }
        }
        // The detail area is hidden only for the exact type "vouchers_type" with no link param,
        // since a click there would lead nowhere; every other case shows it.
        if(!CommonUtils.isEmpty(detail.getActivity_type())&&detail.getActivity_type().equals("vouchers_type")&&CommonUtils.isEmpty(detail.getActivity_link_param())){
        	mDetailLayout.setVisibility(View.GONE);
        }else{
        	mDetailLayout.setVisibility(View.VISIBLE);
        }
        
        // Reports each display of the detail to the callback endpoint named in the response.
        callbackQuest(detail);
	}
	
	
	/**
	 * Uses the address, c, a and id that the detail carries, signed the same way as requestDetail
	 * (MD5 of c+a+time); the final argument is false where requestDetail passes true.
	 */
	private void callbackQuest(WonderfulDetail detail){
		long time = System.currentTimeMillis();
		sendConnection(detail.getCallbackUrl(), new String[] { "c", "a", "t", "id", "sign" }, new String[] { detail.getCallbackC(), detail.getCallbackA(), "" + time, detail.getCallbackParamId(), MD5.getMD5(detail.getCallbackC()+detail.getCallbackA()+time)}, WONDERFUL_DETAIL_CALLBACK,false);
	}

	/**
	 * Opens DetailActivity with the link param as its "id", then sends the callback again, so each
	 * product jump is reported in addition to the report sent on load.
	 */
	private void checkProductDetail(WonderfulDetail detail){
		Intent intent=new Intent(WonderfulDetailActivity.this, DetailActivity.class);
		intent.putExtra("id", detail.getActivity_link_param());
		startActivity(intent);
		callbackQuest(detail);
	}
	
	/**
	 * True when the type contains "vouchers" anywhere, e.g. "vouchers_type". The product branch
	 * returns the same false as the default, and a type containing both words counts as vouchers.
	 * type must be non-null; refreshUI checks it first.
	 */
	private boolean isVouches(String type){
		boolean vouches=false;
		if(type.contains("vouchers")){
			vouches=true;
		}else if(type.contains("product")){
			vouches=false;
		}
		return vouches;
	}
	
	@Override
	protected void onFailure(String result, int where) {
		// Only the detail request shows a toast, and only with a non-empty message; callback
		// failures are silent.
		switch(where){
		case WONDERFUL_DETAIL:
			if(!CommonUtils.isEmpty(result)){
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void setupData() {
		
	}
	
	 /**
	 * viewpager 监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		// Position is zero-based, so position 2 of 5 pages shows "3 / 5".
		@Override
		public void onPageSelected(int position) {
			if(viewList!=null&&viewList.size()>0){
				if(viewList.size()>1){
					mCountImage.setVisibility(View.VISIBLE);
					mCountImage.setText((position+1)+" / "+viewList.size());
				}else if(viewList.size()==1){
					mCountImage.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * 分享页面
	 */
	private View.OnClickListener shareClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sharing needs at least one image; it passes the first image, the title and the
			// description along with a fixed download page address.
			if(detail!=null&&detail.getmImageList()!=null&&detail.getmImageList().size()>0){
				ShareUtil.showShare(WonderfulDetailActivity.this, detail.getTitle(), detail.getDesc(), detail.getmImageList().get(0),"http://m.travel-app.example/down.php?");	
			}
		}
	};

	@OnClick({R.id.back})
	public void OnBack(View v){
		finish();
	}
	
}
