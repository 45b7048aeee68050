/*
 * Custom LinearLayout that shows a destination picker: a city list grouped by label letter with a
 * side index bar, preceded by two header views. One header holds the domestic and abroad tabs plus
 * a location button, and the other holds a grid of hot destinations. The host calls setView with
 * both headers before any method that touches them, then supplies data through setCityFilter,
 * domestinContent or abroadContent, each of which ends in setDefaultView to refresh the hot grid,
 * the index letters and the city list. Clicks on the tabs, the location button, a hot item or a
 * city are forwarded to the registered listener interfaces.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.FilterDmsCityAdapter;
import com.nortarex.travel.adapter.HotDmsAdapter;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.CityFilter;
import com.nortarex.travel.entity.product.DmsInfo;
import com.nortarex.travel.entity.product.HotDms;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 筛选目的地的自定义View
 *
 */
public class FilterDestinstionView extends LinearLayout {

    private HotDmsAdapter hotAdapter;
    private FilterDmsCityAdapter cityDmsAdapter;
    private ListView mDMSList;
    private CustomGirdView mHotDmsView;
    private TextView showTag;
    private SideBar mSideBar;
    private TextView mDomeView;
    private TextView mAbardView;

    private Button mLocationCity;

    private ReplyLocationClickListener mListener;
    private OnHotItemClickListener mHotDmsListener;
    private OnDmsInfoClickListener mDmsInfoListener;
    private IDemosticListListener mIDemosticListListener;
    private IAbroadListListener mIAbroadListListener;


    /**
     * Side bar index letters: "热" first, then each distinct city label in sorted order. It is
     * rebuilt only when a non-empty info list arrives.
     */
    private String[] dmsCh;


    public FilterDestinstionView(Context context) {
        super(context);
        initView(context);
    }

