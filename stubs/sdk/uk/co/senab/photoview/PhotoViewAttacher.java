// 外部 SDK 替身：uk.co.senab.photoview（可缩放图片视图），按本应用的调用处写成。
package uk.co.senab.photoview;

import android.view.View;

/**
 * Only the tap listener is declared here; the library class also gives an ImageView pinch zoom and
 * panning.
 */
public class PhotoViewAttacher {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
