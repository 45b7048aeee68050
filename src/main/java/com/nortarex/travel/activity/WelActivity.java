/*
 * Splash screen shown at launch that leads to either the main screen or the navigation screen.
 * onCreate may first reset the saved user, then shows a distributor badge picked from the channel
 * and manifest flags, and starts a HintTimer. On a 3G or Wi-Fi connection it also posts a request
 * for the day's recommended picture and gives the timer 3 s; otherwise the timer gets 2 s. Timer
 * expiry, a finished picture download, or a failed request each lead to forwardMainView, and
 * readyForwardFlag stops the other path from forwarding a second time.
 */
package com.nortarex.travel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.LoadingEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 欢迎界面 判断是否为首次使用
 */
public class WelActivity extends NetWorkActivity {
    /**
     * Taobao logo and wordmark, made visible only for the taobao channel on a first release.
     */
    @ViewInject(R.id.taobao_logo)
    private ImageView taobaoLogo;
    @ViewInject(R.id.taobao_weizi)
    private ImageView taobaoWeizi;

    /**
     * Distributor badge and caption; both are hidden in onCreate before a channel may show them.
     */
    @ViewInject(R.id.channel_icon)
    private ImageView channelIcon;

    @ViewInject(R.id.channel_text)
    private TextView channelText;

    /**
     * Created in onCreate and cancelled in toMainView and onDestroy, so it cannot forward after
     * another path already did.
     */
    private HintTimer timer;
    /**
     * Wall-clock time at onCreate, which toMainView uses to keep the splash up for a minimum time.
     */
    private long startTime;
    /**
     * Set by forwardMainView and checked by the timer and toMainView, so only one of them starts
     * the next activity.
     */
    private boolean readyForwardFlag;

