/*
 * Shows a directory's images in a grid where the user can mark up to maxSize of them, tracked by
 * full path in mSelectedImage. An empty item string stands for a camera tile, shown with no image
 * and no marker. Each tap on an image toggles its path in the list, darkens or clears the image,
 * and then calls refreshSelectSize on the context, so the context must be a ChooseImageActivity.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.chooseimageutils.CommonAdapter;

import java.util.LinkedList;
import java.util.List;

public class MutilSelectImageAdapter extends CommonAdapter<String>{

	public List<String> mSelectedImage = new LinkedList<String>();
	private String mDirPath;
	public int maxSize = 9;

	public MutilSelectImageAdapter(Context context, List<String> mDatas,
			int itemLayoutId,String dirPath) {
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
	}

	@Override
	public void convert(cn.brarafen.ishow.chooseimageutils.ViewHolder helper,  final String item) {

		final ImageView mSelect = helper.getView(R.id.id_item_select);
		if(item.isEmpty()){
			helper.getView(R.id.camera).setVisibility(View.VISIBLE);
			helper.getView(R.id.id_item_image).setVisibility(View.GONE);
			mSelect.setVisibility(View.GONE);
		}else{
			helper.getView(R.id.camera).setVisibility(View.GONE);
			helper.getView(R.id.id_item_image).setVisibility(View.VISIBLE);
			mSelect.setVisibility(View.VISIBLE);
			
		helper.setImageResource(R.id.id_item_image,
				R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.icon_adress_selecte);

		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		
		final ImageView mImageView = helper.getView(R.id.id_item_image);

		// A recycled cell may still carry the darkening of an earlier selected image, so the
		// filter is cleared before the selection state is applied again below.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.icon_adress_selecte);
					mImageView.setColorFilter(null);
				} else 
				{// 未选择该图片
					
					// At the limit a tap only shows a short toast. With maxSize 9 and nine images
					// chosen, a tenth tap leaves the list unchanged.
					if(mSelectedImage.size() < maxSize) {
						
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.icon_adress_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
			}else
			{
				Toast.makeText(mContext, "最多选择"+maxSize+"张图片", Toast.LENGTH_SHORT).show();
			}
		}
					((ChooseImageActivity) mContext)
					.refreshSelectSize();
				}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			// Paths are built as mDirPath + "/" + item, the same way as in the click handler, so a
			// selection made earlier stays marked when the cell is redrawn.
			mSelect.setImageResource(R.drawable.icon_adress_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		}
	}

}
