/*
 * Invitation screen with four tabs: a RadioGroup and a ViewPager kept in step both ways. A checked
 * button selects page 0 to 3, and a swipe checks the matching button. The title's right button
 * posts an InviteEvent on the default EventBus. It acts on no page itself, so only subscribers to
 * that event react. The static activity field exposes the live instance to other code while it
 * exists.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.InvitationTabAdapter;

import com.brarafen.ishow.event.InviteEvent;

import de.greenrobot.event.EventBus;

public class InviteFriendsActivity extends FragmentActivity implements View.OnClickListener
{
	private LinearLayout back_layout;
	private TextView title;
	private LinearLayout title_rightlayout;
	private TextView title_righttextview;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static Activity activity;
	
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private InvitationTabAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.invitefriend);
        
        activity = this;
        init();
	}
	
	private void init()
	{
		back_layout=(LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		
		title=(TextView)findViewById(R.id.title);
		title.setText("邀请好友");
		
		title_rightlayout=(LinearLayout)findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		title_rightlayout.setOnClickListener(this);
		
		title_righttextview=(TextView)findViewById(R.id.title_righttextview);
		title_righttextview.setText("邀请");
		
		radioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);

	    viewPager = (ViewPager) findViewById(R.id.viewpager);
	    // Keeps one page on each side of the current page alive while the user swipes.
	    viewPager.setOffscreenPageLimit(1);	
	    adapter=new InvitationTabAdapter(getSupportFragmentManager());
	   
	    viewPager.setAdapter(adapter);
	    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
	    {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Button ids map to page indices 0 to 3. An id not listed leaves the page
				// unchanged.
				switch(checkedId)
				{
					case R.id.tab_rb_1:
						viewPager.setCurrentItem(0);
						break;
					case R.id.tab_rb_2:
						viewPager.setCurrentItem(1);
						break;
					case R.id.tab_rb_3:
						viewPager.setCurrentItem(2);
						break;
					case R.id.tab_rb_4:
						viewPager.setCurrentItem(3);
						break;
				}
				
			}	    	
	    });
	    
	    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	    {

			@Override
			public void onPageScrollStateChanged(int state) {

				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				
			}

			@Override
			public void onPageSelected(int position) 
			{
				// When the checked button changes here, the checked-change listener also fires and
				// sets the page that is already showing.
				switch(position)
				{
					case 0:
						radioGroup.check(R.id.tab_rb_1);
						break;
					case 1:
						radioGroup.check(R.id.tab_rb_2);
						break;
					case 2:
						radioGroup.check(R.id.tab_rb_3);
						break;
					case 3:
						radioGroup.check(R.id.tab_rb_4);
						break;
				}
				
			}	    	
	    });
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this instance, so a newer instance is
		// not unset when an older one is destroyed.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.back_layout:
				InviteFriendsActivity.this.finish();
				break;
			case R.id.title_rightlayout:
				EventBus.getDefault().post(new InviteEvent());
				break;
		}
	}
}
