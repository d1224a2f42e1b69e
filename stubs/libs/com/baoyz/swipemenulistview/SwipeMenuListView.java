// Stand-in for SwipeMenuListView: a ListView whose rows have a menu. Instead of swiping, a long click
// on a row opens the menu's items as a row of buttons in a dialog; clicking one calls
// onMenuItemClick(position, menu, index) and closes the dialog unless that returns true.
// OnSwipeListener hears onSwipeStart when the menu opens and onSwipeEnd when it closes.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The menu opens only from this long-click listener, so a listener the app sets with
		// setOnItemLongClickListener replaces it and the menu never opens; in the library the menu
		// opens by a swipe, and the app's own long-click listener works alongside it.
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(view, position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	/** Header and footer rows have no menu; position is then the adapter's own position. */
	private boolean showMenu(View row, int listPosition) {
		final int position = listPosition - getHeaderViewsCount();
		if (menuCreator == null || position < 0 || listPosition >= getCount() - getFooterViewsCount())
			return false;
		final SwipeMenu menu = new SwipeMenu(getContext());
		menuCreator.create(menu);
		List<SwipeMenuItem> items = menu.getMenuItems();
		if (items.isEmpty())
			return false;
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(buttons).create();
		int height = row != null && row.getHeight() > 0 ? row.getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setBackground(item.getBackground());
			button.setImageDrawable(item.getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean keepOpen = onMenuItemClickListener != null
							&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
					if (!keepOpen)
						dialog.dismiss();
				}
			});
			int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
			buttons.addView(button, new LinearLayout.LayoutParams(width, height));
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onSwipeListener != null)
					onSwipeListener.onSwipeEnd(position);
			}
		});
		if (onSwipeListener != null)
			onSwipeListener.onSwipeStart(position);
		dialog.show();
		return true;
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}
}
