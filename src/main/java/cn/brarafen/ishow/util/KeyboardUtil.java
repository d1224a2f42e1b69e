// Stands in for the app's missing payment-password keypad: a digit pad built in code that fills
// the boxes of the screen's input row with dots and reports the six digits once all are typed.
package cn.brarafen.ishow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class KeyboardUtil {

	public interface InputFinishListener {
		void inputHasOver(String onclickStr);
	}

	private static final int PASSWORD_LENGTH = 6;
	private static final String DELETE = "删除";

	private final Context ctx;
	private final InputFinishListener listener;
	/** The input row's text boxes, one per digit. */
	private final ArrayList<TextView> boxes = new ArrayList<TextView>();
	private final StringBuilder input = new StringBuilder();
	private final LinearLayout keyboardView;

	/**
	 * Uses the six TextView children of layout as the digit boxes, or adds six of its own. The
	 * pad goes right below layout when its parent is a vertical LinearLayout, otherwise at the
	 * bottom of the screen. It starts hidden.
	 */
	public KeyboardUtil(Activity act, Context ctx, LinearLayout layout, InputFinishListener listener) {
		this.ctx = ctx;
		this.listener = listener;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextView) {
				boxes.add((TextView) layout.getChildAt(i));
			}
		}
		if (boxes.size() != PASSWORD_LENGTH) {
			boxes.clear();
			for (int i = 0; i < PASSWORD_LENGTH; i++) {
				TextView box = new TextView(ctx);
				box.setGravity(Gravity.CENTER);
				box.setTextColor(Color.BLACK);
				layout.addView(box, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				boxes.add(box);
			}
		}
		keyboardView = buildKeyboard();
		keyboardView.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent instanceof LinearLayout
				&& ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) {
			parent.addView(keyboardView, parent.indexOfChild(layout) + 1,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
			content.addView(keyboardView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
		}
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	/**
	 * Rows 1 2 3 / 4 5 6 / 7 8 9 / (blank) 0 删除.
	 */
	private LinearLayout buildKeyboard() {
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE };
		LinearLayout pad = new LinearLayout(ctx);
		pad.setOrientation(LinearLayout.VERTICAL);
		pad.setBackgroundColor(Color.parseColor("#d1d5db"));
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(ctx);
				row.setOrientation(LinearLayout.HORIZONTAL);
				pad.addView(row, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final String key = keys[i];
			Button button = new Button(ctx);
			button.setText(key);
			button.setEnabled(key.length() > 0);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKey(key);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return pad;
	}

	private void onKey(String key) {
		if (DELETE.equals(key)) {
			if (input.length() > 0) {
				input.deleteCharAt(input.length() - 1);
			}
		} else if (input.length() < PASSWORD_LENGTH) {
			input.append(key);
		} else {
			return;
		}
		for (int i = 0; i < boxes.size(); i++) {
			boxes.get(i).setText(i < input.length() ? "●" : "");
		}
		if (!DELETE.equals(key) && input.length() == PASSWORD_LENGTH && listener != null) {
			listener.inputHasOver(input.toString());
		}
	}
}
