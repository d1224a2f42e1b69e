// The missing full-screen picture viewer. With Config.FROM = TogetherToGift's name
// (ChouingInfoActivity, GivingDealInfoActivity) it pages through the picture URLs of
// "image_list" (ArrayList<String>); otherwise (ApplyForSales, the group-gift forms) "image_list" is
// the caller's ArrayList<ImageItem>, pictures can be deleted, and the remaining list goes back
// under ImageItem's class name with RESULT_OK. "current_img_position" is the page to open.
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.IntentConstants;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class ImageZoomActivity extends BaseActivity<Object> implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TextView titleTv;
	/**
	 * Kept so a delete can call notifyDataSetChanged on it.
	 */
	private ZoomAdapter adapter;
	/** what is shown: URLs or file paths */
	private ArrayList<String> paths = new ArrayList<String>();
	/** the caller's pictures when they can be deleted, else null */
	private ArrayList<ImageItem> items;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_zoom);
		Object list = getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		// viewOnly decides both how "image_list" is cast and whether deleting is offered.
		boolean viewOnly = TogetherToGift.class.getName().equals(getIntent().getStringExtra(Config.FROM));
		if (viewOnly) {
			if (list != null) {
				paths.addAll((ArrayList<String>) list);
			}
		} else {
			// items is non-null exactly when deleting is allowed; onClick relies on this.
			items = new ArrayList<ImageItem>();
			if (list != null) {
				items.addAll((ArrayList<ImageItem>) list);
			}
			for (ImageItem item : items) {
				// paths mirrors items index for index, so one position removes the same picture
				// from both.
				paths.add(item.sourcePath);
			}
		}

		findViewById(R.id.btn_left).setOnClickListener(this);
		TextView delete = (TextView) findViewById(R.id.delete);
		delete.setText("删除");
		delete.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.textView1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter = new ZoomAdapter());
		viewPager.addOnPageChangeListener(this);
		// ViewPager keeps the requested page within range. The title then reads getCurrentItem so
		// it matches the page actually shown.
		int position = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
		viewPager.setCurrentItem(position);
		showTitle(viewPager.getCurrentItem());
	}

	private void showTitle(int position) {
		// Positions are zero-based. For example, page 0 of 3 shows "1/3".
		titleTv.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.delete:
			if (items == null || paths.isEmpty()) {
				return;
			}
			int position = viewPager.getCurrentItem();
			// The same index is removed from both lists to keep them parallel.
			items.remove(position);
			paths.remove(position);
			// The result is set after every delete, so leaving by back or by finish returns the
			// shortened list. Its key is ImageItem's class name, not "image_list".
			setResult(RESULT_OK, new Intent().putExtra(ImageItem.class.getName(), items));
			// Deleting the last picture closes the viewer, with its result already set.
			if (paths.isEmpty()) {
				finish();
			} else {
				adapter.notifyDataSetChanged();
				// After removing the last page the pager moves back one page, so the title is
				// taken from the new current item.
				showTitle(viewPager.getCurrentItem());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		showTitle(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The loader gets either a URL or a file path, depending on the mode.
			IshowApplication.getBitmapUtils().display(imageView, paths.get(position));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Pages are rebuilt after a delete. */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after a data change, so a deleted
			// picture does not stay on screen.
			return POSITION_NONE;
		}
	}
}
