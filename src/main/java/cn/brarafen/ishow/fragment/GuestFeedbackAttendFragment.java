/*
 * Lists guests' replies of type 10 for the current wedding. The view is built and the request sent
 * only on the first onCreateView. Later calls detach the cached view from its old parent and
 * return it, so the request is not sent again. The reply is parsed with Gson: code 0 fills the
 * list, and any other code shows the server's message as a toast.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GuestFeedbackListAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.GuestFeedbackGsonBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加界面
 * 
 */
public class GuestFeedbackAttendFragment extends Fragment {

	private GuestFeedbackListAdapter adapter;
	private ListView listView;
	private View view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			// A view can have only one parent, so the cached view is removed from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.gusetfeedback_listview, container,
					false);
			// init must come first, because the reply callback sets the adapter on listView.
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
			// All fields are strings: a single request for page 1 with page size 500 and reply
			// type 10.
			o.put("wedding_id", DataTool.getWeddingId(getActivity()));
			o.put("page_no", "1");
			o.put("page_size", "500");
			o.put("reply_type", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(getActivity(), o, Config.QINGJIANREPLY,
				new getDataImp(), null);
	}

	/**
	 * Receives the raw reply string from HttpTool.requestData.
	 */
	class getDataImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			// A null reply leaves the list unchanged and shows nothing.
			if (json != null) {
				Gson gson = new Gson();
				GuestFeedbackGsonBean guestFeedbackGsonBean = gson.fromJson(
						json, GuestFeedbackGsonBean.class);
				if (guestFeedbackGsonBean.getCode() == 0) {
					adapter = new GuestFeedbackListAdapter(getActivity(),
							guestFeedbackGsonBean.getData().getList());
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(getActivity(),
							"" + guestFeedbackGsonBean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
