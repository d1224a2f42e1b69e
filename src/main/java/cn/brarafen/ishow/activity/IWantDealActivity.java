/*
 * Shows the detail screen for an order passed in through the intent, with a list of comments, a
 * gift panel, a share popup and a popup for typing a message. onCreate sets the layout and calls
 * initViews, which reads the OrderBean extra and binds the comment list to an adapter over the
 * says list. Clicks are routed by view id through onClick, and any id that no case matches falls
 * through to share. Server replies arrive in httpComplete keyed by request code; a HTTP_WISH reply
 * becomes a StorySay that is appended to says before the adapter is refreshed. The share popup and
 * the message popup share the popupWindow field, and a Timer opens the keyboard after a delay and
 * is cancelled in onDestroy.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.StorySaysAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StorySay;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class IWantDealActivity extends BaseFragmentScrollViewActivity<Story> implements SayclickSpan.SayInterface{

	/**
	 * Order read from the intent extra keyed by the OrderBean class name; initViews dereferences
	 * it at once, so the extra must be present.
	 */
	private OrderBean deal;
	private TextView storyNameTv;
	/**
	 * Read by the buy and more cases; the same list object is handed to StoryGiftsActivity as an
	 * extra.
	 */
	private ArrayList<GiftDetailBean> gifts=new ArrayList<GiftDetailBean>();
	/**
	 * Backing list shared with the adapter, so every change here must be followed by
	 * notifyDataSetChanged to show up in the ListView.
	 */
	private ArrayList<StorySay> says=new ArrayList<StorySay>();
	private StorySaysAdapter adapter;
	/**
	 * Holds whichever popup was opened last, share or message; the cancel click and a HTTP_WISH
	 * reply dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Null until the hegou popup is first opened; the commit case reads it and ShowKeyTask checks
	 * it for null.
	 */
	private EditText sayEt;
	
	/**
	 * Request codes matched in httpComplete; only HTTP_WISH has a case there.
	 */
	private final int HTTP_GET_STORY=1,HTTP_WISH=2,HTTP_ZAN=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wish_detail);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any pending ShowKeyTask from running against a destroyed activity and
		// ends the Timer's thread.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		EventUtils.postMainMethod(WoFragment_new.class.getName());
	}

	private ImageView zanIv;
	private TextView zanTv;
	private View zanRoot,imageRoot;
	
	@Override
	protected void initViews() {
		super.initViews();
		deal=(OrderBean)getIntent().getSerializableExtra(OrderBean.class.getName());
		// Takes the first entry of arr_list, so an order with an empty list throws
		// IndexOutOfBoundsException here.
		gift=deal.getArr_list().get(0);
		zanRoot=findViewById(R.id.zan_root);
		zanIv=(ImageView)findViewById(R.id.zan);
		zanTv=(TextView)findViewById(R.id.zan_tv);
		((ImageView)findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
		imageRoot=findViewById(R.id.image_frame);
		ListView listView=(ListView)findViewById(R.id.listview);
		listView.setFocusable(false);
		// The adapter wraps the says list itself, which is why later add and clear calls on says
		// show up after a refresh.
		listView.setAdapter(adapter=new StorySaysAdapter(this, says, R.layout.item_story_say_image,false));
		((Button)findViewById(R.id.hegou)).setText("祝福");
		((TextView)findViewById(R.id.textView1)).setText("");
		((ImageView)findViewById(R.id.btn_right)).setImageResource(R.drawable.share_img);
		storyNameTv=(TextView)findViewById(R.id.story_name);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit:
			// An empty message only shows a toast and sends nothing; say runs only when
			// checkIsLogin returns true.
			if(StringUtils.isEmpty(sayEt.getText().toString())){
				showToast("评论不能为空");
				return;
			}
			if(checkIsLogin()){
				say();
			}
			break;
		case R.id.btn_right://分享
			View shareUi=getLayoutInflater().inflate(R.layout.popup_share, null);
			LinearLayout lin1=(LinearLayout)shareUi.findViewById(R.id.lin1);
			// The first four children of lin1, plus sina and cancel, call back into onClick; the
			// share targets match no case and reach share through default.
			for(int i=0;i<4;i++)
				lin1.getChildAt(i).setOnClickListener(this);
			shareUi.findViewById(R.id.sina).setOnClickListener(this);
			shareUi.findViewById(R.id.cancel).setOnClickListener(this);
			
			// Full-width, content-height popup anchored to the bottom of root; the 0.5f is passed
			// through to MyDialog.showPopup.
			popupWindow=MyDialog.showPopup(shareUi, getWindow(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0.5f);
			popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.more://赠品更多
			startActivity(new Intent(this, StoryGiftsActivity.class).putExtra(GiftDetailBean.class.getName(), gifts)
					.putExtra(Story.class.getName(), deal));
			break;
		case R.id.buy:
			UmUtils.mark(this, R.string.m20220);
			// gifts is filled only by getGifts; tapping buy while it is empty does nothing.
			if(gifts.isEmpty())
				break;
			GiftDetailBean gift=gifts.get(0);
			startActivityForResult(new Intent(this, GiftDetailActivity.class).putExtra(GiftDetailBean.class.getName(), gift),1);
			break;
		case R.id.hegou://和购
			View view=getLayoutInflater().inflate(R.layout.page_says_bottom, null);
			sayEt=(EditText)view.findViewById(R.id.say);
			view.findViewById(R.id.commit).setOnClickListener(this);
			popupWindow=MyDialog.showPopup(view, findViewById(R.id.root), getWindow());
			
			// Resets the window alpha to fully opaque after the message popup is shown.
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.alpha = 1f;
			getWindow().setAttributes(layoutParams);
			
			// Opens the keyboard 700 ms later on the Timer's thread rather than immediately.
			timer.schedule(new ShowKeyTask(), 700);
			break;
		case R.id.cancel://分享popu cancel
			UmUtils.mark(this, R.string.m20111);
			if(popupWindow!=null)
				popupWindow.dismiss();
			break;
		case R.id.zan_root:
			break;
		case R.id.all_story:
			Intent it=new Intent(this,StoryImagesActivity.class);
			it.putExtra(Story.class.getName(), deal);
			startActivity(it);
			break;
		default:
			// Any id not matched above, including the four share targets and sina, ends here.
			share(v);
			break;
		}
	}
	
	private void share(View v) {
		// Shows the operating toast whatever view was tapped.
		showToast(R.string.operating);
	}

	private void say(){
	}

	@Override
	protected void httpComplete(String json, int httpCode) {//祝福
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case HTTP_WISH:
			try {
				JSONObject obj=new JSONObject(json).getJSONObject(Config.DATA);
				StorySay say=new StorySay();
				say.to_name=obj.getString("toName");
				say.uid=obj.getInt("uid");
				say.to_uid=obj.getInt("toUid");
				say.item_id=obj.getInt("relationId");
				// createTime arrives as a string holding an epoch number; it is parsed to long and
				// formatted with the MM_DD_HH_MM_SS pattern.
				say.create_time = DateUtils.longToDate(DateStyle.MM_DD_HH_MM_SS.getValue(), Long.parseLong(obj.getString("createTime")));
				say.comment=obj.getString("msg");
				say.from_name=obj.getString("fromName");
				say.avatra=obj.getString("fromImg");
				say.id=obj.getInt("id");
				say.type=obj.getInt("type");
				// nick_name is copied from from_name so the adapter has a name to show.
				say.nick_name=say.from_name;
				
				says.add(say);
				adapter.notifyDataSetChanged();
				
				// Assumes a popup has been opened, since popupWindow is not null-checked here.
				if(popupWindow.isShowing())
					popupWindow.dismiss();
				ViewUtils.closeKeyboard(this);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	private HeGouGiftBean gift;
	/**
	 * Replaces gifts with gift_arr parsed by Gson; the first gift drives the panel, and an empty
	 * array makes get(0) throw, which is caught before the panel is hidden below.
	 */
	private void getGifts(String json) {
		try {
			gifts.clear();
			JSONObject obj=new JSONObject(json);
			JSONArray arr=obj.getJSONObject(Config.DATA).getJSONArray("gift_arr");
			for (int i = 0; i < arr.length(); i++) {
				gifts.add(new Gson().fromJson(arr.getJSONObject(i).toString(), GiftDetailBean.class));;
			}
			GiftDetailBean gift=gifts.get(0);
			// The bg_gift view is hidden when the gift has a positive goods_id and shown
			// otherwise.
			findViewById(R.id.bg_gift).setVisibility(gift.getGoods_id()>0?View.GONE:View.VISIBLE);
			// cover_url is a comma-separated list; only its first entry is displayed.
			IshowApplication.getBitmapUtils().display(findViewById(R.id.gift_image), gift.getCover_url().split(",")[0]);
			((TextView)findViewById(R.id.gift_name)).setText(gift.getGift_name());
			((TextView)findViewById(R.id.gift_price)).setText("￥"+gift.getSplit_price()+"元/份");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Sits outside the try so the panel's visibility follows gifts even when parsing stopped
		// partway.
		findViewById(R.id.gift_root).setVisibility(gifts.isEmpty()?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Replaces says with data.comment_list.list; clear comes after the path lookup, so a reply
	 * without that path leaves the previous comments in place.
	 */
	private void getStorySays(String json) {
		try {
			JSONObject obj=new JSONObject(json);
			JSONArray arr=obj.getJSONObject(Config.DATA)
					.getJSONObject("comment_list").getJSONArray("list");
			Gson gson=new Gson();
			says.clear();
			for (int i = 0; i < arr.length(); i++) {
				StorySay say=gson.fromJson(arr.getJSONObject(i).toString(), StorySay.class);
				says.add(say);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fromClick(TextView textview) {
		
	}

	@Override
	public void toClick(TextView textview) {
		
	}

	@Override
	public void sayClick(TextView textview) {
		
	}

	/**
	 * Runs on the Timer's background thread and does nothing if the message field has not been
	 * created yet.
	 */
	private class ShowKeyTask extends TimerTask {
		@Override
		public void run() {
			if(sayEt!=null)
				ViewUtils.openKeyboard(IWantDealActivity.this, sayEt);
		}
	}
	/**
	 * One Timer per activity; once cancelled in onDestroy it accepts no more tasks.
	 */
	private Timer timer=new Timer();
}
