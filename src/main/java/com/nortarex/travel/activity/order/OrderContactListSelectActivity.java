/*
 * Loads the signed-in user's saved contacts from the server and returns the one the user selects
 * to the calling screen. onCreate restyles the shared list layout, reads any previously chosen
 * contact from the "CONTACT" extra and requests the list. onSuccess parses the reply, pre-marks
 * the contact whose id matches and fills the adapter. Tapping a row opens ContactEditActivity to
 * edit that contact, and the add button opens it empty; an OK result from either reloads the list.
 * The bottom button returns the adapter's selected contact under CONTACT_ITEM_STRING.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.ContactEditActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.order.adapter.ContactListSelectAdapter;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

/**
 * 常用联系人列表
 */
public class OrderContactListSelectActivity extends NetWorkActivity {
    @ViewInject(R.id.list_custom)
    private CustomListView customListView;
    @ViewInject(R.id.add_contact_bu)
    private Button add_contact_bu;
    @ViewInject(R.id.ll_ts)
    private LinearLayout ll_ts;
    // 常量
    public static final String CONTACT_ITEM_STRING = "contact_item_string";

    /**
     * Request tag passed as "what" to sendConnection; onSuccess handles only replies whose "where"
     * carries this value.
     */
    private final static int GET_CONTACT_LIST = 0x3d;
    /**
     * Request codes for the two ContactEditActivity launches; onActivityResult reloads the list
     * after an OK result from either.
     */
    private final static int ADD_CONTACT_REQUESTCODE = 7004;
    private final static int MODIFY_CONTACT_REQUESTCODE = 7005;

    /**
     * Contact handed in by the caller, possibly null; it is used only to pre-mark the row with the
     * same id after loading.
     */
    private Contact mContact;// 获取传递过来的选中的item
    private ProductJsonParse parse;
    private ContactListSelectAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_normal);

        setText(true, "常用联系人");
        setLeftIC(true, R.drawable.back_button);

        ll_ts.setVisibility(View.GONE);
        // 新增按钮居中显示
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE; the fresh WRAP_CONTENT params replace the button's layout
        // rules so it sits centred in its parent.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        add_contact_bu.setLayoutParams(lp);
        add_contact_bu.setText("      + 新增联系人      ");

        mContact = (Contact) getIntent().getSerializableExtra("CONTACT");

        parse = new ProductJsonParse();
        selectAdapter = new ContactListSelectAdapter(this);
        customListView.setAdapter(selectAdapter);
        customListView.setOnItemClickListener(modifyItemListener);

        NortarexStatistics.onEvent(context, "orderfilling_editcontact_view");
        // First load shows the progress dialog; each refresh in onActivityResult repeats exactly
        // these arguments.
        getContactList(true, GET_CONTACT_LIST, true);
    }

    /**
     * 获取联系人列表
     */
    private void getContactList(boolean showDialog, int what, boolean isNew) {
        // Assumes a stored user, since getSession is read from it directly; the session and fields
        // "all" go in the POST body, and the method name is passed separately to
        // Constant.BASE_URL.
        UserEntity mUserEntity = SharePrenceUtil
                .getUserEntity(OrderContactListSelectActivity.this);
        setBodyParams(new String[] { "session", "fields" }, new String[] {
                mUserEntity.getSession(), "all" });
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
                new String[] { "ranger.Linkman.index" }, what, showDialog, isNew);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {
        switch (where) {
        case GET_CONTACT_LIST:
            Log.e("TAG", "result get_contact_list ==" + result);
            List<Contact> mList = parse.getContactList(result);
            // 判断是否选中某一项
            if (null != mContact && null != mList && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    // Stops at the first id match, so at most one row is pre-marked; for example,
                    // with listed ids 5, 9, 9 and a passed id of 9, only the second row is marked.
                    if (mList.get(i).getId().equals(mContact.getId())) {
                        mList.get(i).setSelect(true);
                        break;
                    }
                }
            }
            selectAdapter.setData(mList);
            // With no contacts on the server (not in the cached list) the add screen opens at once.
            // mList is dereferenced here unguarded, even though the check above allowed for null.
            if (mList.size() == 0 && !isCache) {
                addContactMethod();
            }
            break;
        }
    }

    @Override
    protected void onFailure(String errorMsg, int where) {
        // Empty error messages are dropped so no blank toast appears; the list keeps whatever it
        // showed before.
        if (!CommonUtils.isEmpty(errorMsg)) {
            ToastUtil.show(this, errorMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case ADD_CONTACT_REQUESTCODE:
            // -1 is Activity.RESULT_OK; a cancelled edit or a result without an intent leaves the
            // list as it is.
            if (resultCode == -1 && intent != null) {
                // 刷新列表
                getContactList(true, GET_CONTACT_LIST, true);
            }
            break;

        case MODIFY_CONTACT_REQUESTCODE:
            if (resultCode == -1 && intent != null) {
                // 刷新列表
                getContactList(true, GET_CONTACT_LIST, true);
            }
            break;

        default:
            break;
        }
    }

    // ------------------------------ 按钮事件 -----------------------------
    /**
     * 确定
     * 
     * @param view
     */
    @OnClick(R.id.bottom_btn)
    public void onEnsure(View view) {
        // An empty adapter gets its own prompt to add a contact instead of the "choose a contact"
        // message.
        if (null != selectAdapter && selectAdapter.getCount() > 0) {
            // This local hides the field of the same name, so the adapter's selection is returned,
            // not the contact passed in.
            Contact mContact = selectAdapter.getSelectedItem();
            if (null != mContact) {
                Intent mIntent = new Intent();
                mIntent.putExtra(CONTACT_ITEM_STRING, mContact);
                setResult(RESULT_OK, mIntent);
                finish();
            } else {
                ToastUtil.show(OrderContactListSelectActivity.this, "请选择联系人！");
            }
        } else {
            ToastUtil.show(OrderContactListSelectActivity.this, "请选择新增联系人！");
        }
    }

    /**
     * 返回
     * 
     * @param view
     */
    @OnClick(R.id.ly_back)
    public void onBack(View view) {
        NortarexStatistics.onEvent(context, "addcontact_back_click");
        finish();
    }

    /**
     * 新增联系人
     * 
     * @param view
     */
    @OnClick(R.id.add_contact_bu)
    public void addContact(View view) {
        addContactMethod();
        NortarexStatistics.onEvent(context, "addcontact_newcontact_click");
    }

    /**
     * 新增联系人方法
     */
    private void addContactMethod() {
        Intent intent = new Intent(this, ContactEditActivity.class);
        // "what" 0 opens the editor for a new contact; the row listener sends 1 along with the
        // contact as "bean".
        intent.putExtra("what", 0);
        startActivityForResult(intent, ADD_CONTACT_REQUESTCODE);
    }

    /**
     * 修改联系人接口
     */
    private AdapterView.OnItemClickListener modifyItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != selectAdapter) {
                // The position from the list view is used directly as the adapter index; a row tap
                // opens the editor rather than choosing the contact.
                Contact mContact = (Contact) selectAdapter.getItem(position);
                if (null != mContact) {
                    Intent intent = new Intent(OrderContactListSelectActivity.this,
                            ContactEditActivity.class);
                    intent.putExtra("what", 1);
                    intent.putExtra("bean", mContact);
                    startActivityForResult(intent, MODIFY_CONTACT_REQUESTCODE);

                }
            }
        }
    };
}
