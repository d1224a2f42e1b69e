// Stands in for the app's missing text view of the gift reasons.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the reason text of a gift; it adds nothing to TextView.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
