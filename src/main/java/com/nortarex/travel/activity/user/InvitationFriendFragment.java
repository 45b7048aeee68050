/*
 * Shows an invite-friends campaign and the actions built on it. onCreate posts the campaign
 * request; the response comes back through onSuccess, keyed by request code, and is parsed into
 * friendParse, which fills the banner, the title and the QR image. friendParse is shared state:
 * the rules, share and QR-save handlers and the contact-result handler all read it and do nothing
 * until it has loaded. A contact-picker result is turned into a comma-joined phone list and posted
 * with the method name supplied by the campaign's SMS data. The host activity must implement
 * DimDismissListener, which the QR popup uses to switch dimming on and off.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.Contact;
import com.nortarex.travel.entity.user.InvitaionDetail;
import com.nortarex.travel.entity.user.InvitaionSms;
import com.nortarex.travel.entity.user.InvitationSnsShare;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.InvitationFriendParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.HttputilHelp;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class InvitationFriendFragment extends NetWorkFragment {
    @ViewInject(R.id.image_bg)
    private ImageView mImageViewbg;
    @ViewInject(R.id.desc_center)
    private TextView mTitleDesc;
    @ViewInject(R.id.title_center)
    private TextView mTitleCenter;
    @ViewInject(R.id.linear_layout)
    private LinearLayout linear_layout;
    private String imageUrl;

    /**
     * Request codes passed to sendConnection come back as `where` in onSuccess, which uses them to
     * tell the campaign load apart from the SMS notification.
     */
    private static final int REQUEST_INVIATION = 900001;//邀请朋友接口
    private static final int REQUESTCODE_CONTACT = 93;//通讯录
    private static final int SEND_SMS_SERVER = 900002; //告诉服务器已经发送短信
    /**
     * Null until the campaign response arrives; every click handler that reads it returns early
     * while it is null.
     */
    private InvitationFriendParse friendParse;
    private Activity activity;
    private DimDismissListener dimListener;
    @ViewInject(R.id.share_area)
    private LinearLayout shareArea;
    /**
     * Built on the first QR tap and reused afterwards, so its listeners are attached only once.
     */
    private PopupWindow pop;
    private ImageView qrCodeIv;


    /**
     * Keeps the host activity for inflating the popup and showing toasts, and fails fast at attach
     * time if the host cannot receive dim callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try{
            dimListener = (DimDismissListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DimDismissListener");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_invitation_friend, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the banner container to two thirds of the screen width, so a 1080-pixel-wide
        // screen gives a 720-pixel-high banner.
        linear_layout.getLayoutParams().height = (Constant.screenW * 2) / 3;
        // The popup view has to exist before the request goes out, because refreshUI writes the QR
        // image into qrCodeIv even if the popup was never opened.
        initShareDialog();
        requestDatas("v1");
        NortarexStatistics.onEvent(context, "invitefriends_view");
    }

    View shareDialog;

    private void initShareDialog() {
        shareDialog = activity.getLayoutInflater().inflate(R.layout.dialog_2number, null);
        qrCodeIv = (ImageView) shareDialog.findViewById(R.id.iv_2number);
    }

    private void requestDatas(String version) {
        final UserEntity user = SharePrenceUtil.getUserEntity(context);

        // Body parameters are set before sendConnection. They ask for all fields of the campaign
        // tagged invite_register.
        setBodyParams(new String[]{"fields","tag"},new String[]{"all","invite_register"});

        // The last argument sits where the list screen passes its openCache flag, so this load may
        // be answered from cache.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method", "session"},
                new String[]{"ranger.activityEvent.view", user.getSession()}, REQUEST_INVIATION, true, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_INVIATION:
                // A null result leaves the screen as it was and friendParse unchanged.
                if (result != null) {
                    friendParse = new InvitationFriendParse(result);
                    refreshUI(friendParse);
                }
                break;

            case SEND_SMS_SERVER:
                ToastUtil.show(context, "已发送邀请！");
                break;
        }
    }

    /**
     * The background image is always requested, with a placeholder drawable. The title and the QR
     * image are replaced only when the server sends non-empty values; otherwise the layout's
     * defaults stay.
     */
    private void refreshUI(InvitationFriendParse friend) {
        if (friend == null) return;
        InvitaionDetail invitaionDetail = friend.getInvitaionDetail();
        if (invitaionDetail == null) return;
        ImageLoader.getInstance().displayImage(invitaionDetail.getBackground(), mImageViewbg, BitmapUtil.getDisplayImageOptions(R.drawable.v_request_friends_bg));
        if (!CommonUtils.isEmpty(invitaionDetail.getName())) {
            mTitleCenter.setText(invitaionDetail.getName());
        }
        if(!CommonUtils.isEmpty(invitaionDetail.getQr_code_img())) {
            imageUrl = invitaionDetail.getQr_code_img();
            ImageLoader.getInstance().displayImage(imageUrl, qrCodeIv, BitmapUtil.getDisplayImageOptions(R.drawable.v_request_friends_bg));
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Failures with an empty message show nothing.
        if (!CommonUtils.isEmpty(result)) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_CONTACT:
                // A cancelled pick or a result without data is ignored without a message.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //拿到返回的数据
                    List<Contact> contacts = data.getParcelableArrayListExtra("list");
                    if (contacts == null || contacts.size() == 0) {
                        ToastUtil.show(context, "您还没有选择联系人");
                        return;
                    }
                    // Joins the phones with commas and then drops the last character. For example,
                    // "138..." and "139..." become "138...,139...," and then "138...,139...".
                    StringBuffer phoneString = new StringBuffer();
                    for (int i = 0; i < contacts.size(); i++) {
                        phoneString.append(contacts.get(i).getPhone() + ",");
                    }
                    // Because the list is non-empty here, the buffer always ends in a comma, so
                    // only that trailing comma is removed.
                    if (phoneString.length() > 0 && phoneString.lastIndexOf(",") > -1) {
                        phoneString.deleteCharAt(phoneString.length() - 1);
                    }
                    // No request is sent unless the campaign has loaded with SMS data, because the
                    // endpoint method name comes from that data.
                    if (friendParse != null) {
                        InvitaionSms invitaionSms = friendParse.getInvitaionSms();
                        if (invitaionSms != null) {
                            final UserEntity user = SharePrenceUtil.getUserEntity(context);

                            // The server's reply is handled in the SEND_SMS_SERVER branch, which
                            // shows the sent toast.
                            setBodyParams(new String[]{"mobile"}, new String[]{phoneString.toString()});

                            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method", "session"},
                                    new String[]{invitaionSms.getMethod(), user.getSession()}, SEND_SMS_SERVER, true, false);

                        }
                    }
                }
                break;
        }

    }

    /**
     * Opens the invitation records screen and logs a click event first.
     */
    @OnClick(R.id.share_friend_btn)
    private void shareFriend(View view) {
        NortarexStatistics.onEvent(context, "invitefriendsview_records_click");
        Intent listIntent = new Intent(context, InvitationFriendListActivity.class);
        startActivity(listIntent);

    }

    @OnClick(R.id.share_tobe_friend)
    public void share2Number(View view) {
        if (pop == null) {
            float h = shareArea.getHeight();
            pop = new PopupWindow(shareDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable and focusable, so that
            // a tap outside the popup or the back key closes it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.activeAnim);

            Button dissmissBtn = (Button) shareDialog.findViewById(R.id.share_dismiss_btn);
            Button saveBtn = (Button) shareDialog.findViewById(R.id.share_save_btn);

            dissmissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving needs a loaded campaign with a QR URL; otherwise the tap does nothing
                    // and the popup stays open.
                    if (friendParse == null || friendParse.getInvitaionDetail() == null
                            || CommonUtils.isEmpty(friendParse.getInvitaionDetail().getQr_code_img())) {
                        return;
                    }
                    HttpUtils_2 http = HttputilHelp.getHttpUtils();
                    // Only the file name of the QR URL is used, as the local name inside the
                    // beauty cache directory. Nothing is saved until the campaign has loaded with
                    // a QR image.
                    File targerFile = new File(friendParse.getInvitaionDetail().getQr_code_img());
                    File targerFile2 = new File(NortarexApplication.getInstance().getBeautyCache(), targerFile.getName());
                    // Any earlier copy is deleted first, so the download writes a fresh file under
                    // the same name.
                    if (targerFile2.exists()) {
                        targerFile2.delete();
                    }

                    http.download(friendParse.getInvitaionDetail().getQr_code_img(), targerFile2.getAbsolutePath(), true, new RequestCallBack<File>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // The toast shows the cache directory path so the user can find the
                            // saved image.
                            ToastUtil.show(activity, "图片保存在" + NortarexApplication.getInstance().getBeautyCache() + "目录下");
                            pop.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            pop.dismiss();
                        }
                    });
                    // The popup closes as soon as the download starts; the callbacks run later and
                    // dismiss it again.
                    pop.dismiss();
                }
            });

            // Every way of closing the popup (buttons, outside tap, back key) runs this listener,
            // so the dim is always cleared.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dimListener.dimShow(false);
                }
            });
        }
        // Each tap shows the popup anchored below the banner image and asks the host to dim the
        // screen.
        pop.showAsDropDown(mImageViewbg);
        dimListener.dimShow(true);
    }

    @OnClick(R.id.invitation_rules)
    public void ruleInviation(View view) {
        NortarexStatistics.onEvent(context, "invitefriendsview_rule_click");
        // Does nothing until the campaign has loaded and carries rule text; the detail screen gets
        // a fixed title and the rule text as extras.
        if (friendParse == null) return;
        InvitaionDetail invitaionDetail = friendParse.getInvitaionDetail();
        if (invitaionDetail == null || CommonUtils.isEmpty(invitaionDetail.getEventsRule())) return;
        Intent activityRuls = new Intent(context, ShowDetailActivity.class);
        activityRuls.putExtra("title_detail", "邀请好友详细规则");
        activityRuls.putExtra("content_detail", invitaionDetail.getEventsRule());
        startActivity(activityRuls);
    }

    @OnClick(R.id.shared_friends_btn)
    public void hasInvitaion(View view) {
        NortarexStatistics.onEvent(context, "invitefriendsview_share_click");
        if (friendParse == null) return;
        InvitationSnsShare sharData = friendParse.getInvitationSnsShare();
        // The share description is passed as both title and text. The image is the detail's avatar
        // when it is present, otherwise the share thumbnail.
        if (sharData != null) {
            ShareUtil.showShare(context, sharData.getDesc(), sharData.getDesc(),
                    TextUtils.isEmpty(friendParse.getInvitaionDetail().getAvator()) ? sharData.getThumb() : friendParse.getInvitaionDetail().getAvator(),
                    sharData.getAppLink());
        }
    }

    // Container Activity must implement this interface
    public interface DimDismissListener {
        /**
         * Called with true when the QR popup opens and with false from its dismiss listener.
         */
        public void dimShow(boolean isShowDim);
    }


}
