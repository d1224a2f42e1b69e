// Stands in for the app's missing view helper (not xUtils' ViewUtils): coloured HTML texts built
// part by part, struck-through and underlined prices, view sizes from the screen width, and the
// soft keyboard.
package cn.brarafen.ishow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ViewUtils {

	/** Colour of the marked range of setColorText(..., start, end), and of times and amounts. */
	private static final int HIGHLIGHT = 0xFFF46F74;

	/** Marks the part of a TextView's text that setColorText put there. */
	private static class ColorPart {
	}

	/**
	 * Appends text as one part named by key (an HTML anchor, as FoundFragment builds its own); the
	 * key picks the part's colour in setColorText. The text is HTML: "<br/>" breaks the line.
	 */
	public static StringBuilder appendStr(StringBuilder builder, String key, String text) {
		return builder.append("<a style=\"text-decoration:none;\" href='").append(key).append("'>")
				.append(text).append("</a>");
	}

	/**
	 * Shows the parts of builder, each in its key's colour, in front of the text the view shows
	 * now (without what an earlier call put there; kept only when the parts do not already end
	 * with it). Returns the same view.
	 */
	public static TextView setColorText(TextView textView, StringBuilder builder, Context context) {
		return show(textView, colored(builder));
	}

	/**
	 * As setColorText, and the range from start to end of builder is also highlighted: start
	 * counts from the front of the shown parts, end keeps its distance from their end (the markup
	 * between lies in the range).
	 */
	public static TextView setColorText(TextView textView, StringBuilder builder, Context context,
			int start, int end) {
		SpannableStringBuilder text = colored(builder);
		int from = Math.max(0, Math.min(start, text.length()));
		int to = Math.max(from, Math.min(text.length(), text.length() - (builder.length() - end)));
		if (to > from)
			text.setSpan(new ForegroundColorSpan(HIGHLIGHT), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return show(textView, text);
	}

	private static SpannableStringBuilder colored(StringBuilder builder) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(builder.toString()));
		for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
			int s = text.getSpanStart(url), e = text.getSpanEnd(url);
			text.removeSpan(url);
			text.setSpan(new ForegroundColorSpan(colorOf(url.getURL())), s, e,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	private static TextView show(TextView textView, SpannableStringBuilder text) {
		SpannableStringBuilder rest = new SpannableStringBuilder(textView.getText());
		for (ColorPart old : rest.getSpans(0, rest.length(), ColorPart.class)) {
			int s = rest.getSpanStart(old), e = rest.getSpanEnd(old);
			rest.removeSpan(old);
			rest.delete(s, e);
		}
		int length = text.length();
		if (!text.toString().endsWith(rest.toString()))
			text.append(rest);
		if (length > 0)
			text.setSpan(new ColorPart(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		return textView;
	}

	private static int colorOf(String key) {
		if ("from".equals(key) || "to".equals(key))
			return 0xFF3CC3B8;
		if ("text".equals(key))
			return 0xFF959595;
		if ("overdul_desc".equals(key))
			return 0xFF626262;
		if ("overdul_time".equals(key) || "total_num".equals(key) || "one_price".equals(key))
			return HIGHLIGHT;
		return 0xFF333333;
	}

	/** Strikes the text through (an old price). */
	public static TextView setMiddleLine(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return textView;
	}

	/** Underlines the text (a link-like action). */
	public static TextView setBottomLine(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return textView;
	}

	/** Screen width by screen width / ratio, e.g. 1080 and 1.5f give 1080x720. */
	public static View formatView(View view, float ratio) {
		return formatView(view, ratio, 0);
	}

	/** As formatView(view, ratio) with margin dp taken off each side of the width. */
	public static View formatView(View view, float ratio, int margin) {
		float density = view.getResources().getDisplayMetrics().density;
		float width = view.getResources().getDisplayMetrics().widthPixels - 2 * margin * density;
		return formatView(view, width, width / ratio);
	}

	public static View formatView(View view, int width, int height) {
		return formatView(view, (float) width, (float) height);
	}

	/** Sets the view's layout size in pixels. */
	public static View formatView(View view, float width, float height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams((int) width, (int) height);
		} else {
			lp.width = (int) width;
			lp.height = (int) height;
		}
		view.setLayoutParams(lp);
		return view;
	}

	/** Hides the soft keyboard of the activity's window. */
	public static void closeKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null)
			focus = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Focuses view (when it takes focus) and shows the soft keyboard for it. May be called from any
	 * thread (a Timer's): the work runs on the main thread.
	 */
	public static void openKeyboard(final Activity activity, final View view) {
		if (view == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view.isFocusable())
					view.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
