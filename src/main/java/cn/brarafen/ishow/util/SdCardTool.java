/*
 * Picks a root path for files: the external storage directory when its state is mounted, otherwise
 * the data directory plus "/data/", both slash-terminated.
 */
package cn.brarafen.ishow.util;

import android.os.Environment;

public class SdCardTool {
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
