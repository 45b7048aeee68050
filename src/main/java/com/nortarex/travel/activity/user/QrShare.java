/*
 * Shows a QR code image from the launching intent's "imageUrl" extra and saves a capture of the jt
 * layout into the camera folder of external storage. After the PNG is written, a media-scanner
 * broadcast for the same path makes the file show up in the gallery.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrShare extends BaseActivity {
	@ViewInject(R.id.qr_code_img)
	private ImageView qr_code_img;
	@ViewInject(R.id.share_qrcode_bt)
	private Button share_qrcode_bt;
	@ViewInject(R.id.jt)
	LinearLayout jt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrshare);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		ImageLoader.getInstance().displayImage(imageUrl, qr_code_img,
				BitmapUtil.getDisplayImageOptions(R.drawable.v_request_friends_bg));

	}

	@OnClick({ R.id.qrcode_back, R.id.share_qrcode_bt })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode_back:
			finish();
			break;
		case R.id.share_qrcode_bt:
			// A single timestamp names both the written file and the scanned file, so the two
			// paths match.
			String picNamee = Long.toString(System.currentTimeMillis());
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/Camera", "lezyo来这游扫一扫赚旅行基金"+picNamee +".png");
			if (f.exists()) {
				f.delete();
			}
			try {
				f.createNewFile();
				FileOutputStream fos = null;
				fos = new FileOutputStream(f);
				if (null != fos) {
					takeScreenShot(this).compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();// 生成图片文件
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 ToastUtil.show(getApplication(),"二维码已为您保存到相册");
			 File imageFile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/DCIM/Camera", "lezyo来这游扫一扫赚旅行基金"+picNamee+".png");
			    Uri localUri = Uri.fromFile(imageFile);
				// Asks the media scanner to index the new file so gallery apps can list it.
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
				sendBroadcast(localIntent);
		break;
		}
		}
	
	/**
	 * Captures only the jt layout at its laid-out size, so no status-bar cropping is needed. jt
	 * must already be laid out, because a zero width or height makes createBitmap throw.
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = jt;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		// 获取截图View的宽和高
		int width = jt.getWidth();
		int height = jt.getHeight();

		Bitmap b = Bitmap.createBitmap(b1, 0, 0, width, height);
		// The copy is made before the cache is destroyed, because the cache bitmap belongs to the
		// view.
		view.destroyDrawingCache();
		return b;
	}

}