    /**
     * Request tag passed to sendConnection and matched in onSuccess to route the daily picture
     * response.
     */
    public static final int EVERYDY_RECOMMEND_MAIN = 1;
    public static final int REGISTER_REGISTRATIONID = 2;
    /**
     * Copied from Constant.screenH in onCreate and used in onSuccess to choose which picture size
     * to download.
     */
    private int screenHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welact);
        startTime = System.currentTimeMillis();

        // When the stored flag asks for it, the saved user is replaced by an empty UserEntity and
        // marked logged out before anything else runs.
        boolean cleanUserData = SharePrenceUtil.isCheanUserData(this);
        if (cleanUserData) {
            SharePrenceUtil.saveUserEntity(this, new UserEntity());
            SharePrenceUtil.setLogin(this, false);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = Constant.screenH;
        MobclickAgent.updateOnlineConfig(this);

        channelText.setVisibility(View.INVISIBLE);
        channelIcon.setVisibility(View.INVISIBLE);
        // The channel comes from the UMENG_CHANNEL manifest value; FIRST_RELEASE and IS_PRIVILEGE
        // are integer meta-data flags.
        String channel = PushUtil.getChannel(this, "UMENG_CHANNEL");
        int isFirstRelease = CommonUtils.getMetaDataIntValue(this, "FIRST_RELEASE");
        int isPrivilege = CommonUtils.getMetaDataIntValue(this, "IS_PRIVILEGE");

        // Badges appear only when FIRST_RELEASE is 1, otherwise both views stay invisible; for the
        // 360 channel, IS_PRIVILEGE 1 shows the privilege icon alone, any other value shows the
        // 360 icon with its caption.
        if (1 == isFirstRelease) {
            if ("lzy_360_market".equals(channel)) {
                if (isPrivilege == 1) {
                    channelIcon.setVisibility(View.VISIBLE);
                    channelIcon.setImageResource(R.drawable.is_privilege);
                    channelText.setVisibility(View.INVISIBLE);
                } else {
                    channelIcon.setVisibility(View.VISIBLE);
                    channelIcon.setImageResource(R.drawable.mark_360_icon);
                    channelText.setText("360独家首发");
                    channelText.setVisibility(View.VISIBLE);
                }

            } else if ("lzy_91_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.baidu_log);
                channelText.setVisibility(View.INVISIBLE);
            } else if ("lzy_baidu_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.baidu_log);
                channelText.setVisibility(View.INVISIBLE);
            } else if ("lzy_tencent_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.tencent_icon);
                channelText.setVisibility(View.INVISIBLE);

            } else if ("lzy_taobao_market".equals(channel)) {
                // Taobao uses its own two image views instead of the shared badge.
                channelIcon.setVisibility(View.INVISIBLE);
                channelText.setVisibility(View.INVISIBLE);
                taobaoLogo.setVisibility(View.VISIBLE);
                taobaoWeizi.setVisibility(View.VISIBLE);

            } else if ("lzy_ucnokia_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.uc_logo);
                channelText.setVisibility(View.INVISIBLE);
            } else if ("lzy_lenovomm_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.lenovologo);
                channelText.setVisibility(View.INVISIBLE);
            } else if ("lzy_huawei_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.huowei_icon);
                channelText.setVisibility(View.INVISIBLE);
            } else if ("lzy_anzhuoapk_market".equals(channel)) {
                channelIcon.setVisibility(View.VISIBLE);
                channelIcon.setImageResource(R.drawable.jili_icon);
                channelText.setVisibility(View.INVISIBLE);
            } else {
                channelIcon.setVisibility(View.INVISIBLE);
                channelText.setVisibility(View.INVISIBLE);
            }
        }

        // Only a connected 3G or Wi-Fi network triggers the picture request; without it no request
        // is sent and the 2 s timer alone forwards.
        if (CommonUtils.isNetworkConnected(this) && (CommonUtils.is3G(this) || CommonUtils.isWifi(this))) {
            timer = new HintTimer(3);
            timer.start();
            // Today's date, as year-month-day, is sent with type "1" in the request body.
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
            String date = simple.format(new Date());
            setBodyParams(new String[]{"date", "type"},
                    new String[]{date, "1"});

            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, new String[]{"ranger.recommend.dailyRecommend"}, EVERYDY_RECOMMEND_MAIN, false, false);
        } else {
            timer = new HintTimer(2);
            timer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling here keeps onFinish from calling forwardMainView after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The flag is set first so no other pending path forwards again; a true "first_used" value
     * opens MainActivity, otherwise NavigationActivity, and finish closes the splash.
     */
    private void forwardMainView() {
        readyForwardFlag = true;
        boolean firstUsed = SharePrenceUtil.getFirstUsed(this, "first_used");
        if (firstUsed) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, NavigationActivity.class));
        }

        finish();
    }

    /**
     * Countdown of the given seconds with one-second ticks, e.g. HintTimer(3) runs 3000 ms; only
     * onFinish acts.
     */
    private class HintTimer extends CountDownTimer implements Serializable {
        private static final long serialVersionUID = 1L;

        public HintTimer(int second) {
            super(second * 1000L, 1000);
        }

        @Override
        public void onFinish() {
            cancel();
            // Forwards only if the picture path has not already done so.
            if (!readyForwardFlag) {
                forwardMainView();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


    /**
     * Gson maps the whole response to LoadingEntity, then each key of "images" is mapped to its
     * child's thumb_url, e.g. key "720X1280" to that object's thumbnail URL; with no "images"
     * object the map stays empty.
     */
    private LoadingEntity getLoadingEntity(JSONObject obj) {
        Gson gson = new Gson();
        LoadingEntity bean = gson.fromJson(obj.toString(), LoadingEntity.class);
        JSONObject imgs = obj.optJSONObject("images");
        Map<String, String> imgMap = new HashMap<String, String>();
        if (imgs != null) {
            for (Iterator iterator = imgs.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                imgMap.put(key, imgs.optJSONObject(key).optString(("thumb_url")));
            }
        }
        bean.setLoadingMap(imgMap);
        return bean;
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean isJsonConver) {
        switch (where) {
            case EVERYDY_RECOMMEND_MAIN:
                // A null result does nothing here, leaving the running timer to forward.
                if (result != null) {
                    LoadingEntity bean = getLoadingEntity(result);
                    final Map<String, String> imgMaps = bean.getLoadingMap();
                    String imgUrl = "";
                    // Picks the smallest bucket that fits the height: 1280 fails the first three
                    // checks and selects "720X1280", while 1920 falls through to "1020X1980"; a
                    // missing key yields null.
                    if (screenHeight <= 800) {
                        imgUrl = imgMaps.get("480X800");
                    } else if (screenHeight <= 960) {
                        imgUrl = imgMaps.get("640X960");
                    } else if (screenHeight <= 1136) {
                        imgUrl = imgMaps.get("640X1136");
                    } else if (screenHeight <= 1280) {
                        imgUrl = imgMaps.get("720X1280");
                    } else {
                        imgUrl = imgMaps.get("1020X1980");
                    }
                    // The URL is saved before the download and reset to an empty string if writing
                    // the file fails.
                    SharePrenceUtil.saveEverydayPic(mContext, imgUrl);

                    ImageSize size = new ImageSize(Constant.screenW, Constant.screenH);
                    // Loads the picture at screen size; on completion it is written to
                    // everydat_pic.jpg under the cache's beaty_path folder and toMainView follows;
                    // if loading never completes, the timer is still running and forwards instead.
                    ImageLoader.getInstance().loadImage(imgUrl, size, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            File cacheDir = StorageUtils.getCacheDirectory(WelActivity.this);
                            File cacheDir1 = new File(cacheDir, "beaty_path");
                            if (!cacheDir1.exists()) {
                                cacheDir1.mkdirs();
                            }
                            String uploadRootPath = cacheDir1.getAbsolutePath() + File.separator + "everydat_pic.jpg";
                            try {
                                BitmapUtil.saveFile(loadedImage, uploadRootPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharePrenceUtil.saveEverydayPic(mContext, "");
                            }
                            toMainView();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancels the timer so it cannot also forward; if under 1000 ms have passed since onCreate it
     * waits a full extra second, e.g. a response at 400 ms forwards at about 1400 ms, otherwise it
     * forwards at once.
     */
    private void toMainView() {
        if (timer != null) {
            timer.cancel();
        }
        if (!readyForwardFlag) {

            // 启动不足1秒时延迟1秒再进入主页面
            long endTime = System.currentTimeMillis();
            if (endTime - startTime < 1000L) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        forwardMainView();
                    }
                }, 1000L);
            } else {
                forwardMainView();
            }
        }
    }


    /**
     * A failed request logs the message and forwards the same way a successful download does.
     */
    @Override
    protected void onFailure(String result, int where) {
        LogUtils.i("美图加载失败：" + result);
        toMainView();
    }
}
