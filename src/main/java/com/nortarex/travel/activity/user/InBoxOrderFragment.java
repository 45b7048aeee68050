/*
 * Shows the signed-in user's work orders, requested with usertype "leader", in a pull-to-refresh
 * list loaded ten at a time. requestData fetches the first page as MAIN. Each pull fetches the
 * next page as LOAD_MORE while fewer rows are held than the server's total; otherwise it shows a
 * toast and only ends the refresh animation after a short delay. onSuccess replaces or appends
 * rows in InboxAdapter and updates both counters. Each row is coloured by its status and opens
 * WorkOrderDetailActivity with the order id.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.ActivieOrder;
import com.nortarex.travel.entity.user.ActivieOrderList;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InBoxOrderFragment extends NetWorkFragment {

    /**
     * Request codes passed to sendConnection and matched in onSuccess to decide whether to replace
     * or append the rows.
     */
    private static final int MAIN = 1;
    private static final int LOAD_MORE = 2;

    /**
     * total is the server's order count and currentTotal the rows held; comparing them decides
     * whether a pull loads more.
     */
    private int total;
    private int currentTotal;
    @ViewInject(R.id.framgent_nodata)
    private RelativeLayout noDataView;
    private InboxAdapter adapter;

    @ViewInject(R.id.fragment_order_listview)
    private PullToRefreshListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new InboxAdapter(context);
        ((LoadingLayoutProxy) listView.getLoadingLayoutProxy()).setRefreshTextColor(Color.BLACK);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of rows already held, e.g. with 10 of 25 loaded the
                // request is start "10", limit "10".
                if (currentTotal < total) {
                    sendRequest(currentTotal + "", "10", LOAD_MORE, false, false);
                } else {
                    Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
                    // With nothing left to load, this task only stops the refresh indicator after
                    // about 200 ms, calling onRefreshComplete on the UI thread in onPostExecute.
                    new GetDataTask().execute();
                }
            }
        });
        listView.setAdapter(adapter);
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_orderlist, null);
    }

    @Override
    protected void requestData() {
        // First page: offset 0, ten rows, with the loading dialog and the cache on.
        sendRequest("0", "10", MAIN, true, true);
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
        }
    }

    public void sendRequest(String start, String limit, int what, boolean showDialog, boolean openCache) {
        long time = System.currentTimeMillis();
        UserEntity entity = SharePrenceUtil.getUserEntity(context);
        // uid and token come from the stored user entity; the timestamp is used both as "t" and to
        // compute the signature.
        sendConnection(Constant.BASE_URL, new String[]{"c", "a", "start", "limit", "uid", "token", "t", "sign", "usertype"},
                new String[]{"ActProduct", "GetWorkOrdersList", start, limit, entity.getEntity_id(), entity.getSession(), time + "", ParamsUtil.getSign("ActProduct", "GetWorkOrdersList", time), "leader"},
                what, showDialog, openCache);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        Gson gson = new Gson();
        switch (where) {
            case MAIN:
                ActivieOrderList list = gson.fromJson(result.toString(), ActivieOrderList.class);
                // A null list shows the no-data view and leaves total and currentTotal unchanged.
                if (list.getList() == null) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    adapter.setDatas(list.getList());
                    // The counters are taken from the adapter, so a null list from setDatas keeps
                    // the earlier rows and their count.
                    currentTotal = adapter.getCount();
                    total = list.getTotal();
                }
                break;
            case LOAD_MORE:
                ActivieOrderList moreList = gson.fromJson(result.toString(), ActivieOrderList.class);
                // addDatas ignores a null list, so currentTotal then stays the same.
                adapter.addDatas(moreList.getList());
                currentTotal = adapter.getCount();
                total = moreList.getTotal();
                listView.onRefreshComplete();
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Stops the refresh indicator on failure, so a failed pull does not stay stuck loading.
        listView.onRefreshComplete();
    }

    public class InboxAdapter extends BaseAdapter {

        private Context context;
        /**
         * Starts empty and is only cleared or extended, never replaced, so it is never null.
         */
        private List<ActivieOrder> datas = new ArrayList<ActivieOrder>();

        /**
         * Replaces all rows with the new list; a null list leaves the current rows as they are.
         */
        public void setDatas(List<ActivieOrder> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addDatas(List<ActivieOrder> list) {
            if (list != null) {
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        public InboxAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public ActivieOrder getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, because orders are identified by getId only when a
            // row is clicked.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and injects its holder only when there is no recycled view; a
            // recycled view reuses the holder from its tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_active_order, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ActivieOrder entity = getItem(position);
            holder.inBoxNumber.setText(entity.getWdid());
            holder.inBoxTime.setText(entity.getPlay_starttime());
            holder.inBoxJoin.setText(entity.getJoin_num());
            holder.inBoxDesc.setText(entity.getName());
            holder.inBoxStatus.setText(entity.getStatus_txt());
            String statusStr = entity.getStatus();
            if (!TextUtils.isEmpty(statusStr)) {
                // Status 0, 1, 3 and 4 use the running style and 2 the finished style; any other
                // number leaves the backgrounds the recycled view already had.
                switch (Integer.parseInt(statusStr)) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        holder.inBoxStatus.setBackgroundResource(R.drawable.acitve_runngin_bg);
                        holder.inBoxTopView.setBackgroundResource(R.drawable.active_order_top_normal_bg);
                        break;
                    case 2:
                        holder.inBoxStatus.setBackgroundResource(R.drawable.acitve_over_bg);
                        holder.inBoxTopView.setBackgroundResource(R.drawable.active_order_top_unused_bg);
                        break;
                }
            }
            // A new listener is set on each bind, so the click always opens the order this row
            // currently shows.
            holder.inBoxLookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("id", entity.getId());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Field views are filled by ViewUtils.inject from the annotated ids in item_active_order.
         */
        class ViewHolder {
            @ViewInject(R.id.activieorder_top_bg)
            View inBoxTopView;
            @ViewInject(R.id.activieorder_number)
            TextView inBoxNumber;
            @ViewInject(R.id.activieorder_desc)
            TextView inBoxDesc;
            @ViewInject(R.id.activieorder_time)
            TextView inBoxTime;
            @ViewInject(R.id.activieorder_join)
            TextView inBoxJoin;
            @ViewInject(R.id.activieorder_states)
            TextView inBoxStatus;
            @ViewInject(R.id.activieorder_look_layout)
            LinearLayout inBoxLookLayout;
        }


    }


}
