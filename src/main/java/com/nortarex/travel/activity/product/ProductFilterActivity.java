/*
 * Lets the user pick one option in each of five rows (days, group, theme, province and city) from
 * a filter tree loaded from shared preferences, starting from a selection passed in the intent.
 * `initFilters` builds one adapter per row and highlights each preselected entry. `onItemClick`
 * works out the row from the clicked view's parent id, stores the tagged `Item` in
 * `mSelectedFilter` and moves that row's highlight. Choosing a province reloads the city row from
 * that province's children. `completeFilter` then either opens the product list with the selection
 * or returns it as a result, and the back key returns `CANCEL_FILTERS`.
 */
package com.nortarex.travel.activity.product;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.product.FilterSelected;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.view.selectview.CustomSelectView;
import com.nortarex.travel.view.selectview.SelectAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Full option tree, loaded once in `initFilters`; each category holds a list of `Item`s and
     * each province `Item` holds its city `Item`s as children.
     */
    ProductFilter mFilter;
    /**
     * The current choice per category; click handlers change it and `clearFilter` replaces it, so
     * it must stay in step with each adapter's highlighted position.
     */
    FilterSelected mSelectedFilter;

    public static final String FROM_ACT = "FROM_ACT";
    public static final String SELECTED_FILTER = "SELECTED_FILTER";
    /**
     * Result code passed to `setResult` when the selection goes back to a caller instead of
     * starting a new screen.
     */
    public static final int NEW_FILTERS = 3;

    /**
     * Values for the `FROM_ACT` extra; in `completeFilter` any value other than
     * `FROM_PRODUCT_MAIN` takes the `setResult` path.
     */
    public static final int FROM_PRODUCT_MAIN = 1;
    public static final int FROM_PRODUCT_LIST = 2;

    public static final int CLEAR_ALL_FILTERS = 1;
    /**
     * Result code set when the back key closes this screen.
     */
    public static final int CANCEL_FILTERS = 2;

    private int from;

    @ViewInject(R.id.tv_days)
    private CustomSelectView mDays;
    private FilterSelectAdapter mAdapterDays;

    @ViewInject(R.id.tv_group)
    private CustomSelectView mGoup;
    private FilterSelectAdapter mAdapterGoup;

    @ViewInject(R.id.tv_theme)
    private CustomSelectView mTheme;
    private FilterSelectAdapter mAdapterTheme;

    @ViewInject(R.id.tv_dms_province)
    private CustomSelectView mDmsProvince;
    private FilterSelectAdapter mAdapterDmsProvince;

    @ViewInject(R.id.tv_dms_city)
    private CustomSelectView mDmsCity;
    private FilterSelectAdapter mAdapterDmsCity;

    @ViewInject(R.id.iv_hr42)
    private View mCityDevider;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_filter);
        mContext = this;
        // Falls back to `FROM_PRODUCT_MAIN` when the extra is absent, so by default
        // `completeFilter` starts the product list.
        from = getIntent().getIntExtra(FROM_ACT, FROM_PRODUCT_MAIN);
        setText(true, "筛选");
        // These title colours are the same ones `getView` uses, red for the chosen entry and grey
        // for the others.
        setRightText(true, "完成", Color.rgb(0xff, 0x48, 0x61));
        setLeftText(true, "清除筛选", Color.rgb(0x87, 0x8d, 0x8f));
        initFilters();
        NortarexStatistics.onEvent(ProductFilterActivity.this, "filter_view");
    }

    private void initFilters() {
        // When the caller passed no selection, an empty `FilterSelected` is used in its place, so
        // later setters never hit null.
        mSelectedFilter = (FilterSelected) getIntent().getSerializableExtra(SELECTED_FILTER);
        if (mSelectedFilter == null)
            mSelectedFilter = new FilterSelected();

        mFilter = SharePrenceUtil.getProductAllFilter(mContext);

        // The same index goes both to the adapter, which colours that row, and to `setSelection`
        // on the view.
        mAdapterDays = new FilterSelectAdapter(mFilter.getDay().getValues(), mFilter.getDay().indexOf(mSelectedFilter.getDays()));
        mDays.setAdapter(mAdapterDays);
        mDays.setSelection(mFilter.getDay().indexOf(mSelectedFilter.getDays()));
        mDays.setOnItemClickListener(this);
        mDays.setDividerWidth(46);
        mDays.setDividerHeight(12);


        mAdapterGoup = new FilterSelectAdapter(mFilter.getGroup().getValues(), mFilter.getGroup().indexOf(mSelectedFilter.getGroup()));
        mGoup.setAdapter(mAdapterGoup);
        mGoup.setSelection(mFilter.getGroup().indexOf(mSelectedFilter.getGroup()));
        mGoup.setOnItemClickListener(this);
        mGoup.setDividerWidth(46);
        mGoup.setDividerHeight(12);

        mAdapterTheme = new FilterSelectAdapter(mFilter.getTheme().getValues(), mFilter.getTheme().indexOf(mSelectedFilter.getTheme()));
        mTheme.setAdapter(mAdapterTheme);
        mTheme.setSelection(mFilter.getTheme().indexOf(mSelectedFilter.getTheme()));
        mTheme.setOnItemClickListener(this);
        mTheme.setDividerWidth(46);
        mTheme.setDividerHeight(12);

        mAdapterDmsProvince = new FilterSelectAdapter(mFilter.getDms().getValues(), mFilter.getDms().indexOf(mSelectedFilter.getProvince()));
        mDmsProvince.setAdapter(mAdapterDmsProvince);
        mDmsProvince.setSelection(mFilter.getDms().indexOf(mSelectedFilter.getProvince()));
        mDmsProvince.setOnItemClickListener(this);
        mDmsProvince.setDividerWidth(46);
        mDmsProvince.setDividerHeight(12);

        // A null province or one with key "0" counts as no province, so the city adapter starts
        // empty and only the else branch makes the city row and its divider visible.
        if (mSelectedFilter.getProvince() == null || "0".equals(mSelectedFilter.getProvince().getKey())) {
            mAdapterDmsCity = new FilterSelectAdapter();
            mDmsCity.setAdapter(mAdapterDmsCity);
        } else {
            mCityDevider.setVisibility(View.VISIBLE);
            mDmsCity.setVisibility(View.VISIBLE);
            // Position of the chosen province in the province list; that province `Item`'s
            // children become the city options and the chosen city is looked up among them.
            int iProvince = mFilter.getDms().indexOf(mSelectedFilter.getProvince());
            mAdapterDmsCity = new FilterSelectAdapter(((ProductFilter.Item) mFilter.getDms().getValues().get(iProvince)).getChild(),
                    ((ProductFilter.Item) mFilter.getDms().getValues().get(iProvince)).indexOf(mSelectedFilter.getCity()));
            mDmsCity.setAdapter(mAdapterDmsCity);
            mDmsCity.setSelection(((ProductFilter.Item) mFilter.getDms().getValues().get(iProvince)).indexOf(mSelectedFilter.getCity()));
        }
        // The listener is attached in both branches so the city row reacts once a province is
        // picked later.
        mDmsCity.setOnItemClickListener(this);
        mDmsCity.setDividerWidth(46);
        mDmsCity.setDividerHeight(12);
    }

    /**
     * Renders each `Item` as a plain `TextView` and keeps the highlighted position itself, so a
     * click must call `selectedAt` to recolour rows.
     */
    private class FilterSelectAdapter extends SelectAdapter {

        /**
         * The adapter keeps its own list; `setList` empties it and copies entries in, so later
         * changes to the caller's list are not seen.
         */
        private List<ProductFilter.Item> mList = new ArrayList<ProductFilter.Item>();

        public FilterSelectAdapter() {
            super();
        }

        public FilterSelectAdapter(List<ProductFilter.Item> list, int index) {
            this();
            setList(list);
            selected = index;
        }

        /**
         * Defaults to 0, so an adapter built without an index, or reset by `selectedAt(0)`,
         * highlights the first entry.
         */
        private int selected = 0;

        /**
         * Does not notify the view itself; in `onItemClick` the following `selectedAt` call
         * triggers the redraw.
         */
        public void setList(List<ProductFilter.Item> list) {
            if (mList != null)
                mList.clear();
            if (list != null)
                this.mList.addAll(list);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ProductFilter.Item getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            // Only newly created views get layout params; a recycled view already has them.
            if (convertView == null) {
                tv = new TextView(mContext);
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lp);
                convertView = (View) tv;
            }
            tv = (TextView) convertView;
            if (selected == position)
                tv.setTextColor(Color.rgb(0xff, 0x48, 0x61));
            else
                tv.setTextColor(Color.rgb(0x87, 0x8d, 0x8f));
            tv.setPadding(0, 6, 12, 0);
            tv.setTextSize(14);
            tv.setText(((ProductFilter.Item) getItem(position)).getLabel());
            // The tag carries the `Item` so `onItemClick` reads the choice from the view instead
            // of from the position.
            tv.setTag(getItem(position));
            return (View) tv;
        }

        /**
         * Notifying redraws every visible row, so the old entry turns grey and the new one red in
         * one pass.
         */
        public void selectedAt(int idx) {
            this.selected = idx;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductFilter.Item item = (ProductFilter.Item) view.getTag();
        // Rows are told apart by the id of the clicked view's parent, which must be one of the
        // five `CustomSelectView` ids; clicks under any other id change nothing.
        switch (((View) view.getParent()).getId()) {
            case R.id.tv_dms_province:
                mSelectedFilter.setProvince(item);
                mAdapterDmsProvince.selectedAt(position);
                // Position 0 in the province row means no province: the city row is hidden and the
                // city cleared. Any other position swaps in that province's cities, highlights the
                // first and clears the city until the user picks one.
                mDmsCity.setSelection(0);
                if (position == 0) {
                    mCityDevider.setVisibility(View.GONE);
                    mDmsCity.setVisibility(View.GONE);
                    mSelectedFilter.setCity(null);
                } else {
                    mAdapterDmsCity.setList(((ProductFilter.Item) item).getChild());
                    mAdapterDmsCity.selectedAt(0);
                    mSelectedFilter.setCity(null);
                    mCityDevider.setVisibility(View.VISIBLE);
                    mDmsCity.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_dms_city:
                mSelectedFilter.setCity(item);
                mAdapterDmsCity.selectedAt(position);
                break;
            case R.id.tv_days:
                mSelectedFilter.setDays(item);
                mAdapterDays.selectedAt(position);
                break;
            case R.id.tv_group:
                mSelectedFilter.setGroup(item);
                mAdapterGoup.selectedAt(position);
                break;
            case R.id.tv_theme:
                mSelectedFilter.setTheme(item);
                mAdapterTheme.selectedAt(position);
                break;
        }
    }


    @OnClick(R.id.title_tv_rigth)
    private void completeFilter(View v) {
        // When opened from the product main screen, the selection starts `ProductListActivity`;
        // otherwise it goes back to the caller under `NEW_FILTERS`. The screen closes in both
        // cases.
        if (FROM_PRODUCT_MAIN == from) {
            Intent it = new Intent(ProductFilterActivity.this, ProductListActivity.class);
            it.putExtra(SELECTED_FILTER, mSelectedFilter);
            startActivity(it);
        } else {
            Intent it = new Intent();
            it.putExtra(SELECTED_FILTER, mSelectedFilter);
            setResult(NEW_FILTERS, it);
        }
        finish();
        NortarexStatistics.onEvent(ProductFilterActivity.this, "filterview_complete_click_success");
    }

    @OnClick(R.id.text_left)
    private void clearFilter(View v) {
        // A fresh object drops every choice, and each of the four remaining rows moves its
        // highlight back to the first entry to match.
        mSelectedFilter = new FilterSelected();
        mAdapterDays.selectedAt(0);
        mAdapterGoup.selectedAt(0);
        mAdapterTheme.selectedAt(0);
        mAdapterDmsProvince.selectedAt(0);
        mCityDevider.setVisibility(View.GONE);
        mDmsCity.setVisibility(View.GONE);
        NortarexStatistics.onEvent(ProductFilterActivity.this, "filterview_back_click");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting `CANCEL_FILTERS` before finishing tells the caller no new selection was made;
        // the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(CANCEL_FILTERS);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
