/*
 * Binds the rows of one plan day, one row per activity time slot from setDatas. The day number,
 * title, highlight and meal texts come from separate setters, and the day number and meals appear
 * only on the first row. setDatas is the only method that calls notifyDataSetChanged, so values
 * from the other setters show up on the next redraw, for example when they are set before
 * setDatas. The context must be a MyPlanDetailActivity: the adapter calls showPlaywayView on it
 * and reveals its guide overlay once, tracked in SharedPreferences.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.PlanDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlanDayItemAdapter extends BaseAdapter {
    private Context context;
    private List<PlanDetail.Trips.PlanDay.ActivityTime> datas;
    private String day;
    private String breakfast;
    private String lunch;
    private String dinner;
    private String title;
    private String bright_spot;
    private MyPlanDetailActivity myPlanDetailActivity;

    public PlanDayItemAdapter(Context c) {
        context = c;
        // The cast throws ClassCastException for any other context, so the adapter can be created
        // only from a MyPlanDetailActivity.
        myPlanDetailActivity = (MyPlanDetailActivity) context;
        datas = new ArrayList<PlanDetail.Trips.PlanDay.ActivityTime>();
    }

    public void setDatas(List<PlanDetail.Trips.PlanDay.ActivityTime> datas) {
        // A null list is ignored and the previous rows stay. Otherwise the elements are copied
        // into the adapter's own list, so later changes to the caller's list are not seen.
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setBright_spot(String bright_spot) {
        this.bright_spot = bright_spot;
    }

    @Override
    public int getCount() {
        // Reports one row when there are no time slots, so the day heading and meals still draw;
        // getView then skips the slot fields.
        return datas != null && datas.size() != 0 ? datas.size() : 1;
    }

    @Override
    public PlanDetail.Trips.PlanDay.ActivityTime getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_plan_detail_item, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            // The image height is set to 5/8 of the screen width when the row is inflated, for
            // example 675 px on a 1080 px screen; recycled rows keep that height.
            holder.playway_iv.getLayoutParams().height = Constant.screenW * 5 / 8;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The day text appears only on row 0, and there day must be a numeric string, because
        // Integer.parseInt throws otherwise.
        if (position != 0) {
            holder.day.setVisibility(View.GONE);
        } else {
            holder.day.setVisibility(View.VISIBLE);
            holder.day.setText("第" + day + "天");
            // Day 1 gets no top margin above its heading, while later days get a 20 dp gap; the
            // margin is changed on the existing layout params.
            if (Integer.parseInt(day) == 1) {
                // 若为一天行程，第一个区域
                ((RelativeLayout.LayoutParams) holder.day.getLayoutParams()).topMargin = 0;
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.day
                        .getLayoutParams();
                lp.topMargin = CommonUtils.dp2px(context, 20);
            }
        }
        if (position == 0) {
            holder.daytitle_rel.setVisibility(View.VISIBLE);
            holder.bottom_rel.setVisibility(View.VISIBLE);
            // The meal bar is hidden only when all three meals are empty. If some are set, the
            // empty ones get blank text and the others get a label prefix.
            if(TextUtils.isEmpty(breakfast)&&TextUtils.isEmpty(lunch)&&TextUtils.isEmpty(dinner)){
                holder.bottom_rel.setVisibility(View.GONE);
            }
            holder.breakFast.setText(TextUtils.isEmpty(breakfast) ? "" : "早餐：" + breakfast);
            holder.lunch.setText(TextUtils.isEmpty(lunch) ? "" : "午餐：" + lunch);
            holder.dinner.setText(TextUtils.isEmpty(dinner) ? "" : "晚餐：" + dinner);
        } else {
            holder.daytitle_rel.setVisibility(View.GONE);
            holder.bottom_rel.setVisibility(View.GONE);
        }
        // Hidden when no day title has been set.
        if (TextUtils.isEmpty(title)) {
            holder.daytitle_tv.setVisibility(View.GONE);
        } else {
            holder.daytitle_tv.setText(title);
        }

        if (TextUtils.isEmpty(bright_spot)) {
            holder.daydes_tv.setVisibility(View.GONE);
        } else {
            holder.daydes_tv.setText(bright_spot);
        }

        // On the placeholder row counted when the list is empty, this block is skipped and the
        // slot views keep whatever they last showed.
        if (datas != null && datas.size() > 0) {
            PlanDetail.Trips.PlanDay.ActivityTime activityTime = datas.get(position);
            if (!TextUtils.isEmpty(activityTime.getTitle())) {
                // The slot block is hidden when the slot has no title, though its time, texts and
                // icon are still bound.
                holder.rl_Plan.setVisibility(View.VISIBLE);
            } else {
                holder.rl_Plan.setVisibility(View.GONE);
            }
            holder.time.setText(activityTime.getBegin_time() + "-"
                    + activityTime.getEnd_time());
            holder.title.setText(activityTime.getTitle());
            holder.des.setText(activityTime.getDescription());
            ImageLoader.getInstance().displayImage(activityTime.getIcon(),
                    holder.icon,
                    BitmapUtil.getDisplayImageOptions(R.drawable.v_default_plan));
            // The play image and its rate text are filled only when the slot has a play list with
            // a non-empty picture; otherwise the image is hidden.
            if (datas.get(position).getPlayActivityList() != null
                    && !TextUtils.isEmpty(datas.get(position).getPlayActivityList()
                            .getPicture())) {
                holder.playway_iv.setVisibility(View.VISIBLE);
                holder.picture_rate.setText(activityTime.getPlayActivityList()
                        .getPicture_rate());
                ImageLoader.getInstance().displayImage(
                        activityTime.getPlayActivityList().getPicture(),
                        holder.playway_iv,
                        BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
            } else {
                holder.playway_iv.setVisibility(View.GONE);
            }

            // Attached on every bind, even when the image is hidden. It reads the slot at click
            // time using the position captured for this bind.
            holder.playway_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    myPlanDetailActivity.showPlaywayView(datas.get(position).getPlayActivityList());

                }
            });

            // The guide overlay appears only once, until app data is cleared. The flag in this
            // private preferences file stays false until a row with a play picture is first drawn
            // and is then saved as true, so later binds skip the overlay.
            if (datas.get(position).getPlayActivityList() != null
                    && !TextUtils.isEmpty(datas.get(position).getPlayActivityList()
                            .getPicture())) {
                // 玩法引导层只显示一次
                SharedPreferences sp = context.getSharedPreferences(
                        "MyPlanDetailActivitycount",
                        Context.MODE_PRIVATE);
                boolean isShow = sp.getBoolean("MyPlanDetailActivitycount",
                        false);
                if (!isShow) {
                    myPlanDetailActivity.playway_guide.setVisibility(View.VISIBLE);
                    NortarexStatistics.onEvent(context, "travelinfo_playguide_layer");
                    // An alpha of 200 out of 255 makes the overlay background partly see-through.
                    myPlanDetailActivity.playway_guide.getBackground().setAlpha(200);
                    // commit writes synchronously, so the flag is saved before the next row is
                    // bound and the overlay is not shown twice.
                    sp.edit()
                            .putBoolean("MyPlanDetailActivitycount", true)
                            .commit();
                }
            }
        }
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.day)
        TextView day;
        @ViewInject(R.id.playway)
        ImageView playway_iv;
        @ViewInject(R.id.rl_Plan)
        RelativeLayout rl_Plan;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.des)
        TextView des;
        @ViewInject(R.id.icon)
        ImageView icon;
        @ViewInject(R.id.breakFast)
        TextView breakFast;
        @ViewInject(R.id.lunch)
        TextView lunch;
        @ViewInject(R.id.dinner)
        TextView dinner;
        @ViewInject(R.id.bottom_rel)
        RelativeLayout bottom_rel;
        @ViewInject(R.id.daytitle)
        TextView daytitle_tv;
        @ViewInject(R.id.daydes)
        TextView daydes_tv;
        @ViewInject(R.id.daytitle_rel)
        RelativeLayout daytitle_rel;
        @ViewInject(R.id.picture_rate)
        TextView picture_rate;
    }

}
