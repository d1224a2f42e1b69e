// The missing screen behind the home screen's "add" button (MainActivity): choose between giving a
// friend a gift (the mall, ShopMallAllActivity) and making a wish list for myself
// (SelectGiftActivity), the same two choices as MainActivity's reminder popup.
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.ui.BaseActivity;

/**
 * 送礼
 */
public class GiveMyselfGiftActivity extends BaseActivity<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_myself_gift);
		((TextView) findViewById(R.id.textView1)).setText("送礼");
		findViewById(R.id.btn_left).setOnClickListener(this);
		TextView giveFriend = (TextView) findViewById(R.id.give_friend);
		giveFriend.setText("送朋友");
		giveFriend.setOnClickListener(this);
		TextView giveMyself = (TextView) findViewById(R.id.give_myself);
		giveMyself.setText("送自己");
		giveMyself.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.give_friend:
			startActivity(new Intent(this, ShopMallAllActivity.class).putExtra(
					Config.FROM, MainActivity.class.getName()));
			finish();
			break;
		case R.id.give_myself:
			startActivity(new Intent(this, SelectGiftActivity.class).putExtra(
					Config.FROM, MainActivity.class.getName()));
			finish();
			break;
		default:
			break;
		}
	}
}
