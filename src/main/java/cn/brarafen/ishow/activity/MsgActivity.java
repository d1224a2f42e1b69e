/*
 * Hosts a MsgsFragment in the base layout's container, adding it only on a fresh start so that a
 * restored instance keeps the fragment Android recreates.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.View;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.fragment.MsgsFragment;

public class MsgActivity extends BaseFragmentActivity<Object, View> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);
		if (savedInstanceState == null) {
			getTransaction().add(R.id.fragments, new MsgsFragment()).commit();
		}
	}

}
