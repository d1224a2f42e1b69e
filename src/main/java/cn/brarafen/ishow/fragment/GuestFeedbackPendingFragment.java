// The missing "待定" (undecided) tab of GuestFeedbackActivity: the invitation replies of type 20,
// between its siblings GuestFeedbackAttendFragment (10, attending) and GuestFeedbackBusyFragment
// (30, not coming).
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
 * 待定界面
 */
public class GuestFeedbackPendingFragment extends BaseFragment {

	/**
	 * Set once, together with view, on the first onCreateView; GetDataImp writes the adapter into
	 * it when the reply arrives.
	 */
	private ListView listView;
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated and the data is
	 * requested only once per fragment instance.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned; adding it again would otherwise throw IllegalStateException.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.gusetfeedback_listview, container,
					false);
			listView = (ListView) view.findViewById(R.id.gusetfeedback_listView);
			getData();
		}
		return view;
	}

	/**
	 * Asks for page 1 with page_size 500 and reply_type 20, all sent as strings; no later page is
	 * ever requested, so only the first 500 replies can appear.
	 */
	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", DataTool.getWeddingId(mActivity));
			o.put("page_no", "1");
			o.put("page_size", "500");
			o.put("reply_type", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(mActivity, o, Config.QINGJIANREPLY,
				new GetDataImp(), null);
	}

	class GetDataImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			// A null reply shows nothing, not even a toast.
			if (json != null) {
				GuestFeedbackGsonBean bean = new Gson().fromJson(json,
						GuestFeedbackGsonBean.class);
				// Code 0 is success; a new adapter replaces any earlier one rather than appending.
				if (bean.getCode() == 0) {
					listView.setAdapter(new GuestFeedbackListAdapter(mActivity,
							bean.getData().getList()));
				} else {
					// Concatenating with "" makes a null message show as the text "null".
					Toast.makeText(mActivity, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
