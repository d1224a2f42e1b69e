// Stands in for the app's missing waterfall image loader: loads a picture address into an
// ImageView through the app's shared bitmap loader.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.widget.ImageView;

import cn.brarafen.ishow.app.IshowApplication;

public class ImageFetcher {
	private Context mContext;

	public ImageFetcher(Context context) {
		this.mContext = context;
	}

	public void loadImage(String url, ImageView imageView) {
		IshowApplication.getBitmapUtils().display(imageView, url);
	}
}
