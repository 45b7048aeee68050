/*
 * Builds a FundData for an account-detail response: contact and rule text, paging values kept as
 * strings, an optional recommended ad, and one FundItem per object in list.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.FundData;
import com.nortarex.travel.entity.user.FundItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户明细返回数据解析
 * */
public class FundDataParse {

	private FundData fundData;

	/**
	 * When result is null, fundData stays null and getFundData returns null. Otherwise each
	 * missing section leaves its fields unset.
	 */
	public FundDataParse(JSONObject result){
		if (null !=result) {
			fundData = new FundData();
			fundData.setTips_tel(result.optString("tips_tel"));
			fundData.setFund_use_rule(result.optString("fund_use_rule"));
			JSONObject page = result.optJSONObject("page");
			if (null != page) {
				fundData.setPageSize(page.optString("pageSize"));
				fundData.setItemCount(page.optString("itemCount"));
				fundData.setPageCount(page.optString("pageCount"));
				fundData.setCurrentPage(page.optString("currentPage"));
			}
			JSONObject jsonObject =	result.optJSONObject("recommend_ad");
			if (null != jsonObject) {
				fundData.setImg_url(jsonObject.optString("img_url"));
				fundData.setTitle(jsonObject.optString("title"));
				fundData.setRedirect_param(jsonObject.optString("redirect_param"));
			}
			JSONArray jsonArray = result.optJSONArray("list");
			if (null != jsonArray && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					if (null != object) {
						// Each item reads its own fields from the object, and items are appended
						// in array order to the list FundData exposes.
						FundItem item = new FundItem(object);
						fundData.getItems().add(item);
					}
				}
			}
		}
	}

	public FundData getFundData() {
		return fundData;
	}

}
