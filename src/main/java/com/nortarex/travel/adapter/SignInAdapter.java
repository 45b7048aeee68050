/*
 * Shows a list of JoinerFriend rows with name and phone, and lets the user mark each one as signed
 * in, signed out or not arrived. Each mark is kept as a "1" or "0" string on the JoinerFriend
 * itself. Click handlers on the three box images edit those strings and call notifyDataSetChanged,
 * and the next getView pass redraws the boxes from them. Because the edits land on the objects in
 * the shared list, getFriendList hands callers that same list with the user's marks applied. Rows
 * whose sign-in value contains 签 show the three values as plain text instead of boxes.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.JoinerFriend;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;

public class SignInAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 until setDatas supplies rows.
     */
    private ArrayList<JoinerFriend> mList;
    private LayoutInflater inflater;
    /**
     * These are stored by the setters below; each interface passes a checked flag and the affected
     * JoinerFriend.
     */
    private OnSigninListener onSigninListener;
    private OnSignoutListener onSignoutListener;
    private OnNoarriveListener onNoarriveListener;

    public SignInAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<JoinerFriend>();
        inflater = LayoutInflater.from(mContext);
    }

    public void setSigninListener(OnSigninListener onSigninListener) {
        this.onSigninListener = onSigninListener;
    }

    public void setSignoutListener(OnSignoutListener onSignoutListener){
        this.onSignoutListener = onSignoutListener;
    }

    public void setOnNoarriveListener(OnNoarriveListener onNoarriveListener){
        this.onNoarriveListener = onNoarriveListener;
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
        if(convertView==null){
            // Views are inflated and looked up only for a fresh row; recycled rows reuse the
            // cached ViewHolder from the tag.
            convertView = inflater.inflate(R.layout.sigin_item_layout,null);
            mViewHolder = new ViewHolder();
            mViewHolder.mNameText = (TextView) convertView.findViewById(R.id.name_text);
            mViewHolder.mPhoneText = (TextView)convertView.findViewById(R.id.phone_text);
            mViewHolder.mSignInText = (TextView) convertView.findViewById(R.id.signin_text);
            mViewHolder.mSignOutText = (TextView) convertView.findViewById(R.id.signout_text);
            mViewHolder.mNoArriveText = (TextView) convertView.findViewById(R.id.noarrive_text);
            mViewHolder.mSignInBox = (ImageView) convertView.findViewById(R.id.signin_checked);
            mViewHolder.mSignOutBox = (ImageView) convertView.findViewById(R.id.signout_checked);
            mViewHolder.mNoarriveBox = (ImageView) convertView.findViewById(R.id.noarrive_checked);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if(mList!=null && mList.size()>0){
            final JoinerFriend friend = mList.get(position);
            if(friend!=null){
                mViewHolder.mNameText.setText(friend.getName());
                mViewHolder.mPhoneText.setText(friend.getPhoneNum());
                // A sign-in value containing 签 marks a read-only row: the box images are hidden
                // and the three stored values are shown as text. Every visibility is set in both
                // branches because a recycled row may come from the other mode.
                if(!CommonUtils.isEmpty(friend.getSign_in()) && friend.getSign_in().contains("签")){
                    mViewHolder.mSignInBox.setVisibility(View.GONE);
                    mViewHolder.mSignOutBox.setVisibility(View.GONE);
                    mViewHolder.mNoarriveBox.setVisibility(View.GONE);
                    mViewHolder.mSignInText.setVisibility(View.VISIBLE);
                    mViewHolder.mSignOutText.setVisibility(View.VISIBLE);
                    mViewHolder.mNoArriveText.setVisibility(View.VISIBLE);
                    mViewHolder.mSignInText.setText(friend.getSign_in());
                    mViewHolder.mSignOutText.setText(friend.getSign_out());
                    mViewHolder.mNoArriveText.setText(friend.getNon_arrival());
                }else{
                    // In this editable branch sign_in, sign_out and non_arrival must be non-null,
                    // since equals is called on each. A value other than "1" or "0" leaves that
                    // box's drawable as the recycled row had it.
                    mViewHolder.mSignInBox.setVisibility(View.VISIBLE);
                    mViewHolder.mSignOutBox.setVisibility(View.VISIBLE);
                    mViewHolder.mNoarriveBox.setVisibility(View.VISIBLE);
                    mViewHolder.mSignInText.setVisibility(View.GONE);
                    mViewHolder.mSignOutText.setVisibility(View.GONE);
                    mViewHolder.mNoArriveText.setVisibility(View.GONE);
                    // A checked sign-in box also resets the not-arrived box to unchecked. The
                    // non_arrival block further down runs last, so a "1" there overrides both
                    // boxes.
                    if(friend.getSign_in().equals("1")){
                        mViewHolder.mSignInBox.setBackgroundResource(R.drawable.auth_follow_cb_chd);
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }else if(friend.getSign_in().equals("0")){
                        mViewHolder.mSignInBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }
                    // Listeners are reattached on every bind because a recycled row must act on
                    // the friend now shown, which is captured here as the final local friend.
                    mViewHolder.mSignInBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle works like this: "1" goes to "0", while "0", or any value
                            // when non_arrival is "1", becomes "1" and clears non_arrival, so
                            // signing in cancels not-arrived. For example, sign_in "0" with
                            // non_arrival "1" becomes sign_in "1" and non_arrival "0", and the
                            // redraw checks the sign-in box and unchecks not-arrived.
                            if(friend.getSign_in().equals("1")){
                                friend.setSign_in("0");
                            }else if(friend.getSign_in().equals("0") || friend.getNon_arrival().equals("1")){
                                friend.setSign_in("1");
                                friend.setNon_arrival("0");
                            }
                            notifyDataSetChanged();
                        }
                    });
                    if(friend.getSign_out().equals("1")){
                        mViewHolder.mSignOutBox.setBackgroundResource(R.drawable.auth_follow_cb_chd);
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }else if(friend.getSign_out().equals("0")){
                        mViewHolder.mSignOutBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }
                    mViewHolder.mSignOutBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle rule as the sign-in box, applied to sign_out.
                            if(friend.getSign_out().equals("1")){
                                friend.setSign_out("0");
                            }else if(friend.getSign_out().equals("0") || friend.getNon_arrival().equals("1")){
                                friend.setSign_out("1");
                                friend.setNon_arrival("0");
                            }
                            notifyDataSetChanged();
                        }
                    });
                    // A checked not-arrived box wins over the two boxes above by unchecking them.
                    // With non_arrival "0", only its own box is cleared and the others keep what
                    // their blocks set. For example, sign_in "1", sign_out "0" and non_arrival "0"
                    // draw sign-in checked and both sign-out and not-arrived unchecked.
                    if(friend.getNon_arrival().equals("1")){
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_chd);
                        mViewHolder.mSignInBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                        mViewHolder.mSignOutBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }else if(friend.getNon_arrival().equals("0")){
                        mViewHolder.mNoarriveBox.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                    }
                    // A final copy of the holder lets the anonymous listener reach this row's box
                    // views.
                    final ViewHolder holder = mViewHolder;
                    mViewHolder.mNoarriveBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Either direction clears sign_in and sign_out, so after a click at
                            // most the not-arrived mark is set; toggling it off leaves all three
                            // at "0".
                            if(friend.getNon_arrival().equals("1")){
                                friend.setNon_arrival("0");
                                friend.setSign_in("0");
                                friend.setSign_out("0");
                            }else if(friend.getNon_arrival().equals("0")){
                                friend.setNon_arrival("1");
                                friend.setSign_in("0");
                                friend.setSign_out("0");
                                holder.mSignOutBox.setClickable(true);
                                holder.mSignInBox.setClickable(true);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        }
        return convertView;
    }


    public ArrayList<JoinerFriend> getFriendList() {
        // Returns the live list, including the marks edited by the click handlers.
        return mList;
    }

    public void setDatas(ArrayList<JoinerFriend> mSList) {
        // A null argument is ignored and the current rows stay; the redraw happens either way.
        if(mList!=null && mSList!=null){
            this.mList = mSList;
        }
        notifyDataSetChanged();
    }


    /**
     * Holds the views of one inflated row, looked up once and stored as the row's tag.
     */
    class ViewHolder{
        TextView mNameText;
        TextView mPhoneText;
        ImageView mSignInBox;
        ImageView mSignOutBox;
        ImageView mNoarriveBox;
        TextView mSignInText;
        TextView mSignOutText;
        TextView mNoArriveText;

    }
    public interface OnSigninListener{
        public void signInChange(Boolean isCheck,JoinerFriend jointer);
    }

    public interface OnSignoutListener{
        public void signOutChange(Boolean isCheck,JoinerFriend jointer);
    }

    public interface OnNoarriveListener{
        public void noarriveChange(Boolean isCheck,JoinerFriend jointer);
    }
}
