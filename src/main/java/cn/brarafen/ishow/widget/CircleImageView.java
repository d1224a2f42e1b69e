// Stands in for the app's missing round avatar view; it is the same widget as
// com.imitation.Zxing.view.CircleImageView, so it only passes its constructors on.
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends com.imitation.Zxing.view.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
