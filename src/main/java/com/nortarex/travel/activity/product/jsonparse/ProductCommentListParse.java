/*
 * Builds a comment list and a total count from one response, converting each list object into a
 * ProductComment with Gson.
 */
package com.nortarex.travel.activity.product.jsonparse;

import com.google.gson.Gson;
import com.nortarex.travel.activity.product.bean.ProductComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品评论列表(ranger.product.comment)："list" 是评论，"page" 中的 itemCount 是评论总数。
 */
public class ProductCommentListParse {

	private List<ProductComment> commentList = new ArrayList<ProductComment>();
	/**
	 * The total reported by the server; it can differ from commentList.size() when the response
	 * holds only one page.
	 */
	private int itemCount;

	/**
	 * obj 不能为 null。没有 "page" 时总数为 0；"list" 中不是对象的项被跳过。
	 */
	public ProductCommentListParse(JSONObject obj) {
		JSONObject pageobj = obj.optJSONObject("page");
		if (pageobj != null) {
			// optInt returns 0 when itemCount is missing or not numeric.
			itemCount = pageobj.optInt("itemCount");
		}
		JSONArray listobj = obj.optJSONArray("list");
		if (listobj != null) {
			Gson gson = new Gson();
			for (int i = 0; i < listobj.length(); i++) {
				JSONObject itemobj = listobj.optJSONObject(i);
				if (itemobj != null) {
					// Each object is turned back into a string because this Gson call parses text,
					// not org.json objects.
					commentList.add(gson.fromJson(itemobj.toString(), ProductComment.class));
				}
			}
		}
	}

	public List<ProductComment> getCommentList() {
		return commentList;
	}

	public int getItemCount() {
		return itemCount;
	}
}
