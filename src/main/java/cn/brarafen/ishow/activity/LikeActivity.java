/*
 * Shows a ViewPager holding one fragment chosen by the int extra under Config.DATA: 0 gives the
 * subject fragment and title, and any other value gives the goods fragment. After the views are
 * set up, initDatas requests the full order list with the code HTTP_GET_ORDER. onCheckedChanged
 * and onPageSelected translate between radio button ids and page indexes by their offset from
 * R.id.rb1. onEventMainThread stores the incoming event and sets isEventHandl.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.LikeGoodsFragment;
import cn.brarafen.ishow.fragment.LikeSubjectFragment;
import cn.brarafen.ishow.util.PayUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeActivity extends BaseFragmentActivity<OrderBean, View> implements
		AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener, PayUtil.AliPay{

	private RadioGroup group;
	MyPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Backing list for MyPagerAdapter; initViews adds exactly one fragment.
	 */
	ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	ArrayList<ListView> listviews=new ArrayList<ListView>();
	/**
	 * Request codes for order queries; only HTTP_GET_ORDER is sent here.
	 */
	private final int HTTP_GET_ORDER=1,HTTP_GET_ORDER_PAYING=2,
			HTTP_GET_ORDER_RECEIVEING=3,HTTP_GET_ORDER_SAYING=4,HTTP_GET_ORDER_CHOUING=5;
	private final int HTTP_RECEIVE_GOODS=11,HTTP_CANCLE_GOODS=12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);
		initViews();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		int posi=getIntent().getIntExtra(Config.DATA, 0);
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		if(posi==0){//专题
			fragments.add(new LikeSubjectFragment());
			((TextView)findViewById(R.id.textView1)).setText("专题");
		} else{
			((TextView)findViewById(R.id.textView1)).setText("单品");
			fragments.add(new LikeGoodsFragment());
		}
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter=new MyPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(this);
		// With a single page, ViewPager clamps a nonzero posi to index 0.
		viewPager.setCurrentItem(posi);
		
	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance stored in fragments rather than creating a new one.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		getOrderList();
	}

	private void getOrderList(){
		JSONObject json=new JSONObject();
		try {
			// Status all, page 1 and a page size of Integer.MAX_VALUE ask for every order in one
			// response.
			json.put("status", "all");
			json.put("pageNo", 1);
			json.put("pageSize", Integer.MAX_VALUE);
			HttpTool.post(this,json, Config.GET_ORDER_LIST,this,HTTP_GET_ORDER,true,R.string.loading,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Relies on the radio button ids being consecutive from rb1, so rb1+1 selects page 1.
		viewPager.setCurrentItem(checkedId-R.id.rb1);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The inverse of onCheckedChanged: page index 1 checks the id rb1+1.
		group.check(R.id.rb1+position);
	}

	@Override
	public void paySucc() {
		
	}

	@Override
	public void payfailure() {
		
	}
	public void onEventMainThread(EventBusEvent event){
		// event.obj is dereferenced, so an event with a null obj throws here.
		System.out.println("code " + event.obj.toString());
		isEventHandl = true;
		// The event is kept in a field alongside the flag for handling later.
		this.event = event;
	}
	EventBusEvent event = null;
}
