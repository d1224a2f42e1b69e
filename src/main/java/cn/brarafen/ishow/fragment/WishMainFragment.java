/*
 * Paged list of stories with pull-to-refresh in both directions. Each fetch posts currPage and
 * Config.pageSize. httpComplete appends the returned stories, records the total page count once
 * and advances currPage. Pull-down empties the list before fetching again, while pull-up fetches
 * the next page. Tapping a row opens that story in EditStoryBeforeActivity.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 首页页
 * 
 * 
 */
public class WishMainFragment extends BaseListViewFragment<Story>  implements  AdapterView.OnItemClickListener{

	StoryCoversAdapter storysAdapter;
	/**
	 * The same list object is given to the adapter, so appending here and then notifying redraws
	 * the rows.
	 */
	ArrayList<Story> storys = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wish_main, null);
		// Creates storys inline, so the fragment and the adapter share one list.
		storysAdapter = new StoryCoversAdapter(mActivity, storys=new ArrayList<Story>(), R.layout.item_main_story);
		myPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.gridview);
		myPullToRefreshListView.setOnRefreshListener(this);
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshListView.setAdapter(storysAdapter);
		myPullToRefreshListView.setOnItemClickListener(this);
		getHostStorys();
		return view;
	}

	
	@Override
  protected void onPullUpLoadMore() {
	  super.onPullUpLoadMore();
	  getHostStorys();
  }
	@Override
  protected void onPullDownRefresh() {
	  super.onPullDownRefresh();
	  try {
    	if (storys != null)
  			storys.clear();
    	getHostStorys();
    	} catch (Exception e) {
		e.printStackTrace();
    	showToast("刷新失败");
		} catch (Error e) {
			e.printStackTrace();
		}

  }
	public void getHostStorys() {
		showLoadingBar();
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Request code 2. The reply arrives in httpComplete, which appends it to storys.
		HttpTool.post( mActivity,
				o, Config.GET_MAIN_STORYS, WishMainFragment.this, 2, false,
				null, true);

	}
	@Override
	protected void httpComplete(String json,int httpCode){
		super.httpComplete(json, httpCode);
		try {
			JSONObject obj = new JSONObject(json);
			// The total page count is read only while allPage is still 1.
			if (allPage == 1) {
				allPage = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
			}
			storys.addAll(succGet(json));
			 storysAdapter.setmDatas(storys);
			 storysAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Sits outside the try, so currPage advances even when parsing the reply fails.
		currPage ++;
	}

	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		 // position 0 is the list header
		 Intent it = new Intent(mActivity,EditStoryBeforeActivity.class);
		 // Position minus 1 gives the storys index, so position 1 is the first story.
		 it.putExtra(Story.class.getName(), storys.get(position-1));
		 it.putExtra(Config.FROM, "hot");
		 startActivity(it);
    }
}
