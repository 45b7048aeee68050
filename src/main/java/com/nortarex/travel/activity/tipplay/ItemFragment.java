/*
 * Shows a product's item terms as a list loaded from one signed request. The request carries type
 * "item" and runs when requestData is called. The id, relatedId, level and number all come from
 * the host activity's intent. A reply is parsed by KnowList into KnowItem rows for the adapter,
 * and the no-data view is hidden. A failure shows its text as a toast. The adapter and footer are
 * attached in onCreate, so onSuccess depends on onCreate having run.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.PlanItemAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.tipplay.KnowItem;
import com.nortarex.travel.entity.tipplay.KnowList;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONObject;

public class ItemFragment extends NetWorkFragment {

	@ViewInject(R.id.item_lv)
	private ListView expenseLv;
	@ViewInject(R.id.no_tip)
	private View tagView;
	private PlanItemAdapter adapter;// CommAdapter
	@ViewInject(R.id.expense_title_layout)
	private LinearLayout expenseLayout;// 适合到哪里去
	@ViewInject(R.id.expense_title_level)
	private TextView expenseTitleLevel;
	@ViewInject(R.id.expense_title_number)
	private TextView expenseTitleNumber;

	private String level;// 级别
	private String number;
	private String id;// 请求数据Id
	private String relatedId;// 判断有无扩展Id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new PlanItemAdapter(context);
		LinearLayout bottomView = (LinearLayout) View.inflate(context,
				R.layout.tip_play_otherbottom, null);
		// The footer must be attached before setAdapter; older ListView versions do not accept
		// footers afterwards.
		expenseLv.addFooterView(bottomView);
		expenseLv.setAdapter(adapter);
	}



	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		// Hiding the no-data tip does not depend on the row count, so an empty reply leaves an
		// empty list without the tip.
		tagView.setVisibility(View.GONE);
		KnowList knowList = new KnowList();
		List<KnowItem> list = knowList.getKnowList(result);
		adapter.setDatas(list);
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View mainView = inflater.inflate(R.layout.fragment_item, null);
		return mainView;
	}

	@Override
	protected void requestData() {
		Intent intent = context.getIntent();
		this.id = intent.getStringExtra("id");
		relatedId = intent.getStringExtra("relatedId");
		level = intent.getStringExtra("level");
		number = intent.getStringExtra("number");
		this.id = intent.getStringExtra("id");
		// The same currentM value is signed and sent as "t", keeping the timestamp and sign
		// consistent.
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("Product2", "GetProductTermsByType",
				currentM);

		String[] keys;
		String values[];

		// A null or empty relatedId sends six parameters and hides the title bar. Otherwise
		// related_id is appended as a seventh pair and the bar shows level and number.
		if (TextUtils.isEmpty(relatedId)) {
			// 无扩展Id
			expenseLayout.setVisibility(View.GONE);
			keys = new String[] { "c", "a", "t", "sign", "id", "type" };
			values = new String[] { "Product2", "GetProductTermsByType",
					"" + currentM, sign, this.id, "item" };

		} else {
			// 有扩展Id
			expenseLayout.setVisibility(View.VISIBLE);
			keys = new String[] { "c", "a", "t", "sign", "id", "type",
					"related_id" };
			values = new String[] { "Product2", "GetProductTermsByType",
					"" + currentM, sign, this.id, "item", relatedId };
			
			expenseTitleLevel.setText(level);
			// For number "12" this shows "  (12)"; a missing extra yields "  (null)".
			expenseTitleNumber.setText("  (" + number + ")");
			
		}

		// Each key is matched to the value at the same index, so adding a parameter means
		// extending both arrays together.
		sendConnection(Constant.BASE_URL, keys, values, true, true);
	}
}
