/*
 * Inflates fragment_present_tui with a null parent and returns it as the view; it loads no data
 * and sets no listeners.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragment;

public class PresentTuiFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_present_tui,null);
		return view;
	}
}
