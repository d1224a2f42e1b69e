/*
 * Wedding detail screen showing three pages in a ViewPager that stay in step with a three-button
 * RadioGroup. The launching intent supplies the wedding id, title, cover URL, create_id, the
 * starting page and the bride and groom uids. The packet image does one of two things. When
 * Config.SHOWTYPE is 1 it opens a share dialog for a web link to this wedding; otherwise it opens
 * PacketActivity with the two uids. Leaving through the back layout or the back key posts a
 * MessageReadEvent on the default EventBus before finishing, and ShowMsgActivity handles that
 * event type in onEvent.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowWeddingAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.util.ShareUtil;

import com.brarafen.ishow.event.MessageReadEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Random;

/**
 * 婚礼详情
 */
@Deprecated
public class ShowWeddingActivity extends FragmentActivity implements
		OnClickListener {
	private LinearLayout backLayout;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2, radioButton3;
	private ViewPager viewPager;
	private ShowWeddingAdapter adapter;
	private ImageView packet;
	private String cover_urlString;
	/**
	 * position mirrors the current page, 0 to 2, and is read only by the share click. wedding_id
	 * falls back to 1 when the intent has no "id".
	 */
	private int position = 0,wedding_id=1;
	/**
	 * Static, so it is shared by every instance and overwritten in init each time this screen
	 * starts, defaulting to 0.
	 */
	public static int create_id;
	private String nameString="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_activity);
		wedding_id=getIntent().getIntExtra("id", 1);
		nameString=getIntent().getStringExtra("title");
		cover_urlString=getIntent().getStringExtra("url");
	
		init();
	}


	private void init() {
		create_id = getIntent().getIntExtra("create_id", 0);

		packet = (ImageView) findViewById(R.id.packet);

		if ( Config.SHOWTYPE== 1) {
			packet.setVisibility(View.VISIBLE);
			packet.setClickable(true);
			packet.setImageResource(R.drawable.share_img);
			packet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three pages share the same link. Math.abs(nextInt()) % 11 gives 0 to 10,
					// so the value lies between 5 and 15. The one exception is Integer.MIN_VALUE:
					// Math.abs leaves it negative, its remainder is -2, and the result is 3.
					switch (position) {
					case 0:
						int i=Math.abs(
								new Random().nextInt()
								)%11+5;
						ShareUtil.showShare(ShowWeddingActivity.this, Config.APP_WEB_ROOT +
								"/wedding/wedding_info.html?" + 
								"&android=" + i + "&weddingId=" + wedding_id, cover_urlString,
								"艾秀婚礼 — 美好婚姻的开始", nameString + "的婚礼，快来围观点赞！！");
						break;
					case 1:
						int j=Math.abs(
								new Random().nextInt()
								)%11+5;
						ShareUtil.showShare(ShowWeddingActivity.this, Config.APP_WEB_ROOT +
								"/wedding/wedding_info.html?" + 
								"&android=" + j + "&weddingId=" + wedding_id, cover_urlString,
								"艾秀婚礼 — 美好婚姻的开始", nameString + "的婚礼，快来围观点赞！！");
						break;
					case 2:
						int k=Math.abs(
								new Random().nextInt()
								)%11+5;
						ShareUtil.showShare(ShowWeddingActivity.this, Config.APP_WEB_ROOT + 
								"/wedding/wedding_info.html?" +
								"&android=" + k + "&weddingId=" + wedding_id, cover_urlString,
								"艾秀婚礼 — 美好婚姻的开始", nameString + "的婚礼，快来围观点赞！！");
						break;
					}
				}
			});
			
		}else {
			packet.setVisibility(View.VISIBLE);
			packet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(ShowWeddingActivity.this, PacketActivity.class);
					// Both uids are forwarded from this screen's own intent and default to 0.
					intent.putExtra("bride_uid", getIntent().getIntExtra("bride_uid", 0));
					intent.putExtra("groom_uid", getIntent().getIntExtra("groom_uid", 0));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
		}
		
		backLayout = (LinearLayout) findViewById(R.id.title_page_layout1);
		backLayout.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.title_page_radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.title_page_rb1);
		radioButton2 = (RadioButton) findViewById(R.id.title_page_rb2);
		radioButton3 = (RadioButton) findViewById(R.id.title_page_rb3);
		radioButton1.setText("礼品");
		radioButton2.setText("计划");
		radioButton3.setText("展示");
	
		viewPager = (ViewPager) findViewById(R.id.message_viewpager);

		adapter = new ShowWeddingAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

		// The page listener is attached only further down, so the initial setCurrentItem fires no
		// onPageSelected, and the radio button and position are set by hand here. A value outside
		// 0 to 2 checks no button and leaves position at 0.
		switch (getIntent().getIntExtra("position", 0)) {
		case 0:
			radioGroup.check(R.id.title_page_rb1);
			position = 0;
			break;
		case 1:
			radioGroup.check(R.id.title_page_rb2);
			position = 1;
			break;
		case 2:
			radioGroup.check(R.id.title_page_rb3);
			position = 2;
			break;

		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This listener and onPageSelected trigger each other. The loop stops
						// because RadioGroup.check returns without notifying when the id is
						// already checked.
						switch (checkedId) {
						case R.id.title_page_rb1:
							viewPager.setCurrentItem(0);
							break;
						case R.id.title_page_rb2:
							viewPager.setCurrentItem(1);
							break;
						case R.id.title_page_rb3:
							viewPager.setCurrentItem(2);
							break;
						}
					}
				});

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				switch (page) {
				case 0:
					radioGroup.check(R.id.title_page_rb1);
					position = 0;
					break;
				case 1:
					radioGroup.check(R.id.title_page_rb2);
					position = 1;
					break;
				case 2:
					radioGroup.check(R.id.title_page_rb3);
					position = 2;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_page_layout1:
			// Posted before finish so subscribers get it while this screen closes.
			EventBus.getDefault().post(new MessageReadEvent());
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit path as the back layout, including the event and the
		// slide animation, and consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			EventBus.getDefault().post(new MessageReadEvent());	
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		// true is returned only for back; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
