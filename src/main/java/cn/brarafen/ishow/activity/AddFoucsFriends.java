/*
 * Shows two swipeable pages of users, the ones followed and the fans, switched by a two-button
 * radio group. onCreate injects the views, builds both pages in intView and then sends two posts
 * through HttpTool. Each response comes back to succ keyed by its request code. There the JSON
 * data.list array is parsed with Gson into UserBean objects and handed to a SearchWeddingAdapter
 * on the matching grid. An empty list reveals the add image, whose click shows a toast, and the
 * follow page also links to SearchActivity for searching or phone contacts.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SearchWeddingAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.BookConnector;
import cn.brarafen.ishow.bean.Fans;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.AddressBook;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own HttpTool callback through succ, and as the click, page-change and radio-check
 * listener.
 */
public class AddFoucsFriends extends BaseActivity<Fans> implements
		View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.list)
	private ListView listView;

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;

	/**
	 * Pages for the pager in index order: 0 is the follow layout and 1 is the fans grid. The
	 * adapter reads this list directly.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	private LinearLayout gv_focus;

	/**
	 * Pager index chosen by the radio group and applied in onCheckedChanged.
	 */
	private int position;
	/**
	 * Request codes passed to HttpTool.post and echoed back to succ to tell the two responses
	 * apart.
	 */
	private static final int FOUCS_CODE = 1;
	private static final int FANS_CODE = 2;
	@ViewInject(R.id.add)
	private ImageView iv_add;
	/**
	 * 手机联系人
	 */
	private TextView tv_linkTel;
	/**
	 * 搜索
	 */
	private TextView tv_seacher;

	private MyPullToRefreshGridView lv_foucs;

	@ViewInject(R.id.group)
	private RadioGroup rg_friends;

	@ViewInject(R.id.subject)
	private RadioButton rg_foucs;

	@ViewInject(R.id.goods)
	private RadioButton rg_fans;
	private MyPullToRefreshGridView gv_fans;
	/**
	 * Backs the fans grid adapter; each fans response is appended to it rather than replacing it.
	 */
	ArrayList<UserBean> beans = new ArrayList<UserBean>();
	/**
	 * Backs the follow grid adapter; each follow response is appended to it.
	 */
	ArrayList<UserBean> foucs_fans = new ArrayList<UserBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shopmall_version_story);
		ViewUtils.inject(this);
		// The views must be built before getData, since succ writes to lv_foucs and gv_fans.
		intView();
		getData();
	}

	private void getData() {
		getFansData();
		getFoucs();
	}

	/**
	 * 获取粉丝信息
	 */
	private void getFansData() {
		try {
			// Reads the device contacts; the loop below collects each contact's phone number into
			// jsonarr.
			ArrayList<BookConnector> array = AddressBook
					.getPhoneContacts(this);
			JSONObject o = new JSONObject();
			int size = array.size();
			JSONArray jsonarr = new JSONArray();
			for (int i = 0; i < size; i++) {
				jsonarr.put(array.get(i).getPhone());
			}
			// FANS_CODE makes succ route this reply to the fans branch.
			HttpTool.post(this, o, Config.MY_FANS, this, FANS_CODE, true,
					R.string.loading, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getFoucs() {
		JSONObject json = new JSONObject();
		HttpTool.post(this, json, Config.MY_FOUCS, this, FOUCS_CODE, false,
				null, false);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		switch (httpCode) {
		case FOUCS_CODE:
			Gson gosn = new Gson();
			try {
				// Only a return code of 0 is parsed; any other code leaves the follow grid
				// untouched.
				if (JsonUtils.getReturnCode(json) == 0) {
					JSONObject jb = new JSONObject(json);
					JSONArray array_foucs = jb.getJSONObject("data")
							.getJSONArray("list");
					// With no followed users, the add image is shown and made clickable.
					if (array_foucs.length() == 0) {
						iv_add.setVisibility(View.VISIBLE);
						iv_add.setOnClickListener(this);
					}
					ArrayList<UserBean> foucs = new ArrayList<UserBean>();
					for (int i = 0; i < array_foucs.length(); i++) {
						// This local shadows the field only inside the loop; the addAll below
						// targets the field list.
						UserBean foucs_fans = gosn.fromJson(array_foucs
								.getJSONObject(i).toString(), UserBean.class);
						foucs.add(foucs_fans);
					}
					foucs_fans.addAll(foucs);
					// A new adapter is set on each response over the whole accumulated list.
					lv_foucs.setAdapter(new SearchWeddingAdapter(AddFoucsFriends.this,
							foucs_fans, 1, this));
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FANS_CODE:
			// Unlike the follow branch, this branch does not check the return code. A reply
			// without data.list throws a JSONException, which is only printed.
			Log.e("tag", json.toString());
			Gson gson = new Gson();
			ArrayList<UserBean> fans = new ArrayList<UserBean>();
			try {
				JSONObject ob = new JSONObject(json);
				JSONArray array = ob.getJSONObject("data").getJSONArray("list");
				if (array.length() == 0) {
					iv_add.setVisibility(View.VISIBLE);
					iv_add.setOnClickListener(this);
				}
				for (int i = 0; i < array.length(); i++) {
					UserBean fan = gson.fromJson(array.getJSONObject(i)
							.toString(), UserBean.class);
					fans.add(fan);
				}
				beans.addAll(fans);
				// The 2 passed here and the 1 in the follow branch are the same slots as the
				// typeId-like values the adapter receives for each list.
				gv_fans.setAdapter(new SearchWeddingAdapter(this, beans,
						2, this));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	private void intView() {
		rg_fans.setText("粉丝");
		rg_foucs.setText("关注");
		// Inflated with a null parent, so the pager adapter adds it to the container itself.
		gv_focus = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.fragment_guanzhu, null);
		tv_linkTel = (TextView) gv_focus
				.findViewById(R.id.add_phone_linkman);
		tv_seacher = (TextView) gv_focus.findViewById(R.id.search);
		// The follow grid sits inside the follow layout, while the fans grid is a whole page on
		// its own.
		lv_foucs = (MyPullToRefreshGridView) gv_focus.findViewById(R.id.list);
		views.add(gv_focus);
		tv_linkTel.setOnClickListener(this);
		tv_seacher.setOnClickListener(this);
		gv_fans = (MyPullToRefreshGridView) LayoutInflater.from(this).inflate(
				R.layout.pull_refresh_gridview_colum1, null);
		views.add(gv_fans);
		rg_friends.setOnCheckedChangeListener(this);
		viewpager.setAdapter(new MyViewPagerAdapter());
		// Opens on index 1, the fans page.
		viewpager.setCurrentItem(1);
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:// 搜索
			startActivity(new Intent(this, SearchActivity.class).putExtra(
					"typeId", 1));
			break;
		case R.id.add:
			showToast("你目前没有粉丝，分享让你拥有更多的粉丝");
			break;
		case R.id.add_phone_linkman:// 手机联系人
			startActivity(new Intent(this, SearchActivity.class).putExtra(
					"typeId", 0));
			break;

		default:
			break;
		}
	}

	/**
	 * ViewPager的适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes straight from views, which always holds the two pages built in
			// intView.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page view itself as the key, which isViewFromObject then matches by
			// identity.
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// R.id.subject is labelled as the follow button and maps to page 0; R.id.goods is the fans
		// button and maps to page 1. Any other id keeps the previous position.
		switch (checkedId) {
		case R.id.subject:
			position = 0;
			break;
		case R.id.goods:
			position = 1;
			break;

		default:
			break;
		}
		viewpager.setCurrentItem(position);
	}
}
