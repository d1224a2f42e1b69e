// Stands in for the app's missing upload encoder: a picture file as Base64 text for the
// "file_data" field of an upload.
package cn.brarafen.ishow.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageBase64 {

	/**
	 * The file's bytes as one line of Base64, or null when it cannot be read.
	 */
	public static String GetImageStr(String imgFile) {
		if (imgFile == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(imgFile);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
