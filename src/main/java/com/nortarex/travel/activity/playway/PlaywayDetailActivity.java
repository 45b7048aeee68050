/*
 * Shows one play entry, fetched by the id passed in the launching intent, along with its first
 * comments, and lets the user like, share, comment on or enlarge its pictures. onCreate sends two
 * POST requests, one for the detail and one for the comment list. Each request carries an integer
 * code that comes back in onSuccess or onFailure and selects the branch that handles the response.
 * The detail branch stores the parsed entry and its like state, fills the views through refreshUI,
 * and may open a one-key share. The like toggle, sharing and the big-picture viewer all read that
 * stored state, so each of them waits until the detail has loaded.
 */
package com.nortarex.travel.activity.playway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ShowBigpicActivity;
import com.nortarex.travel.activity.playway.adapter.CommentListAdapter;
import com.nortarex.travel.activity.playway.bean.Picture;
import com.nortarex.travel.activity.playway.bean.PlaywayComment;
import com.nortarex.travel.activity.playway.bean.PlaywayDetail;
import com.nortarex.travel.activity.playway.bean.ThemesEntity;
import com.nortarex.travel.activity.playway.jsonparse.CommentListParse;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.scrollbutton.FloatingActionButton;
import com.nortarex.travel.scrollbutton.ObservableScrollView;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 玩法详情
 */
public class PlaywayDetailActivity extends NetWorkActivity {

	/**
	 * Intent extra key for the entry id, read in onCreate and reused as the key when opening the
	 * full comment list.
	 */
	public static final String PLAY_WAY_ID = "play_way_id";
	/**
	 * Boolean extra; when true, the detail branch of onSuccess reads a stored share target and
	 * opens that platform's share view once the detail is available.
	 */
	public static final String PLAY_WAY_SHARE = "play_way_share";

	private LayoutInflater inflater;
	private String playID;
	/**
	 * Sent as currentPage. Nothing in this class changes it, so every comment request asks for
	 * page 1.
	 */
	private int currentPage = 1;
	/**
	 * Null until the REQUEST_DETAIL response arrives; onShare checks it, so a share tap before
	 * loading does nothing.
	 */
	private PlaywayDetail detail;
	/**
	 * Like state as a string, "1" when liked and "0" when not. It is set from the detail and
	 * replaced only after a like request succeeds.
	 */
	private String isLike;

	@ViewInject(R.id.nick_name)
	private TextView mNickView;
	@ViewInject(R.id.time_text)
	private TextView mTimeView;
	@ViewInject(R.id.play_context)
	private TextView mContextView;
	@ViewInject(R.id.like_image)
	private ImageView mLikeImage;
	@ViewInject(R.id.image_list)
	private LinearLayout mImageLayout;
	@ViewInject(R.id.comment_list_layout)
	private LinearLayout mCommLayout;
	@ViewInject(R.id.comment_list)
	private CustomListView customListView;
	@ViewInject(R.id.more_comment)
	private Button mMoreButton;
	@ViewInject(R.id.play_name)
	private TextView mPlayName;
	@ViewInject(R.id.theme_layout)
	private LinearLayout mThemeLayout;
	@ViewInject(R.id.theme_text)
	private TextView mThemeView;
	@ViewInject(R.id.address_layout)
	private LinearLayout mAddressLayout;
	@ViewInject(R.id.address_text)
	private TextView mAddressView;
	@ViewInject(R.id.fab)
	private FloatingActionButton mFloatButton;
	@ViewInject(R.id.scrollview)
	private ObservableScrollView mScrollView;
	@ViewInject(R.id.nick_image)
	private CircleImageView nickImageView;
	@ViewInject(R.id.ivPlaywayIcon)
	private ImageView ivPlaywayIcon;
	@ViewInject(R.id.num_comment)
	private TextView mCountView;

	/**
	 * Holds at most three comments, because onSuccess trims longer lists before handing them over.
	 */
	private CommentListAdapter commentListAdapter;

	/**
	 * Codes passed as `where` to sendConnection and echoed back to onSuccess to pick the response
	 * branch.
	 */
	private static final int REQUEST_DETAIL = 302;
	private static final int REQUEST_COMMENT_LIST = 303;

