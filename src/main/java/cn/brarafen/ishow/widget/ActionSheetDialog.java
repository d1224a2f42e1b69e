// Stands in for the app's missing bottom sheet of choices with a cancel button.
package cn.brarafen.ishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen built in code: the added items, one under the other, and a
 * "取消" button below them. Tapping an item closes the sheet and calls its listener with the
 * item's number, counted from 1. Use: new ActionSheetDialog(context).builder()
 * .addSheetItem(..).show().
 */
public class ActionSheetDialog {

	/**
	 * Callback for a tapped item. which is the item's position in the order addSheetItem was
	 * called, counted from 1, so the first item added reports 1 and not 0.
	 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Colours for item text and the cancel button. setSheetItems also falls back to Blue when an
	 * item was added with a null colour.
	 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		/**
		 * Parses the hex string again on every call. Color.parseColor throws
		 * IllegalArgumentException for a string it cannot read.
		 */
		public int getColor() {
			return Color.parseColor(color);
		}
	}

	/**
	 * Keeps what addSheetItem was given until show() turns it into a row. Nothing is checked here,
	 * so name, colour and listener may each be null.
	 */
	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private final Context context;
	/**
	 * Created by builder(). setCancelable, setCanceledOnTouchOutside, show and every click handler
	 * dereference it, so builder() must run before any of them.
	 */
	private Dialog dialog;
	private LinearLayout itemsLayout;
	/**
	 * Items in the order they were added. The list outlives show(), because setSheetItems rebuilds
	 * every row from it each time.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Converts dp to pixels and truncates. At density 2.0, dp(45) gives 90.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Builds a new drawable on each call, so the items box and the cancel button get separate
	 * backgrounds.
	 */
	private GradientDrawable rounded() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	/**
	 * Builds the view tree and the Dialog but adds no rows. Rows come from sheetItems at show()
	 * time, so addSheetItem works before or after this call.
	 */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(8), 0, dp(8), dp(8));

		ScrollView scroll = new ScrollView(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackground(rounded());
		scroll.addView(itemsLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		cancel.setTextColor(SheetItemColor.Blue.getColor());
		cancel.setBackground(rounded());
		// Cancel only dismisses the sheet. No item listener is called.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45));
		cancelParams.topMargin = dp(8);
		root.addView(cancel, cancelParams);

		dialog = new Dialog(context);
		// Has to come before setContentView, because Android rejects window features requested
		// after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent window background lets only the two rounded white boxes show. The
			// sheet sits at the bottom-left corner with no offset, and show() sets its width.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			window.setAttributes(lp);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Adds an item under the ones added before; color null means blue.
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// Clears old rows first, so a second show() does not duplicate them. A 1-pixel divider
		// goes before every row except the first, giving row, line, row, line, row for three
		// items.
		itemsLayout.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			final int index = i + 1;
			final SheetItem item = sheetItems.get(i);
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#c6c6c6"));
				itemsLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setTextColor((item.color == null ? SheetItemColor.Blue : item.color).getColor());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs. A tap on an item with no
					// listener only closes the sheet.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(index);
					}
				}
			});
			itemsLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
		}
	}

	/**
	 * Rows reflect every item added up to this call. After show() the window is widened to the
	 * full display width in pixels, and its height wraps the content.
	 */
	public void show() {
		setSheetItems();
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
