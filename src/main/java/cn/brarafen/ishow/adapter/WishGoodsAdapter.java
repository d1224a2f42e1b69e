/*
 * Binds wish-list goods to rows that show the cover image, the gift name and the price prefixed
 * with the money_type string resource, and always hides the correct view.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Goods;

import java.util.ArrayList;

public class WishGoodsAdapter extends CommonAdapter<Goods> {

    Context c;

    public WishGoodsAdapter(Context context, ArrayList<Goods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        c = context;
    }

    @Override
    public void convert(ViewHolder helper, Goods item, int position, ArrayList<Goods> mDatas) {
        View iv = helper.getView(R.id.image);
        // Status 30 shows the have_buy marker; every other status hides it, which also resets
        // recycled rows.
        if (item.status == 30) {
            helper.getView(R.id.have_buy).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.have_buy).setVisibility(View.GONE);
        }

        IshowApplication.getBitmapUtils().display(iv, item.cover_url);
        ((TextView) helper.getView(R.id.name)).setText(item.gift_name);
        ((TextView) helper.getView(R.id.price)).setText("" + c.getString(R.string.money_type) + item.total_price);
        helper.getView(R.id.correct).setVisibility(View.GONE);
    }

}
