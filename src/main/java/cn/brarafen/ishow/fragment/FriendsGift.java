/*
 * Inflates item_sample with no parent and returns it, adding nothing else to the grid base class.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseGridViewFragment;

/**
 * 礼品碎片
 */
public class FriendsGift extends BaseGridViewFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_sample, null);
		return view;
	}

}
