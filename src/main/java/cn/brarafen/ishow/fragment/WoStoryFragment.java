/*
 * Lists the user's stories and pages through them. onCreateView binds a StoryCoversAdapter to
 * myStorys and requests the first page. succ appends each page that returns a zero code, advances
 * currPage and updates the empty view. loadMore asks for further pages while pages remain, and
 * refresh clears the list and starts again from page 1. Tapping a story opens StoryImagesActivity
 * with it.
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

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.StoryImagesActivity;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseScrollViewFragment;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WoStoryFragment extends BaseScrollViewFragment<Story> implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_wo_story)
	private MyListView lv_my_story;
	private View noDatasRoot;
	@ViewInject(R.id.iv_bg_mystory_default)
	private ImageView iv_defalut;
	public int currentIndex = 1;
	private static final int MYSTORY = 2;
	private ArrayList<Story> myStorys = new ArrayList<Story>();
	public boolean refreshing = true;

	private StoryCoversAdapter myStoryApter;
	private FrameLayout fram_wo;//我的秀场
	@ViewInject(R.id.iv_guide)
	private ImageView iv_guide;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_story, null);
		this.noDatasRoot = (LinearLayout) view.findViewById(R.id.no_data_root);
		ViewUtils.inject(this, view);
		this.fram_wo = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_wo, null).findViewById(R.id.frag_wo);
		this.myStoryApter = new StoryCoversAdapter(getActivity(), myStorys,
				R.layout.item_story_cover);
		this.lv_my_story.setAdapter(myStoryApter);
		this.lv_my_story.setOnItemClickListener(this);
		this.lv_my_story.setFocusable(false);
		// The hosting activity must implement View.OnTouchListener, otherwise this cast throws a
		// ClassCastException.
		this.lv_my_story.setOnTouchListener((View.OnTouchListener) mActivity);

		getData();
		return view;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		refresh(true);
	}

	public void getData() {
		JSONObject json = new JSONObject();
		try {
			json.put("page_no", currPage);
			json.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the page number and size are sent. The reply arrives in succ under MYSTORY.
		HttpTool.post(mActivity, json, Config.GET_MY_STORY, this, MYSTORY, true, R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		Log.e("myStory", json.toString());
		Log.e("Uid", User.getInstance().getBean(mActivity).getUid() + "");
		switch (httpCode) {
		case MYSTORY:
			try {
				JSONObject jb = new JSONObject(json);
				if (JsonUtils.getReturnCode(json) == 0) {
					// The page count is stored only while allPage still equals 1, so once a larger
					// count is known, later replies do not change it.
					if (allPage == 1) {
						allPage = jb.getJSONObject(Config.DATA).getInt(Config.PAGES);
					}
					myStorys.addAll(succGet(json));
					// currPage advances only after a response with a zero return code.
					currPage++;
				}else {
					showToast(jb.getString("msg"));
				}
				// The adapter and views are updated even after an error code, so the screen always
				// reflects the accumulated list.
				this.myStoryApter.setmDatas(myStorys);
				this.myStoryApter.notifyDataSetChanged();
				this.iv_guide.setVisibility(View.VISIBLE);
				this.iv_defalut.setPadding(10, 60, 10, 0);
				// The empty view follows the whole accumulated list, not just the latest page.
				this.noDatasRoot.setVisibility(myStorys.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public void loadMore(int page) {
		// Another page is requested only while currPage does not exceed allPage, and the end-of-list
		// toast shows otherwise.
		if (currPage <= allPage) {
			// With allPage 3, a currPage of 3 still requests page 3. Once that page succeeds,
			// currPage becomes 4 and the next call shows the toast.
			getData();
		} else {
			showToast("到底啦!");
		}
	}

	private Boolean bool = false;

	public void refresh(Boolean enable) {
		myStorys.clear();
		// currPage goes back to 1 so the first page is fetched again, while allPage keeps its
		// earlier value.
		currPage = 1;
		getData();
		bool = enable;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UmUtils.mark(mActivity, R.string.m20501);
		Intent it = new Intent(mActivity, StoryImagesActivity.class);
		// position indexes myStorys directly, because that is the list the adapter displays.
		it.putExtra(Story.class.getName(), myStorys.get(position));
		it.putExtra(Config.FROM, "hot");
		startActivity(it);
	}
}
