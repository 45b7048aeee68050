/*
 * Fetches a product's QR code for the logged-in user, shows it with the product name, and lets the
 * user save a screenshot. onCreate sets the layout, then initData posts a request with the stored
 * session and user id plus the product id from the launching intent. onSuccess takes the base64
 * PNG from the response, writes it to a file on external storage and shows that file. The save
 * button captures the window minus the status bar and writes it as a timestamped PNG.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;

public class QRCodeActivity extends NetWorkActivity {
	private Gson gson;
	@ViewInject(R.id.goods_qrcode_img)
	private ImageView img;
	@ViewInject(R.id.goods_qrcode_tv)
	private TextView tv;
	@ViewInject(R.id.goods_qrcode_bt)
	private Button btSave;

	@ViewInject(R.id.goods_qrcode_back)
	private LinearLayout backbt;
	
	private UserEntity userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_qrcode);
		initData();
	}

	@OnClick({ R.id.goods_qrcode_bt, R.id.goods_qrcode_back })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.goods_qrcode_back:
			finish();
			break;
		case R.id.goods_qrcode_bt:
			// The millisecond timestamp gives each saved screenshot a new file name, so earlier
			// saves are kept.
			String picName = Long.toString(System.currentTimeMillis());
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/nortarex",

					"nortarex" + picName + ".png");
			if (f.exists()) {
				f.delete();
			}
			try {
				f.createNewFile();
				FileOutputStream fos = null;
				fos = new FileOutputStream(f);
				if (null != fos) {
					takeScreenShot(this).compress(Bitmap.CompressFormat.PNG,
							90, fos);
					fos.flush();
					fos.close();// 生成图片文件
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ToastUtil.show(context, "二维码已经保存到sdcard/nortarex");
			break;

		default:
			break;
		}
	}

	/**
	 * Request code passed to sendConnection and matched against where in onSuccess.
	 */
	private static final int REQUEST_GOODS_QRCODE = 1;

	private void initData() {
		gson = new Gson();
		userBean = SharePrenceUtil.getUserEntity(context);
		// Needs a stored user entity and the intent extra "id". Names and values are paired by
		// position: session, user id, product id.
		setBodyParams(new String[] { "session", "user_id", "product_id" },
				new String[] { userBean.getSession(),userBean.getEntity_id(), getIntent().getStringExtra("id") });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.user.myProductQr" },
				REQUEST_GOODS_QRCODE, true, true);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_GOODS_QRCODE:
			try {
				File f = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/nortarex",

						"qrcode" + ".png");
				// Creates the folder on first use so the decoded image can be written into it.
				f.getParentFile().mkdirs();
				if (f.exists()) {
					f.delete();
				} else {
					f.createNewFile();
				}
				String picurl = result.get("inner_user_product_qr_code")
						.toString();
				Log.i("result", result.get("inner_user_product_qr_code")
						.toString());
				// The field holds a data URI. Removing its prefix leaves bare base64 that
				// GenerateImage can decode.
				picurl = picurl.replace("data:image/png;base64,", "");
				Log.i("========", picurl);
				// The image view is updated only when decoding and writing both succeed; otherwise
				// it keeps what it showed before.
				if (GenerateImage(picurl, f.getPath())) {
					img.setImageURI(Uri.fromFile(f));
				}
				// The product name comes from the same response; if the field is missing, get
				// throws JSONException and the catch below swallows it.
				tv.setText(result.get("name").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 对图片进行生成
	 * 
	 * @param imgStr
	 * @param imgFilePath
	 * @return
	 */
	public static boolean GenerateImage(String imgStr, String imgFilePath) {
		// Decodes base64 text and writes the bytes to the given path, replacing any earlier
		// contents. Returns false for null input, for text Base64.decode rejects, and for any
		// write error; the caller learns nothing more about the cause.
		if (imgStr == null) // 图像数据为空
			return false;
		try {
			// Base64解码
			byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
			for (int i = 0; i < bytes.length; ++i) {
				if (bytes[i] < 0) {// 调整异常数据
					bytes[i] += 256;
				}
			}
			// 写入图片文件
			OutputStream out = new FileOutputStream(imgFilePath);
			out.write(bytes);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The failure text from the network layer is shown to the user as it is.
	 */
	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(this, result);
	}

	/**
	 * Captures the decor view through its drawing cache and crops off the status bar, whose height
	 * is the top of the visible frame. On a 1080 by 1920 display with a 63-pixel bar, the result
	 * is 1080 by 1857, taken from row 63 down.
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The cropped bitmap is created before the cache is destroyed, because the cache bitmap
		// belongs to the view.
		view.destroyDrawingCache();
		return b;
	}

}
