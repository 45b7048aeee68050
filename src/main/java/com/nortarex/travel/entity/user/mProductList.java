/*
 * Holds one page of ProductLink entries together with its Page paging info, and both can be
 * reached only through getters.
 */
package com.nortarex.travel.entity.user;

import com.nortarex.travel.entity.product.ProductLink;
import java.util.List;

/**
 * 我收藏的产品（Gson）
 */
public class mProductList {
	private List<ProductLink> list;
	private Page page;

	public List<ProductLink> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}
