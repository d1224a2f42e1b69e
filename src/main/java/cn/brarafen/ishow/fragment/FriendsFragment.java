/*
 * Hosts two child tabs, FriendsStorys and FriendsGift, in the frag_wo container and switches
 * between them. onCreateView puts the story tab in place with replace and wires the click
 * listeners. onClick hides the current tab, updates tempPosition and the radio indicators, then
 * shows or adds the chosen tab in the same transaction. The back button finishes the activity, and
 * the add button opens AddFoucsFriends.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AddFoucsFriends;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.bean.Fans;

import com.imitation.Zxing.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FriendsFragment extends BaseGridViewFragment<Fans> implements View.OnClickListener {

	@ViewInject(R.id.iv_my_story)
	private ImageView iv_my_story;
	@ViewInject(R.id.iv_myicon)
	private CircleImageView iv_my_icon;
	@ViewInject(R.id.tv_my_name)
	private TextView tv_my_name;
	@ViewInject(R.id.rb_my_story)
	private RadioButton rb_my_story;
	@ViewInject(R.id.rb_my_gift)
	private RadioButton rb_my_gift;
	@ViewInject(R.id.iv_my_gift)
	private ImageView iv_my_gift;
	@ViewInject(R.id.back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_add)
	private ImageView iv_add;
	private View v_riminder;
	View view;
	int tempPosition = 0;
	private int gifePage = 1;
	private int storyPage = 1;
	ArrayList<Fans> beans = new ArrayList<Fans>();
	ArrayList<Fans> foucs_fans = new ArrayList<Fans>();
	/**
	 * Index 0 is the story tab and index 1 the gift tab; tempPosition indexes this array.
	 */
	Fragment[] fragments = new Fragment[] { new FriendsStorys(), new FriendsGift() };
	@ViewInject(R.id.frag_wo)
	private FrameLayout fram_wo;
	private int position = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_frriends, null);
		ViewUtils.inject(this, view);
		intFragment();
		intView(view);
		
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void intView(View v) {
		 iv_back.setVisibility(View.VISIBLE);
		 iv_back.setOnClickListener(this);
		 iv_add.setOnClickListener(this);
		 iv_my_story.setOnClickListener(this);
		 iv_my_gift.setOnClickListener(this);
		 
	}

	/**
	 * 第一加载fragment
	 */
	private void intFragment() {
		// Clears the container's views before the story tab is put in place.
		fram_wo.removeAllViews();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment f = fragments[0];
		// replace makes the story tab the container's only fragment, and tempPosition 0 records it
		// as current.
		ft.replace(R.id.frag_wo, f);
		ft.commit();

		tempPosition = 0;
	}

	public void intiFragment() {
		// The new instances are not added yet, so the next onClick adds the chosen one instead of
		// showing it.
		fragments = new Fragment[] { new FriendsStorys(), new FriendsGift() };
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// For the back and add buttons tempPosition does not change, so the same tab is hidden and
		// then shown again in this one transaction.
		ft.hide(fragments[tempPosition]);
		switch (v.getId()) {
		case R.id.back:// 返回
			getActivity().finish();
			break;
		case R.id.iv_add:
			startActivity(new Intent(getActivity(), AddFoucsFriends.class));
			break;
		case R.id.iv_my_story:
			tempPosition = 0;
			// The visible radio button marks the selected tab; the other is made invisible so the
			// layout keeps its space.
			rb_my_story.setVisibility(View.VISIBLE);
			rb_my_gift.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_my_gift:
			tempPosition = 1;
			rb_my_story.setVisibility(View.INVISIBLE);
			rb_my_gift.setVisibility(View.VISIBLE);
			break;
		}
		// A tab that is already added is shown. Otherwise it is added to frag_wo. The
		// transaction is committed in either case.
		if (fragments[tempPosition].isAdded()) {
			ft.show(fragments[tempPosition]);
		} else {
			ft.add(R.id.frag_wo, fragments[tempPosition]);
		}
		ft.commit();
	}

	
}
