/*
 * Loads a native library when the class initializes, then exposes two static blur calls: one on an
 * int pixel array with its dimensions, one on a Bitmap, each with a radius.
 */
package cn.brarafen.ishow.jni;

import android.graphics.Bitmap;

public class ImageBlur {
	
	static {
		System.loadLibrary("JNI_ImageBlur");
	}
	
	/**
	 * blurIntArray  模糊int数组形式的图片
	 * blurBitMap  模糊bitmap图片
	 */
	public static native void blurIntArray(int[] buff, int w, int h,int r);
	public static native void blurBitMap(Bitmap bmp, int r);
}
