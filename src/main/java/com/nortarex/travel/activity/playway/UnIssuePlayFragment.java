/*
 * Shows the current user's saved but unsubmitted play entries, read from the local xUtils
 * database, in a swipe-to-delete list. Tapping a row opens it in PlayIssueActivity, and each row's
 * button uploads the entry as a multipart POST. Submitting stores the entry in currentPlayWay and
 * sends a request tagged PLAY_ISSUE. The network callbacks then use that tag: onSuccess deletes
 * the stored entry locally and broadcasts a refresh, and onFailure shows the server message in a
 * dialog. Deletion always goes through deleteBeanById, which removes the row from the database and
 * then from the adapter, so both stay in step.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.playmethod.UploadPlayWay;
import com.nortarex.travel.entity.takepic.PicTake;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ImageLoader;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.view.swipmenu.SwipeMenu;
import com.nortarex.travel.view.swipmenu.SwipeMenuCreator;
import com.nortarex.travel.view.swipmenu.SwipeMenuItem;
import com.nortarex.travel.view.swipmenu.SwipeMenuListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UnIssuePlayFragment extends NetWorkFragment{

    @ViewInject(R.id.passenger_list)
    private SwipeMenuListView mListView;
	@ViewInject(R.id.no_list_text)
	private TextView mNoView;


	public static final String ACTION_ADDUNISS = "com.nortarex.edu.add.unissue";

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.unissue_playway_list_fragment, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NortarexStatistics.onEvent(context, "myplaying_unsubmit_view");
		UserEntity mUserEntity  = SharePrenceUtil.getUserEntity(context);
		// The adapter is built before the query so that its setData can already switch the
		// empty-list text on or off. Its constructor reads resources from context, so context must
		// be set by now.
		adapter = new UploadPlayWayAdapter();
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		List<UploadPlayWay> listData = null;
		try {
			// Only rows whose uId equals the logged-in user's entity id are loaded. If the query
			// throws, setData is never called, and the list and empty text stay untouched.
			listData = db.findAll(Selector.from(UploadPlayWay.class).where(WhereBuilder.b("uId", "=", mUserEntity.getEntity_id())));
			adapter.setData(listData);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// mListView has to be injected already at this point, because onCreate wires the adapter
		// and listeners straight onto it.
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				openItem.setBackground(new ColorDrawable(Color.parseColor("#ff4861")));
				// set item width
				openItem.setWidth(CommonUtils.dp2px(getActivity(), 70));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				NortarexStatistics.onEvent(context,"generalinfo_contacts_delete_click");
				// The swipe position is mapped to the entry through the adapter, and the entry is
				// then deleted from both the database and the list.
				UploadPlayWay way = (UploadPlayWay) adapter.getItem(position);
				deleteBeanById(way);
				return false;
			}
		});

	}

    private UploadPlayWayAdapter adapter;
    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read through the parent's adapter, so the position is resolved against
			// whatever adapter the list view actually holds.
			UploadPlayWay bean=(UploadPlayWay) parent.getAdapter().getItem(position);
            if(bean!=null){
                Intent intent=new Intent(getActivity(),PlayIssueActivity.class);
                // The entry travels as an Intent extra, so UploadPlayWay has to be Serializable or
                // Parcelable.
                intent.putExtra("uploaddata",bean);
                context.startActivity(intent);
            }

		}
	};

	/**
	 * 方法说明：设置数据
	 *
	 */
	public void setData(List<UploadPlayWay> list) {
		// Delegates to the adapter, which also updates the empty-list text.
		adapter.setData(list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 方法说明：删除一个未提交玩法
	 *
	 */
	public void deleteBeanById(UploadPlayWay way) {
		DbUtils db = DbUtils.create(this.context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// xUtils deletes the row that matches the entity's id.
			db.delete(way);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The adapter row is removed even if the database delete threw, so the screen can drop an
		// entry that is still stored.
		adapter.deleteById(way.getId());
        MethodListActivity context=(MethodListActivity)this.context;
	}


	@OnClick(R.id.uploadback)
	public void OnBack(View v){
		getActivity().finish();
	}

	/**
	 * 未提交玩法的列表的适配器
	 */
	private class UploadPlayWayAdapter extends AdapterBase<UploadPlayWay> {
		private int imgWidth;//Item图片的宽度
		private int itemHeight;
		  public UploadPlayWayAdapter(){
			// Row height is a quarter of the screen width minus the vertical spacing, and the
			// thumbnail takes a third of the screen width. For example, a 1080px screen with 40px
			// spacing gives itemHeight 260 and imgWidth 360.
			int padding=(int) context.getResources().getDimension(R.dimen.verticalSpacing);
			itemHeight=(Constant.screenW - padding) / 4;
			imgWidth=Constant.screenW/3;
		}
		/**
		 * 方法说明：根据列表数据的数量，判断是否显示暂无数据
		 *
		 */
		@Override
		public void setData(List<UploadPlayWay> list) {
			// Shows the empty-list text when the new data has no rows and hides it otherwise.
			super.setData(list);
			if(getCount()>0){
				mNoView.setVisibility(View.GONE);
			} else {
				 mNoView.setText("您暂时没有未发布玩法哦！");
				mNoView.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * 方法说明：根据删除的数量，判断是否显示暂无数据
		 *
		 */
		public void deleteById(int id){
			// Removes only the first entry whose id matches. If no entry matches, the list is
			// unchanged but it is still refreshed.
			for(int i=0;i<mList.size();i++){
				UploadPlayWay bean=mList.get(i);
				if(bean.getId()==id){
					mList.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
			if(getCount()>0){
				mNoView.setVisibility(View.GONE);
			} else {
				 mNoView.setText("您暂时没有未发布玩法哦！");
				mNoView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Sizes are set only when a row is first inflated. Recycled rows keep the height and
			// width they were given then.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.fragment_unissus_playway, null);
				holder=new ViewHolder();
		        ViewUtils.inject(holder, convertView);
		        convertView.setTag(holder);
				holder.unIssueLayout.getLayoutParams().height=itemHeight;
				holder.unIssuePic.getLayoutParams().width=imgWidth;
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			final UploadPlayWay nowUploadBean=mList.get(position);
			// The placeholder is set first so that a recycled row does not keep showing the
			// previous entry's picture while the new one loads.
			holder.unIssuePic.setImageResource(R.drawable.pictures_no);
			final List<PicTake> uploadList = nowUploadBean.getPicList();
			// Only the first picture of the entry is used as the thumbnail, decoded at the row's
			// image size.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(uploadList.get(0).getPicPath(),holder.unIssuePic,imgWidth,itemHeight);
			holder.unIssueName.setText(nowUploadBean.getName());
			holder.unIssueTime.setText(nowUploadBean.getUploadTime());
			holder.unIssueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {// 提交玩法
					UserEntity mUserEntity = SharePrenceUtil.getUserEntity(context);
					// Remembered so onSuccess knows which entry to delete. It holds only the most
					// recently submitted entry.
					currentPlayWay=nowUploadBean;
					// Keys and values are matched by index, so both arrays must keep the same
					// order and length.
					setBodyParams(new String[] { "session","name","content","theme","ttd_ids","address","date" }, new String[] { mUserEntity.getSession(), nowUploadBean.getName(),nowUploadBean.getContent(),nowUploadBean.getTheme(),nowUploadBean.getTtd_ids(),nowUploadBean.getAddress(),nowUploadBean.getDate()});
					String[] fileKey = new String[uploadList.size()];
					File[] files = new File[uploadList.size()];
					for (int i = 0; i < fileKey.length; i++) {
						PicTake take = uploadList.get(i);
						// Each picture gets an indexed field name. Three pictures become
						// common_img[0], common_img[1] and common_img[2], each paired with the
						// file at its path.
						fileKey[i]="common_img[" + i + "]";
						File uploadFile = new File(take.getPicPath());
						files[i] = uploadFile;
					}
					setBodyParams(fileKey, files);
					// The server method is passed as a query parameter. PLAY_ISSUE tags the
					// request so the callbacks below can recognise its result.
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,new String[] {"method"},new String[] {"ranger.play.create"},PLAY_ISSUE, true, false);

				}
			});

			return convertView;
		}
		class ViewHolder {
			@ViewInject(R.id.unIssueLayout)
			LinearLayout unIssueLayout;
			@ViewInject(R.id.unIssueName)
			TextView unIssueName;
			@ViewInject(R.id.unIssueBtn)
			ImageView unIssueBtn;
			@ViewInject(R.id.unIssuePic)
			ImageView unIssuePic;
			@ViewInject(R.id.unIssueTime)
			TextView unIssueTime;
		}
	}
	/**
	 * Request tag passed to sendConnection and matched in onSuccess and onFailure.
	 */
	private final static int PLAY_ISSUE = 1;//发布
	private UploadPlayWay currentPlayWay;
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
			case PLAY_ISSUE:
				// Once the server accepts the entry it is no longer unsubmitted, so it is removed
				// locally. The broadcast asks the published list to reload.
				deleteBeanById(currentPlayWay);
				context.sendBroadcast(new Intent(PlaywayListFragment.ACTION_REFRESH));
				break;

		}
	}
	@Override
	protected void onFailure(String result, int where) {
		switch (where) {
			case PLAY_ISSUE:
				CustomDialog dialog=new CustomDialog(context);
				// A dialog with one "got it" button, and no listener beyond closing it, shows the
				// failure text returned for the request.
				dialog.setModel(0);
				dialog.setMessage(result);
				dialog.setLeftBtnListener("知道啦", null);
				dialog.show();
				break;
		}
	}

}
