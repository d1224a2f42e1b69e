/*
 * Lists one user's wishes of a single wish type in a pull-to-refresh grid. onCreate reads the
 * entry point, wish type and user id from the intent, titles the screen from the type and requests
 * that user's whole wish list. The server returns every type, so httpComplete keeps only entries
 * whose type matches and rebuilds the grid adapter. Pull-down and the base class's event handling
 * both send the same request again. A tapped wish opens its detail screen when the logged-in user
 * owns the list, and the giving screen otherwise.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GiftAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.ui.AddGiftActivity;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftShowActivity extends BaseFragmentGridViewActivity<GiftDetailBean> implements AdapterView.OnItemClickListener {
	ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
	/**
	 * Overwritten in onCreate; used both as an index into the wish_types string array and as the
	 * filter value.
	 */
	int type = -1;
	int userId = -1;
	/**
	 * getStringExtra returns null when no FROM extra was sent, so the null checks below tell the
	 * two entry points apart.
	 */
	String from = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_show);
		ImageView add = (ImageView) findViewById(R.id.btn_right);
		add.setImageResource(R.drawable.wish_add);
		add.setVisibility(View.VISIBLE);
		myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.gridview);
		myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setOnItemClickListener(this);
		from = getIntent().getStringExtra(Config.FROM);
		// Defaults to 1 when no "type" extra is given, so it must stay a valid index into
		// R.array.wish_types.
		type= getIntent().getIntExtra("type", 1);
		
		if(from!=null){
			UmUtils.mark(this, R.string.m20321);
		}else{
			UmUtils.mark(this, R.string.m20552);
		}
		
		// Defaults to 0 when no id is passed; this id is sent as user_id and compared with the
		// logged-in uid in onItemClick.
		userId = getIntent().getIntExtra(Config.ID, 0);
		((TextView)findViewById(R.id.textView1)).setText(getResources().getStringArray(R.array.wish_types)[type]+"心愿");
		((TextView)findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
		getDatas();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		getDatas();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			
			if(from!=null){
				UmUtils.mark(this, R.string.m20322);
			}else{
				UmUtils.mark(this, R.string.m20553);
			}
			
			// Shows a two-item sheet; the listener array matches the label array by position, so
			// the first listener serves the first label.
			MyDialog.showMutilChoosePopup(this,new String[]{"添加心愿","逛商城"} ,new ActionSheetDialog.OnSheetItemClickListener[]{new ActionSheetDialog.OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					// Request code 11 is passed with the same FROM value this screen received.
					startActivityForResult(new Intent(GiftShowActivity.this, AddGiftActivity.class).putExtra(Config.FROM, from),11);
				}
			},new ActionSheetDialog.OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					// With a FROM extra this only calls UmUtils.mark; the mall opens only when no
					// FROM extra was given.
					if(from!=null){
						UmUtils.mark(GiftShowActivity.this, R.string.m20322);
					}else{
						startActivity(new Intent(GiftShowActivity.this, ShopMallAllActivity.class).putExtra("name", "商城").putExtra(Config.FROM, MyMarryFragment.class.getName()));
					}
					
				}
			}});
			
			
			break;

		default:
			break;
		}
	}

	private void getDatas() {
		JSONObject o = new JSONObject();
		try {
			o.put("user_id", userId);
			o.put("page_no", 1);
			// Page 1 with a size of Integer.MAX_VALUE fetches every wish in one reply, so there is
			// no later page to load.
			o.put("page_size", Integer.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 1 is the only request sent here, and httpComplete does not check the code.
		HttpTool.post(this, o, Config.GIFTLISTURL, this, 1, true, R.string.loading,true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		// Clearing first makes each reply replace the grid contents rather than append to them.
		gifts.clear();
		ArrayList<GiftDetailBean> ptrs = succGetList(json);
		// keep only the wishes of the requested type
		for (int i = 0; i < ptrs.size(); i++) {
			GiftDetailBean b = ptrs.get(i);
			// Example: with type 2 and server types 1, 2, 2, two wishes are kept.
			if (b.getType() == type) {
				gifts.add(b);
			}
		}
		// The grid shows gifts and the refresh ends on every reply; no_data shows when no wish
		// matches type.
		findViewById(R.id.no_data).setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
		// The adapter is rebuilt from the filtered list, so grid positions match indexes in gifts.
		myPullToRefreshGridView.setAdapter(new GiftAdapter(this, gifts, R.layout.item_shop_goods));
		myPullToRefreshGridView.onRefreshComplete();

	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();

	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		getDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered list, the same list the adapter holds.
		GiftDetailBean bean = gifts.get(position);
		// A null logged-in user, or one whose uid differs from userId, is sent to the giving
		// screen.
		if (User.getInstance().getBean(this) != null && User.getInstance().getBean(this).getUid() == userId) {
			startActivity(new Intent(this, GiftDetailActivity.class).putExtra(GiftDetailBean.class.getName(), bean));
		} else {
			startActivity(new Intent(this, GiftGiveActivity.class).putExtra("giftId", bean.getId()).putExtra("goods", bean));
		}

	}
}
