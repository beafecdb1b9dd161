/*
 * Reports unmounted external storage as a long toast. isSdcardMounted checks the current state on
 * demand, while the static receiver reacts to ACTION_MEDIA_UNMOUNTED broadcasts delivered to it.
 */
package cn.garrilix.lib;

import com.baidu.next.tieba.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;


public class StorageChecker {

	private static BroadcastReceiver mediaUnmountReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleStorageIntent(context, intent);
		}
	};

	public static boolean isSdcardMounted(Context c) {
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
		boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isExternalStorageAvailable)
			showSdcardError(c);
		return isExternalStorageAvailable;
	}

	private static void showSdcardError(Context c) {
		// The toast goes through ToastUtil, so nothing appears until ToastUtil.init has been
		// called.
		ToastUtil.showLong(R.string.sdcard_error);
	}

	private static void handleStorageIntent(Context context, Intent intent) {
		final String action = intent.getAction();
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			showSdcardError(context);
		}
	}

}
