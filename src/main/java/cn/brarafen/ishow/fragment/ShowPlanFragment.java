// The missing second page of ShowWeddingActivity (ShowWeddingAdapter): the shown wedding's plans
// (GETPLANLISTURL for the wedding id the activity got as "id", every category), listed by
// ShowPlanAdapter. A saved plan (AddPlanEvent) reloads them.
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowPlanAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.PlanListDataBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPlanEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚礼计划
 */
public class ShowPlanFragment extends BaseFragment implements HttpDataImp {

	/**
	 * Cached root, so a page recreated by the pager keeps its list without a new request.
	 */
	private View view;
	private ListView listView;

	/**
	 * The position is stored in the arguments but nothing in this class reads it back.
	 */
	public static ShowPlanFragment newInstance(int position) {
		ShowPlanFragment fragment = new ShowPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Called by the event bus on the posting thread, by the onEvent naming convention. It may run
	 * before any view exists; initData's listView check covers that case.
	 */
	public void onEvent(AddPlanEvent event) {
		getPlans();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached root is detached from its previous parent before reuse, because a view can
		// belong to only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.showsecondfragment2_layout, container, false);
			listView = (ListView) view.findViewById(R.id.planList);
			getPlans();
		}
		return view;
	}

	/**
	 * The wedding id is the host intent's "id" extra, or DataTool.getWeddingId when the extra is
	 * absent. No page fields are sent, so the whole list comes in one reply.
	 */
	private void getPlans() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", getActivity().getIntent().getIntExtra("id",
					DataTool.getWeddingId(mActivity)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The host is a plain FragmentActivity, so the reply comes through HttpDataImp.
		HttpTool.requestData(mActivity, o, Config.GETPLANLISTURL, this, null);
	}

	@Override
	public void initData(String json) {
		// listView is null when an AddPlanEvent reply lands before the first onCreateView.
		if (json == null || listView == null) {
			return;
		}
		// The return code is read from the raw JSON before any parsing, so an error reply is never
		// mapped into PlanListDataBean.
		if (JsonUtils.getReturnCode(json) != 0) {
			Toast.makeText(mActivity, JsonUtils.getReturnMsg(json), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Only the Config.DATA object is re-serialized and parsed, because PlanListDataBean
			// models the inner data and not the whole envelope.
			PlanListDataBean data = new Gson().fromJson(
					new JSONObject(json).getJSONObject(Config.DATA).toString(), PlanListDataBean.class);
			// If data or its list is missing, the adapter already shown stays in place.
			if (data != null && data.getList() != null) {
				listView.setAdapter(new ShowPlanAdapter(mActivity, data.getList()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
