// The missing third page of ShowWeddingActivity (ShowWeddingAdapter): the shown wedding's photo
// posts (GETRELEASEIMAGEURL for the wedding id the activity got as "id", a page at a time), listed
// by ShowPicAdapter with its like / comment / favourite actions. A liked or added post
// (AddPicEvent) reloads the first page.
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowPicAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.ImageTextItemBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.ImageTextGsonBean;
import cn.brarafen.ishow.util.ImageFetcher;
import cn.brarafen.ishow.util.JsonUtils;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚礼照片
 */
public class ShowPicFragment extends BaseFragment implements HttpDataImp, AbsListView.OnScrollListener {

	private View view;
	private ListView listView;
	private ShowPicAdapter adapter;
	private boolean loading = false;

	public static ShowPicFragment newInstance(int position) {
		ShowPicFragment fragment = new ShowPicFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onEvent(AddPicEvent event) {
		currPage = 1;
		getPics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.showsecondfragment3_layout, container, false);
			listView = (ListView) view.findViewById(R.id.picList);
			listView.setOnScrollListener(this);
			getPics();
		}
		return view;
	}

	private void getPics() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", getActivity().getIntent().getIntExtra("id",
					DataTool.getWeddingId(mActivity)));
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loading = true;
		// The host is a plain FragmentActivity, so the reply comes through HttpDataImp.
		HttpTool.requestData(mActivity, o, Config.GETRELEASEIMAGEURL, this, null);
	}

	@Override
	public void initData(String json) {
		loading = false;
		if (json == null || listView == null) {
			return;
		}
		ImageTextGsonBean bean = new Gson().fromJson(json, ImageTextGsonBean.class);
		if (bean.getCode() != 0) {
			Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ImageTextItemBean> list = new ArrayList<ImageTextItemBean>();
		if (bean.getData() != null && bean.getData().getList() != null) {
			list.addAll(bean.getData().getList());
		}
		if (currPage == 1 || adapter == null) {
			adapter = new ShowPicAdapter(mActivity, list, new ImageFetcher(mActivity));
			listView.setAdapter(adapter);
		} else {
			adapter.addAllList(list);
			adapter.notifyDataSetChanged();
		}
		onPullUpLoadMoreFinish(json);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The next page loads when the end of the list comes into view.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && adapter != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && currPage <= allPage) {
			getPics();
		}
	}
}
