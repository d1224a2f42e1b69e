// Stands in for the app's missing picture viewer pager adapter: one whole picture per page.
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.StoryCoverUrl;

import java.util.ArrayList;

/**
 * Pages through StoryCoverUrl entries, showing each entry's url field scaled to fit. The list is
 * used as passed, not copied.
 */
public class PicViewpagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<StoryCoverUrl> urls;

	public PicViewpagerAdapter(Context context, ArrayList<StoryCoverUrl> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of failing.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The view is added to the pager before the image loads, so the page exists even while
		// loading.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Only the url field of each StoryCoverUrl entry is read.
		IshowApplication.getBitmapUtils().display(imageView, urls.get(position).url);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
