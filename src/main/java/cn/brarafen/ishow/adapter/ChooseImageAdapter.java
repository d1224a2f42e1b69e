/*
 * Binds image file names to grid cells. An empty name stands for a camera cell, and any other name
 * is loaded from the folder given at construction.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.chooseimageutils.CommonAdapter;
import cn.brarafen.ishow.chooseimageutils.ViewHolder;

import java.util.List;

public class ChooseImageAdapter extends CommonAdapter<String> {
	private String mDirPath;

	public ChooseImageAdapter(Context context, List<String> mDatas, int itemLayoutId, String mDirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = mDirPath;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		if (item.isEmpty()) {
			helper.getView(R.id.camera).setVisibility(View.VISIBLE);
			helper.getView(R.id.id_item_image).setVisibility(View.GONE);
		} else {
			helper.getView(R.id.camera).setVisibility(View.GONE);
			helper.getView(R.id.id_item_image).setVisibility(View.VISIBLE);
			// The path is the folder, a slash and the name, so "dir" and "a.jpg" give "dir/a.jpg".
			// The color filter is then cleared so a reused cell shows the image untinted.
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

			((ImageView) helper.getView(R.id.id_item_image)).setColorFilter(null);
		}
	}
}
