/*
 * A quantity picker for copies that shows a count and a per-copy capacity message. It reports taps
 * on its minus, plus and address buttons to listeners set by the host. The view never changes the
 * count on its own; the minus and plus callbacks receive the current count. The displayed number
 * moves only when the host calls setNumText.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;

public class CopiesNumView extends LinearLayout implements View.OnClickListener {

    /**
     * Current count shown in mNumView; changed only by setNumText and passed to the minus and plus
     * callbacks.
     */
    private int numTr = 0;
    /**
     * Per-copy limit, 0 by default and set only by setNumMsg; the adult and child message setters
     * change the text but leave this value untouched.
     */
    private int maxnum = 0;

    private TextView mNumView;
    private TextView mNumMsgView;
    private Button mGatherButton;

    private OnSubstactListener substactListener;
    private OnAddNumListener addListener;
    private GatherAddressListener addressListener;

    public CopiesNumView(Context context) {
        super(context);
        init(context);
    }

    public CopiesNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CopiesNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_travel_num, null);
        addView(view);

        LinearLayout mSubstartButton = (LinearLayout) view.findViewById(R.id.substract_num_button);
        mNumView = (TextView) view.findViewById(R.id.num_text);
        LinearLayout mAddButton = (LinearLayout) view.findViewById(R.id.add_num_button);
        mNumMsgView = (TextView) view.findViewById(R.id.num_text_msg);
        mGatherButton = (Button) view.findViewById(R.id.gather_address);

        mSubstartButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mGatherButton.setOnClickListener(this);
    }

    public void setGatherAddress(String address) {
        mGatherButton.setText(address);
    }

    public void setNumMsgChild(String adultNum, String childNum) {
        // Writes the same message view as setAduNumMsg and setNumMsg, so whichever is called last
        // wins; ("2", "1") shows 每份最多包含：2成人1儿童 followed by padding spaces.
        mNumMsgView.setText("每份最多包含：" + adultNum + "成人" + childNum + "儿童           ");
    }

    public void setAduNumMsg(String adunum){
        mNumMsgView.setText("每份最多包含：" + adunum + "成人            ");
    }

    public void setNumMsg(int num) {
        maxnum = num;
        mNumMsgView.setText("每份最多包含：" + num + "人              ");
    }

    public void setNumText(int num) {
        numTr = num;
        // Concatenating with an empty string turns the int into its decimal text, so 3 becomes
        // "3".
        mNumView.setText("" + num);
    }

    public int getCopiesNum() {
        return numTr;
    }

    public int getMaxNum() {
        return maxnum;
    }

    public void setOnSubstartListener(OnSubstactListener listener){
        substactListener = listener;
    }
    public void setOnAddNumListener(OnAddNumListener listener){
        addListener = listener;
    }

    public void setGatherAddressListener(GatherAddressListener listener){
        addressListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The three ids match the controls wired in init, and
        // the listener for any of them may still be null.
        switch (v.getId()){
            case R.id.substract_num_button:
                if (substactListener != null) {
                    // Passes the count as it was before any change; choosing the new value and
                    // enforcing any lower bound are left to the listener.
                    substactListener.sunstact(numTr);
                }
                break;
            case R.id.add_num_button:
                if (addListener != null) {
                    addListener.addNum(numTr);
                }
                break;
            case R.id.gather_address:
                if (addressListener != null) {
                    addressListener.gatherAddress();
                }
                break;
            default:
                break;
        }
    }

    public interface OnSubstactListener {
        public void sunstact(int num);
    }

    public interface OnAddNumListener {
        public void addNum(int num);
    }

    public interface GatherAddressListener {
        public void gatherAddress();
    }
}
