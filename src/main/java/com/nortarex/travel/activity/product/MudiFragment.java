/*
 * Shows a list of top-level destinations in a tab. createView returns a cached root layout, and
 * onCreate sets up the title and a non-pulling list with its adapter, then sends the list request.
 * onSuccess parses the response with Gson and hands the rows to MudiProductAdapter. Tapping a row
 * that has a url opens it in WebviewActivity and logs statistics events. REQUEST_PRODUCT_LIST
 * links the request sent in initData to the branch taken in onSuccess.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Mudi;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

public class MudiFragment extends NetWorkFragment {
    /**
     * Request code passed to sendConnection and matched in onSuccess; a response carrying any
     * other code falls through the switch and is ignored.
     */
    private static final int REQUEST_PRODUCT_LIST = 1;
    private Gson gson;
    /**
     * Root view kept across createView calls, so the layout is inflated once per fragment instance
     * and reused afterwards.
     */
    private View product_view;
    @ViewInject(R.id.title_tv_title) private TextView mTitle;
    @ViewInject(R.id.loadingProgress) private ProgressBar loadingProgress;
    @ViewInject(R.id.lv_product_list)private PullToRefreshListView mList;
    private MudiProductAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater) {
        NortarexStatistics.onEvent(getActivity(),"destination_tabbar_click");
        // A view can have only one parent, so a reused root is detached from its old container
        // before being returned; adding it again while still attached would throw.
        if (product_view != null) {
            ViewGroup parent = (ViewGroup) product_view.getParent();
            if (parent != null) {
                parent.removeView(product_view);
            }
        } else {
            product_view = inflater.inflate(R.layout.mudi_main, null);
        }
        return product_view;
    }

    /**
     * Asks for page 1 with a page size of 100 in a single POST. The list mode is DISABLED, so no
     * further page is requested. Gson is created here, before the request, because onSuccess needs
     * it.
     */
    private void initData(){
        gson=new Gson();
        setBodyParams(new String[] { "currentPage","pageSize"},
                new String[] { "1","100"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[] { "method" },
                new String[] {"ranger.destination.levelOneDestination"}, REQUEST_PRODUCT_LIST,true,true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate dereferences the injected mTitle and mList, so those fields must already be
        // bound when it runs.
        mTitle.setText(getResources().getString(
                R.string.main_tab_go));
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTypeface(CommonUtils.getTypeface(getActivity()));
        adapter=new MudiProductAdapter(getActivity());
        mList.setPullToRefreshOverScrollEnabled(false);
        mList.setScrollingWhileRefreshingEnabled(true);
        mList.setMode(PullToRefreshBase.Mode.DISABLED);
        mList.setAdapter(adapter);
        mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter() rather than the adapter field, so
                // the position is resolved by the adapter the ListView actually holds.
                Mudi.MudiBean entity = (Mudi.MudiBean) (parent.getAdapter().getItem(position));
                // A row without a url opens nothing and logs nothing.
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url_webview", entity.getUrl());
                    intent.putExtra("hide_title", true);
                    context.startActivity(intent);
                    // The item-click event carries the name only when one exists, while
                    // destination_view is logged for every url that is opened.
                    if (!TextUtils.isEmpty(entity.getName())) {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("name", entity.getName());
                        NortarexStatistics.onEvent(getActivity(), "destination_item_click", maps);
                    }
                    NortarexStatistics.onEvent(getActivity(), "destination_view");
                }
            }
        });
        initData();
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_PRODUCT_LIST:
                // A null or empty list leaves the rows already shown unchanged; the progress bar
                // is hidden in both cases.
                Mudi mudi=gson.fromJson(result.toString(),Mudi.class);
                if(mudi.getList()!=null&&mudi.getList().size()>0){
                    adapter.setDatas(mudi.getList());
                }
                loadingProgress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Shows the failure text and hides the progress bar, so the spinner does not stay up after
        // an error.
        ToastUtil.show(context,result);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
