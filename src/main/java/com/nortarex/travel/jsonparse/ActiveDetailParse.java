/*
 * Turns one activity-detail JSON response into an ActiveDetail in a single pass inside the
 * constructor, and getActiveDetail then hands back that same object. Scalar fields are copied with
 * optString, so a missing key gives an empty string rather than an exception. Each nested object
 * (share, detail, muster, leader, members, map) is read only when present. Each array (thumbs,
 * route points, past images, plan, terms, equipment) becomes a list only when it has at least one
 * element, so an absent section leaves the matching ActiveDetail field untouched.
 */
package com.nortarex.travel.jsonparse;

import com.nortarex.travel.entity.active.ActiveDetail;
import com.nortarex.travel.entity.active.DetailDesc;
import com.nortarex.travel.entity.active.LeaderData;
import com.nortarex.travel.entity.active.MapData;
import com.nortarex.travel.entity.active.MemberData;
import com.nortarex.travel.entity.active.MusterData;
import com.nortarex.travel.entity.active.ShareData;
import com.nortarex.travel.entity.active.TermsData;
import com.nortarex.travel.entity.active.ThroughDms;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveDetailParse {
    /**
     * Built once by the constructor and never replaced, so every call to getActiveDetail returns
     * this same instance.
     */
    private ActiveDetail mActiveDetail;

    /**
     * result must be non-null, because its first use calls optString on it; there is no error
     * path, so malformed sections are skipped or read as defaults.
     */
    public ActiveDetailParse(JSONObject result) {
        mActiveDetail = new ActiveDetail();
        mActiveDetail.setG_name(result.optString("g_name"));
        mActiveDetail.setDisclaimer(result.optString("disclaimer"));
        mActiveDetail.setIs_free(result.optString("is_free"));
        mActiveDetail.setStatus(result.optString("status"));
        mActiveDetail.setStatus_txt(result.optString("status_txt"));
        // Only non-empty strings are kept, so ["a.jpg", "", "b.jpg"] gives a two-element list. An
        // array holding only empty strings still sets an empty list, while a missing or
        // zero-length array leaves thumbsList unset.
        JSONArray array = result.optJSONArray("thumbs");
        if (array != null && array.length() > 0) {
            List<String> thumbsList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                if (!CommonUtils.isEmpty(array.optString(i))) {
                    thumbsList.add(array.optString(i));
                }
            }
            mActiveDetail.setThumbsList(thumbsList);
        }
        // A missing share_data object leaves the share field unset; keys missing inside a present
        // object become empty strings.
        JSONObject shareObject = result.optJSONObject("share_data");
        if (shareObject != null) {
            ShareData mShareData = new ShareData();
            mShareData.setName(shareObject.optString("name"));
            mShareData.setDesc(shareObject.optString("desc"));
            mShareData.setThumb(shareObject.optString("thumb"));
            mShareData.setApp_link(shareObject.optString("app_link"));
            mActiveDetail.setmShareData(mShareData);
        }
        JSONObject object = result.optJSONObject("detail");
        if (object != null) {
            DetailDesc mDetailDesc = new DetailDesc();
            mDetailDesc.setId(object.optString("id"));
            mDetailDesc.setSku(object.optString("sku"));
            mDetailDesc.setType(object.optString("type"));
            mDetailDesc.setPrice(object.optString("price"));
            mDetailDesc.setName(object.optString("name"));
            mDetailDesc.setDesc(object.optString("desc"));
            mActiveDetail.setmDetailDesc(mDetailDesc);
        }
        JSONObject musterObject = result.optJSONObject("muster_data");
        if (musterObject != null) {
            MusterData musterData = new MusterData();
            musterData.setMusterTime(musterObject.optString("muster_time"));
            musterData.setTripDays(musterObject.optString("trip_days"));
            // The place sits one level deeper. If muster_place is absent, musterData is still
            // stored with time and days, but its address and coordinates are never set.
            JSONObject placeObject = musterObject.optJSONObject("muster_place");
            if (placeObject != null) {
                musterData.setAddress(placeObject.optString("address"));
                musterData.setLatitude(placeObject.optString("latitude"));
                musterData.setLongitude(placeObject.optString("longitude"));
            }
            mActiveDetail.setMusterData(musterData);
        }
        JSONObject leaderObject = result.optJSONObject("leader_data");
        if (leaderObject != null) {
            LeaderData mLeaderData = new LeaderData();
            mLeaderData.setLeader_name(leaderObject.optString("leader_name"));
            mLeaderData.setLeader_id(leaderObject.optString("leader_id"));
            mLeaderData.setLeader_level(leaderObject.optString("leader_level"));
            // The avatar URL is read from the key avatar, not avatar_url.
            mLeaderData.setAvatar_url(leaderObject.optString("avatar"));
            mLeaderData.setProfile_desc(leaderObject.optString("profile_desc"));
            mActiveDetail.setmLeaderData(mLeaderData);
        }
        JSONObject membersObject = result.optJSONObject("join_members");
        if (membersObject != null) {
            MemberData memberData = new MemberData();
            memberData.setDesc(membersObject.optString("join_desc"));
            // optInt gives 0 for a missing or non-numeric count, so once join_members exists these
            // numbers are always set. The total is read from its own key, not summed from the male
            // and female counts.
            memberData.setMaleMember(membersObject.optInt("join_male_number"));
            memberData.setFemaleMember(membersObject.optInt("join_female_number"));
            memberData.setTotal_number(membersObject.optInt("join_total_number"));
            mActiveDetail.setMemberData(memberData);
        }
        JSONObject mapsObject = result.optJSONObject("maps_data");
        if (mapsObject != null) {
            MapData mapData = new MapData();
            mapData.setMap_img(mapsObject.optString("map_img"));
            mActiveDetail.setMapData(mapData);
        }

        JSONArray throughArray = result.optJSONArray("through_dms");
        if (throughArray != null && throughArray.length() > 0) {
            ArrayList<ThroughDms> throughDmsList = new ArrayList<>();
            for (int i = 0; i < throughArray.length(); i++) {
                // Elements that are not objects are skipped, and coordinates stay as the strings
                // that were sent.
                JSONObject obect = throughArray.optJSONObject(i);
                if (obect != null) {
                    ThroughDms mThroughDms = new ThroughDms();
                    mThroughDms.setName(obect.optString("name"));
                    mThroughDms.setLatitude(obect.optString("latitude"));
                    mThroughDms.setLongitude(obect.optString("longitude"));
                    throughDmsList.add(mThroughDms);
                }
            }
            mActiveDetail.setThroughDmsList(throughDmsList);
        }
        // Uses the same filtering as thumbs: empty entries are dropped before the list is stored.
        JSONArray imgObject = result.optJSONArray("past_activity_img");
        if (imgObject != null && imgObject.length() > 0) {
            List<String> postImg = new ArrayList<>();
            for (int i = 0; i < imgObject.length(); i++) {
                if (!CommonUtils.isEmpty(imgObject.optString(i))) {
                    postImg.add(imgObject.optString(i));
                }
            }
            mActiveDetail.setPostImg(postImg);
        }

        // Plan items and service terms share the TermsData shape, taking title and desc straight
        // across.
        JSONArray planArray = result.optJSONArray("trip_plan_data");
        if (planArray != null && planArray.length() > 0) {
            List<TermsData> tripPlanData = new ArrayList<>();
            for (int i = 0; i < planArray.length(); i++) {
                JSONObject object2 = planArray.optJSONObject(i);
                if (object2 != null) {
                    TermsData data = new TermsData();
                    data.setDesc(object2.optString("desc"));
                    data.setTitle(object2.optString("title"));
                    tripPlanData.add(data);
                }
            }
            mActiveDetail.setTripPlanData(tripPlanData);
        }
        JSONArray serviceArray = result.optJSONArray("service_terms");
        if (serviceArray != null && serviceArray.length() > 0) {
            List<TermsData> serviceTerms = new ArrayList<>();
            for (int i = 0; i < serviceArray.length(); i++) {
                JSONObject object3 = serviceArray.optJSONObject(i);
                if (object3 != null) {
                    TermsData data = new TermsData();
                    data.setDesc(object3.optString("desc"));
                    data.setTitle(object3.optString("title"));
                    serviceTerms.add(data);
                }
            }
            mActiveDetail.setServiceTerms(serviceTerms);
        }
        JSONArray equipArray = result.optJSONArray("trip_equip_list");
        if (equipArray != null && equipArray.length() > 0) {
            ArrayList<TermsData> tripEquipList = new ArrayList<>();
            for (int i = 0; i < equipArray.length(); i++) {
                JSONObject equipObject = equipArray.optJSONObject(i);
                if (equipObject != null) {
                    TermsData data = new TermsData();
                    // Equipment reuses TermsData with the item name stored as desc and the icon
                    // stored as title, so code that shows this list reads the name from desc and
                    // the icon from title.
                    data.setDesc(equipObject.optString("name"));
                    data.setTitle(equipObject.optString("icon"));
                    tripEquipList.add(data);
                }
            }
            mActiveDetail.setTripEquipList(tripEquipList);
        }
        // is_like is read last but does not depend on any earlier section.
        mActiveDetail.setIs_like(result.optString("is_like"));
    }

    /**
     * Returns the instance built in the constructor, so a change made by one caller is seen by any
     * later caller of this parser.
     */
    public ActiveDetail getActiveDetail() {
        return mActiveDetail;
    }
}
