// Stand-in for afinal's BitmapDisplayConfig: the bitmaps an image loader shows while loading and on failure.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}

	public void setLoadfailBitmap(Bitmap loadfailBitmap) {
		this.loadfailBitmap = loadfailBitmap;
	}
}
