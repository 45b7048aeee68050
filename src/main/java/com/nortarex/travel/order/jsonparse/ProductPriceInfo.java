/*
 * Builds a TravelSelectBean from a product price JSON object. Scalar fields are copied with
 * optString, and each nested object or array element is handed to its own bean constructor. The
 * bean is created before the null check, so even a null input yields an empty, non-null bean.
 * Every nested section is optional: a missing or wrongly typed key leaves the matching bean
 * property unset rather than failing. Callers read the result afterwards through
 * getTravelSelectBean.
 */
package com.nortarex.travel.order.jsonparse;

import com.nortarex.travel.order.bean.HtmlOptions;
import com.nortarex.travel.order.bean.PriceCalendar;
import com.nortarex.travel.order.bean.PriceDefault;
import com.nortarex.travel.order.bean.PriceSelectBean;
import com.nortarex.travel.order.bean.PriceSubCalendar;
import com.nortarex.travel.order.bean.TravelSelectBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 备注：产品价格解析
 */
public class ProductPriceInfo {

    private TravelSelectBean travelSelectBean;

    public ProductPriceInfo(JSONObject json, boolean flag){
        travelSelectBean = new TravelSelectBean();

        JSONObject result = json;
        if (result != null) {

            // optString gives empty text for a missing key, so these setters never receive null
            // from here.
            travelSelectBean.setId(result.optString("id"));
            travelSelectBean.setName(result.optString("name"));
            travelSelectBean.setCategoryId(result.optString("category_id"));
            travelSelectBean.setGroupMode(result.optString("group_mode"));
            travelSelectBean.setUrl(result.optString("url"));
            travelSelectBean.setDepartureDate(result.optString("departure_date"));
            travelSelectBean.setSubtotal(result.optString("subtotal"));
            travelSelectBean.setTotalPrice(result.optString("totalPrice"));
            travelSelectBean.setOfficialHoliday(result.optString("officialHoliday"));

            //默认价格
            JSONObject defaultObject = result.optJSONObject("default");
            // optJSONObject yields null when the key is absent or not an object, which turns into
            // leaving the default price unset.
            if (defaultObject != null) {

                PriceDefault priceDefault = new PriceDefault(defaultObject);
                travelSelectBean.setPriceDefault(priceDefault);
            }

            //产品价格明细
            JSONObject pricesObject = result.optJSONObject("prices");
            if (pricesObject != null) {

                PriceSelectBean priceSelectBean = new PriceSelectBean(pricesObject);
                travelSelectBean.setPriceSelectBean(priceSelectBean);
            }

            //所有产品价格明细
            JSONArray pricesArray = result.optJSONArray("all_prices");
            if (pricesArray != null) {
                // An empty array is treated like a missing one: the setter is not called, so the
                // bean's list stays at its initial value.
                if (pricesArray.length()>0) {

                    List<PriceSelectBean> list = new ArrayList<PriceSelectBean>();
                    for (int i = 0; i < pricesArray.length(); i++) {

                        JSONObject object = pricesArray.optJSONObject(i);
                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the array; for example [{..}, 5, {..}] gives two beans.
                        if (object != null) {

                            PriceSelectBean priceSelectBean = new PriceSelectBean(object);
                            list.add(priceSelectBean);
                        }
                    }
                    travelSelectBean.setPriceSelectBeans(list);
                }
            }

            //成人选项
            JSONObject adultObject = result.optJSONObject("adultHtmlOptions");
            if (adultObject != null) {

                HtmlOptions adultHtmlOptions = new HtmlOptions(adultObject);
                travelSelectBean.setAdultHtmlOptions(adultHtmlOptions);
            }
            //儿童选项
            JSONObject childObject = result.optJSONObject("childHtmlOptions");
            if (childObject != null) {

                HtmlOptions childHtmlOptions = new HtmlOptions(childObject);
                travelSelectBean.setChildHtmlOptions(childHtmlOptions);
            }
            //份数选项
            JSONObject portionObject = result.optJSONObject("portionHtmlOptions");
            if (portionObject != null) {

                HtmlOptions portionHtmlOptions = new HtmlOptions(portionObject);
                travelSelectBean.setPositionHtmlOptions(portionHtmlOptions);
            }

            //价格日期
            JSONArray resultArray = result.optJSONArray("calendar");
            if (resultArray != null) {

                // Same rule as all_prices: an empty calendar array leaves the calendar list unset,
                // and non-object entries are dropped.
                if (resultArray.length() > 0) {

                    List<PriceCalendar> priceCalendars = new ArrayList<PriceCalendar>();
                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject calendarObject = resultArray.optJSONObject(i);
                        if (calendarObject != null) {

                            PriceCalendar mPriceCalendar = new PriceCalendar(calendarObject);
                            priceCalendars.add(mPriceCalendar);
                        }
                    }
                    travelSelectBean.setPriceCalendars(priceCalendars);
                }
            }

            //价格日期
            JSONObject subCanObject = result.optJSONObject("sub_calendar");
            if (subCanObject != null) {
                // Each key of sub_calendar becomes one PriceSubCalendar whose id is that key.
                // Unlike the arrays above, an empty sub_calendar object still sets an empty list.
                Iterator<String> iterator = subCanObject.keys();
                if (iterator != null) {

                    List<PriceSubCalendar> subCalendar = new ArrayList<PriceSubCalendar>();
                    while (iterator.hasNext()) {

                        String keyString = iterator.next();

                        // optJSONArray returns null when a key's value is not an array, and that
                        // null is still passed on, so every key produces an entry.
                        JSONArray valueArray = subCanObject.optJSONArray(keyString);

                        PriceSubCalendar mSubPriceCalendar = new PriceSubCalendar(valueArray);
                        mSubPriceCalendar.setId(keyString);

                        subCalendar.add(mSubPriceCalendar);
                    }
                    travelSelectBean.setSubCalendar(subCalendar);
                }
            }
        }
    }

    /**
     * Never null, since the bean is created unconditionally in the constructor.
     */
    public TravelSelectBean getTravelSelectBean(){
        return travelSelectBean;
    }
}
