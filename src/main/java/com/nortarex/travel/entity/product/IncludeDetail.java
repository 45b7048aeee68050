/*
 * Has no fields, so Gson drops every key of the parsed item.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

/**
 * 产品包含的一项("product_include")，由 Gson 生成；目前没有界面读取它的字段。
 */
public class IncludeDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}