	/**
	 * Activity request code for the add-comment screen, matched in onActivityResult rather than
	 * onSuccess.
	 */
	private static final int ADD_COMMENT_REQUESTCODE = 304;

	private static final int ADD_LIKE = 305;

	private static final int DELETE_LIKE = 306;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playway_detail);

		// Used by refreshUI to inflate one item view per picture.
		inflater = LayoutInflater.from(mContext);
		playID = getIntent().getStringExtra(PLAY_WAY_ID);

		// Links the floating button to this scroll view's scroll events.
		mFloatButton.attachToScrollView(mScrollView);

		// Adapter images use the default head icon as their placeholder.
		commentListAdapter = new CommentListAdapter(PlaywayDetailActivity.this, BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
		customListView.setAdapter(commentListAdapter);

		// Both requests start together. Their handlers touch different views, so either response
		// may arrive first.
		requestPlaywayDetail(REQUEST_DETAIL, playID);
		requestCommentList(REQUEST_COMMENT_LIST, playID);
		NortarexStatistics.onEvent(context, "playingdetails_view");
	}

	// 获取玩法评论
	private void requestCommentList(int where, String playId) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(PlaywayDetailActivity.this);
		// Page size is fixed at 10, so the count shown later is the size of this page, not a grand
		// total.
		setBodyParams(
				new String[] { "session", "play_id", "fields", "currentPage",
						"pageSize" },
				new String[] { mUserEntity.getSession(), playId, "all",
						currentPage + "", "10" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.play.getCommentList" }, where, true,
				false);
	}

	// 获取玩法详情
	private void requestPlaywayDetail(int where, String play) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(PlaywayDetailActivity.this);
		// The detail call names the entry "id", while the comment call names it "play_id".
		setBodyParams(new String[] { "session", "id", "fields" }, new String[] {
				mUserEntity.getSession(), play, "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.play.getPlayDetail" }, where, true, false);
	}

	@OnClick(R.id.like_layout)
	public void onLike(View view) {
		NortarexStatistics.onEvent(context, "playingdetails_like_click");
		// Logged-out users go to login without a forward target, unlike addComment.
		if (SharePrenceUtil.isLogin(mContext)) {
			// Taps are ignored while isLike is empty or holds anything other than "1" or "0", for
			// example before the detail has loaded.
			if (!CommonUtils.isEmpty(isLike)) {
				if (isLike.equals("1")) {
					// isLike is not flipped here; it changes only when the server replies. A
					// second tap before the reply therefore sends the same request again.
					deleteItemLike();
				} else if (isLike.equals("0")) {
					addItemLike();
				}
			}
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void deleteItemLike() {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(PlaywayDetailActivity.this);
		// model, model_id and fav_type match the values addItemLike sends, so delete and create
		// address the same kind of favorite.
		setBodyParams(new String[] { "session", "model", "model_id", "fav_type" }, new String[] { mUserEntity.getSession(), "play", playID, "1" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.userFavorites.delete" }, DELETE_LIKE, true, false);
	}

	private void addItemLike() {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(PlaywayDetailActivity.this);
		// sub_type is sent as an empty value.
		String sub_type = "";
		setBodyParams(new String[] { "session", "model", "sub_type", "model_id", "fav_type" },
				new String[] { mUserEntity.getSession(), "play", sub_type, playID, "1" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.userFavorites.create" }, ADD_LIKE, true, false);
	}

	@OnClick(R.id.share_layout)
	public void onShare(View view) {
		NortarexStatistics.onEvent(context, "playingdetails_share_click");
		// Uses the nested data object's name, description, thumbnail and link as the share
		// content.
		if (detail != null && detail.getData() != null) {//普通分享
			ShareUtil.showShare(PlaywayDetailActivity.this, detail.getData().getName(), detail.getData().getDesc(), 
					detail.getData().getThumb(), detail.getData().getApp_link());
		}
	}

	@OnClick(R.id.more_comment)
	public void commentList(View view) {
		NortarexStatistics.onEvent(context, "playingdetails_morecomments_click");
		Intent intent = new Intent(PlaywayDetailActivity.this, PlaywayCommentListActivity.class);
		// The full list is shown on its own screen, since this one lists at most three comments.
		intent.putExtra(PLAY_WAY_ID, playID);
		startActivity(intent);
	}

	@OnClick(R.id.write_comment)
	public void addComment(View view) {
		NortarexStatistics.onEvent(context, "playingdetails_comment_click");
		if (SharePrenceUtil.isLogin(context)) {
			Intent addComment = new Intent(PlaywayDetailActivity.this,
					AddCommentActivity.class);
			addComment.putExtra("play_id", playID);
			// Starts the screen for a result so that a successful post reloads the comments in
			// onActivityResult.
			startActivityForResult(addComment, ADD_COMMENT_REQUESTCODE);
		} else {
			// The target name is built from the package name; for example, package
			// com.nortarex.travel gives com.nortarex.travel.activity.playway.AddCommentActivity.
			logIn(context.getPackageName()
					+ ".activity.playway.AddCommentActivity");
		}
	}

	private void logIn(String activity) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The target class name goes under "forward_key" and the entry id under "paramer".
		intent.putExtra("forward_key", activity);
		intent.putExtra("paramer", playID);
		startActivity(intent);
	}

	@OnClick(R.id.title_back)
	public void onFinish(View view) {
		// finish only schedules the close, so the event below is still logged.
		finish();
		NortarexStatistics.onEvent(context, "playingdetails_back_click");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_COMMENT_REQUESTCODE: // 写评论
			if (resultCode == Activity.RESULT_OK) {
				// Reloads page 1, which refreshes both the count and the first three comments
				// after a new post.
				requestCommentList(REQUEST_COMMENT_LIST, playID);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSuccess(JSONObject response, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_DETAIL:
			if (response != null) {
				detail = new PlaywayDetail(response);
				if (detail != null) {
					// The like state comes from the detail, and refreshUI sets the icon to match
					// it.
					isLike = detail.getIs_like();
					refreshUI(detail);
				}
				
				// -1 matches no share case, so a normal launch skips sharing.
				int shareId = -1;
				if (getIntent().getBooleanExtra(PLAY_WAY_SHARE, false)) {
					shareId = SharePrenceUtil.getShareDate(mContext);
				}
				
				// The stored value is compared with the share buttons' view ids, and each match
				// opens that platform with the same content. Any other value does nothing.
				switch (shareId) {
				case R.id.shareWechatMonments:// 一 键分享微信朋友圈
					if (detail != null && detail.getData() != null) {
						ShareUtil.showShareView(PlaywayDetailActivity.this, WechatMoments.NAME, detail.getData().getName(), 
								detail.getData().getDesc(), detail.getData().getThumb(), detail.getData().getApp_link(), null, null);
					}
					break;
				case R.id.shareSinaweibo://一 键分享新浪微博
					if (detail != null && detail.getData() != null) {
						ShareUtil.showShareView(PlaywayDetailActivity.this, SinaWeibo.NAME, detail.getData().getName(), detail.getData().getDesc(), 
								detail.getData().getThumb(), detail.getData().getApp_link(), null, null);
					}
					break;
				case R.id.shareQzone:// 一 键分享QQ空间
					if (detail != null && detail.getData() != null) {
						ShareUtil.showShareView(PlaywayDetailActivity.this, QZone.NAME, detail.getData().getName(), detail.getData().getDesc(), 
								detail.getData().getThumb(), detail.getData().getApp_link(), null, null);
					}
					break;

				default:
					break;
				}
			}
			break;
		case REQUEST_COMMENT_LIST: {
			if (response != null) {
				CommentListParse listParse = new CommentListParse(response);
				List<PlaywayComment> mCommentList = listParse.getCommentList();
				// The count is the size of the returned list; for example, 5 comments shows
				// "(5条)".
				if (mCommentList != null && mCommentList.size() > 0) {
					mCountView.setText("(" + mCommentList.size() + "条)");
					mCommLayout.setVisibility(View.VISIBLE);
					// With more than three comments, for example 7, the more button appears and
					// the first three are shown.
					if (listParse.getCommentList().size() > 3) {
						mMoreButton.setVisibility(View.VISIBLE);
						mCommentList = mCommentList.subList(0, 3); // 大于3条时截取3条
						commentListAdapter.setDatas(mCommentList);
					} else {
						mMoreButton.setVisibility(View.GONE);
						commentListAdapter.setDatas(mCommentList);
					}
				} else {
					// A missing or empty list hides the whole comment block.
					mCommLayout.setVisibility(View.GONE);
					return;
				}
			}
			break;
		}
		case ADD_LIKE:
			if (response != null) {
				// The reply's field is read but not used; success alone sets the liked state and
				// icon.
				response.optString("is_fav");
				isLike = "1";
				mLikeImage.setImageResource(R.drawable.v_like_icon_play);
			}
			break;
		case DELETE_LIKE:
			if (response != null) {
				// As with ADD_LIKE, success alone clears the state and restores the plain icon.
				response.optString("is_del");
				isLike = "0";
				mLikeImage.setImageResource(R.drawable.v_like_icon);
			}
			break;
		default:
			break;
		}
	}

	private void refreshUI(PlaywayDetail detail) { // 网络解析成功后刷新主界面ui
		mPlayName.setText(!CommonUtils.isEmpty(detail.getName()) ? detail.getName() : "");
		// Theme names are joined with a trailing space each, for example "Hiking Food ", and the
		// theme row is shown only when the result is non-empty.
		StringBuffer buffer = new StringBuffer();
		List<ThemesEntity> themesEntities = detail.getThemes();
		if (themesEntities != null && themesEntities.size() > 0) { // 显示标签
			for (int i = 0; i < themesEntities.size(); i++) {
				String name = themesEntities.get(i).getName();
				buffer.append(name + " ");
			}
		}
		// Uses the same rule as isLike: only "1" shows the liked icon.
		if (!CommonUtils.isEmpty(detail.getIs_like()) && detail.getIs_like().equals("1")) {
			mLikeImage.setImageResource(R.drawable.v_like_icon_play);
		} else {
			mLikeImage.setImageResource(R.drawable.v_like_icon);
		}
		if (!CommonUtils.isEmpty(buffer.toString())) {
			mThemeLayout.setVisibility(View.VISIBLE);
			mThemeView.setText(buffer.toString());
		} else {
			mThemeLayout.setVisibility(View.GONE);
		}
		// 显示地址
		if (!CommonUtils.isEmpty(detail.getDestination_name())
				&& !CommonUtils.isEmpty(detail.getTtd_name())) {
			// With both names present the row reads "destination | ttd". With only one, that name
			// appears alone, and with neither the row is hidden.
			mAddressLayout.setVisibility(View.VISIBLE);
			mAddressView.setText(detail.getDestination_name() + " | " + detail.getTtd_name());
		} else if (!CommonUtils.isEmpty(detail.getDestination_name())) {
			mAddressLayout.setVisibility(View.VISIBLE);
			mAddressView.setText(detail.getDestination_name());
		} else if (!CommonUtils.isEmpty(detail.getTtd_name())) {
			mAddressLayout.setVisibility(View.VISIBLE);
			mAddressView.setText(detail.getTtd_name());
		} else {
			mAddressLayout.setVisibility(View.GONE);
		}

		// The avatar falls back to the default head icon; the entry icon falls back to a plain
		// colour.
		ImageLoader.getInstance().displayImage(detail.getAvatar_url(), nickImageView,
				BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
		ImageLoader.getInstance().displayImage(detail.getApp_icon_url(), ivPlaywayIcon,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		mNickView.setText(!CommonUtils.isEmpty(detail.getLogin_name()) ? detail.getLogin_name() : "");
		mTimeView.setText(!CommonUtils.isEmpty(detail.getCreate_time()) ? detail.getCreate_time() : "");
		mContextView.setText(!CommonUtils.isEmpty(detail.getContent()) ? CommonUtils.ToDBC(detail.getContent()) : "");

		// 添加图片
		final List<Picture> pictures = detail.getPictures();
		
		/******获得所有图片****/
		if(pictures!=null&&pictures.size()>0){
			// The list of originals covers every picture, including ones skipped below, so the
			// index stored in a tag lines up with this list.
			final ArrayList<String> imageUrls=new ArrayList<String>();
			for(Picture imgUrl:pictures){
				imageUrls.add(imgUrl.getOriginal());
			}
		
			// Clears earlier items so that calling refreshUI again does not duplicate the
			// pictures.
			mImageLayout.removeAllViews();
			for (int i = 0; i < pictures.size(); i++) {
				final Picture picture = pictures.get(i);
				if (picture != null
						&& !CommonUtils.isEmpty(picture.getP8X5())) {
					// The starting height is three quarters of the screen width; for example, a
					// 1080 px screen gives 810 px until the bitmap loads.
					int h = CommonUtils.getScreenWidth(PlaywayDetailActivity.this) * 3 / 4;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, h);
					final FrameLayout playWayLayout = (FrameLayout) inflater
							.inflate(R.layout.item_playway_pic, null);
					if (i != 0) {
						// Every item after the first gets 14 px of top padding to space it from
						// the previous one.
						playWayLayout.setPadding(0, 14, 0, 0);
					}
					// The tag holds the picture's index into imageUrls and becomes the viewer's
					// starting position.
					playWayLayout.setTag(i);// 设置点击目标
					playWayLayout.setOnClickListener(new View.OnClickListener() {
						/**
						 * 有原图时打开大图浏览
						 * */
						@Override
						public void onClick(View v) {
							// The viewer opens only if this picture has an original URL.
							if (!CommonUtils.isEmpty(picture.getOriginal())) {
								goShowBigPicActivity(imageUrls,(Integer) playWayLayout.getTag(),detail);
							} 
						}

						
					});
					playWayLayout.setLayoutParams(params);
					ImageView image = (ImageView) playWayLayout
							.findViewById(R.id.product_img);

					ImageLoader.getInstance().displayImage(
							picture.getP8X5(),
							image,
							BitmapUtil
									.getDisplayImageOptions(R.color.base_empty_cloor),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									if (bitmap != null) {
										int pHeight = bitmap.getHeight();
										int pWidth = bitmap.getWidth();

										int sWidth = CommonUtils
												.getScreenWidth(PlaywayDetailActivity.this);
										// Scales the height to fill the screen width at the
										// bitmap's aspect ratio; for example, a 1080 px screen
										// with an 800x600 bitmap gives 1080/800*600 = 810.
										pHeight = (int) ((float) sWidth
												/ (float) pWidth * pHeight);
										playWayLayout.getLayoutParams().height = pHeight;
									}

								}
							});
					// Only pictures with a P8X5 URL get a view, so the layout can hold fewer items
					// than the list.
					mImageLayout.addView(playWayLayout);
				}
			}
		}
	}

	/**
	 * 点击图片放大
	 * @param imageUrls 所有图片网址
	 * @param currentPosition 当前位置
	 * @param detail 信息
	 */
	private void goShowBigPicActivity(ArrayList<String> imageUrls,
			int currentPosition,PlaywayDetail detail) {
		Intent intent=new Intent(mContext,ShowBigpicActivity.class);
		// The viewer gets every original URL plus the tapped index, so it can page through all the
		// pictures.
		intent.putStringArrayListExtra("thums", imageUrls);//所有图片
		intent.putExtra("currentPosition", currentPosition);//当前位置
		if (detail!=null) {
			intent.putExtra("name", detail.getName());
			intent.putExtra("id", detail.getId());
			// The viewer receives the current like state as an int, 1 when liked and 0 otherwise.
			intent.putExtra("isLike", "1".equals(isLike) ? 1 : 0);
		}
		// The type extra is set even when detail is null.
		intent.putExtra("type", "play");
		mContext.startActivity(intent);
	}

	@Override
	protected void onFailure(String response, int where) {
		// A failure from any request shows its text as a toast, and an empty text shows nothing.
		// No state is reset, so like and comment views stay as they were.
		if (!CommonUtils.isEmpty(response)) {
			ToastUtil.show(PlaywayDetailActivity.this, response);
		}
	}
}
