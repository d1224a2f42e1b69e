/*
 * Full-screen host for FriendsFragment_new, with the page title hidden.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.View;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.fragment.FriendsFragment_new;

public class FriendsActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo);
		findViewById(R.id.page_title).setVisibility(View.GONE);
		// On recreation the fragment manager restores the existing fragment, so one is added only
		// on a fresh start; otherwise two would stack in R.id.fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, new FriendsFragment_new()).commit();
		}
	}
}
