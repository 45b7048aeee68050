/*
 * Draws a vertical slide guide and animates it from touch input. onDraw paints a header text, a
 * centred header image and a vertical line, then the slide button at moveY, shifted sideways by
 * offset. onTouchEvent lets the user drag the button up between a top stop (topHeight) and a
 * bottom rest (topHeight + dropHeight). On release, Runnables posted on the supplied Handler move
 * moveY 9 pixels every 10 ms, either back down (ImageBack) or up to the top (lockImage). Reaching
 * the top chains finishAnim, which slides the header down and stops touch handling. setParams must
 * run before the first touch, because it sets the Handler every animation uses and the layout
 * values.
 */
package com.nortarex.travel.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortarex.travel.R;

public class DrawLockScreen extends View {

    private Handler handler;

    private int mScrWidth;//屏幕宽度
    private int mScrHeight;//屏幕高度

    /**
     * Display density. It stays 0 until setParams reads it and is read only once, so later
     * setParams calls reuse the first value.
     */
    private float mScale;

    private NavigationActivity activity;
    //顶部默认文字、顶部最终文字、顶部动画、拖拽按钮默认状态、拖拽单机状态
    private Bitmap mTopDefaultText, mTopFinalText, mTopImg, mDropImg, mDropPressImg;

    /*
     * 上部偏移距离
     */
    private int marginTop;
    /*
     * 结束动画中上部偏移的目标距离
     */
    private int levelHeight;

    /*
     * 按钮实时位置
     */
    int moveY;
    /*
     * 按钮拖动最低距离
     */
    private int dropHeight;
    /*
     * 动画偏移距离
     */
    private int offset;
    /*
     * marginTop + marginBottom + imgheight / 2
     */
    private int topHeight;
    /*
     * 动画偏移距离用于构造滚轮滚动效果
     */
    private int lineOffset;

    /**
     * Tick period in ms for every animation Runnable. Multiplied by VE_HORIZONTAL it also gives
     * the step per tick: (int)(10 * 0.9f) = 9 pixels.
     */
    private static int BACK_DURATION = 10;
    private static float VE_HORIZONTAL = 0.9f;
    /**
     * How far below the top stop a released button may be and still complete. Releasing with moveY
     * above topHeight + actionHeight springs the button back instead.
     */
    private int actionHeight;
    //底部动画距离Top的距离
    private int marginBottom;
    //滚轮条距离顶部头的距离
    private int marginLine;
    private int marginLeft;
    private Paint mPaint;
    /**
     * Vertical line drawn below the header image. It is drawn shorter by lineOffset pixels, cut
     * from its bottom.
     */
    private Bitmap mVlineImg;
    /**
     * The button bitmap being drawn: mDropImg normally, and mDropPressImg once the button is
     * within actionHeight of the top stop.
     */
    private Bitmap mSlideBtnImage;

    /*
     * 手指在按钮内的纵向偏移
     */
    int fingerInBtn;
    /*
     * 判断是否是滑动操作
     */
    boolean mMoveValid;

    public DrawLockScreen(Context context) {
        super(context);
        initDrawLockScreen();
    }

