/*
 * Fills the summary tab of a product detail screen from the ProductDetail given to setViewByData,
 * and picks one of three layouts by product type. Car and carpool day trips show a guide card with
 * a skills grid and a link button. Package trips show a recommender card with a star rating and a
 * reason. Any other type shows the activity text, its leaders and the registered members. The
 * summary and guide data come from the host ProductDetailActivity, which is cached in onCreate, so
 * onCreate must run before setViewByData. Each section row is shown only when its data is
 * non-empty, and tapping it opens a screen that shows that data.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.active.ApplyerListActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.adapter.GuideGridViewAdapter;
import com.nortarex.travel.adapter.mProductAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.Price;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.user.Traveller;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品概要信息
 */
public class ProductDetailOutLineFragment extends NetWorkFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.productLayout)
	private LinearLayout productLayout;// 推荐
	@ViewInject(R.id.productLayout_title)
	private LinearLayout productLayout_title;// 推荐
	@ViewInject(R.id.activeLayout)
	private LinearLayout activeLayout;// 活动简介layout
	@ViewInject(R.id.activeInfoLayout)
	private LinearLayout activeInfoLayout;// 活动简介
	@ViewInject(R.id.activeOutlineDesc)
	private TextView activeOutlineDesc;// 活动详情
	@ViewInject(R.id.activeLeaderLayout)
	private LinearLayout activeLeaderLayout;// 领队
	@ViewInject(R.id.activeOutlineLeaderList)
	private CustomListView activeOutlineLeaderList;// 领队列表
	@ViewInject(R.id.activeOutlineMemberLayout)
	private LinearLayout activeOutlineMemberLayout;// 已报名成员
	@ViewInject(R.id.activeOutlineMemberSize)
	private TextView activeOutlineMemberSize;// 报名人数
	@ViewInject(R.id.outlineTeSe)
	private LinearLayout outlineTeSe;// 特色
	@ViewInject(R.id.introLayout)
	private LinearLayout introLayout;// 商品介绍
	@ViewInject(R.id.useMethodLayout)
	private LinearLayout useMethodLayout;// 使用方法
	@ViewInject(R.id.outlineOtherProduct)
	private CustomListView outlineOtherProduct;// 更多
	@ViewInject(R.id.productLinkLayout)
	private LinearLayout productLinkLayout;// 更多
	@ViewInject(R.id.outlineLeadHead)
	private CircleImageView outlineLeadHead;// 领队头像
	@ViewInject(R.id.outlineRatingBar)
	private RatingBar outlineRatingBar;// 领队星星
	@ViewInject(R.id.outlineLeadName)
	private TextView outlineLeadName;// 驴叔名字
	@ViewInject(R.id.outlineLeadDesc)
	private TextView outlineLeadDesc;// 驴叔简介
	@ViewInject(R.id.outlineLeadIncludeLayout)
	private LinearLayout outlineLeadIncludeLayout;// 推荐理由
	@ViewInject(R.id.outlineLeadInclude)
	private TextView outlineLeadInclude;// 推荐理由文字
	@ViewInject(R.id.needExpenseLayout)
	private LinearLayout needExpenseLayout;// 需要费用说明
	@ViewInject(R.id.guide_layout) // 陪同导游图标
	private LinearLayout mGuideLayout;
	@ViewInject(R.id.guide_level) // 陪同导游概要 头部
	private TextView mGuideTextView;
	@ViewInject(R.id.gridview) // 陪同导游技能
	private GridView mGudieGridView;
	@ViewInject(R.id.guide_button)
	// 陪同导游 点击弹出h5
	private Button mGuideButton;

	/**
	 * Kept so the click handlers can read prices, intro, use method and activity summary later; it
	 * stays null until setViewByData runs.
	 */
	private ProductDetail detail;
	/**
	 * Set only in the day-trip and package-trip branches, from the host activity rather than from
	 * the passed detail; the activity branch leaves any earlier value in place, and doTese does
	 * nothing while it is null.
	 */
	private ProductDetail.Summary summary;
	/**
	 * Host activity, cast in onCreate; it supplies getSummary and getGuidePeople, and the cast
	 * throws ClassCastException if the fragment is attached to any other activity.
	 */
	private ProductDetailActivity pDetail;

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_outline, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the tab-view event once per fragment creation, before any data is bound.
		NortarexStatistics.onEvent(context, "touristdetails_summary_click");
		pDetail = (ProductDetailActivity) getActivity();
	}

	/**
	 * Shows or hides each section and fills it from the detail; the branch is chosen by
	 * product_type, and the expense row and linked-product list are handled after the branch for
	 * every type.
	 */
	public void setViewByData(ProductDetail detail) {
		this.detail = detail;
		// The literals are compared with equals on the constant side, so a null product_type does
		// not throw and falls through to the activity branch.
		if ("car_day_trip".equals(detail.getProduct_type()) || "carpool_day_trip".equals(detail.getProduct_type())) {
			// The grid adapter is attached before the guide data is known; it gets auth items only
			// when a guide object exists, otherwise the grid stays empty.
			GuideGridViewAdapter adapter = new GuideGridViewAdapter(context);
			// OnItemClickListener OnItemLongClickListener 需要的话自己可设置
			mGudieGridView.setAdapter(adapter);
			productLayout.setVisibility(View.VISIBLE);
			mGuideLayout.setVisibility(View.VISIBLE);
			activeLayout.setVisibility(View.GONE);
			// The summary is read from the host activity, not from the detail argument, so the two
			// must describe the same product.
			summary = pDetail.getSummary();
			if (summary != null) {
				// With no guide object the title row is hidden, but the guide layout made visible
				// above stays shown.
				if( pDetail.getGuidePeople() != null){
					productLayout.setVisibility(View.VISIBLE);
					outlineRatingBar.setVisibility(View.GONE);
					Gson gson = new Gson();
					// Parses the string form of the host's guide object with Gson into
					// GuidePeople; this works only if that string is JSON whose fields match
					// GuidePeople.
					final ProductDetail.GuidePeople guidePeople = gson.fromJson(pDetail.getGuidePeople().toString(), ProductDetail.GuidePeople.class);
					outlineLeadHead.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(guidePeople.getAvatar(), outlineLeadHead, BitmapHelp.getDsiPlayOption(context, R.drawable.v_default_head_icon));
					outlineLeadName.setText(guidePeople.getName());
					outlineLeadDesc.setText(guidePeople.getIntro());
					adapter.setData(guidePeople.getAuth_item());
					// Copied into a final local so the click listener below can use the URL after
					// this method returns.
					final String h5String = guidePeople.getH5_url();
					mGuideButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							NortarexStatistics.onEvent(getActivity(), "productdetails_moreguideinfo_click");
							if (!CommonUtils.isEmpty(h5String)) {
								// Any value containing "http" anywhere opens in WebviewActivity
								// with its title hidden; any other non-empty value is parsed as a
								// URI and handed to ForWardActivity. An empty value, as judged by
								// CommonUtils.isEmpty, does nothing.
								if (h5String.contains("http")) {
									Intent intent = new Intent(context, WebviewActivity.class);
									intent.putExtra("url_webview", h5String);
									intent.putExtra("hide_title", true);
									startActivity(intent);
								} else {
									Intent forIntent = new Intent(context, ForWardActivity.class);
									forIntent.setData(Uri.parse(h5String));
									context.startActivity(forIntent);
								}
							}
						}
					});
				}else{
					productLayout_title.setVisibility(View.GONE);
				}
				// The heading text is set only when a summary exists; otherwise the layout keeps
				// its previous text.
				mGuideTextView.setText("当地向导");
			}

			// A null summary or empty market info hides the feature row, which keeps doTese from
			// being reached with nothing to show.
			if (summary != null && !TextUtils.isEmpty(summary.getMarket_info())) {
				outlineTeSe.setVisibility(View.VISIBLE);
			} else {
				outlineTeSe.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(detail.getIntro())) {
				introLayout.setVisibility(View.GONE);
			} else {
				introLayout.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(detail.getUse_method())) {
				useMethodLayout.setVisibility(View.GONE);
			} else {
				useMethodLayout.setVisibility(View.VISIBLE);
			}

		} else if ("package_trip".equals(detail.getProduct_type())) {// 普通跟团游
			productLayout.setVisibility(View.VISIBLE);
			mGuideLayout.setVisibility(View.GONE);
			activeLayout.setVisibility(View.GONE);
			summary = pDetail.getSummary();
			if (summary != null) {
				ProductDetail.Recommender recommenders = summary.getRecommenders();
				if (null != recommenders) {
					productLayout.setVisibility(View.VISIBLE);
					// The level string becomes the star count, so "4.5" shows four and a half
					// stars; a null level throws NullPointerException and a non-numeric one throws
					// NumberFormatException.
					float startInt = Float.parseFloat(recommenders.getLevel());
					outlineRatingBar.setRating(startInt);
					outlineLeadHead.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(recommenders.getPortrait(), outlineLeadHead, BitmapHelp.getDsiPlayOption(context, R.drawable.v_default_head_icon));
					outlineLeadName.setText(recommenders.getName());
					outlineLeadDesc.setText(recommenders.getAward());
				}

				// The recommend-reason row is set separately from the recommender card, so it can
				// be shown even when recommenders is null.
				if (TextUtils.isEmpty(summary.getRecommend_reason())) {
					outlineLeadIncludeLayout.setVisibility(View.GONE);
				} else {
					outlineLeadInclude.setText(summary.getRecommend_reason());
					outlineLeadIncludeLayout.setVisibility(View.VISIBLE);
				}
				mGuideTextView.setText("牛人推荐");
			}

			if (summary != null && !TextUtils.isEmpty(summary.getMarket_info())) {
				outlineTeSe.setVisibility(View.VISIBLE);
			} else {
				outlineTeSe.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(detail.getIntro())) {
				introLayout.setVisibility(View.GONE);
			} else {
				introLayout.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(detail.getUse_method())) {
				useMethodLayout.setVisibility(View.GONE);
			} else {
				useMethodLayout.setVisibility(View.VISIBLE);
			}
		} else {// 活动
			// Activity branch, also taken for any unknown or null product type; the product and
			// guide sections are hidden and the activity section is shown.
			productLayout.setVisibility(View.GONE);
			mGuideLayout.setVisibility(View.GONE);
			activeLayout.setVisibility(View.VISIBLE);
			ProductDetail.ActivitySummary activitySummary = detail.getActivity_summary();
			if (null != activitySummary) {

				String aboutAct = activitySummary.getActivity_info();
				if (!TextUtils.isEmpty(aboutAct)) {
					activeInfoLayout.setVisibility(View.VISIBLE);
					activeOutlineDesc.setText(aboutAct);
				} else {
					activeInfoLayout.setVisibility(View.GONE);
				}

				List<ProductDetail.Leader> leaderList = activitySummary.getLeader();
				// The leader list is shown only when it is non-null and non-empty; each row dials
				// that leader's mobile number when tapped.
				if (null != leaderList && !leaderList.isEmpty()) {
					activeLeaderLayout.setVisibility(View.VISIBLE);
					LeaderAdapter leaderAdapter = new LeaderAdapter(context);
					leaderAdapter.setDatas(leaderList);
					activeOutlineLeaderList.setAdapter(leaderAdapter);
					activeOutlineLeaderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Reads the tapped item back from the list's own adapter, so the
							// number matches the row even after the adapter data is replaced.
							ProductDetail.Leader leader = (ProductDetail.Leader) parent.getAdapter().getItem(position);
							String mobel = leader.getMobile();
							CommonUtils.callNumber(context, mobel);

						}
					});
				} else {
					activeLeaderLayout.setVisibility(View.GONE);
				}

				List<Traveller> travellerList = activitySummary.getTraveller_list();
				if (null != travellerList && !travellerList.isEmpty()) {
					activeOutlineMemberLayout.setVisibility(View.VISIBLE);
					// The count comes from the traveller list size, so three travellers give
					// "已报名成员（3）>>"; with none the row is hidden and the text reset to zero.
					activeOutlineMemberSize.setText("已报名成员（" + travellerList.size() + "）>>");
				} else {
					activeOutlineMemberLayout.setVisibility(View.GONE);
					activeOutlineMemberSize.setText("已报名成员（0）");
				}
			}
		}

		// The expense row depends only on a non-empty price list, so it applies to all three
		// product types.
		if (detail.getPrices() != null && !detail.getPrices().isEmpty()) {
			needExpenseLayout.setVisibility(View.VISIBLE);
		} else {
			needExpenseLayout.setVisibility(View.GONE);
		}

		// A new adapter is made on each call; its items are filled only when links exist, and taps
		// go to this fragment's onItemClick.
		mProductAdapter daatper = new mProductAdapter(context);
		outlineOtherProduct.setAdapter(daatper);
		outlineOtherProduct.setOnItemClickListener(this);
		if (detail.getProduct_link() != null && !detail.getProduct_link().isEmpty()) {
			productLinkLayout.setVisibility(View.VISIBLE);
			daatper.setDatas(detail.getProduct_link());
		} else {
			productLinkLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends the price list to ExpenseActivity under the "list" extra, cast to ArrayList; the
	 * statistics event is logged on every tap, even when no screen opens.
	 */
	@OnClick(R.id.needExpenseLayout)
	public void needExpenseLayout(View view) {
		if (detail != null && detail.getPrices() != null) {
			List<Price> priceList = detail.getPrices();
			Intent intent = new Intent(context, ExpenseActivity.class);
			intent.putExtra("list", (ArrayList) priceList);
			startActivity(intent);
		}
		 NortarexStatistics.onEvent(context, "touristdetails_feedescription_view");
	}

	/**
	 * Opens the market-info text in ProductWebActivity under the title 产品特色; the row is visible
	 * only when that text is non-empty.
	 */
	@OnClick(R.id.outlineTeSe)
	public void doTese(View view) {
		if (null != summary) {
			NortarexStatistics.onEvent(context, "touristfeature_view");
			Intent intent = new Intent(context, ProductWebActivity.class);
			intent.putExtra("title", "产品特色");
			intent.putExtra("context", summary.getMarket_info());
			startActivity(intent);
		}

	}

	@OnClick(R.id.introLayout)
	public void doIntro(View view) {
		if (null != detail) {
			Intent intent = new Intent(context, ProductWebActivity.class);
			intent.putExtra("title", "产品介绍");
			intent.putExtra("context", detail.getIntro());
			startActivity(intent);
		}

	}

	@OnClick(R.id.useMethodLayout)
	public void doUseMedthod(View view) {
		if (null != detail) {
			Intent intent = new Intent(context, ProductWebActivity.class);
			intent.putExtra("title", "使用方法");
			intent.putExtra("context", detail.getUse_method());
			startActivity(intent);
		}
	}

	/**
	 * Opens the registered-member list when the activity summary has a traveller list; the event
	 * is logged whenever an activity summary exists, even if the list is null.
	 */
	@OnClick(R.id.activeOutlineMemberLayout)
	public void doActiveOutlineMember(View view) {
		ProductDetail.ActivitySummary activitySummary = detail.getActivity_summary();
		if (null != activitySummary) {
			List<Traveller> travellerList = activitySummary.getTraveller_list();
			if (null != travellerList) {
				Intent intent = new Intent(context, ApplyerListActivity.class);
				intent.putExtra("list", (ArrayList) travellerList);
				startActivity(intent);
			}
			 NortarexStatistics.onEvent(context, "touristarounddetails_applications_click");
		}

	}

	/**
	 * This fragment starts no requests of its own, so network callbacks are left empty.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {

	}

	@Override
	protected void onFailure(String result, int where) {

	}

	/**
	 * Opens the tapped linked product as a new ProductDetailActivity, keyed by its id; a null item
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductLink bean = (ProductLink) parent.getAdapter().getItem(position);
		if (bean != null) {
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("id", bean.getId());
			startActivity(intent);
		}
	}

	/**
	 * Adapter for the leader list; it keeps its own list, so later changes to the caller's list do
	 * not affect the rows until setDatas is called again.
	 */
	private class LeaderAdapter extends BaseAdapter {
		private Context context;
		private List<ProductDetail.Leader> datas;

		public LeaderAdapter(Context context) {
			this.context = context;
			this.datas = new ArrayList<ProductDetail.Leader>();
		}

		/**
		 * Replaces the contents and refreshes the list; a null argument is ignored, so the old
		 * rows stay.
		 */
		public void setDatas(List<ProductDetail.Leader> datas) {
			if (datas != null) {
				this.datas.clear();
				this.datas.addAll(datas);
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Appends to the current rows and refreshes, instead of replacing them.
		 */
		public void addDatas(List<ProductDetail.Leader> datas) {
			this.datas.addAll(datas);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// datas is created in the constructor and never reassigned, so the count is simply its
			// size.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public ProductDetail.Leader getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view tag; the divider is
		 * hidden on the last row only, so with three leaders position 2 has no line.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.temp_leader_layout, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductDetail.Leader entity = getItem(position);

			ImageLoader.getInstance().displayImage(entity.getHead_img(), holder.leadHead, BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));

			holder.leadName.setText(entity.getName());
			holder.leadPhone.setText(entity.getMobile());
			if (position == datas.size() - 1) {
				holder.leadLine.setVisibility(View.GONE);
			} else {
				holder.leadLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.leadHead)
			CircleImageView leadHead;
			@ViewInject(R.id.leadName)
			TextView leadName;
			@ViewInject(R.id.leadPhone)
			TextView leadPhone;
			@ViewInject(R.id.leadLine)
			View leadLine;
		}
	}
}
