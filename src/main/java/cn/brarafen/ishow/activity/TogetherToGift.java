// The missing "凑礼" entry that GoodsInfoActivity opens with the goods under Config.NAME (its
// gift branch): the group gift of a product lives in ChouGiftActivity, so this hands the goods
// over to it. Its class name is also the marker (Config.FROM) that puts ChooseImageActivity and
// ImageZoomActivity into their list mode.
package cn.brarafen.ishow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;

public class TogetherToGift extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Goods goods = (Goods) getIntent().getSerializableExtra(Config.NAME);
		if (goods != null) {
			startActivity(new Intent(this, ChouGiftActivity.class).putExtra(
					Goods.class.getName(), goods));
		}
		finish();
	}
}
