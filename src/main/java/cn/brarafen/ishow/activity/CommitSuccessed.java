/*
 * Confirmation screen shown after publishing, offering WeChat sharing and a way back to the main
 * screen. Whether a FROM extra is present decides the source: with it, a Goods bean and gift_id
 * are used; without it, a Story. intView and share both repeat that same check, so they agree on
 * the source. Back and the back button post an event named after WoFragment_new and start
 * MainActivity.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Random;

public class CommitSuccessed extends BaseActivity<Goods> implements
		View.OnClickListener{
	@ViewInject(R.id.textView1) private TextView tv_title;
	private int gift_id;
	private Goods goods;
	private Story story;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucssed);
		ViewUtils.inject(this);
		intView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plays the slide animation after MainActivity is started, and returning true stops
		// default Back handling from closing this screen.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			myFinish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		// Only Back is handled here; other keys get default handling. Back opens MainActivity
		// through myFinish instead of closing this screen.
		return super.onKeyDown(keyCode, event);
	}

	private void intView() {
		// Defaults to 0 when absent; only the goods share link uses it.
		gift_id = getIntent().getIntExtra("gift_id", 0);
		if(getIntent().getStringExtra(Config.FROM)!=null){
			if(goods == null)
				goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
		}else{
			if (story == null) {
				// The story extra is logged at once, so it must be present whenever FROM is
				// absent.
				story = (Story) getIntent().getSerializableExtra(Story.class.getName());
				Log.e("story", story.toString());
			}
		}
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		tv_title.setTextColor(getResources().getColor(R.color.backColor));
		tv_title.setText("发布成功");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			myFinish();
			break;
		default:
			share(view);
			break;
		}
	}
	
	public void myFinish(){
		// Posts the event before starting MainActivity; finish() is not called here.
		EventUtils.postMainMethod(WoFragment_new.class.getName());
		Intent intent = new Intent(this,MainActivity.class); 
		startActivity(intent);
	}
	
	
	private void share(View view){
		showToast("正在准备分享");
		ShareSDK.initSDK(this);
		Platform platform=null;
		switch (view.getId()) {
		case R.id.friends_group://朋友圈
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.weixin:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		}
		Random  rand= new Random();  
		// Same 5-to-15 value as the other share screens, e.g. 27 % 11 + 5 = 10.
		int android = Math.abs(rand.nextInt())%11+5;
		
		// Nothing is shared unless the clicked view is one of the two WeChat entries.
		if(platform != null){
			if(getIntent().getStringExtra(Config.FROM)!=null){
				ShareUtil.showShare(this, 
						Config.APP_WEB_ROOT+"/gift/share?"
						+ "&android="+android+"&" 
						+ "giftId="+gift_id
						, goods.getImg_url().split(",")[0], 
						goods.getName(), "一起为他凑份大礼吧", platform);
			}else{
				String url = Config.APP_WEB_ROOT + "/story/gift/share?"
						+ "&android=" + android  + "&storyId=" + story.story_id + "&type=1";
				String title = story.name;
				String content = "快来看看ta心仪的礼物吧!";
				if (platform != null) {
					ShareUtil.showShare(this, url,
							StringUtils.isEmpty(story.cover_url) ? Config.ICON
									: story.cover_url, title, content, platform);
				}
			}
		}
	}
}