    public FilterDestinstionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterDestinstionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the body and creates both adapters. The list adapter is attached later in setView,
     * because header views must be added before setAdapter on older Android versions.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_dest, null);
        addView(view);
        mDMSList = (ListView) view.findViewById(R.id.city_list);
        mSideBar = (SideBar) view.findViewById(R.id.sideBar);
        showTag = (TextView) view.findViewById(R.id.show_tag);
        hotAdapter = new HotDmsAdapter(context);
        cityDmsAdapter = new FilterDmsCityAdapter(context.getApplicationContext(), mSideBar);


        mDMSList.setOnItemClickListener(dmsItemClickListener);

        mSideBar.setScreen(Constant.screenW, Constant.screenH);
        mSideBar.setTextView(showTag);
        mSideBar.setNoShow(true);
    }

    /**
     * Greys the button when no location is known and highlights it otherwise. Only a known
     * location gets the touch handler, which consumes every touch and fires the listener plus a
     * statistics event on ACTION_UP. This needs setView to have run first, since mLocationCity is
     * assigned there.
     */
    public void setLocationCity(boolean empty, String city) {
        mLocationCity.setText(city);
        if (empty) {
            mLocationCity.setTextColor(Color.parseColor("#5a5e60"));
        } else {
            mLocationCity.setTextColor(Color.parseColor("#ff4861"));
        }
        if (!empty) {
            mLocationCity.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        mListener.locationClickListener();
                        NortarexStatistics.onEvent(getContext(), "reloaction_click");
                    }
                    return true;
                }
            });
        }
    }

    public void setLocationListener(ReplyLocationClickListener l) {
        mListener = l;
    }

    public interface ReplyLocationClickListener {
        public abstract void locationClickListener();
    }

    /**
     * Shows the first entry titled "国内" in the domestic tab. A null or empty list, or one with no
     * such entry, leaves the view unchanged.
     */
    public void setCityFilter(List<CityFilter> filterList) {

        if (filterList == null || filterList.size() <= 0) {
            return;
        }
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getTitle().equals("国内")) {
                domestinContent(filterList.get(i));
                return;
            }
        }

    }


    /**
     * Marks the domestic tab selected and the abroad tab unselected, then loads this filter's hot
     * and city lists.
     */
    public void domestinContent(CityFilter mCityFilter) {
        mDomeView.setTextColor(Color.parseColor("#ff4861"));
        mDomeView.setBackgroundResource(R.drawable.package_type_selected);
        mAbardView.setTextColor(Color.parseColor("#5a5e60"));
        mAbardView.setBackgroundResource(R.drawable.package_type_no_select);
        setDefaultView(mCityFilter.getHotList(), mCityFilter.getInfoList());
    }


    /**
     * Mirror of domestinContent, with the abroad tab selected instead.
     */
    public void abroadContent(CityFilter mCityFilter) {
        mAbardView.setTextColor(Color.parseColor("#ff4861"));
        mAbardView.setBackgroundResource(R.drawable.package_type_selected);
        mDomeView.setTextColor(Color.parseColor("#5a5e60"));
        mDomeView.setBackgroundResource(R.drawable.package_type_no_select);
        setDefaultView(mCityFilter.getHotList(), mCityFilter.getInfoList());
    }

    /**
     * Tab clicks only notify the host and do not switch content, so showing the other list depends
     * on the host calling domestinContent or abroadContent.
     */
    private View.OnClickListener guoneiListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (mIDemosticListListener != null) {
                mIDemosticListListener.demostic();
            }

        }
    };

    private View.OnClickListener guowaiListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (mIAbroadListListener != null) {
                mIAbroadListListener.abroad();
            }

        }
    };

    public void setDemostaicClickListener(IDemosticListListener listener) {
        mIDemosticListListener = listener;
    }

    public void setAbroadClickListener(IAbroadListListener listener) {
        mIAbroadListListener = listener;
    }


    /**
     * Sorts infoList in place by label so cities with the same letter sit together, then builds
     * the index. For example, labels B, A, B sort to A, B, B, and charList becomes 热, A, B, B. The
     * LinkedHashSet keeps first occurrences in order, giving 热, A, B.
     */
    private void setDefaultView(List<HotDms> hotList, List<DmsInfo> infoList) {

        hotAdapter.setHotList(hotList);

        if (infoList != null && infoList.size() > 0) {

            Collections.sort(infoList, new Comparator<DmsInfo>() {
                @Override
                public int compare(DmsInfo object1, DmsInfo object2) {
                    String str1 = object1.getLabel_char();
                    String str2 = object2.getLabel_char();
                    return str1.compareTo(str2);
                }});

            List<String> charList = new ArrayList<String>();
            for (int i = 0; i < infoList.size(); i++) {
                charList.add(infoList.get(i).getLabel_char());
            }

            charList.add(0, "热");
            LinkedHashSet<String> hashSet = new LinkedHashSet<String>();
            hashSet.addAll(charList);

            dmsCh = new String[hashSet.size()];
            hashSet.toArray(dmsCh);
        }

        // These steps run even when infoList is null or empty; in that case dmsCh keeps whatever
        // an earlier call set.
        mDMSList.setVisibility(View.VISIBLE);
        mSideBar.setListView(dmsCh, mDMSList);
        cityDmsAdapter.setDmsList(infoList);
    }


    /**
     * List positions count the two headers added in setView (0 is the tab header, 1 is the hot
     * grid), so position 2 maps to adapter item 0. Selecting a city clears the hot grid's
     * selection before reporting the adapter's chosen DmsInfo.
     */
    private AdapterView.OnItemClickListener dmsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            if (cityDmsAdapter == null) {
                return;
            }
            // skip the two header views
            if(position<2){
                return;
            }
            position = position -2;
            hotAdapter.cancelAll();
            cityDmsAdapter.notifyItem(position);
            if (mDmsInfoListener != null) {
                mDmsInfoListener.dmsInfoClickListener(cityDmsAdapter.getDmsInfo());
            }
        }
    };

    /**
     * Hot grid positions need no offset because the grid has its own adapter. Selecting a hot item
     * clears the city list's selection before reporting it.
     */
    private AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (hotAdapter == null) {
                return;

            }
            hotAdapter.notifyItem(position);
            cityDmsAdapter.cancelAll();
            if (mHotDmsListener != null) {
                mHotDmsListener.hotClickListener(hotAdapter.getHotDms());
            }
        }
    };

    public void setOnClickDmsInfoListener(OnDmsInfoClickListener listener) {

        mDmsInfoListener = listener;
    }

    public void setOnClickHotDmsListener(OnHotItemClickListener listener) {
        mHotDmsListener = listener;
    }


    /**
     * Header order matters here: the tab header goes in first and the hot grid second, which
     * matches the offset of 2 in dmsItemClickListener. Both headers are added before setAdapter,
     * and calling this again would add them twice and shift the positions.
     */
    public void setView(View mHotDms, View mHeadView) {
        mHotDmsView = (CustomGirdView) mHotDms.findViewById(R.id.hot_dms);
        mHotDmsView.setAdapter(hotAdapter);
        mDomeView = (TextView) mHeadView.findViewById(R.id.dome_view);
        mAbardView = (TextView) mHeadView.findViewById(R.id.abroad_view);

        mLocationCity = (Button) mHeadView.findViewById(R.id.location_city);
        mDMSList.addHeaderView(mHeadView);
        mDMSList.addHeaderView(mHotDms);
        mDomeView.setOnClickListener(guoneiListener);
        mAbardView.setOnClickListener(guowaiListener);


        mDMSList.setAdapter(cityDmsAdapter);

        mHotDmsView.setOnItemClickListener(hotItemClickListener);
    }

    public interface IDemosticListListener {

        public abstract void demostic();

    }

    public interface IAbroadListListener {
        public abstract void abroad();
    }


    public interface OnDmsInfoClickListener {

        public void dmsInfoClickListener(DmsInfo mDmsInfo);
    }

    public interface OnHotItemClickListener {

        public void hotClickListener(HotDms mHotDms);
    }

}
