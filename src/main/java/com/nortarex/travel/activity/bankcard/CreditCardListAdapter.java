/*
 * Lists saved cards as bank name plus card number, with a single selection held as a card
 * reference. setData replaces the list without touching the selection. addItem appends a card and
 * selects it, and notifyItem selects an existing one. Each row shows its tick by comparing its
 * card with that reference.
 */
package com.nortarex.travel.activity.bankcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.bankcard.bean.CreditCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡支付页的已存信用卡，单选：选中的一行显示勾。新加的卡直接成为选中项。
 */
public class CreditCardListAdapter extends BaseAdapter {

	private Context context;
	private List<CreditCard> datas = new ArrayList<CreditCard>();
	/**
	 * Compared with == in getView, so only the very object passed in is ticked, not an equal copy.
	 */
	private CreditCard selected;

	public CreditCardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is copied in, so later changes to the caller's list are not seen. The current
	 * selection is left as it is.
	 */
	public void setData(List<CreditCard> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void addItem(CreditCard card) {
		datas.add(card);
		notifyItem(card);
	}

	public void notifyItem(CreditCard card) {
		selected = card;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; any edit to it needs notifyDataSetChanged to show.
	 */
	public List<CreditCard> getCreditList() {
		return datas;
	}

	/**
	 * 选中的卡，还没选时为 null。
	 */
	public CreditCard getSelectItem() {
		return selected;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The catalog header and bank icon of the shared row layout are hidden once, when a
			// row is inflated; recycled rows keep that state.
			convertView = View.inflate(context, R.layout.bank_item, null);
			convertView.findViewById(R.id.charator_catalog).setVisibility(View.GONE);
			convertView.findViewById(R.id.bank_icon).setVisibility(View.GONE);
		}
		CreditCard card = datas.get(position);
		((TextView) convertView.findViewById(R.id.contactitem_nick)).setText(card.getBank_name() + " " + card.getCard_no());
		convertView.findViewById(R.id.bank_select_box_img).setVisibility(card == selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
