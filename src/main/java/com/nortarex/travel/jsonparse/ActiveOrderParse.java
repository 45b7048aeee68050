/*
 * Converts an order-details JSON string into an ActiveOrderModel in one static call. Top-level
 * keys fill the id and status, the detail array is matched label by label onto model fields, each
 * member entry becomes a MemberModel, and the trip object supplies route steps, leaders and info
 * text. Any JSONException anywhere discards the partly filled model and returns null, so callers
 * must check for null.
 */
package com.nortarex.travel.jsonparse;

import android.text.TextUtils;

import com.nortarex.travel.entity.active.ActiveOrderModel;
import com.nortarex.travel.entity.active.LeaderData;
import com.nortarex.travel.entity.active.MemberModel;
import com.nortarex.travel.entity.active.TripModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析活动订单信息
 * */
public class ActiveOrderParse {
    /**
     * Stored as the order id when order_id is present but empty; it is display text, not an id
     * from the server.
     */
    private static final String UNKOWN_ORDERID = "未知订单";

    /**
     * jsonStr must be valid JSON object text; otherwise the constructor throws, the catch prints
     * the trace and null is returned. Strict getJSONArray, getJSONObject and getInt calls are used
     * throughout, so a key that exists with the wrong type also gives null for the whole order.
     */
    public static ActiveOrderModel parseOrderXml(String jsonStr) {

        ActiveOrderModel model = new ActiveOrderModel();

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // order_id is optional. When it is present it is set first, and a later detail entry
            // titled with the order-number label overwrites it.
            if (jsonObj.has("order_id")) {
                String orderId = jsonObj.getString("order_id");
                boolean isEmpty = TextUtils.isEmpty(orderId);
                if (isEmpty) {
                    orderId = UNKOWN_ORDERID;
                }
                model.setOrderId(orderId);
            }

            if (jsonObj != null) {
                //解析活动状态描述
                model.setState(jsonObj.optString("order_status"));

                model.setOrderStateString(jsonObj.optString("order_status_name"));
            }

            // Each detail entry is a title/desc pair. The title must equal one of the fixed labels
            // exactly, trailing colon included, or the entry is ignored. A missing desc stores an
            // empty string, or 0 for the member count.
            if (jsonObj.has("detail")) {
                JSONArray detailArray = jsonObj.getJSONArray("detail");
                for (int i = 0; i < detailArray.length(); i++) {
                    JSONObject propertyObj = detailArray.getJSONObject(i);

                    if (propertyObj == null || propertyObj.length() <= 0) {
                        continue;
                    }

                    boolean hasTitle = propertyObj.has("title");

                    boolean hasDesc = propertyObj.has("desc");

                    if (hasTitle) {
                        String title = propertyObj.getString("title");
                        if ("订单编号:".equals(title)) {
                            model.setOrderId(hasDesc ? propertyObj.getString("desc") : "");
                        } else if ("订单状态:".equals(title)) {
                            model.setOrder_status(hasDesc ? propertyObj.getString("desc") : "");
                        } else if ("活动名称:".equals(title)) {
                            model.setTitle(hasDesc ? propertyObj.getString("desc") : "");
                        } else if ("同行人数:".equals(title)) {
                            // A desc that getInt cannot read as a number throws JSONException, so
                            // the whole method returns null.
                            model.setJoinNumbers(hasDesc ? propertyObj.getInt("desc") : 0);
                        } else if ("出行时间:".equals(title)) {
                            model.setActiveDate(hasDesc ? propertyObj.getString("desc") : "");
                        } else if ("已预授权:".equals(title)) {
                            model.setActiveMoney(hasDesc ? propertyObj.getString("desc") : "");
                        }
                    }
                }
            }

            if (jsonObj.has("member")) {
                JSONArray memberArray = jsonObj.getJSONArray("member");
                ArrayList<MemberModel> memberList = new ArrayList<MemberModel>();
                if (memberArray != null) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        // Each member element is itself an array of title/name pairs. It is turned
                        // back into text and parsed again, so an element that is not array text
                        // raises JSONException and null is returned.
                        String personStr = memberArray.get(i).toString();
                        if (!TextUtils.isEmpty(personStr)) {
                            JSONArray personArray = new JSONArray(personStr);
                            // One MemberModel is added for each non-empty element even if no title
                            // matches, and its fields then stay unset.
                            MemberModel mModel = new MemberModel();
                            for (int j = 0; j < personArray.length(); j++) {
                                JSONObject propertyJson = personArray.getJSONObject(j);

                                boolean isHasTitle = propertyJson.has("title");

                                boolean isHasName = propertyJson.has("name");

                                if (isHasTitle) {
                                    String title = propertyJson.getString("title");
                                    String name = "";
                                    if (TextUtils.isEmpty(title)) {
                                        continue;
                                    } else {
                                        if (isHasName) {
                                            name = propertyJson.getString("name");
                                        }
                                        // Titles are matched with contains, not equals, so labels
                                        // with extra words or punctuation still map, and the first
                                        // matching branch wins. The label itself is kept as the
                                        // key beside its value.
                                        if (title.contains("姓名")) {
                                            mModel.setNameKey(title);
                                            mModel.setName(name);
                                        } else if (title.contains("性别")) {
                                            mModel.setGenderKey(title);
                                            // Gender is set only for these two exact values; any
                                            // other name leaves the MemberModel's default.
                                            if ("男".equals(name))
                                                mModel.setGender(true);
                                            else if ("女".equals(name))
                                                mModel.setGender(false);
                                        } else if (title.contains("手机号")) {
                                            mModel.setPhoneKey(title);
                                            mModel.setPhone(name);
                                        }
                                    }
                                }
                            }
                            memberList.add(mModel);
                        } else {
                            continue;
                        }
                    }

                    model.setMemberList(memberList);
                }
            }

            if (jsonObj.has("trip")) {
                // tripList is attached only when list has at least one element, and entries that
                // are empty objects are not added.
                ArrayList<TripModel> tripList = new ArrayList<TripModel>();

                JSONObject tripObj = jsonObj.getJSONObject("trip");

                if (tripObj.has("list")) {
                    JSONArray list = tripObj.getJSONArray("list");
                    if (null != list && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject routeObj = list.getJSONObject(i);
                            TripModel tModel = new TripModel();
                            if (null != routeObj && routeObj.length() > 0) {
                                boolean hasTitle = routeObj.has("title");
                                if (hasTitle) {
                                    tModel.setTime(routeObj.getString("title"));
                                }
                                boolean hasName = routeObj.has("name");
                                if (hasName) {
                                    tModel.setAction(routeObj.getString("name"));
                                }
                                tripList.add(tModel);
                            }
                        }
                        model.setTripList(tripList);
                    }
                }

                // Leaders come from the lider key. An entry without title is dropped, and phone is
                // filled from name only when name exists.
                if (tripObj.has("lider")) {
                    JSONArray leaderArray = tripObj.getJSONArray("lider");
                    ArrayList<LeaderData> leaderList = new ArrayList<>();
                    for (int i = 0; i < leaderArray.length(); i++) {
                        JSONObject propertyObj = leaderArray.getJSONObject(i);
                        LeaderData lModel = new LeaderData();
                        if (propertyObj == null || propertyObj.length() <= 0) {
                            continue;
                        }
                        boolean hasTitle = propertyObj.has("title");
                        boolean hasName = propertyObj.has("name");
                        if (hasTitle) {
                            lModel.setLeader_name(propertyObj.getString("title"));
                            if (hasName) {
                                lModel.setPhone(propertyObj.getString("name"));
                            }
                            leaderList.add(lModel);
                        }
                    }
                    model.setLeaderList(leaderList);
                }

                if (tripObj.has("info")) {
                    model.setTripInfo(tripObj.getString("info"));
                }
            }
            // note is read from the top level, outside trip.
            if (jsonObj.has("note")) {
                model.setNote(jsonObj.getString("note"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The partly filled model is dropped, so callers never receive half-parsed data.
            model = null;
        }
        return model;
    }

}
