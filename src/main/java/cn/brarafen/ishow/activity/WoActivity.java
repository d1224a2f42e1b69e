/*
 * Hosts the personal-center fragment under a fixed title.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.fragment.WoFragment;

public class WoActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo);
		((TextView)findViewById(R.id.textView1)).setText("个人中心");
		// On recreation the fragment manager restores WoFragment itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment, new WoFragment()).commit();
		}
	}

}
