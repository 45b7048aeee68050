/*
 * Bottom dialog listing bank cards on a single non-cyclic wheel, with cancel, confirm and an
 * optional add-card row. The list passed in feeds the wheel through DataAdapter, which WheelMain
 * wraps. Confirm looks up the selected index in the same list and reports a "name card-number"
 * label and the index to the PickerClickListener set through addPickerListener. The add-card row
 * hands the dialog itself to AddBankListener.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Bank;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.widget.WheelAdapter;
import com.nortarex.travel.widget.WheelView;

import java.util.List;

public class CustomSelectBankDialog extends Dialog {

	private PickerClickListener listener;
	private TextView ok;
	private LinearLayout mAddCardLayout;
	private AddBankListener addBankListener;

	public CustomSelectBankDialog(Context context, final List<Bank> mBankList) {
		super(context, R.style.CustomProgressDialog);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		View timepickerview = LayoutInflater.from(context).inflate(R.layout.select_picker, null);
		setContentView(timepickerview);
		setContentView(timepickerview);
		// Anchors the dialog to the bottom; the setLayout call below makes it full width with
		// wrapped height.
		window.getAttributes().gravity = Gravity.BOTTOM;
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.initSelectPicker(mBankList);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCancelable(true);
		TextView channce = (TextView) findViewById(R.id.picker_channce);
		ok = (TextView) findViewById(R.id.picker_ok);
		mAddCardLayout = (LinearLayout) findViewById(R.id.add_card_layout);
		mAddCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open here; the listener receives the dialog so it can dismiss
				// it itself.
				if(addBankListener != null){
					addBankListener.doAddBank(CustomSelectBankDialog.this);
				}
			}
		});
		channce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// With no listener set, confirm only closes the dialog.
					int position = wheelMain.getCurretnItem();
					// 列表为空时没有可选的银行卡
					if (position < mBankList.size()) {
						Bank bean = mBankList.get(position);
						listener.doPickClick(bean.getBank_name() + " " + bean.getCard_no(), position);
					}
				}
				// Confirm closes the dialog whether or not a card was reported.
				dismiss();
			}
		});

	}

	public void addBankListener(AddBankListener listener){
		this.addBankListener = listener;
	}

	public void setShowAddCard(boolean boo){
		if(boo){
			mAddCardLayout.setVisibility(View.VISIBLE);
		}else{
			mAddCardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the confirm button's label together with the listener.
	 */
	public void addPickerListener(String text, PickerClickListener listener) {
		this.ok.setText(text);
		this.listener = listener;
	}

	private class DataAdapter implements WheelAdapter {
		private List<Bank> list;

		public DataAdapter(List<Bank> list) {
			super();
			this.list = list;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public String getItem(int index) {
			// Any index past the end of the list, including index 0 of an empty list, returns
			// fixed placeholder text instead of throwing.
			if (index < list.size()) {
				Bank bean = list.get(index);
				return bean.getBank_name() + " " + bean.getCard_no();
			} else {
				return "暂无信息";
			}
		}

		@Override
		public int getMaximumLength() {
			return Constant.screenW;
		}

	}

	private class WheelMain {
		private View view;
		private WheelView oneLine;

		public void setView(View view) {
			this.view = view;
		}

		public WheelMain(View view) {
			super();
			this.view = view;
			setView(view);
		}

		public void initSelectPicker(List<Bank> relateList) {
			// This must run before getCurretnItem, which reads oneLine; the dialog constructor
			// calls it right after building WheelMain.
			oneLine = (WheelView) view.findViewById(R.id.select_sheel_view);
			oneLine.setAdapter(new DataAdapter(relateList));
			oneLine.setCyclic(false);
			oneLine.TEXT_SIZE = Constant.screenH / 100 * 3;
		}

		public int getCurretnItem() {
			return oneLine.getCurrentItem();
		}

	}

	public interface AddBankListener{
		public void doAddBank(CustomSelectBankDialog dialog);
	}

}
