/*
 * Binds each row's image view to the file mDirPath + "/" + item through the application's bitmap
 * utils.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyChooseImageAdapter extends CommonAdapter<String>{

	/**
	 * Static, so one list is shared by every instance of this adapter.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private String mDirPath;

	public MyChooseImageAdapter(Context context, ArrayList<String> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, String item,int position,
			ArrayList<String> mDatas) {

		IshowApplication.getBitmapUtils().display(helper.getView(R.id.id_item_image), mDirPath + "/" + item);
	}

	/**
	 * mDirPath starts null, so it must be set before rows are drawn; otherwise paths begin with
	 * "null/".
	 */
	public void setmDirPath(String mDirPath) {
		this.mDirPath = mDirPath;
	}
}
