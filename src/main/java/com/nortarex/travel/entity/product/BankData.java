/*
 * Parses the pre-authorization result into an order summary, the user's cards, the supported banks
 * and the terms text. Every key is optional. A missing order_info becomes an empty object, so the
 * summary is never null. Entries in either array that are not objects are skipped, so [{...}, 5]
 * yields one item.
 */
package com.nortarex.travel.entity.product;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay/GetPreAuthData 的结果："order_info" 订单摘要，"u_bank_list" 用户已绑定的卡，
 * "bank_config" 支持的银行，"terms" 预授权条款。两个列表缺少时为空列表，不为 null。
 */
public class BankData {

	private BankOrderinfo bankOrderinfo;
	private List<Bank> bankList = new ArrayList<Bank>();
	private ArrayList<BankConfig> bankConfigList = new ArrayList<BankConfig>();
	private String terms;

	public BankData(JSONObject result) {
		JSONObject info = result.optJSONObject("order_info");
		if (info == null) {
			info = new JSONObject();
		}
		// Each summary field is an empty string when its key is absent, because optString falls
		// back to an empty string for a missing key.
		bankOrderinfo = new BankOrderinfo(info.optString("subTotal"), info.optString("grandTotal"),
				info.optString("order_id"), info.optString("p_name"), info.optString("p_num"));
		JSONArray banks = result.optJSONArray("u_bank_list");
		if (banks != null) {
			for (int i = 0; i < banks.length(); i++) {
				JSONObject obj = banks.optJSONObject(i);
				if (obj != null) {
					Bank bank = new Bank();
					bank.setId(obj.optString("id"));
					bank.setBank_id(obj.optString("bank_id"));
					bank.setBank_name(obj.optString("bank_name"));
					bank.setCard_no(obj.optString("card_no"));
					bankList.add(bank);
				}
			}
		}
		JSONArray configs = result.optJSONArray("bank_config");
		if (configs != null) {
			for (int i = 0; i < configs.length(); i++) {
				JSONObject obj = configs.optJSONObject(i);
				if (obj != null) {
					// Each config is built through BankConfig's JSON constructor, so the parent's
					// fields and the three flags come from the same object.
					bankConfigList.add(new BankConfig(obj));
				}
			}
		}
		terms = result.optString("terms");
	}

	public BankOrderinfo getBankOrderinfo() {
		return bankOrderinfo;
	}
	public List<Bank> getBankList() {
		return bankList;
	}
	public ArrayList<BankConfig> getBankConfigList() {
		return bankConfigList;
	}
	public String getTerms() {
		return terms;
	}
}
