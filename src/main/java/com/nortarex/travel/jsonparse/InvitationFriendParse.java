/*
 * Splits an invitation-event response into three parts: event details, SMS settings with an
 * optional callback description, and social-share data, each returned by its own getter. All three
 * objects are created before any parsing, so the getters return non-null objects even when result
 * is null or a section is missing. Absent fields stay unset.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.user.InvitaionDetail;
import com.nortarex.travel.entity.user.InvitaionSms;
import com.nortarex.travel.entity.user.InvitationSnsShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationFriendParse {

	
	private InvitationSnsShare snsShare;
	private InvitaionDetail invitaionDetail;
	private InvitaionSms invitaionSms;
	
	/**
	 * Every read of result is guarded by a null check, so a null result gives three empty objects
	 * instead of an exception.
	 */
	public InvitationFriendParse(JSONObject result) {
		snsShare = new InvitationSnsShare();
		invitaionDetail = new InvitaionDetail();
		invitaionSms = new InvitaionSms();
		if (null != result) {
			invitaionDetail.setTag(result.optString("tag"));
			invitaionDetail.setName(result.optString("name"));
			invitaionDetail.setDesc(result.optString("desc"));
			invitaionDetail.setBackground(result.optString("background"));
			invitaionDetail.setStatus(result.optString("status"));
			invitaionDetail.setStartTime(result.optString("start_time"));
			invitaionDetail.setEndTime(result.optString("end_time"));
			invitaionDetail.setEventsRule(result.optString("events_rule"));
			invitaionDetail.setId(result.optString("id"));
			invitaionDetail.setAvator(result.optString("avator"));
			invitaionDetail.setAward_url(result.optString("award_url"));
			invitaionDetail.setHelper_class(result.optString("helper_class"));
			invitaionDetail.setUse_expire(result.optString("use_expire"));
			invitaionDetail.setCreate_time(result.optString("create_time"));
			invitaionDetail.setQr_code_img(result.optString("qr_code_img"));
		}
		JSONObject smsObject = null != result ? result.optJSONObject("events_sms") : null;
		if (null != smsObject) {
			invitaionSms.setSms_content(smsObject.optString("sms_content"));
			invitaionSms.setIs_server_send_sms(smsObject.optString("is_server_send_sms"));
			// The callback holds a method name, a request method and a parameter list, nested
			// inside events_sms.
			JSONObject callbackObject = smsObject.optJSONObject("call_back_func");
			if (null != callbackObject) {
				invitaionSms.setMethod(callbackObject.optString("method"));
				invitaionSms.setRequest_method(callbackObject.optString("request_method"));
				JSONArray paramArray = callbackObject.optJSONArray("param");
				if (null != paramArray && paramArray.length() > 0) {
					List<String> list = new ArrayList<>();
					// Parameters are kept even when empty, so each one keeps the same position it
					// had in the JSON array.
					for (int i = 0; i < paramArray.length(); i++) {
						list.add(paramArray.optString(i));
					}
					invitaionSms.setList(list);
				}
			}
		}
		// Share data is independent of the SMS section, so either may be present without the
		// other.
		JSONObject shareObject = null != result ? result.optJSONObject("sns_share") : null;
		if (null != shareObject) {
		    snsShare.setThumb(shareObject.optString("thumb"));
		    snsShare.setName(shareObject.optString("name"));
		    snsShare.setDesc(shareObject.optString("desc"));
		    snsShare.setAppLink(shareObject.optString("app_link"));
		}
	}

	public InvitationSnsShare getInvitationSnsShare() {
		return snsShare;
	}

	public InvitaionDetail getInvitaionDetail() {
		return invitaionDetail;
	}

	public InvitaionSms getInvitaionSms() {
		return invitaionSms;
	}

}
