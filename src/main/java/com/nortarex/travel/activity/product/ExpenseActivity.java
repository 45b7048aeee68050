/*
 * Shows cost explanations as collapsible rows from a list of Price passed under the "list" extra,
 * with the first entry opened. An empty or missing list gives a toast and closes the screen at
 * once. Tapping a row header flips that row open or shut and stores the state in the Price's show
 * flag, which getView reapplies whenever the row is drawn again. Two phone buttons open the dialer
 * and log an event, and statistics are told of each resume and pause.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.product.Price;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用说明 home 价格优势
 * 
 * 
 */
public class ExpenseActivity extends BaseActivity {

	@ViewInject(R.id.expenseLv)
	private ListView lv;

	private PriceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be a Serializable List of Price; the cast is not checked here.
		@SuppressWarnings("unchecked")
		List<Price> list = (List<Price>) getIntent().getSerializableExtra(
				"list");

		setContentView(R.layout.activity_expense_layout);
		setText(true, "费用说明");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		if (list != null && list.size() > 0) {
			// Only the first entry starts opened.
			list.get(0).setShow(true);
			adapter = new PriceAdapter(this);
			lv.setAdapter(adapter);
			adapter.setDatas(list);
		} else {
			// The adapter is never created on this path; the screen closes straight away.
			ToastUtil.show(this, "暂无费用说明");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the statistics can time each visit.
		NortarexStatistics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NortarexStatistics.onPause(this);
	}

	@OnClick(R.id.back)
	public void OnBack(View v) {
		finish();
	}

	/**
	 * The bottom phone button and the title bar's right icon do the same thing.
	 */
	@OnClick({ R.id.phone_btn, R.id.title_iv_rigth })
	public void OnPhone(View v) {
		Intent callInt = new Intent();
		callInt.setAction("android.intent.action.DIAL");
		callInt.setData(Uri.parse("tel:4000000000"));
		startActivity(callInt);
		//事件-多少人点击电话按钮
		NortarexStatistics.onEvent(this, "custom_service_phone_terms_click");
	}

	private class PriceAdapter extends BaseAdapter {
		private Context context;
		private List<Price> datas;

		public PriceAdapter(Context context) {
			this.context = context;
			datas = new ArrayList<Price>();
		}

		/**
		 * Items are copied into the adapter's own list; null is ignored without a refresh.
		 */
		public void setDatas(List<Price> datas) {
			if (datas != null) {
				this.datas.clear();
				this.datas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Price getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_expense, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final copies for the click listener; a new listener is set on every bind, so it
			// always acts on the item now shown in this row.
			final Price entity = getItem(position);
			final ViewHolder entityHolder = holder;
			holder.expenseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Open rows show a down arrow and red name (#ff4861), shut rows a right arrow
					// and grey name (#878d8f); the flag is flipped so the state survives row
					// reuse.
					if (entity.isShow()) {
						entityHolder.expenseContextlayout
								.setVisibility(View.GONE);
						entityHolder.expenseTag
								.setImageResource(R.drawable.v_arrow_right);
						entityHolder.expenseName.setTextColor(Color
								.parseColor("#878d8f"));
						entity.setShow(false);
					} else {
						entityHolder.expenseContextlayout
								.setVisibility(View.VISIBLE);
						entityHolder.expenseTag
								.setImageResource(R.drawable.v_arrow_down);
						entityHolder.expenseName.setTextColor(Color
								.parseColor("#ff4861"));
						entity.setShow(true);
					}
				}
			});

			holder.expenseName.setText(entity.getPrice_name());
			String price_include = entity.getPrice_include();
			String price_exclude = entity.getPrice_exclude();
			// Include and exclude texts are rendered as HTML markup.
			holder.expenseInclude.setText(Html.fromHtml(price_include));
			holder.expenseExclude.setText(Html.fromHtml(price_exclude));

			// Reapplies the stored open or shut state, since a reused row may still show another
			// item's state.
			if (!entity.isShow()) {
				holder.expenseContextlayout.setVisibility(View.GONE);
				holder.expenseTag.setImageResource(R.drawable.v_arrow_right);
				holder.expenseName
						.setTextColor(Color.parseColor("#878d8f"));
				entity.setShow(false);
			} else {
				holder.expenseContextlayout.setVisibility(View.VISIBLE);
				holder.expenseTag.setImageResource(R.drawable.v_arrow_down);
				holder.expenseName
						.setTextColor(Color.parseColor("#ff4861"));
				entity.setShow(true);
			}

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.expenseName)
			TextView expenseName;
			@ViewInject(R.id.expenseInclude)
			TextView expenseInclude;
			@ViewInject(R.id.expenseExclude)
			TextView expenseExclude;
			@ViewInject(R.id.expenseTag)
			ImageView expenseTag;
			@ViewInject(R.id.expenseLayout)
			LinearLayout expenseLayout;
			@ViewInject(R.id.expenseContextlayout)
			LinearLayout expenseContextlayout;
			@ViewInject(R.id.expenseLine)
			View expenseLine;
		}
	}
}
