// 外部 SDK 替身：ShareSDK 附带的 m.framework.utils，按本应用的调用处写成。
package m.framework.utils;

import android.content.Context;

public class Utils {
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
