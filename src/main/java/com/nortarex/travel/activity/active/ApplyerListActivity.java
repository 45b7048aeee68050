/*
 * Lists the travellers already signed up for an activity, taken from the serializable "list"
 * intent extra rather than from a request. setupData sets the title, turns off pulling on the list
 * and hands the list to the inner ApplyListAdapter. The adapter copies the list and binds each
 * traveller's avatar, name and creation time into recycled rows. Opening and leaving the screen
 * are each reported as statistics events.
 */
package com.nortarex.travel.activity.active;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.user.Traveller;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplyerListActivity extends NetWorkActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.result_list)
	private PullToRefreshListView pinnedListView;

	private List<Traveller> travellList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast of the intent extra; a missing extra gives null, which setDatas then
		// ignores, leaving the list empty.
		travellList = (List<Traveller>) getIntent().getSerializableExtra("list");
		setContentView(R.layout.activity_applyerlist);
	}

	@Override
	protected void setupData() {
		setText(true,"已报名队员");
		setLeftIC(true,R.drawable.back_button);
		pinnedListView.setOnItemClickListener(this);
		// Mode DISABLED turns off both pull-to-refresh directions, matching a list whose data
		// comes only from the intent.
		pinnedListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ApplyListAdapter adapter = new ApplyListAdapter(mContext);
		pinnedListView.setAdapter(adapter);
		adapter.setDatas(travellList);
       NortarexStatistics.onEvent(this, "applications_view");
	}

	@OnClick(R.id.back)
	public void onBack(View view) {
		NortarexStatistics.onEvent(this, "applications_back_click");
		finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
	}

	@Override
	protected void onFailure(String result, int where) {
		// Any failed request shows its result text as a toast.
		ToastUtil.show(this, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

    /**
     * Keeps its own copy of the rows, so later changes to the caller's list only show after
     * setDatas is called again.
     */
    private class ApplyListAdapter extends BaseAdapter{

        private Context context;

        private List<Traveller> datas;

        public ApplyListAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<>();
        }

        /**
         * A null list is ignored and keeps the current rows; a non-null list replaces them, and an
         * empty one clears them.
         */
        public void setDatas(List<Traveller> list){
            if(list != null){
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends to the current rows and refreshes, unlike setDatas which replaces them.
         */
        public void addDatas(List<Traveller> list){
                datas.addAll(list);
                notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null?0:datas.size();
        }

        @Override
        public Traveller getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views injected into a ViewHolder
            // stored as the tag, while a reused row reads its holder back from the tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.temp_lawyer_layout, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Traveller entity = getItem(position);
            // The avatar loads through the shared ImageLoader with display options built around
            // the default head icon.
            ImageLoader.getInstance().displayImage(entity.getHead_img(), holder.lawyerHead, BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
            holder.lawyerName.setText(entity.getTraveller_name());
            holder.lawyerDate.setText(entity.getCreate_time());

            // The last row swaps the normal divider for the last-line divider; both are set in
            // each branch because a recycled row may carry either state, e.g. with five items only
            // position 4 shows lawyerLastLine.
            if(position == datas.size()-1){
                holder.lawyerLine.setVisibility(View.GONE);
                holder.lawyerLastLine.setVisibility(View.VISIBLE);
            }else{
                holder.lawyerLine.setVisibility(View.VISIBLE);
                holder.lawyerLastLine.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the matching ids in the row layout.
         */
        class ViewHolder{
            @ViewInject(R.id.lawyerHead)
            CircleImageView lawyerHead;

            @ViewInject(R.id.lawyerName)
            TextView lawyerName;

            @ViewInject(R.id.lawyerDate)
            TextView lawyerDate;

            @ViewInject(R.id.lawyerLine)
            View lawyerLine;

            @ViewInject(R.id.lawyerLastLine)
            View lawyerLastLine;

        }
    }
}
