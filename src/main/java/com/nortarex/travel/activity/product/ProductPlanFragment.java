/*
 * Shows the itinerary tab of a product detail: a day-by-day list and a list of meeting points,
 * both built from a ProductDetail.Trip. When the host is ProductDetailActivity and its detail is
 * already loaded, onCreate fills the tab from it; other hosts call setTrips themselves. Tapping a
 * meeting point opens LocationMapActivity with that point's address and coordinates. The network
 * callbacks are empty.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.adapter.DaysAdapter;
import com.nortarex.travel.adapter.MassAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 产品详情->行程
 */
public class ProductPlanFragment extends NetWorkFragment implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.productPlanList)
    private CustomListView productPlanList;
    @ViewInject(R.id.productMassList)
    private CustomListView productMassList;

    private boolean dataReadLoad;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_plan, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Records a statistics event each time the fragment is created.
    	NortarexStatistics.onEvent(context, "touristdetails_route_click");
        // 产品详情的行程页：和概要、须知页一样从所在的详情页取数据（订单的行程页由 OrderPlanActivity 交给 setTrips）
        if (context instanceof ProductDetailActivity && ((ProductDetailActivity) context).getProductDetail() != null) {
            ProductDetailActivity parent = (ProductDetailActivity) context;
            setTrips(parent.getProductDetail().getTrips(), parent.getMainAc());
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {

    }

    @Override
    protected void onFailure(String result, int where) {
    }

    /**
     * A null trip leaves both lists untouched. Each call creates fresh adapters: DaysAdapter gets
     * the days together with acList, and MassAdapter gets the meeting points. Calling it again
     * replaces the earlier rows.
     */
    public void setTrips(ProductDetail.Trip trip,ArrayList<ArrayList<String>> acList) {
        if (trip!=null) {
            DaysAdapter adatper=new DaysAdapter(context,context);
            productPlanList.setAdapter(adatper);
            adatper.setDatas(trip.getDays(),acList);

            MassAdapter massAdapter=new MassAdapter(context);
            productMassList.setAdapter(massAdapter);
            massAdapter.setDatas(trip.getMass());
            productMassList.setOnItemClickListener(this);
        }

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row is read back from the adapter as a Mass; a null item does nothing.
		ProductDetail.Mass mass = (ProductDetail.Mass) parent.getAdapter().getItem(position);
		if (mass != null) {
			// The map screen gets the address name, longitude and latitude as separate extras.
			Intent intent = new Intent(context,LocationMapActivity.class);
			intent.putExtra("address_name", mass.getAddress());
			intent.putExtra("address_longitude", mass.getLongitude());
			intent.putExtra("address_latitude", mass.getLatitude());
			
			startActivity(intent);
		}
	}
}
