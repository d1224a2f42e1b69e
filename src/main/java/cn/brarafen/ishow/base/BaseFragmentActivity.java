/*
 * Base activity for the app's screens. It ties lifecycle hooks to push, analytics and EventBus,
 * and turns network callbacks into loading-bar, dialog and toast handling. It also parses JSON
 * responses into beans with Gson. A request reports through httpBefore, then succ or falseConnect;
 * succ passes successful bodies to httpComplete unless the activity has been stopped and not
 * resumed since. Pull-to-refresh callbacks drive the shared currPage and allPage counters:
 * onPullDownRefresh resets them and onPullUpLoadMoreFinish advances them.
 */
package cn.brarafen.ishow.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.DbUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type the Gson helpers build, and A is the view inside the pull-to-refresh
 * widget. The helpers read T from the runtime class's direct generic superclass, so a concrete
 * screen must extend this class or a subclass with T filled in directly, as in extends
 * BaseListViewActivity<Foo>.
 */
public class BaseFragmentActivity<T, A extends View> extends FragmentActivity implements View.OnClickListener, HttpOperate, MyAlertDialog.MyAlerOperates, PullToRefreshBase.OnRefreshListener2<A>, SayclickSpan.SayInterface {
	protected DbUtils db = null;
	protected View loadingBar;
	/**
	 * currPage is the next page to request and allPage is the page count last reported by the
	 * server. Both start at 1, so a pull-up before any load goes ahead.
	 */
	protected int currPage = 1, allPage = 1;
	public Object data = null;
	/**
	 * isRefreshUI gates httpComplete in succ; onStop clears it and onResume sets it. isEventHandl
	 * records that an EventBus string naming this class arrived, so the deferred work runs at the
	 * next onResume.
	 */
	protected boolean isRefreshUI = true, isEventHandl = false;

	/**
	 * Returns a fresh transaction on each call; nothing here commits it, so the caller must add
	 * its fragments and commit.
	 */
	protected FragmentTransaction getTransaction() {
		// 得到Activity中Fragment的管理器
		FragmentManager fm = getSupportFragmentManager();
		// 开始一个FragmentTransaction
		FragmentTransaction transaction = fm.beginTransaction();
		return transaction;
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {

	}

	/**
	 * 初始化数据
	 */
	protected void initDatas() {

	}

	/**
	 * Set only on the no-more-data path, so the handler can complete that view's refresh later.
	 */
	PullToRefreshBase<A> refreshView;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<A> refreshView) {
		onPullDownRefresh();
	}

