// Stands in for the missing banner page holder of the ConvenientBanner pages.
package cn.brarafen.ishow.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.Story;

import com.bigkoo.convenientbanner.CBPageAdapter;

/**
 * Page holder of the banners: one full-size image per Story, loaded from its cover_url through
 * the app's bitmap loader.
 */
public class LocalImageHolderView implements CBPageAdapter.Holder<Story> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, Story data) {
		if (data != null) {
			IshowApplication.getBitmapUtils().display(imageView, data.cover_url);
		}
	}
}
