/*
 * Renders a product's day-by-day itinerary as list rows, one row per ProductDetail.Day. setDatas
 * supplies the days together with a parallel per-day list of label strings, and getView rebuilds
 * each row from that day's sights, activities, play entries, hotels and dining text. Each
 * section's container is emptied and refilled on every bind, and sections with no data are hidden,
 * so recycled rows keep nothing from the day they showed before. Taps on activity and play entries
 * open a web page or a forwarded URI, and hotel names can open a hotel description screen.
 */
package com.nortarex.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.product.ProductHoteDescActivity;
import com.nortarex.travel.activity.product.TtdHotelDesc;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DaysAdapter extends BaseAdapter {
    private Context context;
    /**
     * Days shown by the list; filled only through setDatas and never null, because the constructor
     * creates it.
     */
    private List<ProductDetail.Day> datas;
    /**
     * One list of label strings per day, read at the same index as datas; it may be null, but when
     * it is non-empty it must hold an entry for every position that gets rendered.
     */
    private ArrayList<ArrayList<String>> acList;
    /**
     * Pixel gap, read once from R.dimen.planMaregintTop, placed above every generated row except
     * the first in each section.
     */
    private int margintTop;
    private LayoutInflater inflater;
    /**
     * Scratch lists shared by all rows: getView clears and refills them on each bind, so they only
     * hold the day currently being bound.
     */
    private List<ProductDetail.MainActivite> leftList;
    private List<ProductDetail.MainActivite> rightList;
    /**
     * Used only to start the hotel description screen; every other navigation goes through
     * context.
     */
    private Activity activity;

    public DaysAdapter(Context context, Activity activity) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.activity = activity;
        margintTop = (int) context.getResources().getDimension(
                R.dimen.planMaregintTop);
        inflater = LayoutInflater.from(context);
        this.leftList = new ArrayList<>();
        this.rightList = new ArrayList<>();
    }

    /**
     * A null list is ignored completely, so acList also keeps its old value in that case;
     * otherwise the days are copied into datas and the row data is replaced.
     */
    public void setDatas(List<ProductDetail.Day> list, ArrayList<ArrayList<String>> ac) {
        if (list != null) {
            datas.clear();
            // The ac list itself is stored, not copied, and it may be null, which hides the
            // per-day labels for every row.
            acList = ac;
            datas.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * datas is created in the constructor and never set to null, so in practice this is always its
     * size.
     */
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public ProductDetail.Day getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the list sets the row's layout params when it attaches
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan,
                    null);
            viewHolder = new ViewHolder();
            // Fills the ViewHolder fields marked @ViewInject with the matching views from the new
            // row.
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The day is final because the hotel click listener reads its hotel description later, at
        // click time.
        final ProductDetail.Day entity = datas.get(position);
        viewHolder.productPlanDay.setText(entity.getDay_title());
        viewHolder.productPlanPlace.setText(entity.getTitle());

        // The whole description block is hidden when the itinerary text is null or empty.
        String desc = entity.getItinerary();
        if (TextUtils.isEmpty(desc)) {
            viewHolder.productPlanLayout.setVisibility(View.GONE);
        } else {
            viewHolder.productPlanLayout.setVisibility(View.VISIBLE);
            viewHolder.productPlanDesc.setText(desc);
        }

        // main_activite

        viewHolder.product_Main_Ac_Root.removeAllViews();
        // The container was already emptied just above, so a row whose day has no labels (or when
        // acList is null or empty) ends up with an empty container rather than another day's
        // labels.
        if (acList != null && !acList.isEmpty()) {
            // Labels come from acList at the row's own position, not from the Day entity.
            ArrayList<String> mainList = acList.get(position);
            if (mainList != null && mainList.size() > 0) {
                viewHolder.product_Main_Ac_Root.removeAllViews();
                int mainSize = mainList.size();
                for (int i = 0; i < mainSize; i++) {
                    TextView textVeiw = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textVeiw.setText(mainList.get(i));
                    textVeiw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textVeiw.setTextColor(Color.parseColor("#5a5e60"));
                    // Only rows after the first get the top margin; for three labels the gaps fall
                    // above the second and third only.
                    if (i != 0) {
                        params.topMargin = margintTop;
                    }
                    textVeiw.setLayoutParams(params);
                    viewHolder.product_Main_Ac_Root.addView(textVeiw);
                }
            }
        }

        // signtList

        List<ProductDetail.TtdSight> signtList = entity.getTtdSight();
        // Each sight becomes a 14sp grey text line showing its name; the sights section is hidden
        // when the day has none.
        if (signtList != null && signtList.size() > 0) {
            viewHolder.productPlanMainLayout.setVisibility(View.VISIBLE);
            viewHolder.productPlanMainRoot.removeAllViews();
            int signSize = signtList.size();
            for (int i = 0; i < signSize; i++) {
                ProductDetail.TtdSight bean = signtList.get(i);
                TextView textVeiw = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textVeiw.setText(bean.getName());
                textVeiw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textVeiw.setTextColor(Color.parseColor("#5a5e60"));
                if (i != 0) {
                    params.topMargin = margintTop;
                }
                textVeiw.setLayoutParams(params);
                viewHolder.productPlanMainRoot.addView(textVeiw);
            }
        } else {
            viewHolder.productPlanMainLayout.setVisibility(View.GONE);
        }

        // Merges both play sources into one list, with playList entries first and playStoryList
        // entries after them; either source may be null.
        List<ProductDetail.PlayBean> playStoryList = new ArrayList<>();
        if (entity.getPlayList() != null) {
            playStoryList.addAll(entity.getPlayList());
        }
        if (entity.getPlayStoryList() != null) {
            playStoryList.addAll(entity.getPlayStoryList());
        }

        // activite
        List<ProductDetail.MainActivite> activites = entity.getMain_activity();
        boolean ac_show = false;
        // ac_show records whether any activity exists, and it alone decides below whether the
        // activity block is visible.
        if (activites != null && activites.size() > 0) {
            ac_show = true;
            viewHolder.activiteRoot.removeAllViews();
            int size = activites.size();
            // Splits activities by index parity: even indices go to rightList and odd ones to
            // leftList. With five activities, right gets 0, 2 and 4 and left gets 1 and 3; with
            // one activity, left stays empty and its column is hidden.
            leftList.clear();
            rightList.clear();
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    rightList.add(activites.get(i));
                } else {
                    leftList.add(activites.get(i));
                }
            }
            final int leftSize = leftList.size();
            int rightSize = rightList.size();
            // The right column is filled first and added to activiteRoot first, so its position in
            // activiteRoot comes before the left column.
            if (rightSize > 0) {
                viewHolder.mRightLayout.removeAllViews();
                viewHolder.mRightLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < rightSize; i++) {
                    final ProductDetail.MainActivite mMainActivite = rightList.get(i);

                    // Each activity becomes an inflated tile with a picture and a name; the right
                    // column uses R.drawable.v_logo as the image placeholder.
                    View view = inflater.inflate(R.layout.play_main_activite, null);
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.image_play);
                    TextView playText = (TextView) view.findViewById(R.id.content);
                    ImageLoader.getInstance().displayImage(
                            mMainActivite.getPicture(), imageView,
                            BitmapUtil.getDisplayImageOptions(R.drawable.v_logo));
                    playText.setText(mMainActivite.getName());
                    viewHolder.mRightLayout.addView(view);
                    // The listener captures this activity's own final reference, not the shared
                    // lists, so a later bind that clears leftList and rightList does not change
                    // what a tile opens.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or empty scheme action makes the tap do nothing.
                            String forWardParam = mMainActivite.getScheme_action();
                            if (!TextUtils.isEmpty(forWardParam)) {
                                // Any value starting with "http", including https, opens
                                // WebviewActivity with the URL and hide_title set to true.
                                if (forWardParam.startsWith("http")) {
                                    Intent intent = new Intent(
                                            context,
                                            WebviewActivity.class);
                                    intent.putExtra("url_webview", forWardParam);
                                    intent.putExtra("hide_title", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            context,
                                            ForWardActivity.class);
                                    intent.setData(Uri.parse(forWardParam));
                                    context.startActivity(intent);
                                }

                            }
                        }
                    });
                }
                // activiteRoot was emptied at the start of this branch, so the column is attached
                // again on each bind.
                viewHolder.activiteRoot.addView(viewHolder.mRightLayout);
            } else {
                viewHolder.mRightLayout.setVisibility(View.GONE);
            }

            // The left column follows the same steps as the right one, but its images use
            // R.color.base_empty_cloor as the placeholder.
            if (leftSize > 0) {
                viewHolder.mLeftLayout.removeAllViews();
                viewHolder.mLeftLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < leftSize; i++) {
                    final ProductDetail.MainActivite mMainActivite = leftList.get(i);

                    View view = inflater.inflate(R.layout.play_main_activite, null);
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.image_play);
                    TextView playText = (TextView) view.findViewById(R.id.content);
                    ImageLoader.getInstance().displayImage(
                            mMainActivite.getPicture(), imageView,
                            BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                    playText.setText(mMainActivite.getName());

                    viewHolder.mLeftLayout.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String forWardParam = mMainActivite.getScheme_action();
                            if (!TextUtils.isEmpty(forWardParam)) {
                                if (forWardParam.startsWith("http")) {
                                    Intent intent = new Intent(
                                            context,
                                            WebviewActivity.class);
                                    intent.putExtra("url_webview", forWardParam);
                                    intent.putExtra("hide_title", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            context,
                                            ForWardActivity.class);
                                    intent.setData(Uri.parse(forWardParam));
                                    context.startActivity(intent);
                                }

                            }
                        }
                    });
                }
                // Added after the right column, so the odd-index activities come second in
                // activiteRoot.
                viewHolder.activiteRoot.addView(viewHolder.mLeftLayout);
            } else {
                viewHolder.mLeftLayout.setVisibility(View.GONE);
            }

        }

        // When the day has no activities, activiteRoot keeps its old children, but hiding this
        // outer layout keeps them off screen.
        if (ac_show) {
            viewHolder.activiteRootLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.activiteRootLayout.setVisibility(View.GONE);
        }

        // playStoryList

        if (!playStoryList.isEmpty()) {
            // Shown only when the merged list has at least one entry from either play source.
            viewHolder.productPlayLayout.setVisibility(View.VISIBLE);
            viewHolder.productPlaywayRoot.removeAllViews();
            int playSize = playStoryList.size();
            for (int i = 0; i < playSize; i++) {
                // Play tiles handle taps with the same rule as activity tiles: http links go to
                // the web view, other values go to ForWardActivity as a URI, and empty values are
                // ignored.
                final ProductDetail.PlayBean playWay = playStoryList.get(i);

                View view = inflater.inflate(R.layout.play_way_story_simple, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_play);
                TextView playText = (TextView) view.findViewById(R.id.content);
                ImageLoader.getInstance().displayImage(playWay.getPicture(),
                        imageView,
                        BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                playText.setText(playWay.getName());

                viewHolder.productPlaywayRoot.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String forWardParam = playWay.getScheme_action();
                        if (!TextUtils.isEmpty(forWardParam)) {
                            if (forWardParam.startsWith("http")) {
                                Intent intent = new Intent(context, WebviewActivity.class);
                                intent.putExtra("url_webview", forWardParam);
                                intent.putExtra("hide_title", true);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ForWardActivity.class);
                                intent.setData(Uri.parse(forWardParam));
                                context.startActivity(intent);
                            }

                        }
                    }
                });
            }
        } else {
            viewHolder.productPlayLayout.setVisibility(View.GONE);
        }

        // ttdHotel

        List<ProductDetail.TtdHotel> hotelList = entity.getTtdHotel();
        // Hotel names are listed only when the day has at least one hotel; otherwise the hotel
        // section is hidden.
        if (hotelList != null && !hotelList.isEmpty()) {
            viewHolder.productPlanDmsLayout.setVisibility(View.VISIBLE);
            viewHolder.productPlanDmsRoot.removeAllViews();

            int hotelSize = hotelList.size();
            for (int i = 0; i < hotelSize; i++) {
                ProductDetail.TtdHotel bean = hotelList.get(i);
                TextView textVeiw = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textVeiw.setText(bean.getName());
                textVeiw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Clickability depends on the day, not on the single hotel: if the day has a
                // TtdHotelDesc, every hotel name in that day is shown in red and opens the same
                // description.
                if (entity.getTtdHotelDesc() != null) {
                    textVeiw.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the description again at click time and opens the screen only
                            // if it is present and has a non-empty name.
                            TtdHotelDesc hotel = entity.getTtdHotelDesc();
                            if (hotel != null && !TextUtils.isEmpty(hotel.getName())) {
                                Intent intent = new Intent(context,
                                        ProductHoteDescActivity.class);
                                intent.putExtra("ttdHotelDesc",
                                        hotel);
                                // Started from the Activity passed to the constructor, with the
                                // description passed as the ttdHotelDesc extra.
                                activity.startActivity(intent);
                            }
                        }
                    });
                    textVeiw.setTextColor(Color.parseColor("#ff4861"));
                } else {
                    // Removing the listener matters on recycled rows, where a TextView could
                    // otherwise keep a listener set for another day.
                    textVeiw.setOnClickListener(null);
                    textVeiw.setTextColor(Color.parseColor("#5a5e60"));
                }
                if (i != 0) {
                    // Hotel spacing uses top padding instead of a margin, so it falls inside each
                    // name's own view.
                    textVeiw.setPadding(0, margintTop, 0, 0);
                }
                textVeiw.setLayoutParams(params);
                viewHolder.productPlanDmsRoot.addView(textVeiw);
            }
        } else {
            viewHolder.productPlanDmsLayout.setVisibility(View.GONE);
        }

        // dinner
        String eat = entity.getDay_dining().trim();
        // getDay_dining must not return null, because trim is called on it directly; text made
        // only of whitespace hides the dining block.
        if (TextUtils.isEmpty(eat)) {
            viewHolder.productPlanEatLayout.setVisibility(View.GONE);
        } else {
            viewHolder.productPlanEat.setText(eat);
            viewHolder.productPlanEatLayout.setVisibility(View.VISIBLE);
        }

        // The divider line is hidden only on the last row, so it appears between days but not
        // after the final one.
        if (position == datas.size() - 1) {
            viewHolder.productPlanLine.setVisibility(View.GONE);
        } else {
            viewHolder.productPlanLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.productPlanDay)
        TextView productPlanDay;
        @ViewInject(R.id.productPlanPlace)
        TextView productPlanPlace;
        @ViewInject(R.id.productPlanDesc)
        TextView productPlanDesc;
        @ViewInject(R.id.productPlanEat)
        TextView productPlanEat;
        @ViewInject(R.id.productPlanLayout)
        LinearLayout productPlanLayout;
        @ViewInject(R.id.productPlanEatLayout)
        LinearLayout productPlanEatLayout;
        @ViewInject(R.id.productPlanLine)
        View productPlanLine;
        @ViewInject(R.id.productPlayLayout)
        LinearLayout productPlayLayout;

        @ViewInject(R.id.product_activite_Root)
        LinearLayout activiteRoot;
        /**
         * The two activity columns; getView fills them and attaches them to activiteRoot on each
         * bind.
         */
        @ViewInject(R.id.left_list)
        private LinearLayout mLeftLayout;
        @ViewInject(R.id.right_list)
        private LinearLayout mRightLayout;

        @ViewInject(R.id.product_activite_Layout)
        LinearLayout activiteRootLayout;
        @ViewInject(R.id.productPlanMainLayout)
        LinearLayout productPlanMainLayout;
        @ViewInject(R.id.productPlanMainRoot)
        LinearLayout productPlanMainRoot;
        @ViewInject(R.id.productPlaywayRoot)
        LinearLayout productPlaywayRoot;
        @ViewInject(R.id.productPlanDmsRoot)
        LinearLayout productPlanDmsRoot;
        @ViewInject(R.id.productPlanDmsLayout)
        LinearLayout productPlanDmsLayout;
        @ViewInject(R.id.product_Main_Ac_Root)
        LinearLayout product_Main_Ac_Root;
    }

}
