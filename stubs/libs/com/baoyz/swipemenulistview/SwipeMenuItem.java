// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a row's menu (background, icon, width).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	/**
	 * Only resource ids are taken here; the library's SwipeMenuItem also takes Drawables and shows
	 * a title.
	 */
	public void setBackground(int resId) {
		this.background = context.getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = context.getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
