// Stand-in for Bither's NativeUtil (a libjpeg JNI wrapper): compresses the bitmap to a JPEG file in Java.
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NativeUtil {

	/** optimize (libjpeg's Huffman optimisation) has no Java counterpart and is ignored. */
	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		if (bit == null)
			return;
		File file = new File(fileName);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("NativeUtil", "cannot write " + fileName, e);
		}
	}
}
