/*
 * A scroll-view fragment whose onCreateView returns null, so it supplies no view of its own.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarafen.ishow.base.BaseScrollViewFragment;

public class MyStoryVersion extends BaseScrollViewFragment<Object> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}
