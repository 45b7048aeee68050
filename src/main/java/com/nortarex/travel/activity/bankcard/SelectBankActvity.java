/*
 * Lets the user pick a bank from a list sorted by its bank_char letter and returns the choice to
 * the caller as a RESULT_OK intent with the "bank_config_select" extra. A bank passed in under
 * that same key replaces its matching entry and is flagged selected, so the list opens with it
 * marked. The distinct letters feed a SideBar for quick jumps. A floating letter overlay is added
 * to the window in onCreate and removed in onDestroy. A selection is returned either by tapping a
 * row or by the right title icon.
 */
package com.nortarex.travel.activity.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.AuthorizeBankActivity;
import com.nortarex.travel.adapter.SelectBankAdapter;
import com.nortarex.travel.bankcard.bean.BankConfig;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.SideBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class SelectBankActvity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	@ViewInject(R.id.search_list)
	private ListView mBankListView;
	@ViewInject(R.id.bank_layout)
	private RelativeLayout mBankLayout;
	private SelectBankAdapter adapter;
	@ViewInject(R.id.show_tag)
	private TextView showTag;
	private int mScrollState;
	private DisapearThread mDisapearThread;
	private TextView mTxtOverlay;
	private WindowManager mWindowManager;
	private ArrayList<BankConfig>mListBank;
	private String [] bankCh;
	private BankConfig mBank;
	@ViewInject(R.id.sideBar)
	private SideBar mSideBar;
	public static final String BANK_CONFIG="bank_config";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		setText(true, "选择银行");
		setLeftIC(true, R.drawable.back_button);
		mListBank=getIntent().getParcelableArrayListExtra(BANK_CONFIG);
		mBank=getIntent().getParcelableExtra("bank_config_select");
		if(mBank!=null && !CommonUtils.isEmpty(mBank.getBank_id())){
			mBank.setSelect(true);
			// Each entry whose bank_id matches is swapped in place for the passed-in object, so
			// the adapter sees the copy that has its selected flag set.
			for(int i=0;i<mListBank.size();i++){
				if(mListBank.get(i).getBank_id().equals(mBank.getBank_id())){
					mListBank.remove(i);
					mListBank.add(i, mBank);
				}
			}
		}
		if(mListBank!=null && mListBank.size()>0){
			// Sorts by bank_char using case-sensitive String.compareTo. Collections.sort is
			// stable, so banks that share a letter keep their incoming order.
			Collections.sort(mListBank, new Comparator<BankConfig>() {

				@Override
				public int compare(BankConfig object1, BankConfig object2) {
					String str1=object1.getBank_char();
					String str2=object2.getBank_char();
					return str1.compareTo(str2);
				}
			});
			List<String>charList=new ArrayList<String>();
			for(int i=0;i<mListBank.size();i++){
				charList.add(mListBank.get(i).getBank_char());
			}
			// LinkedHashSet drops repeats but keeps first-seen order, so the sorted letters a, a,
			// b, c, c give the side bar a, b, c.
			LinkedHashSet<String> hashSet=new LinkedHashSet<String>();
			hashSet.addAll(charList);
			bankCh=new String[hashSet.size()];
			hashSet.toArray(bankCh);
		}
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisapearThread = new DisapearThread();
		adapter=new SelectBankAdapter(this, mSideBar);
		mBankListView.setAdapter(adapter);
		mBankListView.setOnItemClickListener(this);
		mSideBar.setListView(bankCh, mBankListView);
		mSideBar.setScreen(Constant.screenW, Constant.screenH);
		// The overlay is its own window view, flagged not focusable and not touchable so it never
		// takes input. onDestroy removes it to pair with this addView.
		mTxtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mTxtOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
						PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mTxtOverlay, lp);
		mSideBar.setTextView(showTag);
		if(mListBank!=null && mListBank.size()>0){
			adapter.setBankList(mListBank);
		}
		mBankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the current first and last visible row positions to the adapter on every
				// scroll.
				adapter.setCerrBlod(mBankListView.getFirstVisiblePosition(), mBankListView.getLastVisiblePosition());
				
			}
		});
		NortarexStatistics.onEvent(this, "selectbank_view");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	@OnClick({R.id.leftic})
	public void OnBack(View v){
		NortarexStatistics.onEvent(this, "selectbank_back_click");
		finish();
	}
	
	@OnClick({R.id.rigthic})
	public void OnFinish(View v){
		// Returns the adapter's current selection. If nothing is chosen yet, it shows a toast and
		// stays open.
		BankConfig bank=adapter.getBankConfig();
		if(bank!=null){
			Intent inten=new Intent(this,AuthorizeBankActivity.class);
			inten.putExtra("bank_config_select", bank);
			setResult(RESULT_OK, inten);
			finish();
		}else{
			ToastUtil.show(this, "亲，您还没有选择银行哦!");
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Going idle schedules the overlay to hide after 1000 ms and first cancels any earlier
		// pending hide, so only the latest idle period counts. Any other state shows the overlay.
		mScrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 1000);
		} else {
			mTxtOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListBank != null && mListBank.size() > 0) {
			// Shows the uppercased letter of the row in the middle of the visible range. For
			// example, with first row 10 and 7 rows visible, the index is 10 + (7 >> 1) = 13.
			mTxtOverlay.setText(mListBank.get((visibleItemCount>>1) + firstVisibleItem).getBank_char().toUpperCase());
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWindowManager.removeView(mTxtOverlay);
	}
	
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// Checks the state again when it runs, so the overlay stays visible if scrolling
			// started again during the delay.
			if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mTxtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter!=null){
			// Marks the tapped row before reading the selection, then returns it at once as
			// OnFinish does. Nothing happens, and no toast is shown, when no bank comes back.
			adapter.setPositon(position);
			BankConfig bank=adapter.getBankConfig();
			if(bank!=null){
				Intent inten=new Intent(this,AddCreditCardActivity.class);
				inten.putExtra("bank_config_select", bank);
				setResult(RESULT_OK, inten);
				finish();
			}
		}
	}
}
