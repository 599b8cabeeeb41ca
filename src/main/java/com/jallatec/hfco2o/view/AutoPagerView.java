/*
 * setPageViewPics fills the pager and one dot per page, then start posts this Runnable; each run
 * moves one page on and posts itself again. start and stop both clear pending posts first, so
 * touch, attach and detach can call them in any order without two timers running. With one page or
 * none there is no timer and no dots.
 */
package com.jallatec.hfco2o.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jallatec.hfco2o.adapter.UstorePagerAdpater;
import com.jallatec.hfco2o.beans.HomePageBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page banner: a ViewPager over the given page views with a row of dots at the bottom. It
 * moves to the next page every few seconds (wrapping to the first) and pauses while touched.
 */
public class AutoPagerView extends FrameLayout implements Runnable {
	private static final long INTERVAL = 4000;

	private ViewPager pager;
	private LinearLayout dotLinear;
	/**
	 * Page count from the last setPageViewPics; 0 or 1 keeps the timer from being posted.
	 */
	private int count = 0;

	public AutoPagerView(Context context) {
		super(context);
		init(context);
	}

	public AutoPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLinear = new LinearLayout(context);
		dotLinear.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		dotLinear.setPadding(pad, pad, pad, pad);
		addView(dotLinear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Keeps the dots in step with swipes as well as timed moves.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Shows the pages, one dot per page, and starts paging. A tap on a page opens its ad, the
	 * ad being taken from adList at the same position.
	 */
	public void setPageViewPics(List<View> pageViews, ArrayList<HomePageBannerBean> adList, Context context) {
		stop();
		count = pageViews.size();
		pager.setAdapter(new UstorePagerAdpater(pageViews, adList, context));
		dotLinear.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			dotLinear.addView(dot, lp);
		}
		// A single page gets no dots, matching the timer that never runs for it.
		dotLinear.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		selectDot(pager.getCurrentItem());
		start();
	}

	@Override
	public void run() {
		if (count > 1) {
			// Wraps to page 0 after the last; e.g. with 3 pages, page 2 gives (2+1)%3 = 0.
			int next = (pager.getCurrentItem() + 1) % count;
			// The jump back to page 0 is not animated, so it does not scroll back across every
			// page.
			pager.setCurrentItem(next, next != 0);
			postDelayed(this, INTERVAL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Pauses on the first touch and resumes when the finger lifts or the gesture is cancelled;
		// the event still goes on to the pager.
		if (action == MotionEvent.ACTION_DOWN) {
			stop();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			start();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the pending post so the pager is not driven after the view leaves the window.
		stop();
		super.onDetachedFromWindow();
	}

	private void start() {
		removeCallbacks(this);
		if (count > 1) {
			postDelayed(this, INTERVAL);
		}
	}

	private void stop() {
		removeCallbacks(this);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotLinear.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The selected dot is white, the others half-transparent white.
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dotLinear.getChildAt(i).setBackground(d);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel, e.g. 6 dp at density 1.5 gives 9.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
