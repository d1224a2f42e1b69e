/*
 * Binds one story row: an optional date header, a cover image loaded through the application's
 * bitmap loader, an upload marker, the description, a time and a delete button. The delete button
 * is tagged with the row position and reports to the hosting context.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;

import java.util.ArrayList;

public class AddStoryImageAdapter extends CommonAdapter<Story>{
	private Context context;
	public AddStoryImageAdapter(Context context,ArrayList<Story> mMainList, int mLayoutId){
        super( context ,mMainList , mLayoutId );
        this.context = context;
	}
	@Override
	public void convert(ViewHolder helper, Story item, int position, ArrayList<Story> mDatas) {
		// Only items flagged isShowDate get the header; others drop it from layout with GONE.
		if (item.isShowDate){//显示对应的日期
			helper.getView(R.id.date_relative).setVisibility(View.VISIBLE);
			((TextView)helper.getView(R.id.time_up)).setText(item.create_time.contains("-") ? item.create_time : DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue() , Long.parseLong(item.create_time)));
		}else{
			helper.getView(R.id.date_relative).setVisibility(View.GONE);
		}
		
		// A missing or empty cover URL hides the whole image frame instead of leaving a blank
		// image.
		if (!StringUtils.isEmpty(item.cover_url)){//有图片
			helper.getView(R.id.image_frame).setVisibility(View.VISIBLE);
			IshowApplication.getBitmapUtils().display(helper.getView(R.id.image), item.cover_url);
		}else{
			helper.getView(R.id.image_frame).setVisibility(View.GONE);
		}
		
		helper.getView(R.id.is_upload_pic).setVisibility(item.isUploadImage ? View.VISIBLE : View.GONE);
		
		((TextView)helper.getView(R.id.text_tv)).setText(item.describes);//设置故事描述
		
		// A dash marks an already formatted date; anything else must parse as a long, or
		// NumberFormatException is thrown.
		if (item.create_time.contains("-")){//已是日期字符串，直接显示
			((TextView)helper.getView(R.id.time)).setText(item.create_time);
		}else{
			((TextView)helper.getView(R.id.time)).setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue() , Long.parseLong(item.create_time)));
		}

		// The tag is the position, not the story, so the listener must look the story up in its
		// own list while that list is unchanged.
		helper.getView(R.id.del).setTag(position);
		helper.getView(R.id.del).setOnClickListener((View.OnClickListener)context);
	}
}
