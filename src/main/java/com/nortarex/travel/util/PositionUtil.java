/*
 * Parses province-and-city JSON into two static tables, province name to province id and province
 * id to a city-name-to-id map, and answers name and id lookups from them. PaserPosition must run
 * first; before that the lookups return null. adapterMap reshapes the tables into province name to
 * city names, which feed getDialog's two linked lists and sortProvince. The static title buffer
 * carries the picked province and city from the list clicks to the confirm button, which passes
 * them to the caller's handler.
 */
package com.nortarex.travel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionUtil {
	private static AlertDialog.Builder dialogBuilder;
	private static AlertDialog alertDialog;
	private static HashMap<String, String> proIdMap;
	/**
	 * Keyed by province id, not name; each value maps city name to city id.
	 */
	private static HashMap<String, HashMap<String, String>> proIdCityMap;
	private static final String STR_DATA = "data";
	private static final String STR_NAME = "name";
	private static final String STR_CITIES = "cities";
	/**
	 * Shared by every dialog built here; holds the prefix, the picked province, then "-" and the
	 * city.
	 */
	private static StringBuffer title = new StringBuffer();
	private static  final String STR_ADDRESS_TIP="所在地：";
	public HashMap<String, String> getProMap() {
		return proIdMap;
	}
	public HashMap<String, HashMap<String, String>> getProIdCityMap() {
		return proIdCityMap;
	}
	public static String getProIdByName(String province) {
		if(!TextUtils.isEmpty(province)&& proIdMap!=null &&proIdMap.containsKey(province))
			return proIdMap.get(province);
		else
			return null;
	}
	/**
	 * Reverse lookup by scanning every entry; if two names share the id, whichever comes first in
	 * HashMap order wins.
	 */
	public static String getProNameById(String province) {
		if(!TextUtils.isEmpty(province)&& proIdMap!=null &&proIdMap.containsValue(province))
			for(String proName:proIdMap.keySet()){
				if(province.equals(proIdMap.get(proName))){
					return proName;
				}
			}
			
		return null;
	
	}

	/**
	 * Despite its name, province must be a province id, since proIdCityMap is keyed by id; an
	 * unknown id or city gives null.
	 */
	public static String getCityIdByName(String province,String city) {
		String cityId=null;
		if(TextUtils.isEmpty(city)||proIdCityMap==null||proIdCityMap.size()<=0)
			return null;
		if( proIdCityMap.containsKey(province)){
			HashMap<String, String> cityMap = proIdCityMap.get(province);
			if(cityMap.containsKey(city))
				cityId=cityMap.get(city);
		}
		return cityId;
	
	}
	/**
	 * province is a province id here too; null on an empty argument or when no city has this id.
	 */
	public static String getCityNameById(String province,String cityId) {
		String cityName=null;
		if(!TextUtils.isEmpty(province)&& !TextUtils.isEmpty(cityId)){
			if( proIdCityMap!=null &&proIdCityMap.size()>0&&proIdCityMap.containsKey(province)){
				HashMap<String, String> cityMap = proIdCityMap.get(province);
				for(String key:cityMap.keySet()){
					String string = cityMap.get(key);
					if(string.equals(cityId)){
						cityName=key;
						break;
					}
				}
				
				
			}
		}
		return cityName;
	
	}
	
	/**
	 * Expects province ids as keys, each holding a name and a cities object of city id to city
	 * name. Returns false whatever happens. The tables are never cleared, so repeated calls merge,
	 * and a JSONException is only printed, keeping entries stored before it.
	 */
	public static boolean PaserPosition(String s) {
		try {
			if (!TextUtils.isEmpty(s)) {
				JSONObject jsonObject = new JSONObject(s);
				Iterator<String> dit = jsonObject.keys();
				while(dit.hasNext()){
					String proId=dit.next();
					String value=jsonObject.getString(proId);
					JSONObject proObject=new JSONObject(value);
					String proName=proObject.getString(STR_NAME);
					if(proIdMap==null)
						proIdMap=new HashMap<String, String>();
					// Keyed by name, so two provinces with the same name keep only the last id.
					proIdMap.put(proName, proId);
					praseCityId(proId,proObject.getString(STR_CITIES));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces any earlier city map for this province; a repeated city name keeps its last id.
	 */
	private static void praseCityId(String proId,String city) throws JSONException {
		JSONObject cityObject = new JSONObject(city);
		Iterator<String> idIt = cityObject.keys();
		HashMap<String, String> nameIdMap=new HashMap<String, String>();
		while(idIt.hasNext()){
			String cityId=idIt.next();
			String cityName= cityObject.getString(cityId);
			nameIdMap.put(cityName, cityId);
		}
		if(proIdCityMap==null)
			proIdCityMap=new HashMap<String, HashMap<String,String>>();
		proIdCityMap.put(proId, nameIdMap);
	}

	/**
	 * map is province name to city names, as adapterMap builds it; confirmed picks reach handler
	 * with what 20.
	 */
	public static AlertDialog getDialog(Context context,HashMap<String, ArrayList<String>> map,final Handler handler) {
		dialogBuilder = new AlertDialog.Builder(context);
		// Empties the shared title left by an earlier dialog, since the builder below reads it for
		// the new dialog's title.
		if(alertDialog!=null){
			title = new StringBuffer();
			alertDialog.setTitle(STR_ADDRESS_TIP);
		}
			
		View view=LayoutInflater.from(context).inflate(R.layout.p_d, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Constant.screenH / 3);
		view.setLayoutParams(params);
		ListView l1 = (ListView) view.findViewById(R.id.p_d_lv1);
		ListView l2 = (ListView) view.findViewById(R.id.p_d_lv2);
		final ArrayListAdapter<String> adapter1 = new ArrayListAdapter<String>(context) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(mContext);
				view.setPadding(10, 10, 10, 10);
				view.setTextColor(Color.BLACK);
				view.setTextSize(18);
				view.setText(mList.get(position));
				return view;
			}
		};
		final ArrayListAdapter<String> adapter2 = new ArrayListAdapter<String>(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(mContext);
				view.setPadding(10, 10, 10, 10);
				view.setTextColor(Color.BLACK);
				view.setTextSize(18);
				view.setText(mList.get(position));
				return view;
			}
		};
		l1.setAdapter(adapter1);
		l2.setAdapter(adapter2);
		ArrayList<String> key=new ArrayList<String>();
		for(String string:map.keySet()){
			key.add(string);
		}
		adapter1.setList(key);
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView view = (TextView) arg1;
				// The tapped row's text is the province name, used as the key into map to fill the
				// city list.
				ArrayList<String> ll = map.get(view.getText().toString());
				adapter2.setList(ll);
				title = new StringBuffer();
				title.append(STR_ADDRESS_TIP).append(view.getText().toString());
				// alertDialog is read from the static field, so clicks retitle whichever dialog
				// getDialog created last.
				alertDialog.setTitle(("").equals(title.toString())? STR_ADDRESS_TIP:title.toString());
			}});
			l2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView view = (TextView) arg1;
				// Splitting on "-" keeps "所在地：P", so tapping another city swaps it: "所在地：P-A"
				// becomes "所在地：P-B". With no province picked, title is empty, address[0] is "" and
				// the toast shows.
				String[] address = title.toString().split("-");
				if(address!=null&&!"".equals(address[0])){
					title = new StringBuffer();
					title.append(address[0]).append("-")
					.append(view.getText().toString());
					alertDialog.setTitle(("").equals(title.toString())? STR_ADDRESS_TIP:title.toString());
				}else{
					Toast.makeText(context, "请先选择省份", Toast.LENGTH_SHORT).show();
				}
			}});
			// The city list starts with the cities under the key 北京 before any province is tapped.
			ArrayList<String> ll = map.get("北京");
			adapter2.setList(ll);
			alertDialog = dialogBuilder.setView(view)
					.setNegativeButton("取消", null)
					.setTitle(("").equals(title.toString())? STR_ADDRESS_TIP:title.toString())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// An empty title means nothing was picked; otherwise the text after
							// the prefix is sent, e.g. "所在地：P-C" gives "P-C".
							if (title.toString().length()==0) {
								ToastUtil.show(context, "请选择地点");
							} else {
								Message message = Message.obtain();
								message.what=20;
								message.obj=title.toString().substring(STR_ADDRESS_TIP.length());
								handler.sendMessage(message);
							}
						}

					}).create();
		return alertDialog;
	}
	
	/**
	 * City order in each list follows HashMap iteration and is not sorted; the map is empty when
	 * either table is missing or empty.
	 */
	public static HashMap<String, ArrayList<String>> adapterMap(){
		HashMap<String, ArrayList<String>> map=new HashMap<String, ArrayList<String>>();
		if(proIdMap!=null&&proIdMap.size()>0&&proIdCityMap!=null && proIdCityMap.size()>0){
			ArrayList<String> nameList;
			for(Iterator<String> it = proIdMap.keySet().iterator();it.hasNext();){
				nameList=new ArrayList<String>();
				String proName=it.next();
				String proId = proIdMap.get(proName);
				HashMap<String, String> nameidMap = proIdCityMap.get(proId);
				Iterator<String> nit = nameidMap.keySet().iterator();
				while(nit.hasNext())
					nameList.add(nit.next());
				map.put(proName, nameList);
			}
		}
		return map;
	}
	
	/**
	 * Keeps only names known to proIdMap and orders them by id compared as strings, so ids "2" and
	 * "11" come out as "11" then "2".
	 */
	public static Iterator<String> sortProvince(HashMap<String, ArrayList<String>> map) {
		if (map == null || map.size() <= 0||proIdMap==null||proIdMap.size()<=0)
			return null;
		HashMap<String, String> idNameMap=new HashMap<String, String>();
		ArrayList<String> proNameList= new ArrayList<String>();
		ArrayList<String> proIdList= new ArrayList<String>();
		for(Iterator<String> itor=map.keySet().iterator();itor.hasNext();){
			String proName=itor.next();
			if(proIdMap.containsKey(proName)){
				proIdList.add(proIdMap.get(proName));
				idNameMap.put(proIdMap.get(proName),proName );
			}
		}
		// order provinces by id
		Collections.sort(proIdList);
		for(String id:proIdList){
			if(id!=null && idNameMap.containsKey(id)){
				proNameList.add(idNameMap.get(id));
			}
		}
		return proNameList.iterator();
	}
}
