/*
 * Binds story cover cards showing the author nickname, the story title, a formatted date, a round
 * head image and a background cover, with default images used when a URL is empty.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;

public class StoryCoversAdapter extends CommonAdapter<Story> {

	private Context context;

	public StoryCoversAdapter(Context context, ArrayList<Story> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	/**
	 * Rebinds every view of the recycled card. item.time must hold epoch milliseconds as digits,
	 * because Long.parseLong throws on anything else, including an empty string.
	 */
	@Override
	public void convert(ViewHolder helper, Story item, int position, ArrayList<Story> mDatas) {
		((TextView)helper.getView(R.id.name)).setText(item.nick_name);
		((TextView)helper.getView(R.id.story_name)).setText(item.name);
		((TextView)helper.getView(R.id.time)).setText(
				DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(),Long.parseLong(item.time)));

		CircleImageView iv = (CircleImageView) helper.getView(R.id.head);
		iv.setBorderWidth(5);
		iv.setBorderColor(context.getResources().getColor(R.color.white));
		// An empty head URL shows default_pic instead of starting a load.
		if (StringUtils.isEmpty(item.head_img_url)) {
			iv.setImageResource(R.drawable.default_pic);
		} else {
			IshowApplication.getBitmapUtils().displayHead(iv, item.head_img_url);
		}

		if (StringUtils.isEmpty(item.cover_url)) {
			((ImageView) helper.getView(R.id.bg)).setImageResource(R.drawable.story_default_bg);
		} else {
			// cover_url may hold several URLs separated by commas, and only the first is loaded;
			// for example, a.jpg,b.jpg loads a.jpg.
			IshowApplication.getBitmapUtils().displayWithoutFalseDrawable(helper.getView(R.id.bg),item.cover_url.split(",")[0]);
		}
	}
}
