/*
 * An empty screen: onCreate only calls the base class and sets no layout.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;

import cn.brarafen.ishow.ui.BaseActivity;

public class BanLanLiangActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
