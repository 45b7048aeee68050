/*
 * Shows one contact's name, phone, email and address, and forwards taps on its add, edit and
 * delete controls to listeners set by the host. setContact fills the text and hides each row whose
 * value is empty, while deleteContactLayout hides the whole details block again. setLineShow
 * switches between a line image and the add and delete buttons. The last contact passed in is kept
 * so the host can read it back with getContact.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.util.CommonUtils;

/**
 * 备注：联系人信息自定义view
 *
 */
public class ContactMsgView extends LinearLayout {

    private LinearLayout mPhoneLayout;
    private LinearLayout mEmaillLayout;
    private LinearLayout mAddressLayout;
    private ImageView mLineView;

    private Button mAddContact;
    private ImageButton mDeletContact;

    private LinearLayout xiugailianxi;

    private TextView mNameView;
    private TextView mPhoneView;
    private TextView mEmailView;
    private TextView mAddressView;

    private OnAddContactListener addContactListener;
    private OnDeleteContactListener deleteContactListener;

    private RelativeLayout mContactMsgLayout;

    /**
     * Last non-null contact given to setContact; null until then, and not cleared by
     * deleteContactLayout.
     */
    private Contact mContact;

    public ContactMsgView(Context context) {
        super(context);
        initView(context);
    }

    public ContactMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with no parent and then added as a child. This LinearLayout therefore wraps the
        // layout's root, and the root's XML layout attributes are not applied. All lookups below
        // go through that inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_contact_msg,null);
        this.addView(view);

        mAddContact = (Button) view.findViewById(R.id.add_contact);
        mDeletContact = (ImageButton) view.findViewById(R.id.delete_contact_bu);
        mLineView = (ImageView) view.findViewById(R.id.line_image);

        mNameView = (TextView) view.findViewById(R.id.name_contact);
        mPhoneView = (TextView) view.findViewById(R.id.phone_contact);
        mEmailView = (TextView) view.findViewById(R.id.email_contact);
        mAddressView = (TextView) view.findViewById(R.id.address_contact);


        mPhoneLayout = (LinearLayout)view.findViewById(R.id.phone_layout);
        mEmaillLayout = (LinearLayout) view.findViewById(R.id.email_layout);
        mAddressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        xiugailianxi =(LinearLayout)view.findViewById(R.id.ll_xiugailianxi);

        mContactMsgLayout = (RelativeLayout) view.findViewById(R.id.contect_layout_msg);
        // Tapping the edit row and tapping the add button both invoke the same addContact
        // callback, so the host cannot tell them apart.
        xiugailianxi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners may be set after construction, so each click checks for null and does
                // nothing when none is registered.
                if (addContactListener != null) {

                    addContactListener.addContact();
                }
            }
        });
        mAddContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addContactListener != null) {

                    addContactListener.addContact();
                }
            }
        });

        mDeletContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deleteContactListener != null) {

                    deleteContactListener.deleteContact();
                }
            }
        });
    }

    //显示或隐藏编辑图标
    public void setLineShow(boolean isShow){
        // true shows the line image and hides both the add and delete buttons; false does the
        // reverse, so the two groups are never visible together.
        if (isShow) {
            mLineView.setVisibility(VISIBLE);
            mAddContact.setVisibility(GONE);
            mDeletContact.setVisibility(GONE);
        } else {
            mLineView.setVisibility(GONE);
            mAddContact.setVisibility(VISIBLE);
            mDeletContact.setVisibility(VISIBLE);
        }
    }

    public void setOnAddContactListener(OnAddContactListener listener){
        addContactListener = listener;
    }

    public void setOnDeleteContactListener(OnDeleteContactListener listener){
        deleteContactListener = listener;
    }

    public void deleteContactLayout(){
        // Only hides the details: mContact and the filled text stay, and a later setContact makes
        // the block visible again.
        mContactMsgLayout.setVisibility(GONE);
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        // A null contact is ignored entirely, leaving the previous contact and its display
        // unchanged.
        if (contact != null) {
            mContact = contact;
            mContactMsgLayout.setVisibility(VISIBLE);

            // An empty name keeps the earlier name text rather than clearing it, unlike the phone
            // and email rows, which are hidden.
            if (!CommonUtils.isEmpty(contact.getName())) {

                mNameView.setText(contact.getName());
            }
            if (!CommonUtils.isEmpty(contact.getMobile())) {

                mPhoneLayout.setVisibility(VISIBLE);
                mPhoneView.setText(contact.getMobile());
            } else {
                mPhoneLayout.setVisibility(GONE);
            }

            if (!CommonUtils.isEmpty(contact.getEmail())) {

                mEmaillLayout.setVisibility(VISIBLE);
                mEmailView.setText(contact.getEmail());
            } else {
                mEmaillLayout.setVisibility(GONE);
            }

            // The address row is hidden only when province, city and street are all empty.
            // Otherwise the three are joined without separators, so "A", "B" and "C" show as
            // "ABC".
            if (CommonUtils.isEmpty(contact.getProvince_name())
                    &&CommonUtils.isEmpty(contact.getCity_name())
                    &&CommonUtils.isEmpty(contact.getStreet())) {
                mAddressLayout.setVisibility(GONE);
            } else {
                mAddressView.setText(contact.getProvince_name() + contact.getCity_name() + contact.getStreet());
                mAddressLayout.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Called when either the add button or the edit row is tapped.
     */
    public interface OnAddContactListener {
        public void addContact();
    }

    public interface OnDeleteContactListener {
        public void deleteContact();
    }
}
