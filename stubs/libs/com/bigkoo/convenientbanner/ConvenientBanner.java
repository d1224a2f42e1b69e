// Stand-in for ConvenientBanner 1.x: a ViewPager of pages made by CBPageAdapter.Holders, with a row of
// indicator dots at the bottom, an optional page transformer and automatic turning (wrapping round).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {

	/**
	 * Only one transform is listed here; the library's Transformer enum names many more.
	 */
	public enum Transformer {
		DepthPageTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CBPageAdapter<T> adapter;
	private OnItemClickListener onItemClickListener;
	private int[] indicatorIds;
	private boolean turning;
	private long turningTime;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (!turning)
				return;
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1)
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			handler.postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		frame.addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(10);
		frame.addView(indicatorLayout, lp);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
		adapter = new CBPageAdapter<T>(holderCreator, datas);
		adapter.setOnItemClickListener(onItemClickListener);
		viewPager.setAdapter(adapter);
		buildIndicator();
		return this;
	}

	/** ids[0] is the dot of the other pages, ids[1] the dot of the current page. */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		buildIndicator();
		return this;
	}

	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		// The transformer argument is ignored and the same depth transform is always set, whereas
		// the library picks the transform by the enum value.
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position <= 0 || position > 1) {
					page.setAlpha(position < -1 || position > 1 ? 0 : 1);
					page.setTranslationX(0);
					page.setScaleX(1);
					page.setScaleY(1);
				} else {
					float scale = 0.75f + 0.25f * (1 - position);
					page.setAlpha(1 - position);
					page.setTranslationX(page.getWidth() * -position);
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			}
		});
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		if (adapter != null)
			adapter.setOnItemClickListener(onItemClickListener);
		return this;
	}

	public void notifyDataSetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		buildIndicator();
	}

	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		turning = true;
		turningTime = autoTurningTime;
		handler.removeCallbacks(turnTask);
		handler.postDelayed(turnTask, turningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		handler.removeCallbacks(turnTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			handler.removeCallbacks(turnTask);
			handler.postDelayed(turnTask, turningTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turnTask);
		super.onDetachedFromWindow();
	}

	private void buildIndicator() {
		indicatorLayout.removeAllViews();
		if (indicatorIds == null || adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(dp(5), 0, dp(5), 0);
			indicatorLayout.addView(dot);
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (indicatorIds == null)
			return;
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < indicatorLayout.getChildCount(); i++)
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
