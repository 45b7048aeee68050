/*
 * Shows a centered dialog that compares an order total with a voucher's face value, lets the user
 * choose whether the voucher applies, and reports that choice through VoucherDialogListener when
 * the button is pressed. The constructor fills every view and wires the checkbox, but the button
 * does nothing until setBtnListener is called.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.user.VouchersDetail;

public class CustomVouchersDialog extends Dialog {

	private TextView voucherTitle;
	private CheckBox voucherCheckBox;
	private TextView voucherPrice;
	private TextView voucherNormalPrice;
	private TextView voucherAfterPrice;
	private Button voucherBtn;

	private VoucherDialogListener listener;
	private Context context;
	private int totalPrice;
	private VouchersDetail voucherDetail;
	
	public CustomVouchersDialog(Context context,VouchersDetail mVoucherDetail, int mTotalPrice) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.custom_vouchers_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// The back key cancels the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		totalPrice = mTotalPrice;
		voucherDetail = mVoucherDetail;
		voucherTitle = (TextView) findViewById(R.id.dialog_voucher_title);
		voucherCheckBox = (CheckBox) findViewById(R.id.dialog_voucher_checkbox);
		voucherPrice = (TextView) findViewById(R.id.dialog_voucher_voucherprice);
		voucherNormalPrice = (TextView) findViewById(R.id.dialog_voucher_normalprice);
		voucherAfterPrice = (TextView) findViewById(R.id.dialog_voucher_afterprice);
		voucherBtn = (Button) findViewById(R.id.dialog_voucher_button);

		voucherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// With total 200 and face value 50, checking shows 150 and unchecking restores
				// 200. The face value is parsed on each toggle, so a non-numeric value throws
				// NumberFormatException.
				if(isChecked){
					if(totalPrice >Integer.parseInt(voucherDetail.getFace_value())){
						voucherAfterPrice.setText("￥"+(totalPrice - Integer.parseInt(voucherDetail.getFace_value())));
					}
				}else{
					voucherAfterPrice.setText("￥"+totalPrice);
				}
				
			}
		});

		voucherTitle.setText("温馨提示");
		voucherPrice.setText("￥"+voucherDetail.getFace_value());
		voucherNormalPrice.setText("￥"+totalPrice);
		// Initial text assumes the voucher is applied; a face value above the total shows zero,
		// e.g. total 80, voucher 100 gives 0.
		voucherAfterPrice.setText("￥"+Math.max(0, totalPrice-Integer.parseInt(voucherDetail.getFace_value())));
		
	}

	/**
	 * Stores the callback and wires the button. On each click the listener gets the checkbox state
	 * at that moment, and the dialog then dismisses whether or not a listener is set.
	 */
	public void setBtnListener(VoucherDialogListener listener) {

		this.listener = listener;

		voucherBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CustomVouchersDialog.this.listener != null)
					CustomVouchersDialog.this.listener
							.doVoucherButton(voucherCheckBox.isChecked(),CustomVouchersDialog.this);
				dismiss();
			}
		});
	}
	
	public interface VoucherDialogListener{
		
		public void doVoucherButton(boolean checked,CustomVouchersDialog dialog);
	}
}
