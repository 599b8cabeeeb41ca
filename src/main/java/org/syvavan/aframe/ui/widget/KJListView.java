package org.syvavan.aframe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.syvavan.R;

/**
 * A ListView with pull-down refresh and pull-up (or tap) load-more. It only shows the state in a
 * header and a footer; the KJListViewListener decides what refreshing and loading do, and calls
 * stopPullRefresh() / stopLoadMore() when done. The header is item 0, so adapter positions in
 * item clicks are one higher than in the caller's list.
 */
public class KJListView extends ListView {
	/** Finger travel is divided by this to get the header's height. */
	private static final float PULL_RATIO = 1.8f;
	/** Height (dp) the header or the pull-up must pass for a release to start refresh or load. */
	private static final int READY_DP = 60;

	public interface KJListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private KJListViewListener listener;
	private final View headerContent;
	private final TextView headerHint;
	private final View footerContent;
	private final TextView footerHint;
	private final int readyHeight;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float pullUp;

	public KJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readyHeight = (int) (READY_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pagination_listview_header, this, false);
		headerContent = header.findViewById(R.id.pagination_header_content);
		headerHint = (TextView) header.findViewById(R.id.pagination_header_hint_textview);
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.pagination_listview_footer, this, false);
		footerContent = footer.findViewById(R.id.pagination_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.pagination_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setKJListViewListener(KJListViewListener listener) {
		this.listener = listener;
	}

	/** With false a pull-down only moves the list. */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopPullRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	/** Ends a load: the footer shows its normal text again. */
	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, height + (int) (deltaY / PULL_RATIO)));
				headerHint.setText(headerContent.getLayoutParams().height > readyHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				setSelection(0);
				return true;
			}
			if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1) {
				pullUp = Math.max(0, pullUp - deltaY);
				footerHint.setText(pullUp > readyHeight
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && headerContent.getLayoutParams().height > 0) {
				if (pullRefreshEnable && headerContent.getLayoutParams().height > readyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (pullUp > readyHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(readyHeight);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = height;
		headerContent.requestLayout();
	}
}
