/*
 * Shows a pull-to-refresh list of goods types for one genre and routes taps on rows, banner pages
 * and links to other screens. onCreateView reads the genre from the arguments, wires the list to
 * SubjectAdapter and starts paging through getSubjects. The reply arrives in succ under request
 * code 2. There it replaces the list on page 1 or appends to it on later pages, then advances
 * currPage. Pulling up or down reissues the same request. The HTTP callbacks must always end the
 * refresh animation, or the list stays stuck in its loading state.
 */
package cn.brarafen.ishow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.ShopMallActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.activity.WebViewActivity;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.AfinalLoadImageInterface;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.bigkoo.convenientbanner.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class MainScFragment extends BaseListViewFragment<Story> implements ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnItemClickListener {
	private MyPullToRefreshListView listView;
	/**
	 * Backing list of the list view; succ swaps in a new instance on page 1, so the adapter must
	 * be handed the current reference after every load.
	 */
	private ArrayList<GoodsType> goodTypes = new ArrayList<GoodsType>();
	private ArrayList<Story> storys = new ArrayList<Story>();
	private SubjectAdapter subjectAdapter;

	private View iv_overlay;
	private LinearLayout pointsGroup;
	/**
	 * Genre sent as "genre" in each page request; defaults to 1 when the arguments lack
	 * Config.POSITION.
	 */
	private int typeCode;

	/**
	 * Banner entries indexed by the banner click handlers; the banner position passed to
	 * onItemClick(int) must be a valid index here.
	 */
	private ArrayList<Story> themes = new ArrayList<Story>();
	private LayoutInflater inflater;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_most_new, null);
		View root = v.findViewById(R.id.root);
		root.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.white));
		root.findViewById(R.id.space_head).setVisibility(View.VISIBLE);
		// getArguments() is dereferenced directly, so this fragment must be created with an
		// arguments bundle.
		typeCode = getArguments().getInt(Config.POSITION, 1);
		subjectAdapter = new SubjectAdapter(mActivity, goodTypes,
				R.layout.item_subjects,R.color.white);
		ViewUtils.openKeyboard(mActivity, v);
		listView = (MyPullToRefreshListView) v.findViewById(R.id.gridview);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		iv_overlay = v.findViewById(R.id.iv_overlay);
		iv_overlay.setOnClickListener(this);
		this.inflater = inflater;
		listView.setAdapter(subjectAdapter);
		listView.setOnScrollListener(this);
		pointsGroup = (LinearLayout) v.findViewById(R.id.points);
		// Triggers the first page load, so the view must be fully wired before this point.
		getDatas();
		return v;
	}

	private void getDatas() {
		getSubjects();
	}

	private final int GET_VIEWPAGER_DATAS = 0x04;

	/**
	 * Posts an empty body to the banner endpoint under GET_VIEWPAGER_DATAS with a loading message;
	 * succ has no branch for that code.
	 */
	private void getViewPagerDatas() {
		HttpTool.post(mActivity, new JSONObject(), Config.GET_STORY_VIEW_PAGER,
				this, GET_VIEWPAGER_DATAS, true, R.string.loading, true);
	}

	/**
	 * Requests one page of goods types; request code 2 is the only code succ acts on. With
	 * currPage 3 and a page size of 10, for example, the body asks for items 21 to 30 of this
	 * genre.
	 */
	private void getSubjects() {
		JSONObject o = new JSONObject();
		try {
			o.put("genre", typeCode);
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
			HttpTool.post(mActivity, o, Config.GET_GOODS_TYPES, this,
					2, false, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the paging fields to the main stories endpoint, using the caller's value as the
	 * request code that the reply will carry.
	 */
	public void getType(int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_MAIN_STORYS, this, type, false,
				null, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The banner opens goods info for the entry at viewPagerPosition.
		case R.id.viewpager:
			Intent it = new Intent(getActivity(), GoodsInfoActivity.class);
			it.putExtra("type", themes.get(viewPagerPosition));
			startActivity(it);
			break;
		case R.id.goods:
			it = new Intent(getActivity(), GoodsInfoActivity.class);
			// The view's tag holds the index into storys as text, for example "4" selects
			// storys.get(4).
			it.putExtra("goods",
					storys.get(Integer.parseInt((v.getTag()
							.toString()))));
			it.putExtra(Config.FROM, "hot");
			startActivity(it);
			break;
		case R.id.iv_overlay:
			// Jumps back to the first row; the overlay is only visible after scrolling, see
			// onScroll.
			listView.getRefreshableView().setSelection(0);
			break;
		case R.id.itemview:
			startActivity(new Intent(getActivity(), ShopMallActivity.class).putExtra(
					"type", v.getTag().toString()));
			break;
		case R.id.item_oncli:
			// Banner pages built by MyViewPager carry their Story as the tag and this id, so their
			// taps land here. A link is followed only when it is non-empty and is neither "0" nor
			// "null".
			Story type = (Story) v.getTag();
			if (type.link_url != null && !type.link_url.isEmpty()
					&& !type.link_url.equals("0")
					&& !type.link_url.equals("null")) {
				UmUtils.mark(mActivity, R.string.m20101);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String url = type.link_url;
				// The uid is added only for a logged-in user, after a "&" when the link already
				// carries a query of its own, else after a "?".
				if (User.getInstance().getBean(mActivity) != null) {
					url += (url.contains("?") ? "&" : "?") + "uid="
							+ User.getInstance().getBean(mActivity).getUid();
				} else {
					System.out.println("not login");
				}
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// Only WebViewActivity is started, with the uid-extended url and the story name as
				// its title.
				startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
						"url", url).putExtra("name", type.name));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		switch (httpCode) {
		case 2:
			Log.e("StoryCoverJson", json.toString());
			try {
				JSONObject obj = new JSONObject(json);
				// Page count for the base class's paging, read from the same reply before the list
				// is parsed.
				allPage = JsonUtils.getPages(json);
				Gson gson = new Gson();
				if (currPage == 1) {
					goodTypes = gson.fromJson(
							obj.getJSONObject(Config.DATA).getJSONArray(
									"list").toString(),
							new TypeToken<List<GoodsType>>() {
							}.getType());
				} else{
					// Appending to the same list keeps rows from earlier pages; currPage then
					// moves to the next page for the following pull-up.
					goodTypes.addAll((Collection<? extends GoodsType>) gson
									.fromJson(
											obj.getJSONObject(Config.DATA)
													.getJSONArray("list")
													.toString(),
											new TypeToken<List<GoodsType>>() {
											}.getType()));
				}
				currPage++;
				subjectAdapter.setmDatas(goodTypes);
				subjectAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Ends the pull animation even when parsing failed, since the catch blocks above
			// swallow every error.
			listView.onRefreshComplete();

			break;

		default:
			break;
		}
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		// Stops the refresh spinner on network failure; currPage is left unchanged, so the same
		// page is requested again next time.
		listView.onRefreshComplete();
	}

	/**
	 * Pager adapter whose pages are the views themselves: instantiateItem returns the inflated
	 * view, so isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	private class MyViewPager extends PagerAdapter {

		ArrayList<Story> types;

		public MyViewPager(ArrayList<Story> types) {
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			View iv = inflater.inflate(R.layout.image_150dp, null);
			// Id and tag route page taps to the item_oncli case of onClick with the Story
			// attached.
			iv.setId(R.id.item_oncli);
			iv.setTag(types.get(position));
			iv.setOnClickListener(MainScFragment.this);
			IshowApplication.getBitmapUtils().display(iv,
					types.get(position).cover_url);
			container.addView(iv);
			return iv;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private int viewPagerPosition = 0;

	/**
	 * Index of the dot currently drawn as selected, so the next page change can reset it.
	 */
	private int tempPosition = 0;

	/**
	 * Expects pointsGroup to hold one ImageView per page. It unselects the previous dot before
	 * selecting the new one, for example moving from page 0 to page 2 resets dot 0 and highlights
	 * dot 2.
	 */
	@Override
	public void onPageSelected(int position) {
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_unselect);
		tempPosition = position;
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_select);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		UmUtils.mark(mActivity, R.string.m20102);
		// Position 0 is not a goods type and is ignored; position n opens goodTypes.get(n - 1), so
		// position 1 maps to index 0.
		if (position - 1 >= 0) {
			UmUtils.mark(mActivity, R.string.m20716);
			GoodsType type = goodTypes.get(position - 1);
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("type", type.id);
			intent.putExtra(GoodsType.class.getName(), type);
			intent.putExtra("name", type.name);
			intent.putExtra("showType", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		getSubjects();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		try {
			getSubjects();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("刷新失败");
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Shows the back-to-top overlay once the first visible row is past row 0, and hides it at
		// the top.
		if (firstVisibleItem > 0) {
			iv_overlay.setVisibility(View.VISIBLE);
		} else {
			iv_overlay.setVisibility(View.INVISIBLE);
		}
	}

	private class SubjectAdapter extends CommonAdapter<GoodsType> implements
			AfinalLoadImageInterface {

		public SubjectAdapter(Context context, ArrayList<GoodsType> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		/**
		 * Color resource for the row separator; 0 keeps the layout's own color. This fragment
		 * passes R.color.white.
		 */
		private int spaceColor = 0;
		public SubjectAdapter(Context context, ArrayList<GoodsType> mDatas,
				int itemLayoutId,int spaceColor) {
			super(context, mDatas, itemLayoutId);
			this.spaceColor = spaceColor;
		}

		@Override
		public void convert(ViewHolder helper, GoodsType item, int position,
				ArrayList<GoodsType> datas) {
			helper.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity,R.color.white));
			((ImageView) helper.getView(R.id.four_coner)).setImageResource(R.drawable.bg_story_four_coner);
			// The separator is hidden on the last row only, so no gap trails the list.
			helper.getView(R.id.space).setVisibility(position == getCount()-1 ? View.GONE:View.VISIBLE);
			if(spaceColor != 0){
				helper.getView(R.id.space).setBackgroundColor(ContextCompat.getColor(mActivity,spaceColor));
			}
			IshowApplication.getBitmapUtils().display(helper.getView(R.id.image), item.img_url);
		}

		@Override
		public View doLoadedImage(Bitmap bitmap, View imageView) {
			return imageView;
		}
	}

	@Override
	public void onItemClick(int position) {
		// Banner tap. A code containing "ball" is checked first and opens SubjectActivity, for
		// example "ball_12" gives type 12. A code containing "flow" opens registration. Any other
		// entry opens its link in the web view.
		Story type = themes.get(position);
		UmUtils.mark(mActivity, R.string.m20101);
		if (!StringUtils.isEmpty(type.code) && type.code.contains("ball")) {
			mActivity.startActivity(new Intent(mActivity, SubjectActivity.class)
					.putExtra("type",
							Integer.parseInt(type.code.replace("ball_", ""))));
		} else {
			if (!StringUtils.isEmpty(type.code) && type.code.contains("flow")) {
				mActivity.startActivity(new Intent(mActivity,
						RegisterActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String url = type.link_url;
				// Unlike onClick, this path has no check for empty links. When the user is logged
				// in, it appends "?uid=" or "&uid=" depending on whether the url already has a
				// query.
				if (User.getInstance().getBean(mActivity) != null) {
					url += (url != null && url.contains("?") ? "&" : "?") + "uid="
							+ User.getInstance().getBean(mActivity).getUid();
				} else {
					System.out.println("not login");
				}
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mActivity.startActivity(new Intent(mActivity, WebViewActivity.class)
						.putExtra("url", url).putExtra("name", type.name));
			}
		}
	}
}
