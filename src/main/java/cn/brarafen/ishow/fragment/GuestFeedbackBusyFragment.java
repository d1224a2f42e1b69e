/*
 * Lists guests' replies of type 30 for the current wedding, using BaseFragment's mActivity as the
 * context. The view is built and the request sent once, and later onCreateView calls reuse the
 * cached view after detaching it from its old parent. Gson parses the reply: code 0 sets a new
 * adapter on the list, and any other code shows the server's message.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GuestFeedbackListAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.GuestFeedbackGsonBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不参加界面
 */
public class GuestFeedbackBusyFragment extends BaseFragment {

	private GuestFeedbackListAdapter adapter;
	private ListView listView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			// The cached view may still be attached to its previous container and has to be
			// detached before it is returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.gusetfeedback_listview, container,
					false);
			init();
			getData();
		}
		return view;
	}

	private void init() {
		listView = (ListView) view.findViewById(R.id.gusetfeedback_listView);
	}

	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", DataTool.getWeddingId(mActivity));
			o.put("page_no", "1");
			o.put("page_size", "500");
			// Reply type 30 selects this list's replies; paging is fixed at page 1 with size 500.
			o.put("reply_type", "30");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(mActivity, o, Config.QINGJIANREPLY,
				new getDataImp(), null);
	}

	class getDataImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			// A null reply is ignored, leaving any earlier adapter in place.
			if (json != null) {
				Gson gson = new Gson();
				GuestFeedbackGsonBean guestFeedbackGsonBean = gson.fromJson(
						json, GuestFeedbackGsonBean.class);
				if (guestFeedbackGsonBean.getCode() == 0) {
					adapter = new GuestFeedbackListAdapter(mActivity,
							guestFeedbackGsonBean.getData().getList());
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(mActivity,
							"" + guestFeedbackGsonBean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
