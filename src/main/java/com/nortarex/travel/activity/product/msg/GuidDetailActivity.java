/*
 * Shows a message thread for one topic: a header with an image and two text lines, pages of
 * messages in a MessageAdapter, and a text box for sending a reply. The topic id, model and
 * model_id come from intent extras, or from the query parameters of a "paramer" URI when that
 * extra is present. is_leader picks which of two server method names every request uses. Each
 * request carries a where code, and onSuccess and onFailure switch on it. The first load fills the
 * header and list, a pull-down passes older pages to appendToTop, a refresh replaces the list, and
 * a sent message is appended. The Page from the latest response and pagenumber together decide
 * whether more history can be fetched.
 */
package com.nortarex.travel.activity.product.msg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 指南详情
 * 
 */
public class GuidDetailActivity extends NetWorkActivity implements View.OnClickListener
{
	/**
	 * Request codes passed as where to sendConnection. Each response is routed by the code its
	 * request carried.
	 */
	public static final int REQUEST_DETAIL_MAIN = 1;
	public static final int REQUEST_DETAIL_MORE = 2;
	public static final int REQUEST_DETAIL_REFRESH = 3;
	public static final int REQUEST_SEND_TEXT = 6;
	/**
	 * Action broadcast after an older page loads or a message is sent.
	 */
	public static final String ACTION_REFRESH_LIST = "action.com.zyy.xrefreshlist";
	private LinearLayout headLayout;
	/**
	 * Set after the first main response so the header is added at most once. It is set even when
	 * that response has no substance, and the header is then never added.
	 */
	private boolean isAddHead;
	@ViewInject(R.id.guidTitle)
	private TextView guidTitle;
	@ViewInject(R.id.guidTime)
	private TextView guidTime;
	@ViewInject(R.id.guidImage)
	private ImageView guidImage;
	private PowerManager.WakeLock wakeLock;
	private InputMethodManager manager;
	private MessageAdapter adapter;
	private PullToRefreshListView listView;
	private ListView realyListView;
	private Gson gson;
	/**
	 * Number of the most recently requested page. It is raised before a history request and
	 * lowered again in onFailure if that request fails.
	 */
	private int pagenumber = 1;
	/**
	 * Stays null until the first response arrives; pulling down before then only closes the
	 * spinner.
	 */
	private Page page;
	private String id;
	/**
	 * These start empty, but the intent extras overwrite them, possibly with null.
	 * requestAnswerDetail turns a missing pair back into empty strings.
	 */
	private String model_id = "";
	private String model = "";
    private boolean is_leader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answerdetail);
		setText(true, "");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.re_inbox);
		headLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.guid_header_layout, null);
		// Looks up the @ViewInject fields guidTitle, guidTime and guidImage inside the header
		// view, which has no parent yet.
		ViewUtils.inject(this, headLayout);
		// initView must run first, because setUpView uses the listView found there.
		initView();
		setUpView();
		gson = new Gson();
		id = getIntent().getStringExtra("id");
		model = getIntent().getStringExtra("model");
		model_id = getIntent().getStringExtra("model_id");
		String paramer = getIntent().getStringExtra("paramer");
		// A non-empty paramer replaces all three values. For example,
		// "x?topic_id=7&model=a&model_id=3" sets id to 7; a parameter absent from the URI becomes
		// null.
		if (!TextUtils.isEmpty(paramer))
		{
			Uri uri = Uri.parse(paramer);
			id = uri.getQueryParameter("topic_id");
			model = uri.getQueryParameter("model");
			model_id = uri.getQueryParameter("model_id");
		}
        is_leader = getIntent().getBooleanExtra("is_leader",false);
		requestAnswerDetail(REQUEST_DETAIL_MAIN, "1", true);
	}

	/**
	 * 获取问答详情
	 */
	private void requestAnswerDetail(int where, String currentPage, boolean isShoLoadingDialog)
	{
		// If either value is missing, both are blanked, so a request never carries one without the
		// other.
		if (TextUtils.isEmpty(model) || TextUtils.isEmpty(model_id))
		{
			model = "";
			model_id = "";
		}
		UserEntity userEntity = SharePrenceUtil.getUserEntity(context);
		// Page size is fixed at 10. The session comes from the stored user entity.
		setBodyParams(new String[] { "session", "topic_id", "model", "model_id", "currentPage", "pageSize", "fields"}, new String[] { userEntity.getSession(), id, model, model_id, currentPage, "10", "all"});
        // Both method names take the same parameters and where code; only the server method
        // differs.
        if(is_leader){
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] {"ranger.Driver.chatPageList"}, where, isShoLoadingDialog, false);
        }else{
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] {"ranger.privateLetter.chatPageList"}, where, isShoLoadingDialog, false);
        }
	}

	@OnClick({ R.id.flayout_right, R.id.title_iv_rigth })
	public void doRightLayout(View v)
	{
		// The toolbar refresh goes back to page 1 and replaces the whole list through the REFRESH
		// code.
		pagenumber = 1;
		requestAnswerDetail(REQUEST_DETAIL_REFRESH, pagenumber + "", true);
		NortarexStatistics.onEvent(this, "message_dialogue_fresh_click");
	}

	protected void initView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		buttonSend = findViewById(R.id.btn_send);
		edittext_layout.requestFocus();
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{

			}
		});
		mEditTextContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches the input bar to its active background when the text box is tapped.
				mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_active);
			}
		});
		mEditTextContent.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private void setUpView()
	{
		manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Yzzx");
		adapter = new MessageAdapter(this);
		// Selection and header calls go to this inner ListView rather than the pull-to-refresh
		// wrapper.
		realyListView = listView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// This runs before any data is loaded, so it scrolls only if the adapter already reports
		// items.
		int count = realyListView.getCount();
		if (count > 0)
		{
			realyListView.setSelection(count - 1);
		}
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
		startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.dialog_1));
		listView.getLoadingLayoutProxy().setReleaseLabel("释放即可获取");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				listView.getLoadingLayoutProxy().setRefreshingLabel("获取历史记录ing");
				// With no Page yet there is nothing to page through, so GetDataTask only closes
				// the spinner.
				if (page == null)
				{
					new GetDataTask().execute();
					return;
				}
				// The next page comes from pagenumber, not from current. For example, at page 2 of
				// 5 pagenumber goes to 3; at 5 of 5 a toast is shown and the spinner is closed.
				int current = page.getCurrentPage();
				if (current < page.getPageCount())
				{
					pagenumber++;
					requestAnswerDetail(REQUEST_DETAIL_MORE, pagenumber + "", false);
				} else
				{
					Toast.makeText(context, "亲，已经没有更多消息了！", 0).show();
					new GetDataTask().execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				listView.getLoadingLayoutProxy().setRefreshingLabel("获取最新信息ing");
				// Resets to page 1 and replaces the list, the same as the toolbar refresh but
				// without the loading dialog.
				pagenumber = 1;
				requestAnswerDetail(REQUEST_DETAIL_REFRESH, pagenumber + "", false);
			}
		});
	}

	/**
	 * Sleeps 200 ms off the main thread, then calls onRefreshComplete in onPostExecute on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			listView.onRefreshComplete();
		}
	}

	@OnClick({ R.id.tv_text, R.id.title_btn_left })
	public void back(View view)
	{
		finish();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	private EditText mEditTextContent;
	private RelativeLayout edittext_layout;
	private View buttonSend;

	/**
	 * Hides the keyboard, then hides the input bar, the clicked view and the send button.
	 */
	public void setModeVoice(View view)
	{
		hideKeyboard();
		edittext_layout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSend.setVisibility(View.GONE);
	}

	public void setModeKeyboard(View view)
	{
		edittext_layout.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
		mEditTextContent.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonSend.setVisibility(View.VISIBLE);
		// The send button stays hidden until the box already holds text.
		if (TextUtils.isEmpty(mEditTextContent.getText()))
		{
			buttonSend.setVisibility(View.GONE);
		} else
		{
			buttonSend.setVisibility(View.VISIBLE);
		}
	}

	public void editClick(View view)
	{
		// Scrolls to the last position, which counts the header once it has been added.
		realyListView.setSelection(realyListView.getCount() - 1);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void hideKeyboard()
	{
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			// The window token comes from the focused view, so nothing is hidden when no view has
			// focus.
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onSuccess(JSONObject object, int where, boolean isFromJson)
	{
		switch (where)
		{
		case REQUEST_DETAIL_MAIN:
			AnswerDetail detail = gson.fromJson(object.toString(), AnswerDetail.class);
			if (detail != null)
			{
				// The header is filled only on the first main response; later main responses only
				// replace the list and page.
				if (!isAddHead)
				{
					Substance sub = detail.getSubstance();
					if (sub != null)
					{
						ImageLoader.getInstance().displayImage(sub.getPic_url(), guidImage, BitmapHelp.getDsiPlayOption(mContext, R.color.base_empty_cloor));
						guidTitle.setText(sub.getName());
						guidTime.setText(sub.getPrice());
						realyListView.addHeaderView(headLayout);
						setText(true, sub.getGuide_name());
					}
					isAddHead = true;
				}
				adapter.setData(detail.getList());
				// Stored so later pull-downs can compare currentPage with pageCount.
				page = detail.getPage();
			}
			break;
		case REQUEST_DETAIL_MORE:
			AnswerDetail moreData = gson.fromJson(object.toString(), AnswerDetail.class);
			// Scrolls to the index equal to the number of prepended items, for example 10 after a
			// full page. This keeps the view near the join between old and new messages instead of
			// at the top.
			int position = 0;
			if (moreData != null)
			{
				List<Answer> dataList = moreData.getList();
				position = dataList.size();
				adapter.appendToTop(dataList);
			}
			listView.onRefreshComplete();
			realyListView.setSelection(position);
			page = moreData.getPage();
			sendBroadcast(new Intent(ACTION_REFRESH_LIST));
			break;
		case REQUEST_DETAIL_REFRESH:
			AnswerDetail refreshDetail = gson.fromJson(object.toString(), AnswerDetail.class);
			if (refreshDetail != null)
			{
				// A refresh replaces the list instead of prepending to it.
				adapter.setData(refreshDetail.getList());
			}
			listView.onRefreshComplete();
			page = refreshDetail.getPage();
			break;
		case REQUEST_SEND_TEXT:
			// The response is parsed as a single Answer and appended at the end. Then the box is
			// cleared and the list scrolls to the end.
			Answer answer = gson.fromJson(object.toString(), Answer.class);
			adapter.append(answer);
			mEditTextContent.setText("");
			ToastUtil.show(this, "信息已发送");
			realyListView.setSelection(realyListView.getCount() - 1);
			sendBroadcast(new Intent(ACTION_REFRESH_LIST));
			break;
		}
	}

	@Override
	protected void onFailure(String msg, int where)
	{
		// For MORE, pagenumber is rolled back so the next pull-down asks for the same page again,
		// then control falls through to close the spinner as REFRESH does. MAIN and SEND failures
		// only show the toast.
		switch (where)
		{
		case REQUEST_DETAIL_MORE:
			pagenumber--;
		case REQUEST_DETAIL_REFRESH:
			listView.onRefreshComplete();
			break;
		}
		ToastUtil.show(this, msg);
	}

	/**
	 * 点击发送按钮
	 */
	@Override
	public void onClick(View v)
	{
		// Only the send button is handled; clicks from any other view are ignored.
		if (v.getId() == R.id.btn_send)
		{
			String contString = mEditTextContent.getText().toString();
			sendText(contString);
		}
	}

	private void sendText(String content)
	{
		// Only empty text is refused with a toast; whitespace-only text is sent as is.
		if (content.length() > 0)
		{
			UserEntity userEntity = SharePrenceUtil.getUserEntity(context);
			// Unlike the list request, no paging parameters are sent.
			setBodyParams(new String[] { "topic_id", "model", "model_id", "content", "session", "fields" }, new String[] { id, model, model_id, content, userEntity.getSession(), "all" });
            if(is_leader){
                sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.Driver.createAnswer"}, REQUEST_SEND_TEXT, true, false);
            }else{
                sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.privateLetter.create"}, REQUEST_SEND_TEXT, true, false);
            }
		} else
		{
			ToastUtil.show(mContext, "请输入发送内容");
		}
	}
}
