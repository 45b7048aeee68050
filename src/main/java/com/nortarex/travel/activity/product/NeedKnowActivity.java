/*
 * Shows a product's booking terms as collapsible sections. onCreate sends one signed request for
 * the terms, adding related_id only when the caller supplied one. onSuccess splits the flat parsed
 * list into section headers and per-section entries. NeedKnowAdapter then renders one row per
 * header and fills it from the shared map by position. The title bar's right buttons open the
 * dialer with the number passed in the intent.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.TitleValue;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.MD5;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NeedKnowActivity extends NetWorkActivity {
    private static final int MAIN = 1;
    private NeedKnowAdapter adapter;
    /**
     * Phone number from the intent, used only to prefill the dialer.
     */
    private String tel;
    @ViewInject(R.id.needknow_lv)
    private ListView lv;
    private ProductJsonParse parse;
    /**
     * Entries grouped by section index: key n holds the detail lines for allList.get(n). Adapter
     * positions and map keys must stay aligned.
     */
    private Map<Integer, List<TitleValue>> map;
    /**
     * Section headers in response order, one adapter row each.
     */
    private List<TitleValue> allList;
    private String currentId;
    private String relatedId;
    // 标签文字
    @ViewInject(R.id.like_tip)
    private TextView tagText;
    @ViewInject(R.id.no_tip)
    private View tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tel = intent.getStringExtra("tel");
        currentId = intent.getStringExtra("id");
        relatedId = intent.getStringExtra("relatedid");
        setContentView(R.layout.activity_need_know);
        setText(true, "预订条款及费用");
        setLeftIC(true, R.drawable.back_button);
        setRigthIC(true, R.drawable.product_phone);
        // One timestamp feeds both t and sign, so the two always match. sign is the MD5 of the c
        // and a values joined with that timestamp; for example, time 1000 signs the text
        // ProductGetProductTerms1000.
        long time = System.currentTimeMillis();
        // Without a related id, the related_id parameter is left out entirely rather than sent
        // empty.
        if (relatedId == null) {
            sendConnection(
                    Constant.BASE_URL, new String[]{"c", "a", "id", "t", "sign"}, new String[]{
                            "Product", "GetProductTerms", currentId, time + "",
                            MD5.getMD5("ProductGetProductTerms" + time)}, MAIN,true,true);
        } else {
            sendConnection(
                    Constant.BASE_URL, new String[]{"c", "a", "id", "related_id", "t", "sign"},
                    new String[]{"Product", "GetProductTerms", currentId,
                            relatedId, time + "",
                            MD5.getMD5("ProductGetProductTerms" + time)}, MAIN,true,true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NortarexStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NortarexStatistics.onPause(this);
    }

    @Override
    protected void setupData() {
        parse = new ProductJsonParse();
        adapter = new NeedKnowAdapter(this);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case MAIN:
                // The map and the header list are rebuilt from scratch on every success, so a
                // repeated response replaces the previous sections instead of adding to them.
                map = new HashMap<Integer, List<TitleValue>>();
                allList = new ArrayList<TitleValue>();
                List<TitleValue> list = parse.getNeedKnow(result);
                int key = -1;
                // An entry with a null desc starts a new section: it becomes a header and gets an
                // empty list under the next key, counting from 0. An entry with a desc joins the
                // current section. For example, A(null), x, y, B(null), z gives headers [A, B] and
                // map {0: [x, y], 1: [z]}.
                for (TitleValue temp : list) {
                    if (temp.getDesc() == null) {
                        allList.add(temp);
                        List<TitleValue> l = new ArrayList<>();
                        map.put(++key, l);
                    } else {
                        // Precondition: the parsed list starts with a header entry, because key
                        // stays -1 until one is seen and no list exists for it.
                        map.get(key).add(temp);
                    }
                }
                // The adapter is filled only after the map is complete, so getView can read the
                // map by position.
                adapter.setDatas(allList);
                // Hides the empty-state view once data has arrived.
                tag.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Shows the error in a long toast and closes the loading dialog.
        dismissDialog();
    }

    @OnClick(R.id.title_left_btn)
    public void OnBack(View v) {
        finish();
        NortarexStatistics.onEvent(this, "terms_back_click");
    }

    /**
     * Both the right text button and the right icon lead here. ACTION_DIAL only prefills the
     * number; it does not place the call.
     */
    @OnClick({ R.id.title_btn_right, R.id.title_iv_rigth })
    public void OnPhone(View v) {
        Intent callInt = new Intent();
        // 指定intent的类型为打电话
        callInt.setAction("android.intent.action.DIAL");
        callInt.setData(Uri.parse("tel:" + tel));
        startActivity(callInt);
        NortarexStatistics.onEvent(this, "custom_service_phone_terms_click");
    }

    /**
     * Lists section headers. Each row shows the header title and, below it, one inflated
     * title/desc pair for each entry the outer map holds at the same position.
     */
    private class NeedKnowAdapter extends BaseAdapter {
        private Context context;
        private List<TitleValue> datas;

        public NeedKnowAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<TitleValue>();
        }

        /**
         * Replaces the rows with the contents of the given list; the list must not be null.
         */
        public void setDatas(List<TitleValue> list) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public TitleValue getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_needknow,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // holder1 is a final alias, so the click listeners below can capture this row's
            // holder.
            final TitleValue entity = getItem(position);
            final ViewHolder holder1 = holder;
            // isShow true means the section is collapsed: details are hidden and the down arrow is
            // shown. The flag is stored on the entity, so a recycled row redraws in the state its
            // item was last left in.
            if (entity.isShow()) {
                holder.itemContextLayout.setVisibility(View.GONE);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setImageResource(R.drawable.know_down);
            } else {
                holder.itemContextLayout.setVisibility(View.VISIBLE);
                holder.tag.setVisibility(View.INVISIBLE);
                holder.tag.setImageResource(R.drawable.know_up);
            }
            // Listeners are reattached on every bind, so a recycled row toggles its current entity
            // and not the one it showed before. A tap on the header flips the state; a tap on
            // tagUp always collapses.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!entity.isShow()) {// 隐藏
                        holder1.itemContextLayout.setVisibility(View.GONE);
                        holder1.tag.setVisibility(View.VISIBLE);
                        holder1.tag.setImageResource(R.drawable.know_down);
                        entity.setShow(true);
                    } else {// 展开
                        holder1.itemContextLayout.setVisibility(View.VISIBLE);
                        holder1.tag.setVisibility(View.INVISIBLE);
                        holder1.tag.setImageResource(R.drawable.know_up);
                        entity.setShow(false);
                    }
                }
            });
            holder.tagUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.itemContextLayout.setVisibility(View.GONE);
                    holder1.tag.setVisibility(View.VISIBLE);
                    holder1.tag.setImageResource(R.drawable.know_down);
                    entity.setShow(true);
                }
            });
            holder.itemName.setText(entity.getTitle());
            List<TitleValue> contextList = map.get(position);
            // Old detail views are removed first, otherwise a recycled row would keep the previous
            // section's lines. A missing list leaves the section body empty.
            holder.itemRootLayout.removeAllViews();
            if (contextList != null) {
                for (TitleValue temp : contextList) {
                    View view = View.inflate(context,
                            R.layout.temp_need_know, null);
                    TextView title = (TextView) view.findViewById(R.id.know_title);
                    TextView value = (TextView) view.findViewById(R.id.know_context);
                    title.setText(temp.getTitle());
                    value.setText(temp.getDesc());
                    holder.itemRootLayout.addView(view);
                }
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.know_itemlayout)
            LinearLayout itemLayout;
            @ViewInject(R.id.know_item_name)
            TextView itemName;
            @ViewInject(R.id.know_item_rootlayout)
            LinearLayout itemRootLayout;
            @ViewInject(R.id.know_item_tagup)
            LinearLayout tagUp;
            @ViewInject(R.id.know_item_contextlayout)
            LinearLayout itemContextLayout;
            @ViewInject(R.id.know_item_tag)
            ImageView tag;
        }

    }
}
