/*
 * Binds StorySay comments to list rows in one of two layouts, chosen by hasImage. With hasImage
 * set, a row shows an avatar, the nick name, the comment and a shortened time. Otherwise it shows
 * the story's cover image or, lacking one, its description, plus the raw create_time. In both
 * modes setTextView then passes the say view to ViewUtils.setColorText with a prefix built from
 * the sender, the reply target and a separator.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.StorySay;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;

import java.util.ArrayList;

public class StorySaysAdapter extends CommonAdapter<StorySay> {
    /**
     * Selects the layout mode for every row; the three-argument constructor leaves it false.
     */
    public boolean hasImage = false;
    private Context context;

    public StorySaysAdapter(Context context, ArrayList<StorySay> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    public StorySaysAdapter(Context context, ArrayList<StorySay> mDatas, int itemLayoutId,
            boolean hasImage) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.hasImage = hasImage;
    }

    @Override
    public void convert(ViewHolder helper, StorySay item, int position,
            ArrayList<StorySay> mDatas) {
        IshowApplication.getBitmapUtils().displayHead(helper.getView(R.id.head), item.avatra);
        TextView textView = (TextView) helper.getView(R.id.say);
        if (hasImage) {
            textView.setText(getItem(position).comment);
            ((TextView) helper.getView(R.id.user)).setText(getItem(position).nick_name);
            String date = DateUtils.longToDate(
                    DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis());
            // Here create_time is treated as text and the label drops the seconds, plus the date
            // for entries matching today's formatted date. A value shaped yyyy-MM-dd HH:mm:ss
            // shows HH:mm today and MM-dd HH:mm otherwise.
            if (item.create_time.contains(date)) {
                date = item.create_time.substring(item.create_time.indexOf(" ") + 1,
                        item.create_time.lastIndexOf(":"));
            } else {

                date = item.create_time.substring(item.create_time.indexOf("-") + 1,
                        item.create_time.lastIndexOf(":"));
            }
            ((TextView) helper.getView(R.id.date)).setText(date);
        } else {
            // This branch only runs with hasImage false, so image_root always becomes visible.
            helper.getView(R.id.image_root).setVisibility(hasImage ? View.GONE : View.VISIBLE);
            if (StringUtils.isEmpty(item.cover_url)) {
                helper.getView(R.id.text).setVisibility(View.VISIBLE);
                helper.getView(R.id.image).setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.text)).setText(item.describes);
            } else {
                helper.getView(R.id.text).setVisibility(View.GONE);
                helper.getView(R.id.image).setVisibility(View.VISIBLE);
                IshowApplication.getBitmapUtils().display(helper.getView(R.id.image), item.cover_url);
            }
            ((TextView) helper.getView(R.id.date)).setText(item.create_time);
        }
        // The position tag lets whatever reads it map the view back to its row.
        textView.setTag(position);

        setTextView(textView, item);
    }

    private TextView setTextView(TextView textView, StorySay it) {
        StringBuilder actionText = new StringBuilder();
        if (!hasImage) {
            actionText = ViewUtils.appendStr(actionText, "from", it.nick_name);
        }
        // A positive to_uid marks a reply, so the word for reply and the target's name are added.
        if (it.to_uid > 0) {
            actionText = ViewUtils.appendStr(actionText, "text", " 回复 ");
            actionText = ViewUtils.appendStr(actionText, "to", it.to_name);
        }

        // The colon separator follows only when something precedes it: the sender name or a reply
        // target.
        if (!hasImage || it.to_uid > 0) {
            actionText = ViewUtils.appendStr(actionText, "text", " : ");
        }

        return ViewUtils.setColorText(textView, actionText, context);
    }

}
