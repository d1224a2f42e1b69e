/*
 * Generic base for the app's fragments, tying together EventBus wake-ups, login checks, slide
 * transitions, HTTP callbacks and pull-to-refresh paging. T is the list item type, read by
 * reflection from the subclass's generic superclass so that succGet can turn a JSON list into T
 * objects, and A is the refreshable view type. A response goes through succ, which hides the
 * loading UI and calls onPullHttpFinish. It then hands the JSON to httpComplete or toasts the
 * server message. Paging state lives in currPage and allPage: pull-down resets the page, load-more
 * advances it, and pull-up compares the two.
 */
package cn.brarafen.ishow.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment<T,A extends View> extends Fragment implements View.OnClickListener, HttpOperate, MyAlertDialog.MyAlerOperates,
		PullToRefreshBase.OnRefreshListener2<A> {

	/**
	 * Set in onAttach and used for login checks and toasts; a null activity passed to onAttach
	 * leaves the previous value in place.
	 */
	protected Activity mActivity;

	/**
	 * Cleared in onDestroyView so that succ no longer passes data to httpComplete once the view is
	 * gone.
	 */
	protected boolean isRefreshUI = true;
	/**
	 * Set by onEventMainThread; onResume then calls eventHandleMethod, and overrides must call
	 * super to clear it, or the method runs again on every resume.
	 */
	protected boolean isEventHandl = false;
	/**
	 * currPage is the next page to request; allPage is the total page count from the last
	 * load-more response.
	 */
	protected int currPage = 1, allPage = 1;
	/**
	 * Kept only so that the delayed handler can end this view's refresh animation.
	 */
	PullToRefreshBase refreshView;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isRefreshUI = false;
	}

	/**
	 * Returns false and opens the login screen when no one is logged in.
	 */
	public boolean checkIsLogin() {
		boolean isLogin = true;
		System.out.println("baseFragment islogin"+DataTool.isLogin(mActivity));
		if (!DataTool.isLogin(mActivity)) {
			myStartActivity(LoginActivity.class);
			isLogin = false;
		}
		return isLogin;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isEventHandl) {
			eventHandleMethod();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// The guard keeps the fragment from registering twice; onDestroy unregisters it.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
	}



	/**
	 * The event string is a class name; posting a subclass's full name marks it so that it reacts
	 * on its next onResume, even while it is not in front.
	 */
	public void onEventMainThread(String event) {
		System.out.println(getClass().getName()+"  --  "+event);
		if (getClass().getName().equals(event)) {
			isEventHandl = true;
		}
	}

	protected  void eventHandleMethod(){
		isEventHandl = false;
	}


	
	/**
	 * Returns true only when a user is logged in and a wedding exists; otherwise it opens login or
	 * wedding creation and returns false.
	 */
	protected boolean checkIsLoginAndCreateWedding() {
		boolean cross = false;
		if (DataTool.isLogin(mActivity)) {
			if (MyWedding.getInstance().getBean(mActivity) == null) {
				startActivity(new Intent(mActivity, AddWeddingActivity.class));
			}else {
				cross = true;
			}
		}else {
			startActivity(new Intent(mActivity, LoginActivity.class));
		}
		System.out.println("login create wedding "+cross);
		return cross;
	}
	
	/**
	 * 获取本Fragment属于哪一个Activity
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity == null) {
			activity = mActivity;
		}else {
			mActivity = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("fragment "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动Activity
	 */
	protected void myStartActivity(Class<?> cls) {
		getActivity().startActivity(new Intent(getActivity(), cls));
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void myStartActivity(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}


	/**
	 * 显示加载动画
	 */
	protected void showLoadingBar() {
		((BaseFragmentActivity) getActivity()).showLoadBar();
	}

	/**
	 * 隐藏加载动画
	 */
	protected void dismissLoadingBar() {
		// Skipped when the fragment is not visible, so a hidden fragment does not reach into the
		// activity.
		if (isVisible()) {
			((BaseFragmentActivity) getActivity()).dismissLoadingBar();
		}
	}


	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void setOnclickListener(View v, int id) {
		v.findViewById(id).setOnClickListener(this);
	}

	protected void setOnclickListener(View view) {
		view.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadingOperate(long total, long current, boolean isUploading) {
	}



	@Override
	public void succ(String json, int httpCode) {
		dismissLoadingBar();
		MyDialog.dismissDialog();
		System.out.println("json "+json+" httpCode "+httpCode);
		onPullHttpFinish();
		// Return code 0 means success; any other code shows the server's message instead.
		if(JsonUtils.getReturnCode(json) == 0){
			if (isRefreshUI)
				httpComplete(json, httpCode);
		}else{
			showToast(JsonUtils.getReturnMsg(json));
		}

	}

	protected void httpComplete(String json, int httpCode){

	}


	@Override
	public void falseConnect(String reason, int httpCode) {
		System.out.println("falseConnect "+reason+" httpCode "+httpCode);
		// The raw failure reason is toasted first, followed by the generic network-error string.
		Toast.makeText(mActivity, reason,1).show();
		showToast(R.string.err_web);
		MyDialog.dismissDialog();
		dismissLoadingBar();
	}
	
	
	/**
	 * 功能：toast
	 * */
	protected void showToast(Object obj){
		// An Integer is treated as a string resource id, and any other object is shown through
		// toString; a failure is printed and not thrown.
		try {
			if(obj instanceof Integer)
				Toast.makeText(getActivity(), Integer.parseInt(obj.toString()), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Expects {"code":0,"data":{"list":[...]}}; a nonzero code toasts msg and returns an empty
	 * list. If data is an array, getJSONObject throws and the catch parses
	 * {"code":0,"data":[{...}]} as the list.
	 */
	protected ArrayList<T> succGet(String json) {
		ArrayList<T> mtds = new ArrayList<T>();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("code") == 0) {
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					// The cast works only when the runtime class directly extends BaseFragment
					// with a concrete T, since argument 0 of its generic superclass is taken as
					// the item class.
					T t = gson.fromJson(jsonob.toString(), ((Class<T>) ((ParameterizedType) getClass()
							.getGenericSuperclass()).getActualTypeArguments()[0]));
					mtds.add(t);
				}
					return mtds;
					
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			// data 直接是数组时按数组解析
			try {
				JSONObject obj = new JSONObject(json);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONArray( "data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = gson.fromJson(jsonob.toString(), ((Class<T>) ((ParameterizedType) getClass()
							.getGenericSuperclass()).getActualTypeArguments()[0]));
					mtds.add(t);
				}
			} catch (Exception | Error e2) {
				e.printStackTrace();
			}
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
			
		}
		return mtds;
	}

	/**
	 * Same parsing as succGet(String), except the list key is listName; a null or empty name falls
	 * back to "list".
	 */
	protected ArrayList<T> succGet(String json, String listName) {
		ArrayList<T> mtds = new ArrayList<T>();
		try {
			if (StringUtils.isEmpty(listName)) {
				listName = "list";
			}
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("code") == 0) {
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray(
						listName);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = gson.fromJson(jsonob.toString(), ((Class<T>) ((ParameterizedType) getClass()
							.getGenericSuperclass()).getActualTypeArguments()[0]));
					mtds.add(t);
				}
					return mtds;
					
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			// data 直接是数组时按数组解析
			try {
				JSONObject obj = new JSONObject(json);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONArray( "data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = gson.fromJson(jsonob.toString(), ((Class<T>) ((ParameterizedType) getClass()
							.getGenericSuperclass()).getActualTypeArguments()[0]));
					mtds.add(t);
				}
			} catch (Exception | Error e2) {
				e.printStackTrace();
			}
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
			
		}
		return mtds;
	}
	
	
	@Override
	public void makeSure() {

	}

	@Override
	public void makeSure(Object id) {

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<A> refreshView) {
		onPullDownRefresh();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<A> refreshView) {
		// With allPage 2, two onPullUpLoadMoreFinish calls leave currPage at 3, which is greater
		// than 2, so no request is made. After 500 ms the timer posts a message that shows "no
		// more data" and stops the refresh.
		if (currPage>allPage) {
			this.refreshView =  refreshView;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					timer.cancel();
				}
			}, 500);
		}else {
			onPullUpLoadMore();
		}
	}
	/**
	 * Created with the fragment on its thread, so the toast and onRefreshComplete run there and
	 * not on the Timer thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showToast(R.string.no_more_data);
			refreshView.onRefreshComplete();
		}
	};

	/**
	 * Hook for subclasses, called from succ on every response.
	 */
	protected void onPullHttpFinish(){

	}
	
	protected void onPullUpLoadMore(){
		
	}

	/**
	 * Subclasses override this to request the first page and must call super so that paging
	 * restarts at 1.
	 */
	protected void onPullDownRefresh(){
		currPage = 1;
	}
	
	protected void onPullUpLoadMoreFinish(String json){



		// Stores the total page count from the response and advances to the next page; this must
		// be called after each successful load-more for the end-of-data check to work.
		allPage = JsonUtils.getPages(json);
		currPage++;
	}

	/**
	 * Both HTTP hooks cast the host to BaseFragmentActivity, so the fragment must live in one.
	 */
	@Override
	public void httpBefore() {
		showLoadingBar();
	}
	@Override
	public void httpAfter() {
		dismissLoadingBar();
	}
	@Override
	public void cancle() {
		
	}
	public void MyLog(String msg){
		Log.e("tag", msg);
	}

	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
}
