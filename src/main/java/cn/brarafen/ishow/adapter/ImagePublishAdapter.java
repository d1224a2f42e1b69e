/*
 * Backs a grid of up to nine picked images followed by an add-photo cell. getCount and
 * isShowAddItem together place the add cell right after the last image and drop it once nine
 * images are held. getView builds a fresh square cell on every call, choosing the add icon by type
 * and loading real images from their source path.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.chooseimageutils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private int type;

	public ImagePublishAdapter(Context c, List<ImageItem> dataList,int type) {
		mContext = c;
		this.mDataList = dataList;
		this.type=type;
	}

	@Override
	public int getCount() {
		// Example: 3 images give 4 cells, with the add cell at position 3. A null list gives the
		// add cell alone, and 9 images give 9 cells with no add cell.
		return mDataList == null ? 1
				: mDataList.size() == 9 ? mDataList.size() : (mDataList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.size() == 9 ? mDataList.get(position)
				: (position < 0 || position >= mDataList.size() ? null
						: mDataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
		if (isShowAddItem(position)) {
			imageIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(type==1){
				imageIv.setImageResource(R.drawable.icon_add_camerea);
			}else {
				imageIv.setImageResource(R.drawable.icon_add_camerea_reson);
			}
		} else {
			imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageItem item = mDataList.get(position);
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.sourcePath,
					imageIv);
		}

		android.view.ViewGroup.LayoutParams params = imageIv.getLayoutParams();
		int screanWidth = IshowApplication.getPoint().x;
		// square cell sized from the screen width
		params.height = (screanWidth - screanWidth / 320 * 10 * 8) / 3;
		params.width = params.height;
		imageIv.setLayoutParams(params);
		return view;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// True only for the cell just past the last image, which exists only while fewer than nine
		// images are held.
		return position == size;
	}

	public void setmDataList(List<ImageItem> mDataList) {
		this.mDataList = mDataList;
	}

}
