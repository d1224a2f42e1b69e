/*
 * Holds a single public ImageView reference for callers to set and read.
 */
package cn.brarafen.ishow.util;

import android.widget.ImageView;

public class MyHolder {
	public ImageView iv;
}
