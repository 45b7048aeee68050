/*
 * A bottom bar for order screens showing the total price, a next-step area and an arrow image.
 * Taps on the next area and on the price area are forwarded to listeners, and the price listener
 * also receives the arrow image view. startAnim swaps the price text for a rotating loading image,
 * and stopAnim reverses that swap. setTotalPrice shows the price with a currency sign but keeps
 * the bare value for getPrice.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;

/**
 * 备注：订单底部下一步按钮的自定义view
 *
 */
public class OrderBottomView extends LinearLayout {

    private TextView mNextText;
    private TextView mTotalPrice;
    private LinearLayout mNextLayout;
    private RelativeLayout mPriceLayout;
    private ImageView mAnimImageView;
    /**
     * Rotation loaded once in initView and reused by every startAnim call.
     */
    private Animation operatingAnim;

    private ImageView mImageView;

    private OnNextStepListener nextStepListener;

    private OnPriceLayoutListener mListener;

    /**
     * Price exactly as passed to setTotalPrice, without the currency sign; null until that method
     * is first called.
     */
    private String showPrice;

    public OrderBottomView(Context context) {
        super(context);
        initView(context);
    }

    public OrderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.order_bottom_layout,null);
        this.addView(view);

        mTotalPrice = (TextView) view.findViewById(R.id.total_price);
        // Fake bold is set on the paint, so the price renders bold without needing a bold font
        // face.
        mTotalPrice.getPaint().setFakeBoldText(true);
        mNextLayout = (LinearLayout) view.findViewById(R.id.next_layout);
        mPriceLayout = (RelativeLayout) view.findViewById(R.id.show_price);

        mAnimImageView = (ImageView) view.findViewById(R.id.loading_image);

        mNextText = (TextView) view.findViewById(R.id.text_next);
        mImageView = (ImageView) view.findViewById(R.id.up_down);

        operatingAnim = AnimationUtils.loadAnimation(context,R.anim.image_rotate);
        // A linear interpolator keeps the rotation speed constant, so the loading image spins
        // evenly instead of easing in and out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        mNextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextStepListener != null) {
                    nextStepListener.nextStep();
                }
            }
        });

        mPriceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    // The listener receives the arrow image view itself, which lets it change that
                    // view directly.
                    mListener.priceLayout(mImageView);
                }
            }
        });
    }

    public void setOnNextStepListener(OnNextStepListener listener){
        nextStepListener = listener;
    }

    public void setPriceLayoutListener(OnPriceLayoutListener listener) {
        this.mListener = listener;
    }

    public void setNextText(String str) {
        mNextText.setText(str);
    }

    public void startAnim() {
        // The spinner takes the price's place: the price text is hidden while the loading image
        // turns.
        mTotalPrice.setVisibility(GONE);
        mAnimImageView.setVisibility(VISIBLE);

        if (operatingAnim != null) {
            mAnimImageView.startAnimation(operatingAnim);
        }

    }

    public void stopAnim() {
        mTotalPrice.setVisibility(VISIBLE);
        mAnimImageView.setVisibility(GONE);
        // The animation is cleared only if it has started, so the image view is left alone when
        // startAnim was never called.
        if (operatingAnim!=null&&operatingAnim.hasStarted()){
            mAnimImageView.clearAnimation();
        }

    }

    public void setTotalPrice(String price) {
        // The display text gets the ¥ prefix while getPrice returns the bare value; "128" shows as
        // ¥128 and getPrice gives "128".
        mTotalPrice.setText("¥"+price);
        setPrice(price);
    }

    private void setPrice(String price) {
        showPrice = price;
    }

    public String getPrice() {
        return showPrice;
    }

    public void setArrImageView(boolean b){
        if (b) {
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    public interface OnNextStepListener {
        void nextStep();
    }

    public interface OnPriceLayoutListener {
        void priceLayout(ImageView image);
    }

}
