/*
 * Shows a product's expense terms as a list filled by one server call. requestData reads id,
 * relatedId, level and number from the host activity's intent. It then sends a signed
 * Product2/GetProductTermsByType request with type "expense". onSuccess parses the reply into
 * KnowItem rows through KnowList, hides the no-data view and passes the rows to the adapter.
 * onFailure shows the failure text as a toast. onCreate must have built the adapter before any
 * reply arrives, because onSuccess writes into it.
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

public class ExpenseFragment extends NetWorkFragment {

	@ViewInject(R.id.item_lv)
	private ListView expenseLv;
	@ViewInject(R.id.no_tip)
	private View tagView;
	@ViewInject(R.id.expense_title_layout)
	private LinearLayout expenseLayout;// 适合到哪里去
	@ViewInject(R.id.expense_title_level)
	private TextView expenseTitleLevel;
	@ViewInject(R.id.expense_title_number)
	private TextView expenseTitleNumber;

	private PlanItemAdapter adapter;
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
		// The footer is added before setAdapter because ListView on older Android releases rejects
		// footers added after an adapter is set.
		expenseLv.addFooterView(bottomView);
		expenseLv.setAdapter(adapter);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		// The no-data tip is hidden on every success, even when the parsed list turns out empty.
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
	protected void requestData() {
		Intent intent = context.getIntent();
		this.id = intent.getStringExtra("id");
		relatedId = intent.getStringExtra("relatedId");
		level = intent.getStringExtra("level");
		number = intent.getStringExtra("number");
		this.id = getActivity().getIntent().getStringExtra("id");
		// One timestamp feeds both the sign and the "t" value, so the server receives a sign that
		// matches the sent time.
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("Product2", "GetProductTermsByType",
				currentM);

		String[] keys;
		String values[];
		// TextUtils.isEmpty treats both null and "" as absent. That selects the six-pair request
		// and hides the level/number title bar.
		if (TextUtils.isEmpty(relatedId)) {
			// 无扩展Id
			expenseLayout.setVisibility(View.GONE);
			keys = new String[] { "c", "a", "t", "sign", "id", "type" };
			values = new String[] { "Product2", "GetProductTermsByType",
					"" + currentM, sign, this.id, "expense" };

		} else {
			// 有扩展Id
			expenseLayout.setVisibility(View.VISIBLE);
			keys = new String[] { "c", "a", "t", "sign", "id", "type",
					"related_id" };
			values = new String[] { "Product2", "GetProductTermsByType",
					"" + currentM, sign, this.id, "expense", relatedId };
			
			expenseTitleLevel.setText(level);
			// With number "3" the label reads "  (3)"; a null number prints "  (null)".
			expenseTitleNumber.setText("  (" + number + ")");
		}

		// keys and values are paired by index, so both arrays must keep the same order and length.
		sendConnection(Constant.BASE_URL, keys, values, true, true);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View mainView = inflater.inflate(R.layout.fragment_expense, null);

		return mainView;
	}

}
