/*
 * A list activity with Object items that only runs the base class onCreate and sets no layout or
 * data of its own.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;

import cn.brarafen.ishow.base.BaseListViewActivity;

public class HelpActivity extends BaseListViewActivity<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