	/**
	 * Resets paging so the next request asks for page 1; an override that skips super must reset
	 * currPage itself.
	 */
	protected void onPullDownRefresh() {
		currPage = 1;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<A> refreshView) {
		// currPage passes allPage once every page is loaded. With 2 pages, loads finish at
		// currPage 2 and then 3, and the next pull-up sees 3 > 2. The toast and onRefreshComplete
		// go through the handler because the TimerTask runs on the timer's own thread; cancelling
		// inside the task ends that thread after its single run.
		if (currPage > allPage) {
			// no more
			this.refreshView = refreshView;
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					t.cancel();
				}
			}, 500);
		} else
			onPullUpLoadMore();
	}

	/**
	 * Created while the activity is constructed, so messages run on that thread. The message
	 * content is ignored: each message shows the no-more-data toast and completes refreshView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(R.string.no_more_data);
			refreshView.onRefreshComplete();
		}
	};

	/**
	 * 加载更多
	 */
	protected void onPullUpLoadMore() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus picks onEvent methods by parameter type. A posted string equal to this activity's
	 * full class name flags the deferred work for onResume; any other string is only printed.
	 */
	public void onEvent(String event) {
		System.out.println("receive event " + event);
		if (getClass().getName().equals(event))
			isEventHandl = true;
	}

	public void onEvent(EventBusEvent event) {

	}

	/**
	 * Subclasses override this to do the deferred work. Calling super clears the flag; without it,
	 * the method runs again on every resume.
	 */
	protected void eventHandleMethod() {
		isEventHandl = false;
	}

	/**
	 * Returns true when logged in. Otherwise it opens LoginActivity, using the slide animation of
	 * the startActivity override, and returns false.
	 */
	public boolean checkIsLogin() {
		boolean islogin = true;

		if (!DataTool.isLogin(this)) {
			// 如果没登陆 弹出登陆框
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			islogin = false;

		}
		return islogin;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, succ drops code-0 responses instead of queuing them for later.
		isRefreshUI = false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns true only when logged in and MyWedding has a bean. A logged-out user is sent to
	 * LoginActivity and a logged-in user without a bean to AddWeddingActivity; both cases return
	 * false.
	 */
	protected boolean checkIsLoginAndCreateWedding() {
		// 如果没登陆 弹出登陆框
		boolean allDo = true;
		if (DataTool.isLogin(this)) {
			if (MyWedding.getInstance().getBean(this) == null) {
				allDo = false;
				Intent intent = new Intent(this, AddWeddingActivity.class);
				startActivity(intent);
			}
		} else {
			allDo = false;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		System.out.println("login create wedding " + allDo);
		return allDo;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("fragmentActivity " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);// 统计时长
		// onPause ends the same getLable name, so the page start and end calls pair up.
		MobclickAgent.onPageStart(getLable()); // 手动统计页面

		isRefreshUI = true;
		if (isEventHandl) {
			eventHandleMethod();
		}
	}

	/**
	 * @return 此acitivity title
	 */
	public String getLable() {
		// Looks up this runtime class under the fixed package name and loads its manifest label;
		// any failure leaves the empty string.
		String lable = "";
		try {
			ComponentName componentName = new ComponentName("cn.brarafen.ishow", getClass().getName());
			PackageManager pm = getPackageManager();
			ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
			lable = activityInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return lable;
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getLable());
	}

	protected void showLoadBar() {
		// The loadingbar view is looked up lazily and cached. In a layout without it, nothing
		// happens and the lookup repeats on the next call.
		if (loadingBar == null) {
			loadingBar = findViewById(R.id.loadingbar);
			if (loadingBar != null) {
				loadingBar.setVisibility(View.VISIBLE);
			}
		} else
			loadingBar.setVisibility(View.VISIBLE);
	}

	protected void dismissLoadingBar() {
		if (loadingBar == null) {
			loadingBar = findViewById(R.id.loadingbar);
			if (loadingBar != null)
				loadingBar.setVisibility(View.GONE);
		} else
			loadingBar.setVisibility(View.GONE);
	}

	protected void showToast(Object message) {
		// An Integer is taken as a string resource id and anything else is shown through toString,
		// so a null message throws. Duration 0 is short here; 1 in showToast_long is long.
		if (message instanceof Integer) {
			Toast.makeText(this, Integer.parseInt(message.toString()), 0).show();
		} else {
			Toast.makeText(this, message.toString(), 0).show();
		}
	}

	protected void showToast_long(Object message) {
		if (message instanceof Integer) {
			Toast.makeText(this, Integer.parseInt(message.toString()), 1).show();
		} else {
			Toast.makeText(this, message.toString(), 1).show();
		}
	}

	/**
	 * On code 0 the activity sets RESULT_OK and finishes. msg is toasted on both success and
	 * failure, and a body missing code or msg stops at that key and is only logged.
	 */
	protected void succCommit(String getjsonString) {
		try {
			JSONObject obj = new JSONObject(getjsonString);
			if (obj.getInt("code") == 0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			showToast(obj.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * This parses data.list into orders. If any key but sn is missing, a second pass reads the layout
	 * that has receiver_id instead of address and consignee. A non-zero code shows the message and
	 * returns an empty list.
	 */
	protected ArrayList<OrderBean> succGetOrder(String getjsonString) {
		ArrayList<OrderBean> mtds = new ArrayList<OrderBean>();
		if (JsonUtils.getReturnCode(getjsonString) == 0) {
			Gson gson = new Gson();
			try {
				JSONObject obj = new JSONObject(getjsonString);
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					System.out.println("for " + i);
					JSONObject jsonob = array.getJSONObject(i);
					OrderBean orderBean = new OrderBean();
					orderBean.setAmount(jsonob.getInt("amount"));
					orderBean.setAddress(jsonob.getString("address"));
					orderBean.setConsignee(jsonob.getString("consignee"));
					orderBean.setPhone(jsonob.getString("phone"));
					orderBean.setFreight(jsonob.getInt("freight"));
					orderBean.setFormat(jsonob.getString("format"));
					orderBean.setMemo(jsonob.getString("memo"));
					orderBean.setId(jsonob.getInt("id"));
					orderBean.setSn(jsonob.optString("sn"));
					orderBean.setStatus(jsonob.getString("status"));

					JSONArray array_list = jsonob.getJSONArray("arr_list");
					ArrayList<HeGouGiftBean> hegouBean = new ArrayList<HeGouGiftBean>();
					for (int j = 0; j < array_list.length(); j++) {
						System.out.println("j== " + j);
						JSONObject ob = array_list.getJSONObject(j);
						HeGouGiftBean gift = new HeGouGiftBean();
						gift.setCreate_time(ob.getInt("create_time"));
						gift.setGift_id(ob.getInt("gift_id"));
						gift.setGoods_id(ob.getInt("goods_id"));
						gift.setGoods_name(ob.getString("goods_name"));
						gift.setGoods_url(ob.getString("goods_url"));
						gift.setOrder_id(ob.getInt("order_id"));
						// price is read as a string and parsed, so "12.5" becomes 12.5f.
						gift.setPrice(Float.parseFloat(ob.getString("price")));
						gift.setQuantity(ob.getInt("quantity"));
						hegouBean.add(gift);
					}
					orderBean.setArr_list(hegouBean);
					mtds.add(orderBean);
				}
			} catch (JSONException e) {
				// Cleared first because the first pass may have added orders before it hit the
				// missing key.
				try {
					mtds.clear();
					JSONObject obj = new JSONObject(getjsonString);
					JSONArray array = obj.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						System.out.println("for " + i);
						JSONObject jsonob = array.getJSONObject(i);
						OrderBean orderBean = new OrderBean();
						orderBean.setAmount(jsonob.getInt("amount"));
						orderBean.setPhone(jsonob.getString("phone"));
						orderBean.setReceiver_id(jsonob.getInt("receiver_id"));
						orderBean.setFreight(jsonob.getInt("freight"));
						orderBean.setFormat(jsonob.getString("format"));
						orderBean.setMemo(jsonob.getString("memo"));
						orderBean.setId(jsonob.getInt("id"));
						orderBean.setSn(jsonob.optString("sn"));
						orderBean.setStatus(jsonob.getString("status"));

						JSONArray array_list = jsonob.getJSONArray("arr_list");
						ArrayList<HeGouGiftBean> hegouBean = new ArrayList<HeGouGiftBean>();
						for (int j = 0; j < array_list.length(); j++) {
							System.out.println("j== " + j);
							JSONObject ob = array_list.getJSONObject(j);
							HeGouGiftBean gift = new HeGouGiftBean();
							gift.setCreate_time(ob.getInt("create_time"));
							gift.setGift_id(ob.getInt("gift_id"));
							gift.setGoods_id(ob.getInt("goods_id"));
							gift.setGoods_name(ob.getString("goods_name"));
							gift.setGoods_url(ob.getString("goods_url"));
							gift.setOrder_id(ob.getInt("order_id"));
							gift.setPrice(Float.parseFloat(ob.getString("price")));
							gift.setQuantity(ob.getInt("quantity"));
							hegouBean.add(gift);
						}
						orderBean.setArr_list(hegouBean);
						mtds.add(orderBean);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else
			showToast(JsonUtils.getReturnMsg(getjsonString));
		return mtds;
	}

	/**
	 * 对json中 data.list（失败时 data）进行泛型解析
	 * 
	 * @param getjsonString
	 */
	protected ArrayList<T> succGetList(String getjsonString) {
		ArrayList<T> mtds = new ArrayList<T>();
		try {
			JSONObject obj = new JSONObject(getjsonString);
			// Codes 0 and 4000 both count as success; any other code shows msg and returns an
			// empty list.
			if (obj.getInt("code") == 0 || obj.getInt("code") == 4000) {
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					// Each entry is deserialized into the first type argument of the runtime
					// class's generic superclass.
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			// Reached on any exception, for example when data is an array rather than an object
			// holding list. This pass reads data itself as the array of T.
			try {
				JSONObject obj = new JSONObject(getjsonString);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONArray("data");// 获取json对象的数组
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} catch (Exception | Error e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return mtds;
	}

	/**
	 * Returns data deserialized as T on code 0. Otherwise it shows msg and returns null, and it
	 * also returns null when parsing fails.
	 */
	protected T succGetModle(String getjsonString) {
		T t = null;
		try {
			JSONObject obj = new JSONObject(getjsonString);
			if (obj.getInt("code") == 0) {
				Gson gson = new Gson();
				JSONObject jsonob = obj.getJSONObject("data");
				t = gson.fromJson(jsonob.toString(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Same flow as succGetList, but it reads data.arr_list, with the same fallback to a bare data
	 * array.
	 */
	protected ArrayList<T> succGetArr_List(String getjsonString) {
		ArrayList<T> mtds = new ArrayList<T>();
		try {
			JSONObject obj = new JSONObject(getjsonString);
			if (obj.getInt("code") == 0 || obj.getInt("code") == 4000) {
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray("arr_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			try {
				JSONObject obj = new JSONObject(getjsonString);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONArray("data");// 获取json对象的数组
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} catch (Exception | Error e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return mtds;
	}

	/**
	 * Every finish plays the slide-back animation and both start overrides play the forward one.
	 * startActivityBottom2Up calls super directly to use the vertical animation instead.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityBottom2Up(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json " + json + " httpCode " + httpCode);
		dismissLoadingBar();
		MyDialog.dismissDialog();
		if (JsonUtils.getReturnCode(json) == 0) {
			if (isRefreshUI) {
				httpComplete(json, httpCode);
			}
		} else {
			showToast(JsonUtils.getReturnMsg(json));
		}
	}

	/**
	 * 上拉加载更多请求网络完成之后 更新页数
	 */
	protected void onPullUpLoadMoreFinish(String json) {
		// If getPages returns 3 while currPage is 1, allPage becomes 3 and currPage becomes 2, the
		// next page to fetch. onPullUpToRefresh compares the two.
		allPage = JsonUtils.getPages(json);
		currPage++;
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		System.out.println("json " + reason + " httpCode " + httpCode);
		// The raw reason is shown long, then the generic network error string short.
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		showToast(R.string.err_web);
		dismissLoadingBar();
		MyDialog.dismissDialog();
	}

	protected void httpComplete(String Json, int httpCode) {

	}

	@Override
	public void loadingOperate(long total, long current, boolean isUploading) {
		System.out.println("total " + total + " current " + current + "  isUploading " + isUploading);
	}

	@Override
	public void httpBefore() {
		showLoadBar();
	}

	@Override
	public void httpAfter() {
		dismissLoadingBar();
	}

	public void MyLog(String TAG, String message) {
		Log.e(TAG, message);
	}

	@Override
	public void makeSure() {

	}

	@Override
	public void makeSure(Object object) {

	}

	@Override
	public void cancle() {

	}

	@Override
	public void fromClick(TextView tv) {

	}

	@Override
	public void toClick(TextView tv) {

	}

	@Override
	public void sayClick(TextView tv) {

	}

}
