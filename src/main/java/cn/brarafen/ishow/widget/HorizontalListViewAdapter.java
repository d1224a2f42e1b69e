// Stands in for the app's missing adapter of the page-thumbnail strip of the micro-show editor.
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.MicroShowEditElementsBean;
import cn.brarafen.ishow.bean.MicroShowEditListBean;

import java.util.List;

/**
 * One cell per template page: the image of the page's first element and the page number below
 * it.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Held by reference. After the list changes, notifyDataSetChanged is needed for
	 * HorizontalListView to rebuild.
	 */
	private final List<MicroShowEditListBean> mPages;

	public HorizontalListViewAdapter(Context context, List<MicroShowEditListBean> pages) {
		this.mContext = context;
		this.mPages = pages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index mPages directly and do not
		// guard against null.
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public Object getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, and HorizontalListView passes it on to performItemClick.
		return position;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// HorizontalListView always passes null here, so each call there builds a new cell. The
		// holder path is used only by callers that recycle views.
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(dp(4), dp(4), dp(4), dp(4));
			// The cell is a fixed 68dp wide: a 60dp image plus 4dp padding on each side.
			// HorizontalListView reads this positive width and measures the cell at exactly that
			// size.
			cell.setLayoutParams(new ViewGroup.LayoutParams(dp(68), ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image.setBackgroundColor(Color.LTGRAY);
			cell.addView(holder.image, new LinearLayout.LayoutParams(dp(60), dp(90)));
			holder.number = new TextView(mContext);
			holder.number.setGravity(Gravity.CENTER);
			holder.number.setTextColor(Color.DKGRAY);
			cell.addView(holder.number, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Page numbers start at 1.
		holder.number.setText(String.valueOf(position + 1));
		MicroShowEditListBean page = mPages.get(position);
		List<?> elements = page.getElements();
		// A thumbnail is loaded only if the page's first element is a MicroShowEditElementsBean
		// with a non-null img_url. A missing, empty or other first element leaves the image blank.
		Object first = elements == null || elements.isEmpty() ? null : elements.get(0);
		if (first instanceof MicroShowEditElementsBean && ((MicroShowEditElementsBean) first).getImg_url() != null) {
			IshowApplication.getBitmapUtils().display(holder.image, ((MicroShowEditElementsBean) first).getImg_url());
		} else {
			// Clearing the image keeps a reused cell from showing a previous page's thumbnail.
			holder.image.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView number;
	}
}
