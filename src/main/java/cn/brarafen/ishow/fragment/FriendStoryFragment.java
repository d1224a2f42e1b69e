/*
 * Lists a friend's stories in a ListView, loaded a page at a time from Config.FOUCS_STORY.
 * onCreateView reads the friend's uid from the arguments, binds StoryCoversAdapter to myStorys and
 * calls getData. succ appends each page to myStorys, toggles the empty placeholder and notifies
 * the adapter. loadMore(int) requests only pages up to allPage; refresh and onRefresh clear
 * myStorys before they reload. A tapped row opens EditStoryBeforeActivity with that story.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseScrollViewFragment;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendStoryFragment extends BaseScrollViewFragment<Story>
		implements AdapterView.OnItemClickListener {
	/**
	 * Request code for the story list; succ acts only on this code.
	 */
	private static final int MYSTORY = 2;

	@ViewInject(R.id.lv_wo_story)
	private ListView lv_my_story;

	@ViewInject(R.id.iv_bg_friendstory_default)
	private ImageView iv_defalut;
	
	@ViewInject(R.id.iv_guide)
	private ImageView iv_guide;
	
	@ViewInject(R.id.iv_bg_mystory_default)
	private ImageView iv_defalut_my;// 关注为空提示
	private FrameLayout fram_wo;
	private ArrayList<String> data = new ArrayList<String>();
	public int currentIndex = 1;
	int uid;
	private StoryCoversAdapter myStoryApter;
	public boolean b = true;
	private ArrayList<Story> myStorys = new ArrayList<Story>();
	Boolean bool = false;

	private View noDatasRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_story, null);
		ViewUtils.inject(this, view);
		// Shown when no stories have been loaded, hidden otherwise.
		noDatasRoot = (LinearLayout) view.findViewById(R.id.no_data_root);
		iv_defalut.setVisibility(View.VISIBLE);
		iv_guide.setVisibility(View.GONE);
		iv_defalut_my.setVisibility(View.GONE);
		View v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_wo,
				null);
		ImageView iv_guide = (ImageView) LayoutInflater.from(mActivity)
				.inflate(R.layout.item_sample, null)
				.findViewById(R.id.imageView1);
		iv_guide.setVisibility(View.GONE);
		fram_wo = (FrameLayout) v.findViewById(R.id.frag_wo);
		// Without arguments getArguments() is null and this line throws.
		uid = this.getArguments().getInt(Config.NAME);

		Log.e("userId", User.getInstance().getBean(mActivity).getUid()
				+ "");
		Log.e("freindsId", uid + "");
		// The adapter is given myStorys; succ hands it the same list again and notifies it after
		// each page.
		myStoryApter = new StoryCoversAdapter(getActivity(), myStorys,
				R.layout.item_story_cover);
		lv_my_story.setAdapter(myStoryApter);
		lv_my_story.setOnItemClickListener(this);
		lv_my_story.setFocusable(false);
		
		getData();
		return view;
	}
	
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
	}

	
	
	/**
	 * 获取数据
	 */
	public void getData() {
		JSONObject json = new JSONObject();
		try {
			// user_id with the page to load, currPage, and its size.
			json.put("user_id", uid);
			json.put("page_no", currPage);
			json.put("page_size", Config.pageSize);
			Log.e("friendsStoryID", uid + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, json, Config.FOUCS_STORY, this, MYSTORY,
				true, R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		Log.e("frienStoryJson", json.toString());
		switch (httpCode) {
		case MYSTORY:
				JSONObject jb = null;
				try {
					jb = new JSONObject(json);
					if (JsonUtils.getReturnCode(json) == 0) {
						// allPage is read only while it equals 1; for example, a first response
						// with pages 4 sets it to 4, and later responses leave it alone.
						if (allPage == 1) {
							allPage = jb.getJSONObject(Config.DATA).getInt(
									Config.PAGES);
							
						}
						
						// Pages accumulate, so the list grows with each successful response.
						myStorys.addAll(succGet(json));
							iv_defalut.setPadding(10, 120, 10, 100);
							// The placeholder follows the whole accumulated list, so it stays
							// hidden once any page has had stories.
							noDatasRoot.setVisibility(myStorys.isEmpty() ? View.VISIBLE
									: View.GONE);
							myStoryApter.setmDatas(myStorys);
							myStoryApter.notifyDataSetChanged();
							break;
						

					} else {
						// On a non-zero return code, the server's msg text is shown and the list
						// is left unchanged.
						showToast(jb.getString("msg"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			break;
		}
	}

	public void loadMore() {
	}

	public void refresh(Boolean bean) {
		myStorys.clear();
		// Starting again from page 1 keeps the cleared list from picking up at a later page;
		// onRefresh does not reset currPage.
		currPage=1;
		getData();
		bool = bean;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(mActivity,
						EditStoryBeforeActivity.class);
				// The position indexes myStorys directly, which matches the adapter's list one to
				// one.
				it.putExtra(Story.class.getName(), myStorys.get(position));
				startActivity(it);
	}

	public void onRefresh() {
		myStorys.clear();
		getData();
	}

	public void loadMore(int page) {
		currPage = page;
		// Loads only while page <= allPage. For example, with allPage 3, pages 1 to 3 load and
		// page 4 shows the toast.
		if (currPage <= allPage) {
			getData();
		} else {
			showToast("到底啦!");
		}
	}
}
