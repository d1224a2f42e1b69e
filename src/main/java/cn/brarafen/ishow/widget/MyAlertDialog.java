// Stands in for the app's missing confirm dialog (title, message, optional input, two buttons).
package cn.brarafen.ishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred dialog built in code: an optional title, the message, an optional text field and a
 * row of up to two buttons. A button runs its listener and then closes the dialog; with no button
 * set, one "确定" button just closes it. Use: new MyAlertDialog(context).builder().setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show().
 */
public class MyAlertDialog {

	/**
	 * What a confirm dialog reports back: makeSure() or makeSure(value) for the positive button,
	 * cancle() for the negative one.
	 */
	public interface MyAlerOperates {
		void makeSure();

		void makeSure(Object id);

		void cancle();
	}

	private static final int BLUE = Color.parseColor("#037BFF");

	private final Context context;
	/**
	 * Created by builder(). Every setter, getEditText, getResult and show() use views made there,
	 * so builder() must be called first.
	 */
	private Dialog dialog;
	private LinearLayout root;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText editText;
	private TextView btnNeg;
	private TextView btnPos;
	private View btnLine;
	/**
	 * These record whether each button was set. show() uses them to set visibility, and adds a
	 * default button when neither was set.
	 */
	private boolean showNeg = false;
	private boolean showPos = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Builds every part hidden and lets the setters reveal them. Children of root run: title,
	 * message, text field, divider, button row.
	 */
	public MyAlertDialog builder() {
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setPadding(dp(15), dp(15), dp(15), 0);
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		txtMsg = new TextView(context);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setPadding(dp(15), dp(15), dp(15), dp(15));
		txtMsg.setVisibility(View.GONE);
		root.addView(txtMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setVisibility(View.GONE);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		editParams.setMargins(dp(15), 0, dp(15), dp(10));
		root.addView(editText, editParams);

		root.addView(line(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = button();
		btnLine = line();
		btnPos = button();
		btnPos.setTypeface(Typeface.DEFAULT_BOLD);
		// Both buttons have zero width and weight 1, so they split the row in half. When one is
		// GONE, the other takes the whole width.
		buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		buttons.addView(btnLine, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		buttons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		// Must precede setContentView, because Android rejects window features requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent background lets the rounded white box show without the default
			// dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return this;
	}

	private TextView button() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(BLUE);
		button.setClickable(true);
		// Starts hidden. show() decides visibility from showPos and showNeg.
		button.setVisibility(View.GONE);
		return button;
	}

	private View line() {
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#c6c6c6"));
		return line;
	}

	public MyAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public TextView getMsgView() {
		return txtMsg;
	}

	/**
	 * Puts msgView in place of the message view.
	 */
	public void setMsgView(TextView msgView) {
		// msgView is detached from any previous parent first, since a view can have only one
		// parent. It takes the old message's index, so it stays between title and text field.
		// Afterwards, setMsg and getMsgView act on msgView.
		if (msgView == txtMsg) {
			return;
		}
		int index = root.indexOfChild(txtMsg);
		root.removeView(txtMsg);
		if (msgView.getParent() instanceof ViewGroup) {
			((ViewGroup) msgView.getParent()).removeView(msgView);
		}
		root.addView(msgView, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txtMsg = msgView;
	}

	/**
	 * Shows the text field under the message.
	 */
	public MyAlertDialog setEditTextShow() {
		editText.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setHint(String hint) {
		editText.setHint(hint);
		return this;
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * The text typed into the text field.
	 */
	public String getResult() {
		// Reads the field whether or not it is shown, and returns an empty string if nothing was
		// typed.
		return editText.getText().toString();
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPos = true;
		// A null or empty label falls back to the default text.
		btnPos.setText(text == null || text.isEmpty() ? "确定" : text);
		btnPos.setOnClickListener(closing(listener));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNeg = true;
		btnNeg.setText(text == null || text.isEmpty() ? "取消" : text);
		btnNeg.setOnClickListener(closing(listener));
		return this;
	}

	/**
	 * The listener runs before dismiss. If the listener throws, dismiss is never reached and the
	 * dialog stays open.
	 */
	private View.OnClickListener closing(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		};
	}

	public void show() {
		// With no button set, a single "确定" button appears that only closes the dialog. Since this
		// sets showPos, any later show() keeps that button.
		if (!showPos && !showNeg) {
			setPositiveButton("确定", null);
		}
		btnPos.setVisibility(showPos ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNeg ? View.VISIBLE : View.GONE);
		// The divider shows only when both buttons are visible.
		btnLine.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			// The window is 85% of the display width, truncated, so 1080 gives 918. Its height
			// wraps the content.
			window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
