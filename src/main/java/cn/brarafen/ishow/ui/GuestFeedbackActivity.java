/*
 * Three-tab guest feedback screen built on IndicatorFragmentActivity, with attend, pending and
 * busy tabs. At creation it requests the reply counts for the current wedding and writes each
 * count into its tab indicator.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.BinKeReplyNumBaseBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.GuestFeedbackAttendFragment;
import cn.brarafen.ishow.fragment.GuestFeedbackBusyFragment;
import cn.brarafen.ishow.fragment.GuestFeedbackPendingFragment;
import cn.brarafen.ishow.widget.tabbar.IndicatorFragmentActivity;
import cn.brarafen.ishow.widget.tabbar.TitleIndicator;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestFeedbackActivity extends IndicatorFragmentActivity {

	/**
	 * These values serve both as the tab ids in supplyTabs and as the indexes passed to
	 * TitleIndicator.setNumTextView, so they must stay in step.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getReplyNumData();
	}
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE,
				"出席",getResources().getIdentifier("dx_new_bkg", "drawable", getBaseContext().getPackageName()), "0",GuestFeedbackAttendFragment.class));//dx_new_bkg
		
		tabs.add(new TabInfo(FRAGMENT_TWO,
				"待定",getResources().getIdentifier("dx_new_bkg", "drawable", getBaseContext().getPackageName()), "0",GuestFeedbackPendingFragment.class));
		
		tabs.add(new TabInfo(FRAGMENT_THREE,
				"有事",getResources().getIdentifier("dx_new_bkg", "drawable", getBaseContext().getPackageName()), "0",GuestFeedbackBusyFragment.class));
		return 0;
	}
	
	private void getReplyNumData(){
		JSONObject json = new JSONObject();
		try {
			// The wedding id comes from DataTool; this is the only field of the request.
			json.put("wedding_id", DataTool.getWeddingId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, json, Config.QINGJIANREPLYNUM, new getReplyNumDataImp(),null);
	}
	class getReplyNumDataImp implements HttpDataImp{

		@Override
		public void initData(String data) {
			// A null response or a non-zero code leaves the initial "0" counts in place.
			if(data!=null){
				Gson gson = new Gson();
				BinKeReplyNumBaseBean bean = gson.fromJson(data, BinKeReplyNumBaseBean.class);
				if(bean.getCode()==0){
					TitleIndicator.setNumTextView(bean.getData().getChuxi(),FRAGMENT_ONE);
					TitleIndicator.setNumTextView(bean.getData().getDaiding(),FRAGMENT_TWO);
					TitleIndicator.setNumTextView(bean.getData().getYoushi(),FRAGMENT_THREE);
				}
			}
			
		}
}
}
