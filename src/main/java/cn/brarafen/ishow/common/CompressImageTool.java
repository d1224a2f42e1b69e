/*
 * Re-encodes images through NativeUtil.compressBitmap with the fixed argument 50 and writes each
 * result as a .jpg file under Config.CAMERA_PATH, returning absolute paths. The single-image
 * variants name their output by the current millisecond time. The batch variant names outputs by
 * list index, so each batch overwrites the files of the one before.
 */
package cn.brarafen.ishow.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.brarafen.ishow.app.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

public class CompressImageTool {
	public static String compresspic(String imgUrl) {
		File file;
		File jpegTrueFile = null;
		try {
			file = new File(imgUrl);
			InputStream in = new FileInputStream(file);
			Bitmap bit;
			try {
				bit = BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the stream even when decoding throws.
				in.close();
			}
			jpegTrueFile = new File(Config.CAMERA_PATH,
					System.currentTimeMillis() + ".jpg");
			NativeUtil.compressBitmap(bit, 50, jpegTrueFile.getAbsolutePath(),
					true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening the file fails, jpegTrueFile is still null and null is returned.
		return jpegTrueFile == null ? null : jpegTrueFile.getAbsolutePath();
	}

	public static String compresspic(Bitmap bitmap) {

		File jpegTrueFile = new File(Config.CAMERA_PATH,
				System.currentTimeMillis() + ".jpg");
		NativeUtil.compressBitmap(bitmap, 50, jpegTrueFile.getAbsolutePath(),
				true);
		return jpegTrueFile.getAbsolutePath();
	}

	public static ArrayList<String> compresspics(ArrayList<String> picList) {
		ArrayList<String> pics = new ArrayList<String>();
		File file;
		// An image that cannot be read is left out; the others are still compressed.
		for (int i = 0; i < picList.size(); i++) {
			try {
				file = new File(picList.get(i));
				InputStream in = new FileInputStream(file);
				Bitmap bit;
				try {
					bit = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// Names follow the input index, so a skipped image leaves a gap: if item 1 fails,
				// the result holds upload0.jpg and upload2.jpg.
				File jpegTrueFile = new File(Config.CAMERA_PATH, "upload" + i
						+ ".jpg");
				NativeUtil.compressBitmap(bit, 50,
						jpegTrueFile.getAbsolutePath(), true);
				pics.add(jpegTrueFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pics;
	}

}
