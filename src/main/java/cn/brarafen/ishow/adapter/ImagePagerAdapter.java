/*
 * Feeds a banner ViewPager with Story images and keeps a row of indicator dots in step with the
 * page shown. With infinite looping on, getCount reports Integer.MAX_VALUE, and getPosition folds
 * each pager position back onto the story list by modulo; getView, the image click handler and
 * onPageSelected all use that folded position. refreshData sets the loop mode, notifies the pager
 * and rebuilds the dots one per story, and onPageSelected relies on that one-to-one order. Tapping
 * an image opens SubjectActivity or WebViewActivity, depending on the story code.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.activity.WebViewActivity;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.widget.autoviewpager.RecyclingPagerAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private Context context;
	/**
	 * Holds the caller's list by reference; the dot count and the modulo both read its current
	 * size.
	 */
	private List<Story> infos;
	private boolean isInfiniteLoop;
	private LinearLayout dotLL;

	public ImagePagerAdapter(Context context, List<Story> infos,
			LinearLayout dotLL) {
		this.context = context;
		this.infos = infos;
		this.isInfiniteLoop = false;
		this.dotLL = dotLL;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : infos.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Example: with 3 stories and looping on, pager position 7 maps to story 1. With an empty
		// list or with looping off, the position passes through unchanged, which also avoids a
		// modulo by zero.
		int p = position;
		try {
			if (infos.size() != 0) {
				p = isInfiniteLoop ? position % infos.size() : position;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.image_150dp,
					null);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Guards the list lookups below. In looping mode getCount is Integer.MAX_VALUE, so every
		// position passes and getPosition does the folding.
		if (getCount() > position) {

			IshowApplication.getBitmapUtils().display(holder.imageView,
					infos.get(getPosition(position)).cover_url);
			
			final Story type = infos.get(getPosition(position));
			holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmUtils.mark(context, R.string.m20101);
					// A code containing "ball" opens SubjectActivity with the number after "ball_"
					// as the "type" extra, so "ball_3" gives 3. The remainder must parse as an
					// int, or parseInt throws NumberFormatException.
					if(!StringUtils.isEmpty(type.code)&&type.code.contains("ball")){
						context.startActivity(new Intent(context,SubjectActivity.class).putExtra("type", Integer.parseInt(type.code.replace("ball_", ""))));
					}else{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					String url = type.link_url;
					// With a stored user bean, its uid is appended as a "uid" query parameter to
					// link_url before the web view opens it.
					if (User.getInstance().getBean(context) != null) {
						// Uses "&" when link_url already has a query string and "?" otherwise, so
						// the uid joins any existing parameters.
						url += (url != null && url.contains("?") ? "&" : "?") + "uid=" + User.getInstance().getBean(context).getUid();
						
					} else {
						System.out.println("not login");
					}
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",  url)
							.putExtra("name", type.name));
					}
					}
			});
		}
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < infos.size(); i++) {
			// Assumes dotLL holds one ImageView per story in list order, as addDotView builds
			// them; only the dot at the folded position is set to selected.
			if (getPosition(position) == i) {
				((ImageView) dotLL.getChildAt(i))
						.setImageResource(R.drawable.point_select);
			} else {
				((ImageView) dotLL.getChildAt(i))
						.setImageResource(R.drawable.point_unselect);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Only sets the flag and returns this for chaining; unlike refreshData, it neither notifies
	 * the pager nor rebuilds the dots.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * dotLL is cleared first, since addDotView appends to it.
	 */
	public void refreshData(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// The flag is set before notifying, so the pager reads the new getCount.
		notifyDataSetChanged();
		dotLL.removeAllViews();
		addDotView();
	}

	/**
	 * 添加点
	 */
	private void addDotView() {
		for (int i = 0; i < infos.size(); i++) {
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Margins are in pixels. The first dot starts selected to match page 0.
			param.rightMargin = 5;
			param.bottomMargin = 2;
			dotView.setLayoutParams(param);
			if (i == 0) {
				dotView.setImageResource(R.drawable.point_select);
			} else {
				dotView.setImageResource(R.drawable.point_unselect);
			}
			dotLL.addView(dotView);
		}
	}

	private static class ViewHolder {
		@ViewInject(R.id.itemview)
		ImageView imageView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemview:
			Story type = (Story) v.getTag();
			// Views with id itemview carry their Story as the tag here. Links that are null,
			// empty, "0" or "null" open nothing.
			if (type.link_url != null && !type.link_url.isEmpty()
					&& !type.link_url.equals("0")
					&& !type.link_url.equals("null")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(type.link_url);
				intent.setData(content_url);
				context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",  type.link_url)
						.putExtra("name", type.name));
			}

			break;
		default:
			break;
		}

	}
}
