/*
 * Binds Goods to shop grid cells through CommonAdapter. Each cell shows the image, name,
 * collection count and price, prefixed with the money_type string.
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

/**商城
 */
public class ShopMallAdapter extends CommonAdapter<Goods> {
    Context c;

    public ShopMallAdapter(Context context, ArrayList<Goods> mDatas, int itemLayoutId) {
	super(context, mDatas, itemLayoutId);
	c = context;
    }

    @Override
    public void convert(ViewHolder helper, Goods item, int position, ArrayList<Goods> mDatas) {
	View iv = helper.getView(R.id.image);
	// The whole img_url is passed unchanged here, while the gift adapters use only the part before
	// the first comma.
	IshowApplication.getBitmapUtils().display(iv, item.img_url);
	((TextView) helper.getView(R.id.name)).setText(item.name);
	((TextView) helper.getView(R.id.love_nums)).setText(item.collection_count);
	((TextView) helper.getView(R.id.price)).setText("" + c.getString(R.string.money_type) + item.price);
    }
}
