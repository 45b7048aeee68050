/*
 * Hosts a three-page pager (own play-ways, inbox comments, collected play-ways) switched by three
 * radio buttons, plus a draft panel backed by local database rows of UploadPlayWay for the
 * signed-in user. A receiver registered in onCreate and unregistered in onDestroy reloads those
 * rows on either of two broadcast actions and hands them to the draft fragment. setUnIssCount then
 * counts the rows to show or hide the panel. The title button's edit action is passed to the first
 * page, which can flip the button label through setTitleFinish and setTitleEdit.
 */
package com.nortarex.travel.activity.playway;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.push.CollectPlaywanListFragment;
import com.nortarex.travel.activity.user.InBoxCommentListFragment;
import com.nortarex.travel.adapter.FragmentTabAdapter;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.playmethod.UploadPlayWay;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的玩法
 */
public class MethodListActivity extends BaseActivity{
	
	@ViewInject(R.id.v_play)
	private ViewPager v_play;
	private FragmentManager fm ;
	private FragmentManager fmg;
	
	@ViewInject(R.id.tabLayout)
	private View tabLayout;
	
	@ViewInject(R.id.rb_a)
	private RadioButton rb_a;
	@ViewInject(R.id.rb_b)
	private RadioButton rb_b;
	@ViewInject(R.id.rb_c)
	private RadioButton rb_c;
	
	@ViewInject(R.id.paly_rgb)
	private RadioGroup rgs;
	
	@ViewInject(R.id.title_tv_rigth)
	private TextView rightTv;
	
	@ViewInject(R.id.selectCount)
	private TextView selectCount;
	
	private FragmentTabAdapter tabAdapter;
	
	/**
	 * Page order here matches the index each MyOnClickListener passes to setCurrentItem: 0, 1, 2.
	 */
	private List<Fragment> fragments;
	
	private RefreshReveiver refreshReveiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_playway_list_avtivity);
		setRightText(true, "编辑", Color.parseColor("#ff4861"));
		refreshReveiver = new RefreshReveiver();
		// Either action triggers a reload of the drafts.
		IntentFilter filter = new IntentFilter("com.nortarex.refreshplaylist");
		filter.addAction("com.nortarex.edu.add.unissue");
		this.registerReceiver(refreshReveiver, filter);
		v_play = (ViewPager) findViewById(R.id.v_play);
		setText(true, "我的玩法");
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "编辑", Color.parseColor("#ff4861"));
		fragments = new ArrayList<Fragment>();
		addFragment();
		// 未发布的玩法(草稿)显示在 tabLayout 里，没有草稿时隐藏
		List<Fragment> unIssue = new ArrayList<Fragment>();
		unIssue.add(new UnIssuePlayFragment());
		// The draft panel is a separate tab adapter with a single fragment at tab 0, placed in
		// tabLayout and tied to the rgs radio group.
		tabAdapter = new FragmentTabAdapter(this, unIssue, R.id.tabLayout, rgs);
		// Must run after tabAdapter is built, because it reads the adapter's current tab.
		setUnIssCount(0);
		vp = new ViewPlay(getSupportFragmentManager());
		v_play.setAdapter(vp);
		
		rb_a.setOnClickListener(new MyOnClickListener(0));
		rb_b.setOnClickListener(new MyOnClickListener(1));
		rb_c.setOnClickListener(new MyOnClickListener(2));
	}
	
	 /**
	  * The button's view id picks which label turns pink while the others turn gray, and the
	  * stored index picks the page.
	  */
	 public class MyOnClickListener implements View.OnClickListener{  
	       private int dex = 0;  
	       public MyOnClickListener(int i){  
	            dex = i;  
	       }  
	       public void onClick(View v) {  
	    	   
	    	   
	    	switch (v.getId()) {
			case R.id.rb_a:
				rb_a.setTextColor(Color.parseColor("#ff4861"));
				rb_b.setTextColor(Color.parseColor("#878d8f"));
				rb_c.setTextColor(Color.parseColor("#878d8f"));
				break;
			case R.id.rb_b:
				rb_a.setTextColor(Color.parseColor("#878d8f"));
				rb_b.setTextColor(Color.parseColor("#ff4861"));
				rb_c.setTextColor(Color.parseColor("#878d8f"));
				break;
			case R.id.rb_c:
				rb_a.setTextColor(Color.parseColor("#878d8f"));
				rb_b.setTextColor(Color.parseColor("#878d8f"));
				rb_c.setTextColor(Color.parseColor("#ff4861"));
				break;
			}
			v_play.setCurrentItem(dex);
	       }    
	   }  
	  
	private ViewPlay vp;
	
	
	private void addFragment(){
		fragments.add(new PlaywayListFragment());
		fragments.add(new InBoxCommentListFragment());
		fragments.add(new CollectPlaywanListFragment());
	}
	
	/**
	 * Serves pages straight from the fragments list, so the page count follows the list size.
	 */
	public class ViewPlay extends FragmentPagerAdapter{
		public ViewPlay(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		this.unregisterReceiver(refreshReveiver);
	}
	
	private class RefreshReveiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("有了新未发布玩法！！");
			MethodListActivity activity = MethodListActivity.this;
			UserEntity mUserEntity = SharePrenceUtil.getUserEntity(context);
			DbUtils db = DbUtils.create(context);
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				// Loads every draft row whose uId equals the stored user's entity id.
				List<UploadPlayWay> listData = db.findAll(
							Selector.from(UploadPlayWay.class)
							.where(WhereBuilder.b("uId", "=",
								mUserEntity.getEntity_id())));
				UnIssuePlayFragment unIssuePlay = (UnIssuePlayFragment)tabAdapter.getFragmentByTab(0);
				// The fragment can be null before its tab exists; the count refresh below still
				// runs.
				if(unIssuePlay != null)
					unIssuePlay.setData(listData);
				activity.setUnIssCount(0);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * position is the tab to show when drafts exist. Example: count 2 and current tab 0 with
	 * position 0 shows the panel with no switch; count 0 hides it and falls back to tab 0 if
	 * another tab was current.
	 */
	public void setUnIssCount(int position){
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		DbUtils db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			long count = db.count(
					Selector.from(UploadPlayWay.class)
					.where(WhereBuilder.b("uId", "=",
						mUserEntity.getEntity_id())));
			int current = tabAdapter.getCurrentTab();
			if(count == 0){
				tabLayout.setVisibility(View.GONE);
				if(current != 0)
					tabAdapter.showTab(0);
			}else{
				tabLayout.setVisibility(View.VISIBLE);
				if(current != position){
					tabAdapter.showTab(position);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.title_tv_rigth)
	public void addMethod(View view){
		// The edit request goes only to the first page and only when it is a PlaywayListFragment.
		Fragment fragment = fragments.get(0);
		if(fragment instanceof PlaywayListFragment){
			PlaywayListFragment listF = (PlaywayListFragment)fragment;
			listF.editPlayWay();
		}
	}
	
	public void setTitleFinish(){
		setRightText(true, "完成", Color.parseColor("#ff4861"));
	}
	
	public void setTitleEdit(){
		setRightText(true, "编辑", Color.parseColor("#ff4861"));
	}
	
	@OnClick(R.id.title_btn_left)
	public void OnBack(View v){
		finish();
	}
	
}
