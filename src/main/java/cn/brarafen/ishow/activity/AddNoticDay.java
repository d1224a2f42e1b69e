/*
 * Shows the screen for adding a notice day by inflating its layout in onCreate; the rg field is
 * declared but never assigned here.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;

public class AddNoticDay extends BaseFragmentScrollViewActivity{

	private RadioGroup rg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_noticday);
	}
}
