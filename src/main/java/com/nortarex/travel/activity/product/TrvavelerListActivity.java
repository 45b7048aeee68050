/*
 * Lets the user pick travellers for a booking from those stored in the local database, then
 * returns the picked ones to the caller. If no id-type config came with the intent, it is first
 * fetched from the server, and the list is shown once it arrives. Rows whose id number is in the
 * static selectList start out ticked, and a tap toggles the flag kept on each Traveller object.
 * New and changed travellers come back from TrvavelerEditActivity and are merged into the adapter.
 * Confirming checks the adult and child counts against the limits passed in, then sends the list
 * back as the result.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrvavelerListActivity extends NetWorkActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * MAIN tags the config request so onSuccess can recognise its reply; EDIT and ADD are the
	 * request codes for the edit screen.
	 */
	private static final int MAIN = 1;
	public static final int EDIT = 2;
	public static final int ADD = 3;
	
	/**
	 * Static, so its contents outlive this activity; each entry is an id number, and a stored
	 * traveller with a matching id number is shown as already selected.
	 */
	public static List<String> selectList=new ArrayList<String>();
	
	@ViewInject(R.id.trvaveler_lv)
	private ListView listView;
	@ViewInject(R.id.no_tip)
	private View tag;
	@ViewInject(R.id.like_tip)
	private TextView tagText;
	
	private TrvavelerAdapter adapter;
	private UserConfig config;
	private String date;
	private CustomDialog dialog;
	
	/**
	 * Limits on how many children and adults may be picked; a missing extra gives 0.
	 */
	private int childMember;
	private int adultMember;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		config = (UserConfig) intent.getSerializableExtra("config");
		date = intent.getStringExtra("date");
		
		childMember = intent.getIntExtra("childMember", 0);
		adultMember = intent.getIntExtra("adultMember", 0);
		
		setContentView(R.layout.activity_trvavelerlist);
		
		setText(true, "选择常用旅客");
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "新增");
	}
	@Override
	protected void setupData() {
		adapter = new TrvavelerAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dialog = new CustomDialog(this);
		dialog.setModel(0);
		// 没有带来证件类型的配置时先取配置，取到后再列出
		if (config == null) {
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
					new String[] { "ranger.Traveller.getConfig" }, MAIN, true, false);
		} else {
			showTrvavelers();
		}
	}
	private void showTrvavelers() {
		List<Traveller> tList = loadTrvaveler2Database();
		//筛选是否已选联系人
		if(tList!=null&&tList.size()>0){
			for(Traveller temp:tList){
				temp.setSelect(false);
				for(String id:selectList){
					if(temp.getId_number().equals(id)){
						temp.setSelect(true);
						break;
					}
				}
			}
		}
		if(tList!=null&&!tList.isEmpty()){
			adapter.setDatas(tList);
			tag.setVisibility(View.GONE);
		}else{
			// When the list is empty, the no_tip view stays visible and only its text changes.
			tagText.setText("暂时没有乘客信息哦！");
		}
	}
	/**
	 * Logged-in users see rows with status 1 and guests see rows with status 0. On a DbException
	 * the trace is printed and null is returned, which callers treat as an empty list. Each loaded
	 * traveller gets setTrvavelerType(date).
	 */
	private List<Traveller> loadTrvaveler2Database() {
		DbUtils db = DbUtils.create(this,"Nortarex.db");
		db.configAllowTransaction(true);
		db.configDebug(Constant.LOG_OPEN);
		List<Traveller> tList = null;
		try {
			if(SharePrenceUtil.isLogin(this)){
				tList = db.findAll(Selector.from(Traveller.class).where(WhereBuilder.b("status", "=", 1)));
			}else{
				tList = db.findAll(Selector.from(Traveller.class).where(WhereBuilder.b("status", "=", 0)));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(tList!=null){
			for(Traveller trvaveler:tList){
				trvaveler.setTrvavelerType(date);
			}
		}
		return tList;
	}
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		
		// Only the MAIN reply is handled; any other where value is ignored.
		switch (where) {
		
		case MAIN:
			config = new ProductJsonParse().getUserConfig(result);
			showTrvavelers();
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		dismissDialog();
	}
	
	@OnClick({ R.id.right_button, R.id.title_tv_rigth })
	public void OnAdd(View v){
		// The config goes along so the edit screen has the id-type list; the new traveller returns
		// through onActivityResult with ADD.
		Intent intent = new Intent(this,TrvavelerEditActivity.class);
		intent.putExtra("config", config);
		startActivityForResult(intent, ADD);
	}
	
	@OnClick(R.id.next_btn)
	public void onOk(View v){
		List<Traveller> listTravaveler = adapter.getData();
		ArrayList<Traveller> list = new ArrayList<Traveller>();
		int selectAdult=0,selectChild=0;
		for(int i=0;i<listTravaveler.size();i++){
			Traveller temp = listTravaveler.get(i);
			if(temp.isSelect()){
				if(temp.getType()==0){
					selectAdult++;
				}else{
					selectChild++;
				}
				list.add(temp);
			}
		}
		//判断是否符合条件
		if(selectChild>childMember&&selectAdult>adultMember&&childMember!=0&&adultMember!=0){
			dialog.setMessage("该套餐只支持"+adultMember+"位成人和"+childMember+"位儿童哦！");
			dialog.show();
		}else if(childMember==0&&selectChild>childMember){
			dialog.setMessage("该套餐只支持"+adultMember+"位成人哦！");
			dialog.show();
		}else if(selectChild>childMember){
			dialog.setMessage("该套餐只支持"+childMember+"位儿童哦！");
			dialog.show();
		}else if(adultMember==0&&selectAdult>adultMember){
			dialog.setMessage("该套餐只支持"+childMember+"位儿童哦！");
			dialog.show();
		}else if(selectAdult>adultMember){
			dialog.setMessage("该套餐只支持"+adultMember+"位成人哦！");
			dialog.show();
		}else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The picked travellers go back under "list" as a Serializable ArrayList with
			// RESULT_OK.
			bundle.putSerializable("list", list);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	@OnClick(R.id.left_button)
	public void OnBack(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK is ignored. In an OK result, the traveller comes back
		// under the key "add_travel" or "modify_travel".
		if(resultCode == RESULT_OK){
			// An OK result is expected to carry data with a Traveller under the key that matches
			// the request code.
			Traveller addBean =(Traveller)data.getParcelableExtra(requestCode == EDIT ? "modify_travel" : "add_travel");
			// An edit is merged into the matching row by _id, and an add is appended; both first
			// get the trip date type.
			if(requestCode == EDIT){
				addBean.setTrvavelerType(date);
				adapter.editData(addBean);
			}else if(requestCode == ADD){
				addBean.setTrvavelerType(date);
				adapter.addData(addBean);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selection lives on the Traveller object held by the adapter, so a refresh redraws
		// the tick from that flag.
		Traveller bean = (Traveller)parent.getAdapter().getItem(position);
		if(bean.isSelect()){
			bean.setSelect(false);
		}else{
			bean.setSelect(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	private class TrvavelerAdapter extends BaseAdapter{
		
		/**
		 * The adapter's own list; setDatas copies into it, and getData hands out this same
		 * instance.
		 */
		private ArrayList<Traveller> datas;
		private Context context;
		
		public TrvavelerAdapter(Context context) {
			this.context = context;
			datas = new ArrayList<Traveller>();
		}
		
		public void setDatas(List<Traveller> list){
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}
		public ArrayList<Traveller> getData(){
			return datas;
		}
		public void addData(Traveller newBean){
			datas.add(newBean);
			notifyDataSetChanged();
			// Hides the empty tip, since the list now has at least one row.
			tag.setVisibility(View.GONE);
		}
		
		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Traveller getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void editData(Traveller bean){
			// Finds the row with the same _id and copies the edited fields into it. If no row
			// matches, nothing changes apart from the refresh.
			for(Traveller temp : datas){
				if(temp.get_id() == bean.get_id()){
					updateBean(temp,bean);
					break;
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * Copies six fields in place, so the old object's selection flag and any other state stay
		 * as they were.
		 */
		private void updateBean(Traveller oldBean,Traveller newBean){
			oldBean.setBirthday(newBean.getBirthday());
			oldBean.setId_number(newBean.getId_number());
			oldBean.setIdtype(newBean.getIdtype());
			oldBean.setName(newBean.getName());
			oldBean.setGender(newBean.getGender());
			oldBean.setType(newBean.getType());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_trvaveler_layout, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final Traveller bean = datas.get(position);
			if(bean.isSelect()){
				holder.trvavelerTag.setImageResource(R.drawable.product_box_check);
			}else{
				holder.trvavelerTag.setImageResource(R.drawable.product_box_uncheck);
			}
			holder.trvavelerName.setText(bean.getName());
			holder.trvavelerNumber.setText(bean.getId_number());
			// Turns the numeric id type into its label through the config's id list.
			String typeStr=ParamsUtil.getTyepStr(config.getIdList(), bean.getIdtype());
			holder.itemType.setText("("+typeStr+")");
			// The listener is set again on every bind so that a recycled row edits the traveller
			// it now shows. what=1 and the bean are passed along with the config.
			holder.itemEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,TrvavelerEditActivity.class);
					intent.putExtra("what", 1);
					intent.putExtra("bean", bean);
					intent.putExtra("config", config);
					startActivityForResult(intent, EDIT);
				}
			});
			// The divider line is hidden on the last row only.
			if(position == datas.size()-1){
				holder.trvavelerHine.setVisibility(View.GONE);
			}else{
				holder.trvavelerHine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * ViewHolder
		 * 每项Item数据类
		 */
		class ViewHolder{
			
			@ViewInject(R.id.trvaveler_item_edit)
			TextView itemEdit;
			@ViewInject(R.id.trvaveler_item_name)
			TextView trvavelerName;
			@ViewInject(R.id.trvaveler_item_number)
			TextView trvavelerNumber;
			@ViewInject(R.id.trvaveler_item_type)
			TextView itemType;
			@ViewInject(R.id.trvaveler_item_tag)
			ImageView trvavelerTag;
			@ViewInject(R.id.trvaveler_item_hline)
			View trvavelerHine;
		}
	}
}
