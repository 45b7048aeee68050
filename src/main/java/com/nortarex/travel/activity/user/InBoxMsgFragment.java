/*
 * Lists the user's chat conversations that hold at least one message, newest first, in a
 * swipe-to-delete list, and fetches nickname and avatar for every one-to-one peer in one batched
 * POST. refreshNickAndHead builds a fresh adapter from loadConversationsWithRecentChat and sends
 * the comma-joined peer ids. onSuccess turns the reply into userMap, which the adapter uses for
 * display and the item click needs before it can open a single chat. A broadcast receiver,
 * registered in onActivityCreated and unregistered in onDestroy, shows connection banners or
 * reloads the list. Deleting from the swipe menu or the context menu clears the conversation from
 * the chat SDK, the invite store and the adapter, then updates the unread badge.
 */
package com.nortarex.travel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.adapter.im.InBoxMsgAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.dao.im.InviteMessgeDao;
import com.nortarex.travel.entity.im.User;
import com.nortarex.travel.entity.im.UserDetail;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.swipmenu.SwipeMenu;
import com.nortarex.travel.view.swipmenu.SwipeMenuCreator;
import com.nortarex.travel.view.swipmenu.SwipeMenuItem;
import com.nortarex.travel.view.swipmenu.SwipeMenuListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class InBoxMsgFragment extends NetWorkFragment {
    /**
     * Request code passed to sendConnection and matched in onSuccess to recognise the batch
     * profile reply.
     */
    public static final int REQUEST_HEAD_AND_NICKNAME = 4;

    @ViewInject(R.id.list)
    private SwipeMenuListView listView;
    @ViewInject(R.id.no_data)
    private View noDataLayout;
    @ViewInject(R.id.like_tip)
    private TextView noDataText;
    private InBoxMsgAdapter adapter;
    private Map<String, User> contactList;
    /**
     * Filled in onCreate and read again on every item click, so groups joined after creation are
     * still matched.
     */
    private List<EMGroup> groups;
    private HandlerConnectionReceiver recevier;
    private InputMethodManager inputMethodManager;
    /**
     * Action of the connection-status broadcast; the int extra "what" carries one of the four
     * codes below, and HandlerConnectionReceiver acts on them.
     */
    public static final String ACTION_CONNECTION_STATUS = "com.nortarex.travel.connection.statuss";
    public static final int CODE_CONNECTED = 0;
    public static final int CODE_NET_ERROR = 1;
    public static final int CODE_CONNECTION_ERROR = 2;
    public static final int CODE_REFRESH = 3;
    @ViewInject(R.id.rl_error_item)
    public RelativeLayout errorItem;
    @ViewInject(R.id.tv_connect_errormsg)
    public TextView errorText;
    /**
     * Profiles keyed by chat user name, taken from the reply's top-level keys; null until the
     * first batch reply, then replaced whole by each later reply.
     */
    private Map<String, UserDetail> userMap;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but registered only in onActivityCreated, and unregistered in onDestroy.
        recevier = new HandlerConnectionReceiver();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        contactList = NortarexApplication.getInstance().getContactList();
        gson = new Gson();
        // Also creates and attaches the adapter that refresh() in onResume and the list listeners
        // read.
        refreshNickAndHead();
        try {
            // If loading the groups throws, the empty-state text is shown and the list setup below
            // still runs.
            groups = EMGroupManager.getInstance().getAllGroups();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("环信错误！");
            noDataText.setText("暂时没有信息哦！");
            noDataLayout.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = (EMConversation) adapter.getItem(position);
                String username = conversation.getUserName();

                // The user's own name is refused, so a chat with oneself shows a toast instead.
                if (!username.equals(NortarexApplication.getInstance().getUserName())) {
                    // 进入群聊还是单聊
                    EMContact emContact = null;
                    // A group conversation's user name equals its group id, so a matching group
                    // means this row is a group chat.
                    groups = EMGroupManager.getInstance().getAllGroups();
                    for (EMGroup group : groups) {
                        if (group.getGroupId().equals(username)) {
                            emContact = (EMContact) group;
                            break;
                        }
                    }
                    if (emContact != null && emContact instanceof EMGroup) {
                        NortarexApplication.getInstance().goImGroupChatActivity(context, ((EMGroup) emContact).getGroupId());
                    } else {
                        // A one-to-one chat needs the peer's profile for its title and avatar; if
                        // the batch reply has not arrived or lacks this id, a toast is shown
                        // instead.
                        if (userMap != null && userMap.get(username) != null) {
                            UserDetail bean = userMap.get(username);
                            // Nickname, name and user id are handed to ParamsUtil.getApplyerName
                            // to build the chat title, with the avatar URL passed alongside.
                            NortarexApplication.getInstance().goImSingleChatActivity(context, username, ParamsUtil.getApplyerName(context, bean.getNickname(), bean.getName(), bean.getUser_id()), bean.getAvatar_url());
                        } else {
                            ToastUtil.show(context, "获取会话信息失败，请稍后重试！");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#ff7f62")));
                // set item width
                openItem.setWidth(dp2px(90));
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
        listView.setMenuCreator(creator);
        // The menu holds one item, so any click means delete and index is not checked.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                EMConversation tobeDeleteCons = adapter.getItem(position);
                // isGroup is passed so the SDK removes the right kind of conversation.
                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                // Stored invite messages are keyed by the same user name, so they are removed
                // together with the conversation.
                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
                adapter.remove(tobeDeleteCons);
                adapter.notifyDataSetChanged();
                // Removing the last row switches to the empty view, because refresh is not called
                // here.
                if (adapter.getDatas().size() == 0) {
                    noDataText.setText("暂时没有信息哦！");
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // 更新消息未读数
                MainActivity.getInstance().updateUnreadLabel();
                return false;
            }
        });
        // 点击空白区域 隐藏软键盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on a touch in the list, unless the window's soft input mode
                // is the hidden state.
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getActivity().getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter finter = new IntentFilter(ACTION_CONNECTION_STATUS);
        context.registerReceiver(recevier, finter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the receiver outlives the view and
        // still updates it while the fragment exists.
        context.unregisterReceiver(recevier);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_message) {
            // The row comes from the AdapterContextMenuInfo position of the long-pressed item.
            EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            // 删除此会话
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            adapter.remove(tobeDeleteCons);
            adapter.notifyDataSetChanged();

            // 更新消息未读数
            MainActivity.getInstance().updateUnreadLabel();
            // Returning true consumes the selection; other items go to the superclass.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Rebuilds the list and asks the server for profiles of all one-to-one peers; group
     * conversations are skipped because they have no single peer.
     */
    public void refreshNickAndHead() {
        int needCheck = 0;
        StringBuffer requestEasJson = new StringBuffer();
        List<EMConversation> conversationList = loadConversationsWithRecentChat();
        for (EMConversation bean : conversationList) {
            if (bean.isGroup()) {
                continue;
            }
            if (!TextUtils.isEmpty(bean.getUserName())) {
                // Each name gets a trailing comma, e.g. "a" and "b" give "a,b,", and the last
                // comma is removed below to give "a,b".
                requestEasJson.append(bean.getUserName() + ",");
                needCheck++;
            }
        }
        if (requestEasJson.length() > 0) {
            requestEasJson.deleteCharAt(requestEasJson.length() - 1);
        }
        // A new adapter replaces any earlier one, so profiles shown before stay missing until the
        // new reply sets them again.
        adapter = new InBoxMsgAdapter(getActivity(), R.layout.row_chat_history, conversationList);
        listView.setAdapter(adapter);
        if (needCheck > 0) {
            // The same timestamp goes into the "t" parameter and into the signature, so both must
            // come from this one value.
            long sys = System.currentTimeMillis();
            setBodyParams(new String[]{"easemob_ids"}, new String[]{requestEasJson.toString()});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"c", "a", "t", "sign"},
                    new String[]{"Easemob", "GetBatchEasemobUser", sys + "", ParamsUtil.getSign("Easemob", "GetBatchEasemobUser", sys)}, REQUEST_HEAD_AND_NICKNAME, true, true);
        }
    }

    /**
     * Reloads conversations into the existing adapter without a profile request, so
     * refreshNickAndHead must have run first to create the adapter.
     */
    public void refresh() {
        adapter.setDatas(loadConversationsWithRecentChat());
    }

    /**
     * 获取所有会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are left out, which also ensures getLastMessage has a
            // message to return during the sort.
            if (conversation.getAllMessages().size() != 0)
                conversationList.add(conversation);
        }
        sortConversationByLastChatTime(conversationList);
        // Every reload sets the empty-state view, so it follows the current list.
        if (conversationList.isEmpty()) {
            noDataText.setText("暂时没有信息哦！");
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        return conversationList;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Sorts newest first: con1 at 1000 and con2 at 2000 returns 1, so con2 comes first;
        // comparing instead of subtracting keeps the long times from overflowing an int.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private class HandlerConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CONNECTION_STATUS)) {
                // A missing extra defaults to 0, which is treated as CODE_CONNECTED and hides the
                // banner.
                int what = intent.getIntExtra("what", 0);
                switch (what) {
                    case CODE_CONNECTED:
                        errorItem.setVisibility(View.GONE);
                        break;
                    case CODE_NET_ERROR:
                        errorText.setText("网络连接错误，请稍后再试");
                        errorItem.setVisibility(View.VISIBLE);
                        break;
                    case CODE_CONNECTION_ERROR:
                        errorText.setText("不能连接到聊天服务器");
                        errorItem.setVisibility(View.VISIBLE);
                        break;
                    case CODE_REFRESH:
                        String emsId = intent.getStringExtra("emsId");
                        // A sender missing from userMap, or no map yet, triggers a full profile
                        // refetch; a known sender only reloads the list.
                        if (userMap != null) {
                            if (userMap.get(emsId) == null) {
                                refreshNickAndHead();
                            } else {
                                refresh();
                            }
                        } else {
                            refreshNickAndHead();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_HEAD_AND_NICKNAME:
                // Only a reply without a "data" key is read as profiles; each top-level key is a
                // user name whose value is a UserDetail object.
                if (!result.has("data")) {
                    userMap = new HashMap<>();
                    Iterator<String> it = result.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // optString returns the nested object's JSON text, which Gson then parses.
                        String json = result.optString(key);
                        UserDetail bean = gson.fromJson(json, UserDetail.class);
                        userMap.put(key, bean);
                    }
                    adapter.setNickOrHeadBySingle(userMap);
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Every failed request, whatever its code, shows the server's message as a toast.
        ToastUtil.show(context, result);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_conversation_history, null);
    }

    @Override
    protected void requestData() {

    }

    /**
     * Converts dp to whole pixels with the current display density; the fractional part is
     * truncated.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
