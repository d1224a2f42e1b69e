/*
 * Shows the wallet screen by setting the title and placing a WoBonusFragment in the fragment
 * container.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.fragment.WoBonusFragment;

/**我的-我的钱包*/
public class WoWalletActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo);
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);
		tv.setText("我的钱包");
		
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.fragment, new WoBonusFragment()).commit();
		}
	}
	
	
}
