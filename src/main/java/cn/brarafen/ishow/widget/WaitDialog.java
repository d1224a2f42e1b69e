// Stands in for the app's missing "please wait" dialog shown while a picture is fetched.
package cn.brarafen.ishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinning wheel and the text "请稍候...". The caller shows and dismisses
 * it; dismiss may be called from any thread.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#cc000000"));
		bg.setCornerRadius(pad / 2f);
		root.setBackground(bg);
		root.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("请稍候...");
		text.setTextColor(Color.WHITE);
		text.setPadding(0, pad / 2, 0, 0);
		root.addView(text);
		setContentView(root);
	}
}
