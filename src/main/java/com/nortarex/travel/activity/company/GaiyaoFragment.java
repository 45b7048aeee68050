/*
 * Shows the overview of one work order: product, work number, group, content, dates, service times
 * and a status label. onCreateView inflates and binds the views itself, registers with EventBus
 * and calls initData. initData posts "ranger.tourGroup.view" with the session and the activity's
 * "work_id" extra under request code 1. onSuccess reads every field from the reply's "work" object
 * and wires the itinerary row to open MyPlanDetailActivity for that product. A "DiBuBtnClicked"
 * message reloads the same request.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GaiyaoFragment extends NetWorkFragment {

	TextView product_name;
	TextView work_sn;
	TextView group_name;
	TextView content;
	TextView start_time;
	TextView end_time;
	TextView status;
	TextView start_service_time;
	TextView end_service_time;
	RelativeLayout xcRelativeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// Inflated against the container without attaching, so the fragment manager adds the
		// returned view itself.
		View rootView = getActivity().getLayoutInflater().inflate(
				R.layout.sh_fragment_gaiyao, container, false);
		product_name = (TextView) rootView.findViewById(R.id.o_product_name);
		work_sn = (TextView) rootView.findViewById(R.id.o_work_sn);
		group_name = (TextView) rootView.findViewById(R.id.o_group_name);
		content = (TextView) rootView.findViewById(R.id.o_contento);
		start_time = (TextView) rootView.findViewById(R.id.o_start_timeo);
		end_time = (TextView) rootView.findViewById(R.id.o_end_timeo);
		status = (TextView) rootView.findViewById(R.id.o_status);
		start_service_time = (TextView) rootView
				.findViewById(R.id.o_start_service_time);
		end_service_time = (TextView) rootView
				.findViewById(R.id.o_end_service_time);

		xcRelativeLayout=(RelativeLayout)rootView.findViewById(R.id.sh_group_planxc);
		// Registered when the view is created but unregistered only in onDestroy. A second
		// onCreateView before onDestroy keeps the existing registration.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		initData();
		return rootView;
	}

	private void initData()
	{
		// getStringExtra returns the extra only when it was stored as a String.
		String work_id = getActivity().getIntent().getStringExtra("work_id");

		UserEntity user = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[]
		{ "session", "work_id" },
				new String[]
				{ user.getSession(), work_id });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[]
				{ "method" },
				new String[]
				{ "ranger.tourGroup.view" }, 1, true, true);

	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isFormCache)
	{
		switch (where)
		{

			case 1:
				try
				{
					Log.i("qqqqqqqq", "result:"
							+ result.getJSONObject("work")
							+ "////product_name:"
							+ result.getJSONObject("work").getString(
									"product_name"));
					String productName = result.getJSONObject("work")
							.getString("product_name");
					String workSn = result.getJSONObject("work").getString(
							"work_sn");
					String groupName = result.getJSONObject("work").getString(
							"group_name");
					String contenT = result.getJSONObject("work").getString(
							"content");
					String startTime = result.getJSONObject("work").getString(
							"start_time");
					// Declared final so the click listener below can capture it.
					final String productId = result.getJSONObject("work").getString(
							"product_id");
					// The itinerary row only gets its listener after a successful reply. Before
					// that, tapping it starts nothing from this code.
					xcRelativeLayout.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							Intent xcintent=new Intent(context,MyPlanDetailActivity.class);
							xcintent.putExtra("product_id", productId);
							xcintent.putExtra("INeedHide", "INeedHide");
							startActivity(xcintent);
						}
					});
					// Keeps the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
					// "yyyy-MM-dd". A shorter value throws StringIndexOutOfBoundsException, which
					// the JSONException handler does not catch.
					startTime = startTime.substring(0, 10);
					String endTime = result.getJSONObject("work").getString(
							"end_time").substring(0, 10);

					String statuS = result.getJSONObject("work").getString(
							"status");
					// A leading space is added to both service times before display.
					String startServiceTime = " "+result.getJSONObject("work").getString(
							"serve_start");
					String endServiceTime = " "+result.getJSONObject("work").getString(
							"serve_end");

					product_name.setText(productName);
					work_sn.setText(workSn);
					group_name.setText(groupName);
					content.setText(contenT);
					start_time.setText(startTime);
					end_time.setText(endTime);
					start_service_time.setText(startServiceTime);
					end_service_time.setText(endServiceTime);

					// Status codes map to labels: "0" awaiting service, "1" in service, "2"
					// service ended, "3" service cancelled. Any other value leaves the label
					// unchanged.
					if (statuS.equals("0"))
					{
						status.setText("待服务");
					}
					else
						if (statuS.equals("1"))
						{
							status.setText("服务中");
						}
						else
							if (statuS.equals("2"))
							{
								status.setText("服务结束");
								Log.i("company", "guangbo");
							}
							else
								if (statuS.equals("3"))
								{
									status.setText("服务取消");
								}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				break;
		}
	}

	@Override
	protected void onFailure(String msg, int where)
	{
		ToastUtil.show(context, msg);
	}

	@Override
	protected View createView(LayoutInflater inflater)
	{
		// Returns null because this fragment builds its view in its own onCreateView override.
		return null;
	}

	public void onEventMainThread(EventBusMsg event)
	{
		// Only the exact "DiBuBtnClicked" message triggers a reload. Any other message is ignored.
		if (event.getMsg().equals("DiBuBtnClicked"))
		{
			Log.i("DiBuBtnClicked", event.getMsg());
			initData();
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
