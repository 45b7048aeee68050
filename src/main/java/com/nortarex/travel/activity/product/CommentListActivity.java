/*
 * Fetches the first five comments for one product and shows them in a list. onCreate builds an
 * empty adapter, reads the product id from the intent and sends a signed GET request tagged
 * GET_COMMENT_LIST. onSuccess switches on that tag, parses the JSON into Comment objects and
 * passes a non-empty list to the adapter. The inner adapter draws each row and loads avatars
 * through the activity's shared bitmapUtils, turning them into round bitmaps. Failed requests
 * change nothing on screen.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Comment;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ParamsUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 所有的评论列表
 * 
 */
public class CommentListActivity extends NetWorkActivity {

	@ViewInject(R.id.comment_list)
	private ListView mListView;

	/**
	 * Request tag sent with the comment request; onSuccess matches it to know which response
	 * arrived.
	 */
	private static final int GET_COMMENT_LIST = 1;

	/**
	 * Intent extra key for the product id; its value is sent as the "pid" query parameter.
	 */
	public static final String PRODUCT_ID = "product_id";

	private CommentListAdapter adapter;
	private ProductJsonParse parse;

	/**
	 * Shared with the inner adapter's getView for avatar loading; it is created first in onCreate,
	 * before the adapter exists.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext
				.getApplicationContext());
		setContentView(R.layout.activity_comment_list);
		setText(true, "评论详情");
		setLeftIC(true, R.drawable.back_button);
		// The adapter starts with an empty list, so the screen shows no rows until the response
		// arrives.
		adapter = new CommentListAdapter(this);
		mListView.setAdapter(adapter);
		parse = new ProductJsonParse();

		// If the extra is missing this is null and is still passed on as the pid value.
		String pid = getIntent().getStringExtra(PRODUCT_ID);
		// Names and values pair up by index: c=Comment, a=GetProductComment, t=current time, sign
		// from ParamsUtil, pid, start=0, limit=5, so only the first five comments are requested.
		context.sendConnection(
				HttpRequest.HttpMethod.GET,
				Constant.BASE_URL,
				new String[] { "c", "a", "t", "sign", "pid", "start", "limit" },
				new String[] { "Comment", "GetProductComment",
						System.currentTimeMillis() + "",
						ParamsUtil.getSign("Comment", "GetProductComment",
								System.currentTimeMillis()), pid, "0", "5" },
				GET_COMMENT_LIST, true, true);
	}

	@OnClick(R.id.back)
	public void setBack(View v) {
		finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case GET_COMMENT_LIST:// 评论列表
			List<Comment> list = parse.getCommentList(result);
			// A null or empty result leaves the adapter untouched, so rows already shown stay on
			// screen.
			if (list != null && list.size() > 0) {
				adapter.setCommentList(list);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void setupData() {

	}

	/**
	 * Inner (non-static) class so getView can use the activity's bitmapUtils.
	 */
	public class CommentListAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Never null: it starts as an empty list and setCommentList only replaces it with a
		 * non-null list.
		 */
		private List<Comment> mList;

		private LayoutInflater inflater;

		public CommentListAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<Comment>();
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			// Row views are reused; a fresh row is inflated and its five child views cached once
			// in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.image = (ImageView) convertView
						.findViewById(R.id.nick_image);

				mViewHolder.author = (TextView) convertView
						.findViewById(R.id.name_author);
				mViewHolder.score = (TextView) convertView
						.findViewById(R.id.score_coment);
				mViewHolder.content = (TextView) convertView
						.findViewById(R.id.comment_con);
				mViewHolder.createTime = (TextView) convertView
						.findViewById(R.id.create_time);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Comment comment = mList.get(position);
			if (comment != null) {
				// Final copy so the load callback can reach this row's views.
				final ViewHolder holder = mViewHolder;
				// The callback replaces the loaded avatar with a round version; if loading fails
				// nothing is set.
				bitmapUtils.display(mViewHolder.image,
						comment.getAvatar_url(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								holder.image.setImageBitmap(BitmapUtil
										.toRoundBitmap(bitmap));
							}

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {

							}

						});
				mViewHolder.author.setText(comment.getName());
				mViewHolder.content.setText(comment.getComment());
				// Shown as composite over total, e.g. 4 and 5 give "4/5".
				mViewHolder.score.setText(comment.getComposite_score() + "/"
						+ comment.getTotal_score());
				mViewHolder.createTime.setText(comment.getCreate_time());
			}

			return convertView;
		}

		/**
		 * Keeps the caller's list itself rather than a copy; a null list is ignored but the view
		 * is still told to refresh.
		 */
		public void setCommentList(List<Comment> list) {
			if (list != null && mList != null) {
				mList = list;
			}
			notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView image;
			TextView author;
			TextView score;
			TextView content;
			TextView createTime;
		}

	}
}
