/*
 * Shows a pull-to-refresh list of subject categories (GoodsType) that is fetched page by page from
 * the favourites list endpoint. onCreateView wires the list, its adapter and a back-to-top
 * overlay, then requests the first page. Pull-down sets the refreshing flag and requests again,
 * and pull-up requests the next page. succ handles request code 2 by parsing arr_list into
 * goodTypes, clearing the list first only after a refresh. Row taps open SubjectActivity, the
 * overlay and scroll callbacks handle returning to the top, and the remaining click handlers route
 * stories and banner items to goods, mall, registration or web pages.
 */
package cn.brarafen.ishow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.bigkoo.convenientbanner.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @describe 喜欢主页
 */
@SuppressLint("NewApi")
public class LikeSubjectFragment extends
		BaseListViewFragment<Story> implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		OnItemClickListener {
	private View v;
	private View iv_overlay;
	/**
	 * Backing list for the subject rows; the adapter is built on this same list and onItemClick
	 * indexes into it.
	 */
	private ArrayList<GoodsType> goodTypes = new ArrayList<GoodsType>();
	private ArrayList<Story> storys = new ArrayList<Story>();
	/**
	 * Banner stories read by onItemClick(int) and by the viewpager click case, indexed by
	 * position.
	 */
	private ArrayList<Story> themes = new ArrayList<Story>();

	private final int GET_VIEWPAGER_DATAS = 4;
	private LayoutInflater inflater;
	private SubjectAdapter subjectAdapter;
	private int viewPagerPosition = 0;
	/**
	 * Set by onPullDownRefresh so the next successful page replaces the list instead of being
	 * appended to it.
	 */
	private boolean refreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.fragment_most_new, null);
		View root=v.findViewById(R.id.root);
		root
		.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
		root.findViewById(R.id.space_head).setVisibility(View.VISIBLE);
		subjectAdapter = new SubjectAdapter(mActivity,
				goodTypes, R.layout.item_subjects,R.color.white);
		ViewUtils.openKeyboard(mActivity, v);
		myPullToRefreshListView = (MyPullToRefreshListView) v
				.findViewById(R.id.gridview);
		myPullToRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up gestures, and this fragment is registered as their
		// listener.
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshListView.setOnItemClickListener(this);
		iv_overlay = v.findViewById(R.id.iv_overlay);
		// iv_overlay is routed to onClick, which scrolls the list back to its first row.
		iv_overlay.setOnClickListener(this);
		this.inflater = inflater;
		myPullToRefreshListView.setAdapter(subjectAdapter);
		myPullToRefreshListView.setOnScrollListener(this);
		// Requests the first page as soon as the view exists, so the list fills without a pull
		// gesture.
		getDatas();
		return v;
	}

	private void getDatas() {
		getSubjects();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// The base event hook is treated as a refresh, which sets the refreshing flag and requests
		// again.
		onPullDownRefresh();
	}

	private void getViewPagerDatas() {
		// Posts an empty JSON body; the reply comes back through succ with request code 4.
		HttpTool.post(mActivity, new JSONObject(),
				Config.GET_STORY_VIEW_PAGER, this, GET_VIEWPAGER_DATAS, true,
				R.string.loading, true);
	}

	private void getSubjects() {
		try {
			JSONObject obj = new JSONObject();
			// The body asks for list type 7 at the current page (currPage) with the configured
			// page size; the reply reaches succ under request code 2.
			obj.put("type", 7);
			obj.put("page_no", currPage);
			obj.put("page_size", Config.pageSize);
			HttpTool.post(mActivity, obj, Config.GET_FAV_DATAS_LIST, this, 2,
					false, "", true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewpager:
			Intent it = new Intent(getActivity(), GoodsInfoActivity.class);
			// Opens the banner story at viewPagerPosition as the goods "type" extra.
			it.putExtra("type", themes.get(viewPagerPosition));
			startActivity(it);
			break;
		case R.id.goods:
			Intent it1 = new Intent(getActivity(), GoodsInfoActivity.class);
			// The clicked view's tag holds a string index into storys, so a tag of "3" sends
			// storys.get(3).
			it1.putExtra("goods", storys.get(Integer.parseInt(v.getTag()
					.toString())));
			it1.putExtra(Config.FROM, "hot");
			startActivity(it1);
			break;
		case R.id.iv_overlay:
			// Jumping to row 0 is what the overlay is for; onScroll shows it only after the first
			// row has scrolled away.
			myPullToRefreshListView.getRefreshableView().setSelection(0);
			break;
		case R.id.itemview:
			startActivity(new Intent(getActivity(), ShopMallActivity.class)
					.putExtra("type", v.getTag().toString()));
			break;
		case R.id.item_oncli:
			Story type = (Story) v.getTag();
			// A link that is null, empty, "0" or the text "null" counts as absent, and the click
			// does nothing.
			if (type.link_url == null || type.link_url.isEmpty()
					|| type.link_url.equals("0") || type.link_url.equals("null"))
				break;
			UmUtils.mark(mActivity, R.string.m20101);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			String url = type.link_url;
			// A signed-in user's uid is appended as a query, so a link "L" becomes "L?uid=<uid>";
			// without a user the link is left unchanged.
			if (User.getInstance().getBean(mActivity) != null)
				url += "?uid=" + User.getInstance().getBean(mActivity).getUid();
			else
				System.out.println("not login");

			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// The page opens in WebViewActivity with the final URL and the story name.
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
					"url", url).putExtra("name", type.name));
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
				final JSONObject obj = new JSONObject(json);
				// currPage advances once the body parses as JSON, so the next getSubjects call
				// asks for the following page.
				currPage++;
				Gson gson = new Gson();
				// Appends the page to the list. The adapter gets this same list through setmDatas,
				// which keeps onItemClick's goodTypes lookup in step with the rows shown.
				List<GoodsType> page = gson.fromJson(obj.getJSONObject(Config.DATA)
						.getJSONArray("arr_list").toString(),
						new TypeToken<List<GoodsType>>() {
						}.getType());
				// Only a pull-down sets refreshing, so the old rows are dropped once, before the
				// fresh page is added; load-more pages skip this and append.
				if (refreshing) {
					goodTypes.clear();
					refreshing = false;
				}
				goodTypes.addAll(page);
				// The empty-state view is shown only when no rows remain after merging the page,
				// for example when a refresh returns an empty arr_list.
				v.findViewById(R.id.no_datas).setVisibility(
						goodTypes.isEmpty() ? View.VISIBLE : View.GONE);
				subjectAdapter.setmDatas(goodTypes);
				subjectAdapter.notifyDataSetChanged();

			} catch (Exception e1) {
				e1.printStackTrace();
			} catch (Error e1) {
				e1.printStackTrace();
			}

			// Runs whether or not parsing succeeded, so the pull indicator always stops after a
			// reply.
			myPullToRefreshListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		// A failed request also ends the pull indicator, or it would keep spinning.
		myPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmUtils.mark(mActivity, R.string.m20102);
		// Position 0 is skipped and positions are shifted by one, so position 3 opens
		// goodTypes.get(2).
		if ((position - 1 >= 0)) {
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

	/**
	 * Banner pager whose pages are image views showing each story's cover_url.
	 */
	private class MyViewPager extends PagerAdapter {
		ArrayList<Story> types;

		public MyViewPager(ArrayList<Story> types) {
			super();
			this.types = types;
		}

		@Override
		public int getCount() {
			return this.types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View iv = inflater.inflate(R.layout.image_150dp, null);
			// The item_oncli id and the Story tag send taps on a page into the item_oncli case of
			// onClick.
			iv.setId(R.id.item_oncli);
			iv.setTag(types.get(position));
			iv.setOnClickListener(LikeSubjectFragment.this);
			IshowApplication.getBitmapUtils().display(
					iv,
					types.get(position).cover_url);
			container.addView(iv);
			return iv;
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
		refreshing = true;
		try {
			getSubjects();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("刷新失败");
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private class SubjectAdapter extends CommonAdapter<GoodsType> implements
			AfinalLoadImageInterface {
		private int spaceColor=0;

		public SubjectAdapter(Context context,
				ArrayList<GoodsType> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		
		}
		
		public SubjectAdapter(Context context,
				ArrayList<GoodsType> mDatas, int itemLayoutId,int spaceColor) {
			super(context, mDatas, itemLayoutId);
			this.spaceColor=spaceColor;
		}

		@Override
		public void convert(ViewHolder helper, GoodsType item, int position,
				ArrayList<GoodsType> mDatas) {
			// The divider is hidden only on the final row; with 5 rows, position 4 has no space
			// below it.
			helper.getView(R.id.space).setVisibility(	(position == getCount() - 1) ? View.GONE
					: View.VISIBLE);
			// Zero means no colour resource was given, as with the three-argument constructor, and
			// the layout's own background is kept.
			if(spaceColor!=0){
				helper.getView(R.id.space).setBackgroundColor(LikeSubjectFragment.this.getResources().getColor(spaceColor));
			}
			helper.getView(R.id.image).getLayoutParams();
			IshowApplication.getBitmapUtils()
					.display(helper.getView(R.id.image), item.img_url);
		}

		@Override
		public View doLoadedImage(Bitmap bitmap, View imageView) {
			// Every loaded image gets corners rounded with radius 45 before display.
			Bitmap roundedCornerBitmap = ImageUtil
					.getRoundedCornerBitmap(bitmap, 45);
			if (imageView instanceof ImageView)
				((ImageView) imageView).setImageBitmap(roundedCornerBitmap);
			else {
				// Views that are not ImageViews receive the rounded bitmap as their background.
				imageView.setBackgroundDrawable(new BitmapDrawable(
						roundedCornerBitmap));
			}
			return null;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll past the first visible row shows the overlay, and a return to the top hides
		// it again.
		if (firstVisibleItem > 0)
			iv_overlay.setVisibility(View.VISIBLE);
		else
			iv_overlay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(int position) {
		Story type = themes.get(position);
		UmUtils.mark(mActivity, R.string.m20101);
		// Codes containing "ball" carry a subject id after the prefix, so "ball_12" opens
		// SubjectActivity with type 12.
		if (!StringUtils.isEmpty(type.code) && type.code.contains("ball"))
			mActivity.startActivity(new Intent(mActivity, SubjectActivity.class)
					.putExtra("type",
							Integer.parseInt(type.code.replace("ball_", ""))));
		else if (!StringUtils.isEmpty(type.code) && type.code.contains("flow"))
			mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
		else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");

			// Other banners open their link in WebViewActivity, with the same uid query rule as
			// the item_oncli case.
			String url = type.link_url;
			if (User.getInstance().getBean(mActivity) != null)
				url += "?uid=" + User.getInstance().getBean(mActivity).getUid();
			else
				System.out.println("not login");

			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			mActivity.startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
					"url", url).putExtra("name", type.name));
		}

	}
}
