/*
 * Shows a packing checklist for a product or order in one of two modes chosen by isOnRecommend: a
 * recommend mode with a category filter popup and an add button, and an edit mode with save and
 * cancel buttons. requestData copies intent extras into static fields and sends a GET request.
 * onSuccess hands the JSON to LuggugeParse, whose maps updateListData flattens into lugList as
 * header rows, each followed by its items. The filter popup rebuilds lugList in place from those
 * maps, and save walks lugList to build the JSON it posts. Results go to the host activity through
 * LugguageListener, so the host must implement it.
 */
package com.nortarex.travel.activity.tipplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.AuthorizeBankActivity;
import com.nortarex.travel.activity.ttd.LugguageEntity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.adapter.LugguageAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.ttd.OptionItem;
import com.nortarex.travel.entity.ttd.UpdateEntity;
import com.nortarex.travel.jsonparse.LuggugeParse;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.PinnedSectionListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three buttons, as the list's item click listener, and as
 * the per-frame listener that redraws the moving buttons.
 */
public class LugguageFragment extends NetWorkFragment implements
		View.OnClickListener, ValueAnimator.AnimatorUpdateListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "LugguageFragment";
	/**
	 * Codes passed to the host through onLugBtnclick; LUGG_CUSTOM is also the request code when
	 * the custom-item screen is started.
	 */
	public static final int LUGG_ADD = 2000;
	public static final int LUGG_CANCEL = 2001;
	public static final int LUGG_CUSTOM = 2002;
	public static final int LUGG_SAVE = 2004;
	/**
	 * Request tags passed to sendConnection and switched on in onSuccess to route each response.
	 */
	private static final int RECOMMENDLIST = 1000;
	private static final int ALLLIST = 1001;
	private static final int ACTIION_SET_PRO = 2003;
	/**
	 * Static, so every instance shares these values; setParams fills them from the intent and the
	 * request and click code reads them.
	 */
	public static String pid;
	public static String oid;
	public static String type;
	public static String subType;
	public static String orderState;

	@ViewInject(R.id.luggage_select)
	private Button luggage_select;
	@ViewInject(R.id.luggage_add)
	private Button luggage_add;
	@ViewInject(R.id.luggage_switch)
	private ImageButton luggage_switch;
	@ViewInject(R.id.luggage_list)
	private PinnedSectionListView listview;
	@ViewInject(R.id.no_lugg_data)
	private TextView no_lugg_data;
	private LugguageAdapter adapter;

	/**
	 * Button positions recorded by closeAnimation and reused as the end points of openAnimation.
	 */
	private float startAY;
	private float endY;
	private float startSY;

	@ViewInject(R.id.bg_hui)
	private LinearLayout bg_hui;

	private PopupWindow filterPopWindow;

	private Activity activity;

	private LugguageListener lugguageListener;

	/**
	 * Category name mapped to its items, as returned by LuggugeParse.getItemMap.
	 */
	private HashMap<String, List<LugguageEntity>> commendMap;

	/**
	 * Adapter's backing list: a header entry (type true) precedes that category's items, and in
	 * edit mode a custom entry closes the list.
	 */
	private ArrayList<LugguageEntity> lugList;
	/**
	 * Shallow snapshot of the full flat list, restored when the "all" filter is picked.
	 */
	private ArrayList<LugguageEntity> allCommendList;

	private HashMap<String, String> allMap;

	/**
	 * Category name mapped to category id; only categories present here are shown.
	 */
	private HashMap<String, String> catalogueMap;

	private PopAdapter popAdapter;

	/**
	 * OptionItem entries for the filter grid; once filled, the first is always the "all" option.
	 */
	private ArrayList filterlist;

	/**
	 * Both animator sets are built on first use and reused by later toggles.
	 */
	AnimatorSet animDown = null;

	AnimatorSet animUp = null;

	/**
	 * Must be set before requestData runs, since it picks the labels, the request and the list
	 * layout.
	 */
	public void setIsOnRecommend(Boolean isOnRecommend) {
		this.isOnRecommend = isOnRecommend;
	}

	private Boolean isOnRecommend = true;

	public interface LugguageListener {
		public void onLugBtnclick(int state);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Throws ClassCastException if the host activity does not implement LugguageListener.
		lugguageListener = (LugguageListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popAdapter = new PopAdapter(context);
		luggage_switch.setOnClickListener(this);
		// The tag holds the switch state; "off" means the two buttons are visible.
		luggage_switch.setTag("off");
		luggage_select.setOnClickListener(this);
		luggage_add.setOnClickListener(this);
		adapter = new LugguageAdapter(context);
		listview.setAdapter(adapter);
		lugList = new ArrayList<LugguageEntity>();
		listview.setShadowVisible(true);
		// The adapter shares lugList, so later in-place changes to that list show up after the
		// adapter is set again.
		adapter.setData(lugList);
		listview.setOnItemClickListener(this);
		initPopWindows();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initPopWindows() {
		// Popup width is four fifths of the screen minus 60dp, e.g. 1080px wide at density 3:
		// (1080 - 180) * 4 / 5 = 720px.
		int w = (Constant.screenW - CommonUtils.dip2px(context, 60)) * 4 / 5;
		int i = Constant.screenH / 2;
		View customView = activity.getLayoutInflater().inflate(
				R.layout.lugguage_pop_filter, null, false);
		filterPopWindow = new PopupWindow(customView, w,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		GridView gv = (GridView) customView.findViewById(R.id.pop_filter_gv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				popAdapter.setItemSelect(position);
				// Position indexes filterlist, which popAdapter displays, so both refer to the
				// same OptionItem.
				OptionItem item = (OptionItem) filterlist.get(position);
				String name = item.getName();
				// The "all" entry brings back the snapshot; if that snapshot is empty only the
				// empty-state text is shown.
				if ("全部".equals(name)) {
					if (allCommendList != null) {
						if (allCommendList.size() > 0) {
							adapter.setData(allCommendList);
							listview.setAdapter(adapter);
							no_lugg_data.setVisibility(View.INVISIBLE);
						} else {
							no_lugg_data.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// A category pick rebuilds lugList as one header plus that category's items;
					// an empty category clears the list and shows the empty-state text.
					if (commendMap != null && commendMap.containsKey(name)) {
						lugList.clear();
						LugguageEntity entity = new LugguageEntity();
						entity.setName(name);
						entity.setType(true);
						lugList.add(entity);
						List<LugguageEntity> itemList = commendMap.get(name);
						if (itemList != null) {
							if (itemList.size() > 0) {
								for (LugguageEntity tempEntity : itemList) {
									lugList.add(tempEntity);
								}
							} else {
								lugList.clear();
							}
						}
						adapter.setData(lugList);
						// Setting the adapter again makes the list redraw with the changed data.
						listview.setAdapter(adapter);
						if (lugList.size() > 0) {
							no_lugg_data.setVisibility(View.INVISIBLE);
						} else {
							no_lugg_data.setVisibility(View.VISIBLE);
						}
					}
				}
				// The popup closes 150 ms after the click rather than at once.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						filterPopWindow.dismiss();
					}
				}, 150);
			}
		});
		filterlist = new ArrayList();
		popAdapter.setDatas(filterlist);
		gv.setAdapter(popAdapter);
		// The first entry, "all" once data has loaded, starts out selected.
		popAdapter.setItemSelect(0);
		filterPopWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss a PopupWindow on older
		// Android versions.
		filterPopWindow.setBackgroundDrawable(new BitmapDrawable());
		filterPopWindow.setFocusable(true);
		filterPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Hides the dim overlay on every dismissal, including outside touches.
				bg_hui.setVisibility(View.GONE);
			}
		});
		// 设置动画效果
		filterPopWindow.setAnimationStyle(R.style.lugPopAnim);
	}

	/**
	 * Created on the thread that builds the fragment and used only for the delayed popup
	 * dismissal.
	 */
	private Handler handler = new Handler() {
	};

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case RECOMMENDLIST: // 推荐列表数据
			String resultStr = result.toString();
			if (!TextUtils.isEmpty(resultStr)) {
				// The parser keeps its results itself; updateListData reads them back through its
				// getters.
				LuggugeParse.parseRecommendList(resultStr);
			}
			updateListData();
			// Filter options are rebuilt from the category map: "all" with key -1 first, then one
			// option per category name carrying its id.
			if (catalogueMap != null && catalogueMap.size() > 0) {
				filterlist.clear();
				Iterator iter = catalogueMap.keySet().iterator();
				OptionItem all = new OptionItem();
				all.setKey("-1");
				all.setName("全部");
				all.setSelect(true);
				filterlist.add(all);
				while (iter.hasNext()) {
					String key = iter.next().toString();
					String cateId = catalogueMap.get(key);
					OptionItem item = new OptionItem();
					item.setKey(cateId);
					item.setName(key);
					filterlist.add(item);
				}
				popAdapter.setDatas(filterlist);
			}
			break;
		case ALLLIST: // 所有list数据
			String resultAllStr = result.toString();
			if (!TextUtils.isEmpty(resultAllStr)) {
				LuggugeParse.parseAllList(resultAllStr);
			}
			updateListData();
			break;
		case ACTIION_SET_PRO: // 保存产品习惯
			String resultPro = result.toString();
			Log.i(TAG, "保存返回的" + resultPro);
			// Tells the host the save request finished.
			lugguageListener.onLugBtnclick(LUGG_SAVE);
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	/**
	 * Flattens the parsed maps into lugList. Example: items {A:[a1,a2], B:[]} with both categories
	 * known gives [A,a1,a2] in recommend mode, where empty categories get no header. In edit mode
	 * it gives [A,a1,a2,B,custom]. Categories missing from catalogueMap are left out entirely.
	 */
	private void updateListData() {

		commendMap = LuggugeParse.getItemMap();
		catalogueMap = LuggugeParse.getCategoryMap();
		lugList.clear();
		if (commendMap != null && commendMap.size() > 0) {
			Iterator<String> iter = commendMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<LugguageEntity> list = commendMap.get(key);
				LugguageEntity entity = new LugguageEntity();
				if (catalogueMap != null && catalogueMap.containsKey(key)) {
					String cataId = catalogueMap.get(key);
					if (!isOnRecommend || list.size() > 0) {
						entity.setId(cataId);
						entity.setName(key);
						entity.setType(true);
						lugList.add(entity);
					}
					for (int i = 0; i < list.size(); i++) {
						LugguageEntity itemEntity = list.get(i);
						lugList.add(itemEntity);
					}
				}
			}
			// The custom entry is only added in edit mode. Save relies on it coming last so the
			// last category gets written.
			if (!isOnRecommend && lugList != null && lugList.size() > 0) {
				LugguageEntity customEntity = new LugguageEntity();
				customEntity.setName("自定义");
				customEntity.setType(false);
				customEntity.setIsCustom(true);
				lugList.add(customEntity);
			}
			// The clone keeps the full list even when the filter later clears and refills lugList.
			allCommendList = (ArrayList<LugguageEntity>) lugList.clone();
			adapter.setData(lugList);
			listview.setAdapter(adapter);
			if (lugList.size() == 0) {
				no_lugg_data.setVisibility(View.VISIBLE);
			} else {
				no_lugg_data.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 根据type请求数据
	 * 
	 * @param requestType
	 *            请求数据的种类
	 * @param needDialog
	 *            是否需要弹框
	 * @param state
	 *            订单状态
	 */
	private void getRecommendListByNet(int requestType, Boolean needDialog,
			String state) {
		long currentM = System.currentTimeMillis();
		switch (requestType) {
		case RECOMMENDLIST: // 推荐数据
			String requestOid;
			// The order id is only sent for order states 0, 1 and 2; for any other state an empty
			// value is sent.
			if ("0".equals(state) || "1".equals(state) || "2".equals(state)) {
				requestOid = "" + oid;
			} else {
				requestOid = "";
			}
			// Parameter names and values pair up by position; the sign is built from controller,
			// action and the same timestamp sent as t.
			sendConnection(
					HttpRequest.HttpMethod.GET,
					Constant.BASE_URL,
					new String[] { "c", "a", "product_id", "t", "order_id",
							"uid", "token", "sign" },
					new String[] {
							"Travellist",
							"GetRecommendList",
							pid,
							"" + currentM,
							requestOid,
							SharePrenceUtil.getUserEntity(context)
									.getEntity_id(),
							SharePrenceUtil.getUserEntity(context).getSession(),
							ParamsUtil.getSign("Travellist", "GetRecommendList",
									currentM) }, requestType,
					needDialog.booleanValue(), true);
			// Logs a statistics event each time the recommend list is requested.
			NortarexStatistics.onEvent(context, "edit_package_times");
			break;
		case ALLLIST: // 全部数据
			// The full list always sends oid, whatever the order state.
			sendConnection(
					HttpRequest.HttpMethod.GET,
					Constant.BASE_URL,
					new String[] { "c", "a", "product_id", "uid", "token", "t",
							"order_id", "sign" },
					new String[] {
							"Travellist",
							"GetAllList",
							pid,
							SharePrenceUtil.getUserEntity(context)
									.getEntity_id(),
							SharePrenceUtil.getUserEntity(context).getSession(),
							"" + currentM, oid,
							ParamsUtil.getSign("Travellist", "GetAllList",
									currentM) }, requestType,
					needDialog.booleanValue(), true);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The custom entry opens AddLugguageActivity with the category map, plus the item map when
		// it has entries. Starting it from the activity sends the result to the host under
		// LUGG_CUSTOM.
		if (lugList != null && lugList.size() > position) {
			LugguageEntity entity = lugList.get(position);
			if (entity.getIsCustom()) {
				Intent intent = new Intent(activity, AddLugguageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CATEGORY", catalogueMap);
				if (commendMap != null && commendMap.size() > 0) {
					bundle.putSerializable("ITEM", commendMap);
				}
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, LUGG_CUSTOM);
				return;
			}
		}
		if (adapter != null) {
			// Any other row, including headers, is passed to the adapter by position to toggle its
			// check state.
			adapter.setItemCheckOn(position);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Redraws both buttons on each animation frame while they move and rotate.
		luggage_select.invalidate();
		luggage_add.invalidate();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.luggage_switch:
			// Switching to "on" collapses the buttons into the switch; switching back to "off"
			// expands them again.
			if ("on".equals(luggage_switch.getTag())) {
				luggage_switch.setImageResource(R.drawable.luggage_off);
				luggage_switch.setTag("off");
				openAnimation();
			} else if ("off".equals(luggage_switch.getTag())) {
				luggage_switch.setImageResource(R.drawable.luggage_on);
				luggage_switch.setTag("on");
				closeAnimation();
			}
			break;
		case R.id.luggage_select:
			if (isOnRecommend) {
				if (filterPopWindow != null) {
					if (filterPopWindow.isShowing()) {
						filterPopWindow.dismiss();
						bg_hui.setVisibility(View.GONE);
					} else {
						bg_hui.setVisibility(View.VISIBLE);
						// Offsets put the popup left of and above the button. Example: a 1080x1920
						// screen with a 200x100 button gives x = -(1080 - 160 - 200) = -720 and y
						// = -(480 + 50) = -530.
						filterPopWindow.showAsDropDown(
								luggage_select,
								-(Constant.screenW - luggage_select.getWidth()
										* 4 / 5 - luggage_select.getWidth()),
								-(Constant.screenH / 4 + luggage_select
										.getHeight() / 2));
					}
				}
			} else {
				// Save walks lugList in order. A header writes out the previous category's buffers
				// and then opens new ones under its id. Each checked item adds its id and a comma
				// to the system or customer buffer, and the closing custom entry writes out the
				// last category. The result looks like {"7":{"system_item_selected":"3,5"}}.
				// substring drops the trailing comma, and categories with nothing checked are left
				// out.
				JSONObject jsonObj = new JSONObject();
				String key = null;
				StringBuffer sysSB = null;
				StringBuffer cusSB = null;
				for (LugguageEntity entity : lugList) {
					if (entity != null) {
						JSONObject itemObj = new JSONObject();
						try {
							if (entity.getIsCustom()) {
								if (!TextUtils.isEmpty(sysSB)) {
									itemObj.put("system_item_selected",
											sysSB.substring(0,
													sysSB.length() - 1));
								}
								if (!TextUtils.isEmpty(cusSB)) {
									itemObj.put("customer_item_selected",
											cusSB.substring(0,
													cusSB.length() - 1));
								}
								if (key != null
										&& (!TextUtils.isEmpty(sysSB) || !TextUtils
												.isEmpty(cusSB))) {
									jsonObj.put(key, itemObj);
								}
							} else if (entity.getType()) {
								if (!TextUtils.isEmpty(sysSB)) {
									itemObj.put("system_item_selected",
											sysSB.substring(0,
													sysSB.length() - 1));
								}
								if (!TextUtils.isEmpty(cusSB)) {
									itemObj.put("customer_item_selected",
											cusSB.substring(0,
													cusSB.length() - 1));
								}
								if (key != null
										&& (!TextUtils.isEmpty(sysSB) || !TextUtils
												.isEmpty(cusSB))) {
									jsonObj.put(key, itemObj);
								}
								key = entity.getId();
								sysSB = new StringBuffer();
								cusSB = new StringBuffer();
							} else {
								// Items expect a header before them, since the header creates the
								// buffers, which is how updateListData orders the list.
								if (entity.getIsCheckOn()) {
									if (entity.getIsSystem()) {
										sysSB.append(entity.getId()).append(
												",");
									} else {
										cusSB.append(entity.getId()).append(",");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				String json = jsonObj.toString();
				Log.i(TAG, "保存发起的json串:" + json);
				setProductPlanListByNet(json);
			}
			break;
		case R.id.luggage_add:
			if (isOnRecommend) {
				// Recommend-mode add: users who are not logged in go to login; with no order id,
				// or an unlisted order state, the version dialog is shown. State -1 opens bank
				// authorization, and states 0 to 3 are handed to the host as LUGG_ADD.
				if (!SharePrenceUtil.isLogin(context)) {
					Intent login = new Intent(context, LoginActivity.class);
					login.putExtra("go_to_login", true);
					context.startActivity(login);
				} else {
					if (TextUtils.isEmpty(oid)) {
						forWardProductDetail(type, subType, pid);
					} else {
						if ("-1".equals(orderState)) {
							Intent intent = new Intent(context,
									AuthorizeBankActivity.class);
							intent.putExtra("orderid", oid);
							intent.putExtra("tel", "4000000000");
							context.startActivity(intent);
						} else if ("0".equals(orderState)
								|| "1".equals(orderState)
								|| "2".equals(orderState)
								|| "3".equals(orderState)) {
							lugguageListener.onLugBtnclick(LUGG_ADD);
						} else {
							forWardProductDetail(type, subType, pid);
						}
					}
				}
			} else {
				// In edit mode this button is labelled cancel and only notifies the host.
				lugguageListener.onLugBtnclick(LUGG_CANCEL);
			}
			break;
		}
	}

	private void forWardProductDetail(String type, String subType, final String id) {
		// Shows a toast and then a dialog. When update data is present, the dialog's left button
		// opens the update URI with ACTION_VIEW; otherwise a plain message with a cancel button is
		// shown.
		ToastUtil.show(context, "您还没有购买过产品，不能编辑清单，先逛逛吧！");
		final CustomDialog dialog = new CustomDialog(context);
		if (Constant.updateBean != null) {
			dialog.setModel(2);
			dialog.setMessage("亲爱的用户，您目前版本(" + PushUtil.GetVersion(context)
					+ ")已经不支持此内容展示，请更新到最新版本("
					+ Constant.updateBean.getVersion() + ")");
			dialog.setLeftBtnListener("立即更新", new CustomDialog.DialogListener() {

				@Override
				public void doClickButton(Button btn,
						CustomDialog dialog) {
					UpdateEntity bean = Constant.updateBean;
					Uri updateUrl = Uri.parse(bean.getUpdate_uri());
					Intent intent = new Intent(
							Intent.ACTION_VIEW, updateUrl);
					context.startActivity(intent);
				}
			});

			dialog.setRightBtnListener("取消", null);
			dialog.show();
		} else {
			dialog.setModel(0);
			dialog.setLeftBtnListener("取消", null);
			dialog.setMessage("您的客户端版本太低，请升级您的客户端后再试！");
			dialog.show();
		}

	}

	/**
	 * 提交保存的清单选项
	 */
	private void setProductPlanListByNet(String json) {
		long currentM = System.currentTimeMillis();
		// Both the product id and the order id are required; if either is empty a toast is shown
		// and nothing is sent.
		if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(oid)) {
			Toast.makeText(context, "订单id/套餐id出错", Toast.LENGTH_SHORT).show();
		} else {
			// User, order and the JSON selection go in the POST body, while the query keeps the
			// controller, action, timestamp and sign.
			setBodyParams(
					new String[] { "product_id", "uid", "token", "order_id",
							"set_option" },
					new String[] {
							pid,
							SharePrenceUtil.getUserEntity(context)
									.getEntity_id(),
							SharePrenceUtil.getUserEntity(context).getSession(),
							oid, json });
			sendConnection(
					HttpRequest.HttpMethod.POST,
					Constant.BASE_URL,
					new String[] { "c", "a", "t", "sign" },
					new String[] {
							"Travellist",
							"SetProductPlanList",
							"" + currentM,
							ParamsUtil.getSign("Travellist",
									"SetProductPlanList", currentM) },
					ACTIION_SET_PRO, true, false);
			NortarexStatistics.onEvent(context, "generate_package_times");
		}
	}

	private void closeAnimation() {
		// Property animation exists only from Honeycomb on; older devices just hide the buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startSY = luggage_select.getY();
			startAY = luggage_add.getY();
			endY = luggage_switch.getY();
			// The animators capture the positions recorded on the first call; later calls reuse
			// those same values.
			if (animDown == null) {
				ObjectAnimator selectYAnim = ObjectAnimator
						.ofFloat(luggage_select, "y", startSY, endY)
						.setDuration(300);
				selectYAnim.addUpdateListener(this);

				ObjectAnimator selectRotation = ObjectAnimator.ofFloat(
						luggage_select, "rotation", 0f, 1800.f);
				selectRotation.addUpdateListener(this);
				selectRotation.setDuration(300);
				selectRotation.setInterpolator(new AccelerateInterpolator());

				AnimatorSet selectSet = new AnimatorSet();
				selectSet
						.playTogether(selectYAnim, selectRotation);

				ObjectAnimator addYAnim = ObjectAnimator
						.ofFloat(luggage_add, "y", startAY, endY)
						.setDuration(300);
				addYAnim.addUpdateListener(this);
				addYAnim.setInterpolator(new AccelerateInterpolator());

				// The clone copies duration, values, interpolator and listener, so only the target
				// needs changing.
				ObjectAnimator addRotation = selectRotation.clone();
				addRotation.setTarget(luggage_add);

				AnimatorSet addSet = new AnimatorSet();
				addSet.playTogether(addYAnim, addRotation);

				selectYAnim.setInterpolator(new AccelerateInterpolator());

				animDown = new AnimatorSet();
				animDown.playTogether(selectSet, addSet);
				// The buttons are hidden only after the set finishes, so they stay visible while
				// moving.
				animDown.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						luggage_add.setVisibility(View.INVISIBLE);
						luggage_select.setVisibility(View.INVISIBLE);
					}
				});
			}
			animDown.start();
		} else {
			luggage_add.setVisibility(View.INVISIBLE);
			luggage_select.setVisibility(View.INVISIBLE);
		}
	}

	private void openAnimation() {
		// Made visible first so they can be seen during the animation; below Honeycomb this alone
		// restores them.
		luggage_add.setVisibility(View.VISIBLE);
		luggage_select.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (animUp == null) {
				ObjectAnimator addUpAnim = ObjectAnimator.ofFloat(luggage_add,
						"y", endY, startAY).setDuration(300);
				addUpAnim.setInterpolator(new DecelerateInterpolator());
				addUpAnim.addUpdateListener(this);

				ObjectAnimator addRotation = ObjectAnimator.ofFloat(
						luggage_add, "rotation", 1800.0f, 0.0f);
				addRotation.setDuration(300);
				addRotation.addUpdateListener(this);
				addRotation.setInterpolator(new DecelerateInterpolator());

				AnimatorSet addUpSet = new AnimatorSet();
				addUpSet.playTogether(addUpAnim, addRotation);

				ObjectAnimator selectUpAnim = ObjectAnimator.ofFloat(
						luggage_select, "y", endY, startSY).setDuration(300);
				selectUpAnim.setInterpolator(new DecelerateInterpolator());
				selectUpAnim.addUpdateListener(this);

				ObjectAnimator selectRotation = addRotation.clone();
				selectRotation.setTarget(luggage_select);

				AnimatorSet selectUpSet = new AnimatorSet();
				selectUpSet.playTogether(selectUpAnim, selectRotation);

				animUp = new AnimatorSet();
				animUp.playTogether(addUpSet, selectUpSet);
			}
			animUp.start();
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		// Layout whose views are bound to the @ViewInject fields.
		View mainView = inflater.inflate(R.layout.luggagelist, null);
		return mainView;
	}

	public void setParams() {
		// Reads the extras of the host's intent into the shared static fields; missing extras
		// become null.
		Intent intent = getActivity().getIntent();
		pid = intent.getStringExtra("id");
		oid = intent.getStringExtra("oid");
		type = intent.getStringExtra("type");
		subType = intent.getStringExtra("subType");
		orderState = intent.getStringExtra("orderState");
	}

	@Override
	protected void requestData() {
		// Extras are re-read on every request, then the mode sets the button labels, switch
		// visibility and which list is fetched.
		setParams();
		if (isOnRecommend) {
			luggage_select.setText("筛选");
			luggage_add.setText("添加");
			luggage_switch.setVisibility(View.VISIBLE);
			getRecommendListByNet(RECOMMENDLIST, true, orderState);
		} else {
			luggage_select.setText("保存");
			luggage_add.setText("取消");
			luggage_switch.setVisibility(View.INVISIBLE);
			getRecommendListByNet(ALLLIST, true, null);
		}
	}
}
