/*
 * Gathers everything an activity's detail page needs: string flags, plus nested objects for
 * sharing, the package, the muster point, the leader, member counts and the map, plus several
 * lists of destinations and title/description items. Only setters are exposed, so the object is
 * built one part at a time and any part left unset stays null. Each setter stores the reference it
 * gets, so later changes to a passed list show through here.
 */
package com.nortarex.travel.entity.active;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情，由 ActiveDetailParse 逐项填入
 */
public class ActiveDetail {
	private String g_name;
	private String disclaimer; // 免责协议
	/**
	 * is_free, status and is_like are raw server strings; this class does no conversion.
	 */
	private String is_free;
	private String status;
	private String status_txt;
	private String is_like;
	private List<String> thumbsList;
	private List<String> postImg; // 往期活动图片
	/**
	 * Setter names keep the m prefix of these fields, as in setmShareData, setmDetailDesc and
	 * setmLeaderData.
	 */
	private ShareData mShareData;
	private DetailDesc mDetailDesc;
	private MusterData musterData;
	private LeaderData mLeaderData;
	private MemberData memberData;
	private MapData mapData;
	/**
	 * Declared as ArrayList of a Parcelable type, the concrete list type that
	 * Bundle.putParcelableArrayList accepts.
	 */
	private ArrayList<ThroughDms> throughDmsList;
	private List<TermsData> tripPlanData;
	private List<TermsData> serviceTerms;
	/**
	 * ArrayList of the Parcelable TermsData, for the same Bundle reason as throughDmsList.
	 */
	private ArrayList<TermsData> tripEquipList; // 装备：title 为图标，desc 为名称

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public void setThumbsList(List<String> thumbsList) {
		this.thumbsList = thumbsList;
	}

	public void setPostImg(List<String> postImg) {
		this.postImg = postImg;
	}

	public void setmShareData(ShareData mShareData) {
		this.mShareData = mShareData;
	}

	public void setmDetailDesc(DetailDesc mDetailDesc) {
		this.mDetailDesc = mDetailDesc;
	}

	public void setMusterData(MusterData musterData) {
		this.musterData = musterData;
	}

	public void setmLeaderData(LeaderData mLeaderData) {
		this.mLeaderData = mLeaderData;
	}

	public void setMemberData(MemberData memberData) {
		this.memberData = memberData;
	}

	public void setMapData(MapData mapData) {
		this.mapData = mapData;
	}

	public void setThroughDmsList(ArrayList<ThroughDms> throughDmsList) {
		this.throughDmsList = throughDmsList;
	}

	public void setTripPlanData(List<TermsData> tripPlanData) {
		this.tripPlanData = tripPlanData;
	}

	public void setServiceTerms(List<TermsData> serviceTerms) {
		this.serviceTerms = serviceTerms;
	}

	public void setTripEquipList(ArrayList<TermsData> tripEquipList) {
		this.tripEquipList = tripEquipList;
	}
}
