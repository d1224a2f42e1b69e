// Stands in for the app's missing drop-down menu of the followed weddings.
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A PopupWindow holding a list of text items, shown under a view. Taps on the items go to the
 * listener given to setOnItemClickListener, with the item's position; the caller dismisses it.
 */
public class PopMenu {
	private final ArrayList<String> itemList = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public PopMenu(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemList);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
				context.getResources().getDisplayMetrics());
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside or back close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * Appends the items after the present ones.
	 */
	public void addItems(String[] items) {
		itemList.addAll(Arrays.asList(items));
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Shows the menu under parent.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
