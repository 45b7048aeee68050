/*
 * Mutable holder for a travel product and the data gathered for ordering it. It carries product
 * details, the list of PriceSelectBean options plus a single PriceSelectBean, a default price, and
 * price calendars and sub-calendars. It also holds HTML option sets for adults, children and
 * positions, and price strings. It does no parsing itself; callers fill it through setters. The
 * only derived value is departureTimeStamp, which setDepartureDate computes from the date string.
 */
package com.nortarex.travel.order.bean;

import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装选择型酒店
 */
public class TravelSelectBean {
    private String officialHoliday;
    private String url;
    private String id;

    private String name;
    private String categoryId;
    private String groupMode;
    private List<PriceSelectBean> priceSelectBeans = new ArrayList<PriceSelectBean>();
    /**
     * Starts as an empty PriceSelectBean, so getPriceSelectBean returns a non-null object until a
     * caller sets null.
     */
    private PriceSelectBean priceSelectBean = new PriceSelectBean();
    /**
     * No initializer, so getPriceDefault returns null until set.
     */
    private PriceDefault priceDefault;
    /**
     * The list fields start empty rather than null, so callers can iterate or add without a null
     * check. Their setters replace them with the caller's own list reference.
     */
    private List<PriceCalendar> priceCalendars = new ArrayList<PriceCalendar>();
    private List<PriceSubCalendar> subCalendar = new ArrayList<PriceSubCalendar>();

    /**
     * These three start as null and are only filled by their setters.
     */
    private HtmlOptions adultHtmlOptions, childHtmlOptions, positionHtmlOptions;
    private String totalPrice, subtotal, departureDate;
    /**
     * Kept in step with departureDate only through setDepartureDate; calling setDepartureTimeStamp
     * directly can make the two differ.
     */
    private long departureTimeStamp;
    /**
     * Plain int, 0 until set; the class attaches no meaning to its values.
     */
    private int sellType;

    public String getOfficialHoliday() {
        return officialHoliday;
    }

    public void setOfficialHoliday(String officialHoliday) {
        this.officialHoliday = officialHoliday;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public PriceSelectBean getPriceSelectBean() {
        return priceSelectBean;
    }

    public void setPriceSelectBean(PriceSelectBean priceSelectBean) {
        this.priceSelectBean = priceSelectBean;
    }

    public long getDepartureTimeStamp() {
        return departureTimeStamp;
    }

    public void setDepartureTimeStamp(long departureTimeStamp) {
        this.departureTimeStamp = departureTimeStamp;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
        // A date judged empty by CommonUtils.isEmpty is still stored, but the timestamp is left
        // unchanged.
        if (!CommonUtils.isEmpty(departureDate)) {
            // Only strings containing a '-' are converted by CommonUtils.getTimeStamp. A value
            // without one is stored while departureTimeStamp keeps its earlier value, which is 0
            // if it was never set.
            if (departureDate.contains("-")) {
                setDepartureTimeStamp(CommonUtils.getTimeStamp(departureDate));
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(String groupMode) {
        this.groupMode = groupMode;
    }

    public List<PriceSelectBean> getPriceSelectBeans() {
        return priceSelectBeans;
    }

    public void setPriceSelectBeans(List<PriceSelectBean> priceSelectBeans) {
        this.priceSelectBeans = priceSelectBeans;
    }

    public PriceDefault getPriceDefault() {
        return priceDefault;
    }

    public void setPriceDefault(PriceDefault priceDefault) {
        this.priceDefault = priceDefault;
    }

    public List<PriceCalendar> getPriceCalendars() {
        return priceCalendars;
    }

    public void setPriceCalendars(List<PriceCalendar> priceCalendars) {
        this.priceCalendars = priceCalendars;
    }

    public HtmlOptions getAdultHtmlOptions() {
        return adultHtmlOptions;
    }

    public void setAdultHtmlOptions(HtmlOptions adultHtmlOptions) {
        this.adultHtmlOptions = adultHtmlOptions;
    }

    public HtmlOptions getChildHtmlOptions() {
        return childHtmlOptions;
    }

    public void setChildHtmlOptions(HtmlOptions childHtmlOptions) {
        this.childHtmlOptions = childHtmlOptions;
    }

    public HtmlOptions getPositionHtmlOptions() {
        return positionHtmlOptions;
    }

    public void setPositionHtmlOptions(HtmlOptions positionHtmlOptions) {
        this.positionHtmlOptions = positionHtmlOptions;
    }

    public List<PriceSubCalendar> getSubCalendar() {
        return subCalendar;
    }

    public void setSubCalendar(List<PriceSubCalendar> subCalendar) {
        this.subCalendar = subCalendar;
    }
}
