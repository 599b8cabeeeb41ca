package com.jallatec.hfco2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jallatec.hfco2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows the items of a {@link WheelAdapter}, the current one in the middle
 * band. It is dragged or flung with the finger and always comes to rest on one item. Every change
 * of the current item is reported to the {@link OnWheelChangedListener}s.
 */
public class WheelView extends View {

	/** Items shown at once; odd so the current one is in the middle. */
	private static final int VISIBLE_ITEMS = 5;
	/** Default text size in sp */
	private static final int DEFAULT_TEXT_SIZE = 18;
	/** Width in dp used when the adapter gives no maximum length */
	private static final int DEFAULT_WIDTH = 80;
	/** Space left and right of the text in dp */
	private static final int PADDING = 10;
	/** Duration of the settling onto an item in ms */
	private static final int JUSTIFY_DURATION = 400;

	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private Paint itemsPaint;
	private Paint currentPaint;
	private int itemHeight;
	private Drawable background;
	private Drawable centerBand;

	/** Shift of the drawn items from the rest position in pixels; down is positive. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean justifying = false;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(CURRENT_TEXT_COLOR);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
				context.getResources().getDisplayMetrics()));

		background = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerBand = context.getResources().getDrawable(R.drawable.wheel_val);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes on from the last item to the first and back.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text size of the items in pixels; the item height follows it.
	 */
	public void setTextSize(int size) {
		itemsPaint.setTextSize(size);
		currentPaint.setTextSize(size);
		itemHeight = size * 2;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once. Out of range it is wrapped on a cyclic wheel and
	 * ignored on another one.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int maxLength = adapter != null ? adapter.getMaximumLength() : -1;
		int width;
		if (maxLength > 0) {
			// one em per character leaves room for Chinese characters too
			width = (int) (maxLength * itemsPaint.getTextSize() + 2 * PADDING * density);
		} else {
			width = (int) (DEFAULT_WIDTH * density);
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		int height = Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		background.setBounds(0, 0, width, height);
		background.draw(canvas);

		int center = height / 2;
		centerBand.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
		centerBand.draw(canvas);

		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// one more item on each side, for those coming in while scrolling
		int range = VISIBLE_ITEMS / 2 + 1;
		for (int i = -range; i <= range; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!isCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = center + scrollingOffset + i * itemHeight + baselineShift;
			canvas.drawText(text, width / 2f, y, i == 0 ? currentPaint : itemsPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				justifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	};

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		if (!scroller.isFinished()) {
			postInvalidateOnAnimation();
		} else if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * Moves the items by delta pixels, making the item that passes the middle the current one.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - passed * itemHeight;
		changeCurrentItem(pos);
		// a wheel that is not cyclic stops at its first and last item
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		scrollingOffset = offset;
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	/**
	 * Settles onto the item nearest to the middle.
	 */
	private void justify() {
		int offset = scrollingOffset;
		int delta;
		if (Math.abs(offset) > itemHeight / 2) {
			delta = offset < 0 ? -(itemHeight + offset) : itemHeight - offset;
		} else {
			delta = -offset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		invalidate();
	}
}
