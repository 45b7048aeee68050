// 外部 SDK 替身：ShareSDK 分享与第三方登录 cn.sharesdk，按本应用的调用处写成；登录交回本机在该平台的身份（设置 sharesdk.<平台名>=id,昵称）。
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	/** 取用户资料的动作 */
	public static final int ACTION_USER_INFOR = 8;

	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;
	private boolean mSSO;

	Platform(String name) {
		mName = name;
		mDb = new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disable) {
		mSSO = disable;
	}

	/** 取用户资料：本机在该平台的身份即已授权，回调 onComplete（在主线程上稍后执行）。 */
	public void showUser(String account) {
		final PlatformActionListener listener = mListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", mDb.getUserId());
					res.put("nickname", mDb.getUserName());
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			});
		}
	}

	private void cancelLater(final int action) {
		final PlatformActionListener listener = mListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel(Platform.this, action);
				}
			});
		}
	}

	/** 分享的内容 */
	public static class ShareParams {
		public String title, text, imageUrl, imagePath, url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** 分享的动作 */
	public static final int ACTION_SHARE = 9;

	public String getName() {
		return mName;
	}

	/** 分享要跳到平台的客户端；没有客户端，回调 onCancel（在主线程上稍后执行）。 */
	public void share(ShareParams params) {
		// Always reports onCancel, whatever the params are; ShareSDK's share sends them to the
		// platform and calls onComplete on success or onError on failure.
		cancelLater(ACTION_SHARE);
	}

	/**
	 * Does nothing here; ShareSDK's removeAccount clears the stored authorization.
	 */
	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return mDb;
	}
}
