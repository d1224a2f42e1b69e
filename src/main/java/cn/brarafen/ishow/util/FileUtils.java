// Stands in for the app's missing file helper: existence checks, emptying a cache folder and a
// fresh JPEG path under Config.CAMERA_PATH.
package cn.brarafen.ishow.util;

import cn.brarafen.ishow.app.Config;

import java.io.File;

public class FileUtils {

	public static boolean isFileExist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * Deletes everything inside root, folders included, but keeps root itself.
	 */
	public static void deleteAllFiles(File root) {
		if (root == null) {
			return;
		}
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllFiles(f);
			}
			f.delete();
		}
	}

	/**
	 * A new file name in Config.CAMERA_PATH, e.g. ".../temp_1465201234567.jpg"; the folder is
	 * created if missing, the file is not.
	 */
	public static String getTempJpegPath() {
		File dir = new File(Config.CAMERA_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
