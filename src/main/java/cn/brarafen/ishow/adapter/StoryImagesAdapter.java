/*
 * Binds each Story to a list row: an optional date header, praise and comment check boxes, a cover
 * image sized to the screen width, the description and the creation date. The hosting Context also
 * acts as the click listener for both check boxes. Each box carries its row position as a tag, so
 * that one listener can tell the rows apart.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;

import java.util.ArrayList;

public class StoryImagesAdapter extends CommonAdapter<Story> {
    private View.OnClickListener context;

    public StoryImagesAdapter(Context context, ArrayList<Story> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        // The Context must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException when the adapter is built.
        this.context = (View.OnClickListener) context;
    }

    @Override
    public void convert(ViewHolder helper, Story item, int position, ArrayList<Story> mDatas) {

        // create_time is parsed as epoch milliseconds, so a non-numeric value throws
        // NumberFormatException here and again at the bottom time label.
        if (item.isShowDate) {
            helper.getView(R.id.date_relative).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.time_up)).setText(DateUtils.longToDate(
                    DateStyle.YYYY_MM_DD.getValue(), Long.valueOf(Long.parseLong(item.create_time))));
        } else {
            helper.getView(R.id.date_relative).setVisibility(View.GONE);
        }
        ViewUtils.formatView(helper.getView(R.id.image_frame), 1.5f);

        CheckBox zan = ((CheckBox) helper.getView(R.id.zan));
        zan.setTag(position);
        zan.setText(item.praise_number + "");
        zan.setChecked(item.is_praise == 1);
        zan.setOnClickListener(context);
        CheckBox say = ((CheckBox) helper.getView(R.id.say));
        say.setTag(position);
        say.setText(item.comment_number + "");
        say.setOnClickListener(context);
        // Keeping the boxes unfocusable lets the list row itself still receive item clicks.
        zan.setFocusable(false);
        say.setFocusable(false);

        ImageView iv = (ImageView) helper.getView(R.id.image);
        if (StringUtils.isEmpty(item.cover_url)) {
            helper.getView(R.id.image_frame).setVisibility(View.GONE);
        } else {
            // latitude is read as the image width and longitude as its height; both must parse as
            // floats or this throws.
            float width = Float.parseFloat(item.latitude);
            float heigh = Float.parseFloat(item.longitude);
            if (width > 0 && heigh > 0) {
                // The frame width is the screen width and its height follows the ratio: a 1080
                // screen with 400 by 300 gives 1080 * 0.75 = 810.
                ViewUtils.formatView(helper.getView(R.id.image_frame), IshowApplication.getPoint().x,
                        IshowApplication.getPoint().x * (heigh / width));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Without usable dimensions the frame falls back to a 4:3 box, 810 high on a 1080
                // screen, and the image is cropped to fill it.
                ViewUtils.formatView(helper.getView(R.id.image_frame), IshowApplication.getPoint().x,
                        IshowApplication.getPoint().x * 3 / 4);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            helper.getView(R.id.image_frame).setVisibility(View.VISIBLE);
            IshowApplication.getBitmapUtils().display(helper.getView(R.id.image), item.cover_url);
        }

        ((TextView) helper.getView(R.id.text)).setText(item.describes);

        ((TextView) helper.getView(R.id.time))
                .setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(),
                        Long.valueOf(Long.parseLong(item.create_time))));
    }

}
