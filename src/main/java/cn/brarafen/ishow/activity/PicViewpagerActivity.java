/*
 * Shows a list of story cover images as a swipeable pager. The list comes from an intent extra
 * keyed by StoryCoverUrl's class name, and the pager opens at the index given in the "p" extra, or
 * at the first image when that extra is absent.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.PicViewpagerAdapter;
import cn.brarafen.ishow.bean.StoryCoverUrl;
import cn.brarafen.ishow.ui.BaseActivity;

import java.util.ArrayList;

public class PicViewpagerActivity extends BaseActivity<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_pic_viewpager);

		@SuppressWarnings("unchecked")
		ArrayList<StoryCoverUrl> urls = (ArrayList<StoryCoverUrl>) getIntent().getSerializableExtra(
				StoryCoverUrl.class.getName());
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PicViewpagerAdapter(this, urls));
		viewPager.setCurrentItem(getIntent().getIntExtra("p", 0));
	}
}
