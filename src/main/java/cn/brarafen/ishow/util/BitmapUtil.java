// Stands in for the app's missing web picture fetcher: downloads a picture and keeps it as
// Config.CAMERA_PATH/images/myimg.jpg, the file AddGiftActivity reads back.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.brarafen.ishow.app.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	/**
	 * Blocks while downloading, so it must run off the main thread. Returns null when the address
	 * gives no picture.
	 */
	public static Bitmap getBitmap(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null) {
				ImageUtil.saveJPGE_After(bitmap,
						new File(Config.CAMERA_PATH + "/images", "myimg.jpg").getAbsolutePath(), 100);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