    public DrawLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawLockScreen();
    }

    public DrawLockScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawLockScreen();
    }

    /**
     * Decodes every bitmap from resources at construction, before any size is known. It starts
     * with the unpressed button and no drag in progress.
     */
    public void initDrawLockScreen() {
        Resources r = getResources();
        mTopDefaultText = BitmapFactory.decodeResource(r, R.drawable.guid_top_normal_text);
        mTopFinalText = BitmapFactory
                .decodeResource(r, R.drawable.guid_top_normal_final_text);
        mTopImg = BitmapFactory.decodeResource(r, R.drawable.guid_top_img);
        mVlineImg = BitmapFactory.decodeResource(r, R.drawable.guid_vline);
        mDropImg = BitmapFactory.decodeResource(r, R.drawable.guid_drop_normal);
        mDropPressImg = BitmapFactory.decodeResource(r, R.drawable.guid_drop_press);
        mSlideBtnImage = mDropImg;
        fingerInBtn = 0;
        mMoveValid = false;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }


    /**
     * Stores the screen size and Handler and converts the dp constants to pixels. With density 2
     * and a 100-pixel header image: marginTop 80, marginBottom 140 and dropHeight 360, so
     * topHeight = 80 + 140 + 50 = 270 and the button rests at moveY = 630.
     */
    public void setParams(NavigationActivity act, Handler handler,
                          int scrWidth, int scrHeight) {

        if (mScale == 0)
            mScale = getContext().getResources().getDisplayMetrics().density;

        this.handler = handler;
        this.mScrWidth = scrWidth;
        this.mScrHeight = scrHeight;
        activity = act;

        marginTop = 40;
        marginLeft = 10;
        marginBottom = 70;
        marginLine = 240;
        levelHeight = 90;
        dropHeight = 180;

        marginTop = (int) (marginTop * mScale);
        marginLeft = (int) (marginLeft * mScale);
        marginBottom = (int) (marginBottom * mScale);
        marginLine = (int) (marginLine * mScale);
        levelHeight = (int) (levelHeight * mScale);
        dropHeight = (int) (dropHeight * mScale);
        moveY = marginTop + marginBottom + mTopImg.getHeight() / 2 + dropHeight;

        // With a 100-pixel pressed image and dropHeight 360, actionHeight is 260. The button must
        // then be released at moveY <= 270 + 260 = 530 to count.
        actionHeight = dropHeight - mDropPressImg.getHeight();
        // topHeight is fixed here, while marginTop later grows in finishAnim, so offset keeps
        // measuring from the original top stop.
        topHeight = marginTop + marginBottom + mTopImg.getHeight() / 2;
        offset = 0;

    }

    /**
     * The header layer is drawn first and the button last, so the button paints over the line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTopConext(canvas);
        drawDropImg(canvas);
    }

    private void drawTopConext(Canvas canvas) {
        drawImage(canvas,
                mTopDefaultText,
                0,
                0,
                mTopDefaultText.getWidth(),
                mTopDefaultText.getHeight(),
                marginLeft,
                marginTop
        );
        drawImage(canvas,
                mTopImg,
                0,
                0,
                mTopImg.getWidth(),
                mTopImg.getHeight(),
                (mScrWidth - mTopImg.getWidth()) / 2,
                marginTop + marginBottom
        );
        // Source and destination share one width and height, so the line is cropped, not scaled.
        // Once lineOffset equals its height the rectangle is empty and nothing shows.
        drawImage(canvas,
                mVlineImg,
                0,
                0,
                mVlineImg.getWidth(),
                mVlineImg.getHeight() - lineOffset,
                (mScrWidth - mVlineImg.getWidth()) / 2,
                marginTop + marginBottom + marginLine);
    }

    /**
     * Adding offset to the centred x makes the button drift right as it rises.
     */
    private void drawDropImg(Canvas canvas) {
        drawImage(canvas,
                mSlideBtnImage,
                0,
                0,
                mSlideBtnImage.getWidth(),
                mSlideBtnImage.getHeight(),
                (mScrWidth - mSlideBtnImage.getWidth()) / 2 + offset,
                moveY
        );
    }

    /**
     * Copies a w-by-h region of the bitmap starting at (srcx, srcy) to (desx, desy) at the same
     * size, using the shared anti-aliased paint.
     */
    public void drawImage(Canvas canvas, Bitmap bitmap, int srcx, int srcy,
                          int w, int h, int desx, int desy) {
        Rect src = new Rect(srcx, srcy, srcx + w, srcy + h);
        Rect dest = new Rect(desx, desy, desx + w, desy + h);
        canvas.drawBitmap(bitmap, src, dest, mPaint);
    }

    /*
     * 松开按钮后按钮回到底部的动画
     */
    private Runnable ImageBack = new Runnable() {

        @Override
        public void run() {
            // Moves the button down 9 pixels per tick. The last step can overshoot the rest
            // position, which the else branch clamps.
            moveY = moveY + (int) ((float) BACK_DURATION * VE_HORIZONTAL);
            if (moveY < marginTop + marginBottom + mTopImg.getHeight() / 2
                    + dropHeight) {
                handler.postDelayed(ImageBack, BACK_DURATION);
                invalidate();
            } else {
                moveY = marginTop + marginBottom + mTopImg.getHeight() / 2
                        + dropHeight;
                invalidate();
            }
        }
    };

    /**
     * 按钮移到顶端的动画
     */
    private Runnable lockImage = new Runnable() {
        @Override
        public void run() {
            // Moves the button up 9 pixels per tick and recomputes offset, so the sideways drift
            // follows the climb.
            moveY = moveY - (int) ((float) BACK_DURATION * VE_HORIZONTAL);

            // At the rest (moveY - topHeight = dropHeight) offset is 0, and at the top it is a
            // third of the button width. With dropHeight 360 and a 90-pixel button, moveY =
            // topHeight + 180 gives (360 - 180) * 30 / 360 = 15. The width is divided by 3 as an
            // integer first.
            offset = (dropHeight - (moveY - topHeight)) * (mDropImg.getWidth() / 3) / dropHeight;

            if (moveY > marginTop + marginBottom + mTopImg.getHeight() / 2) {
                handler.postDelayed(lockImage, BACK_DURATION);
                invalidate();
            } else {
                offset = (dropHeight - (moveY - topHeight)) * (mDropImg.getWidth() / 3) / dropHeight;
                moveY = marginTop + marginBottom + mTopImg.getHeight() / 2;
                // Clearing needTouch makes onTouchEvent ignore all later gestures, so the finished
                // state cannot be dragged again.
                needTouch = false;
                finishAnim();
            }
        }
    };
    /**
     * True until the button reaches the top. It is checked at the start of onTouchEvent.
     */
    private boolean needTouch = true;

    /**
     * Starts the header slide one tick later on the same Handler.
     */
    private void finishAnim() {
        handler.postDelayed(finishAnim, BACK_DURATION);
    }

    private Runnable finishAnim = new Runnable() {
        @Override
        public void run() {
            // Pushes the header down 9 pixels per tick and keeps the button under the header image
            // by recomputing moveY from the new marginTop. With density 2, marginTop goes from 80
            // to levelHeight 180 in 12 ticks, the last one clamped.
            marginTop = marginTop + (int) ((float) BACK_DURATION * VE_HORIZONTAL);
            moveY = marginTop + marginBottom + mTopImg.getHeight() / 2;
            if (marginTop < levelHeight) {
                handler.postDelayed(finishAnim, BACK_DURATION);
                invalidate();
            } else {
                marginTop = levelHeight;
                moveY = marginTop + marginBottom + mTopImg.getHeight() / 2;
                // In the final state the header text is swapped for the final text, and the line
                // is hidden by cropping it to zero height.
                mTopDefaultText = mTopFinalText;
                lineOffset = mVlineImg.getHeight();
                invalidate();
            }
        }
    };

    /**
     * True only when the current gesture began on the button. ACTION_UP starts an animation only
     * then.
     */
    private boolean lockAnim;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true, so this view consumes every gesture, even after
        // needTouch turns false.
        super.onTouchEvent(event);
        if (needTouch) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //按下坐标
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();

                    // The hit test uses the mDropImg width and the current button height. Adding
                    // offset makes the test follow the drifted button.
                    int leftX = (mScrWidth - mDropImg.getWidth()) / 2 + offset;
                    int rightX = leftX + mDropImg.getWidth();

                    if (downX > leftX //X轴坐标判断
                            && downX < rightX //左右判断
                            && downY > moveY //Y轴坐标判断
                            && downY < moveY + mSlideBtnImage.getHeight()) { //上下判断
                        // Remembers where inside the button the finger pressed, so dragging keeps
                        // that point under the finger instead of snapping the button's top edge to
                        // it.
                        fingerInBtn = (int) event.getY() - moveY;
                        mMoveValid = true;
                        lockAnim = true;
                    } else {
                        mMoveValid = false;
                        lockAnim = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    mMoveValid = false;

                    if (lockAnim) {
                        // A release below topHeight + actionHeight springs the button back down.
                        // Otherwise the button shows pressed and animates up to the top.
                        if (moveY > marginTop + marginBottom + mTopImg.getHeight() / 2
                                + actionHeight) {
                            handleActionUpEvent(event);
                        } else {
                            mSlideBtnImage = mDropPressImg;
                            lockEvent(event);
                        }
                    }
                    lockAnim = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMoveValid) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // y becomes the button top that the finger implies. It is clamped to the
                        // range topHeight to topHeight + dropHeight.
                        y = y - fingerInBtn;

                        if (y < marginTop + marginBottom + mTopImg.getHeight() / 2) {
                            moveY = marginTop + marginBottom + mTopImg.getHeight() / 2;
                        } else if (y > marginTop + marginBottom + mTopImg.getHeight() / 2
                                + dropHeight) {
                            moveY = marginTop + marginBottom + mTopImg.getHeight() / 2
                                    + dropHeight;
                        } else {
                            moveY = (int) event.getY() - fingerInBtn;
                            // The pressed image shows only while the button is within actionHeight
                            // of the top stop, the same threshold ACTION_UP uses.
                            if (moveY <= marginTop + marginBottom + mTopImg.getHeight() / 2
                                    + actionHeight) {
                                mSlideBtnImage = mDropPressImg;
                            } else {
                                mSlideBtnImage = mDropImg;
                            }
                        }
                        // Uses the same formula as lockImage, so the drift while dragging matches
                        // the drift during the animation.
                        offset = (dropHeight - (moveY - topHeight)) * (mDropImg.getWidth() / 3) / dropHeight;

                    }
                    break;
            }
            invalidate();
        }

        return true;

    }

    /**
     * Both release handlers only schedule the first tick. Each Runnable reposts itself until it
     * reaches its end position.
     */
    private void handleActionUpEvent(MotionEvent event) {
        handler.postDelayed(ImageBack, BACK_DURATION);
    }

    private void lockEvent(MotionEvent event) {
        handler.postDelayed(lockImage, BACK_DURATION);
    }

    /**
     * Recycles the bitmaps to free their memory. After this the view must not be drawn again,
     * since drawing a recycled Bitmap throws.
     */
    public void destory() {
        mTopDefaultText.recycle();
        mTopFinalText.recycle();
        mTopImg.recycle();
        mVlineImg.recycle();
        mDropImg.recycle();
        mDropPressImg.recycle();
        mSlideBtnImage.recycle();


        mDropImg.recycle();
    }

}
