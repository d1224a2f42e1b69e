/*
 * Binds Goods to gift-picker tiles through CommonAdapter. Row 0 is a fixed "add my gift" tile, and
 * every other row shows a gift with a selection mark. A tap on that mark goes to the hosting
 * context, which must implement View.OnClickListener and reads the row position from the view tag.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Goods;

import java.util.ArrayList;

/**选择礼物
 */
public class SelectGiftAdapter extends CommonAdapter<Goods> {
    Context c;

    public SelectGiftAdapter(Context context, ArrayList<Goods> mDatas, int itemLayoutId) {
	super(context, mDatas, itemLayoutId);
	c = context;
    }

    @Override
    public void convert(ViewHolder helper, Goods item, int position, ArrayList<Goods> mDatas) {
	// Position 0 never reads its Goods data. gift_root is set INVISIBLE rather than GONE, so the
	// tile keeps the same size as the others.
	if (position == 0) {
	    helper.getView(R.id.add_my_gift).setVisibility(View.VISIBLE);
	    helper.getView(R.id.gift_root).setVisibility(View.INVISIBLE);
	} else {
	    helper.getView(R.id.add_my_gift).setVisibility(View.GONE);
	    helper.getView(R.id.gift_root).setVisibility(View.VISIBLE);
	    // The bg_gift overlay is shown only for items whose id is zero or negative.
	    helper.getView(R.id.bg_gift).setVisibility(item.id > 0 ? View.GONE : View.VISIBLE);
	    View iv = helper.getView(R.id.image);
	    ((ImageView) helper.getView(R.id.iv_gifted)).setImageResource(item.isSelected ? R.drawable.select_gift_press : R.drawable.select_gift_no);
	    // The position stored in the tag is how the shared listener in the context tells which
	    // row's mark was tapped.
	    helper.getView(R.id.iv_gifted).setTag(position);
	    helper.getView(R.id.iv_gifted).setOnClickListener((View.OnClickListener) c);
	    // img_url can hold several comma-separated URLs; only the first is loaded.
	    IshowApplication.getBitmapUtils().display(iv, item.img_url.split(",")[0]);
	    ((TextView) helper.getView(R.id.name)).setText(item.name);
	    ((TextView) helper.getView(R.id.correct)).setText(item.collection_count);
	    ((TextView) helper.getView(R.id.price)).setText("" + c.getString(R.string.money_type) + item.price);
	}
    }
}
