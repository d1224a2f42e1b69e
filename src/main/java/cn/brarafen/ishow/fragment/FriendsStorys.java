/*
 * Returns a view inflated from item_sample with no parent, overriding only onCreateView of the
 * grid base class.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseGridViewFragment;

/**
 * 好友故事
 *
 */
public class FriendsStorys extends BaseGridViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sample, null);
        return view;
    }

}
