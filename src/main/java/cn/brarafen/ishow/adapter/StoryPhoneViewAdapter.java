// Stands in for the app's missing story photo pager adapter: one story picture per page; the
// screen shows the story's date, text and likes itself.
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.Story;

import java.util.ArrayList;

public class StoryPhoneViewAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Story> storys;

	public StoryPhoneViewAdapter(Context context, ArrayList<Story> storys) {
		this.context = context;
		this.storys = storys;
	}

	@Override
	public int getCount() {
		return storys == null ? 0 : storys.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A cover_url holding several addresses separated by commas shows the first.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		String url = storys.get(position).cover_url;
		if (url != null && url.length() > 0) {
			IshowApplication.getBitmapUtils().display(imageView, url.split(",")[0]);
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
