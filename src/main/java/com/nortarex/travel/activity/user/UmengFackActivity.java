/*
 * Shows a feedback conversation from the feedback SDK's default conversation, and lets the user
 * add replies and edit their contact details. onCreate either fills the agent's contact info from
 * the stored user or shows a title button, then binds ReplyAdapter to the list and calls sync.
 * Sending, pull-to-refresh and incoming developer replies all lead to notifyDataSetChanged, which
 * redraws the list from mComversation's reply list. The title button toggles isDone between the
 * conversation views and a contact form, whose fields are written back to the agent on the second
 * press.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengFackActivity extends BaseActivity{
	private FeedbackAgent mAgent;
	private Context mContext;
	private ListView mListView;
	private TextView sendBtn;
	/**
	 * Filled by annotation injection, unlike mListView, sendBtn and inputEdit, which stay null
	 * until initView assigns them.
	 */
	@ViewInject(R.id.fb_input_layout)
	private LinearLayout sendLayout;
	
	private EditText inputEdit;
	private Conversation mComversation;
	@ViewInject(R.id.fb_reply_refresh)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * getViewTypeCount returns 2, so the list keeps separate recycling pools for developer and
	 * user rows, and getItemViewType must return only 0 or 1.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_DEV = 1;
	private final String TAG = UmengFackActivity.class.getName();
	private ReplyAdapter adapter;
	@ViewInject(R.id.right_layout)
	private LinearLayout rightLayout;
	@ViewInject(R.id.msg_layout)
	private LinearLayout msgLayout;
	@ViewInject(R.id.qq)
	private EditText qqText;
	@ViewInject(R.id.mobile)
	private EditText mobileText;
	@ViewInject(R.id.email)
	private EditText emailText;
	@ViewInject(R.id.other)
	private EditText otherText;
	/**
	 * True while the contact form is shown; doneMsg flips it on each press of the title button.
	 */
	private boolean isDone;
	private View bottomView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umeng_fack);
		mAgent = new FeedbackAgent(this);
		mContext = this;
		setText(true, "意见反馈");
		setLeftIC(true, R.drawable.back_button);		
		// A logged-in user gets a contact map filled from the stored user entity and the title
		// button hidden; the "plain" key carries the entity id and qq is left empty.
		if (SharePrenceUtil.isLogin(mContext)) {
			rightLayout.setVisibility(View.GONE);
			UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
			if(mUserEntity!=null){
				UserInfo info = new UserInfo();
				Map<String,String> contact = new HashMap<>();
				contact.put("email", SharePrenceUtil.getUserEntity(this).getEmail());//联系邮箱
				contact.put("qq", "");//联系QQ
				contact.put("phone", SharePrenceUtil.getUserEntity(this).getMobile_number());//联系电话
				contact.put("plain", SharePrenceUtil.getUserEntity(this).getEntity_id());
				info.setContact(contact);
				// doneMsg later reads this info back through getUserInfo to fill the contact form.
				mAgent.setUserInfo(info);
				mAgent.updateUserInfo();
			}
			
		} else {
			rightLayout.setVisibility(View.VISIBLE);
			setRightText(true, "完善联系信息", Color.parseColor("#ff4861"));
		}
		// Must run before setAdapter and sync, which use mListView; sync also needs adapter, which
		// is created just below.
		initView();
		mComversation = new FeedbackAgent(this).getDefaultConversation();
		adapter = new ReplyAdapter();
		mListView.setAdapter(adapter);
		// Starts in conversation mode, matching isDone being false.
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		sendLayout.setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
		sync();
		// Touching the input scrolls the list to its end.
		inputEdit.setOnTouchListener(touchListener);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (TextView) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is read before the field is cleared; empty input is cleared and then
				// dropped, so no reply is added.
				final String Content = inputEdit.getText().toString();
				inputEdit.getEditableText().clear();
				if (!TextUtils.isEmpty(Content)) {
					// The reply is added to the local list first, and the handler redraws so it
					// appears before sync runs.
					mComversation.addUserReply(Content);
					mHandler.sendMessage(new Message());
					sync();
				}
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				sync();
			}
			
		});
	}

	private void sync() {
		// The listener stops the refresh spinner and posts to mHandler when developer replies come
		// back. The redraw and scroll after this call also refresh the list from its current local
		// contents.
		mComversation.sync(new SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replylist) {
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replylist) {
				mSwipeRefreshLayout.setRefreshing(false);
				mHandler.sendMessage(new Message());
				if (replylist != null && replylist.size() < 1) {
	            }
			}
		});
		adapter.notifyDataSetChanged();
		// Selecting position getCount, one past the last row, scrolls the list to its end.
		mListView.setSelection(adapter.getCount());
	}

	/**
	 * Each method reads mComversation.getReplyList() at call time, so the rows match whatever the
	 * conversation holds; notifyDataSetChanged is needed after any change.
	 */
	class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mComversation.getReplyList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return mComversation.getReplyList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			Reply reply = mComversation.getReplyList().get(position);
			// Only type "dev_reply" uses the developer layout; any other type, including null, is
			// drawn as a user reply.
			return "dev_reply".equals(reply.type) ? VIEW_TYPE_DEV : VIEW_TYPE_USER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Reply reply = mComversation.getReplyList().get(position);
			ViewHolder mViewHolder;
			// The layout is chosen only when inflating; a recycled view keeps its layout, which
			// still fits because the list reuses views only within the same view type.
			if (convertView == null) {
				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
				}
				mViewHolder = new ViewHolder();
				mViewHolder.replyContent = (TextView) convertView.findViewById(R.id.fb_reply_content);
				mViewHolder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
				mViewHolder.replyStateFailed = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
				mViewHolder.replyData = (TextView) convertView.findViewById(R.id.fb_reply_date);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.replyContent.setText(reply.content);
			// Send state applies only to user replies: "not_sent" shows the failure icon,
			// "sending" shows the progress bar, and any other status hides both.
			if (!"dev_reply".equals(reply.type)) {
				if ("not_sent".equals(reply.status)) {
					mViewHolder.replyStateFailed.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.replyStateFailed.setVisibility(View.GONE);
				}
				if ("sending".equals(reply.status)) {
					mViewHolder.replyProgressBar.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.replyProgressBar.setVisibility(View.GONE);
				}
			}
			// Show the timestamp when the next reply is more than 100 seconds later
			mViewHolder.replyData.setVisibility(View.GONE);
			// The last reply has no successor, so it never shows a time. Example: created_at 0 and
			// next 120000 ms differ by 120000 > 100000, so the first reply's date shows; a gap of
			// exactly 100000 does not.
			if (position + 1 < mComversation.getReplyList().size()) {
				Reply nextReply = mComversation.getReplyList().get(position + 1);
				if (nextReply.created_at - reply.created_at > 1000 * 100) {
					Date date = new Date(reply.created_at);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mViewHolder.replyData.setText(sdf.format(date));
					mViewHolder.replyData.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView replyContent;
			ProgressBar replyProgressBar;
			ImageView replyStateFailed;
			TextView replyData;
		}
	}

	/**
	 * Built on the activity's thread, so posting a bare Message from the send click or the sync
	 * callback redraws the list on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * The first press (isDone false) hides the conversation and fills the form from the agent's
	 * current contact map; the second press restores the conversation and saves all four fields.
	 * If the agent has no user info, neither press does anything.
	 */
	@OnClick({ R.id.right_btn, R.id.title_tv_rigth })
	public void doneMsg(View v){
		UserInfo info = mAgent.getUserInfo();
		if(info!=null){
			Map<String, String> contact = info.getContact();
			if(!isDone){
				isDone = true;
				mSwipeRefreshLayout.setVisibility(View.GONE);
				sendLayout.setVisibility(View.GONE);
				msgLayout.setVisibility(View.VISIBLE);
				if(contact!=null){
					String email = contact.get("email");
					String qq = contact.get("qq");
					String phone = contact.get("phone");//联系电话
					String plain = contact.get("plain");
					qqText.setText(qq);
					mobileText.setText(phone);
					emailText.setText(email);
					otherText.setText(plain);
				}
				setText(true, "完善联系信息");
				setRightText(true, "完成", Color.parseColor("#ff4861"));
			}else{
				setText(true, "意见反馈");
				setRightText(true, "完善联系信息", Color.parseColor("#ff4861"));
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				sendLayout.setVisibility(View.VISIBLE);
				msgLayout.setVisibility(View.GONE);
				isDone = false;
				// The new map replaces the whole contact, so a field left blank is stored as empty
				// text.
				Map<String,String> contact1 = new HashMap<>();
				contact1.put("email", emailText.getText().toString());//联系邮箱
				contact1.put("qq", qqText.getText().toString());//联系QQ
				contact1.put("phone", mobileText.getText().toString());//联系电话
				contact1.put("plain", otherText.getText().toString());
				info.setContact(contact1);
				mAgent.setUserInfo(info);
				mAgent.updateUserInfo();
			}
		}
	}
	
	@OnClick(R.id.left_back)
	public void back(View v){
		finish();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View paramAnonymousView){
        	// Scrolls to the end of the list, the same way as after sync.
        	mListView.setSelection(adapter.getCount());
        }
    };
    
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mListView.setSelection(adapter.getCount());
			// Returning false lets the touch still reach the EditText for focus and typing.
			return false;
		}
	};
    
}
