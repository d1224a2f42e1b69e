/*
 * Callback that receives a loaded Bitmap with a view and returns a view.
 */
package cn.brarafen.ishow.interfaces;

import android.graphics.Bitmap;
import android.view.View;

public interface AfinalLoadImageInterface {
	
	View doLoadedImage(Bitmap bitmap, View v);

}
