package com.jallatec.hfco2o.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Swipe row: its first child is the bottom view (e.g. a delete button), its second the surface
 * view. Dragging the surface from the drag edge (Right by default) reveals the bottom view, which
 * either lies under the surface (LayDown) or is pulled in beside it (PullOut, the default). On
 * release it settles open or closed. A tap that no child takes is passed on as an item click of
 * the enclosing AdapterView.
 */
public class ZSwipeItem extends FrameLayout {
	private static final int ANIMATION_DURATION = 200;

	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;

	/** surface offset from its closed position, along the drag axis */
	private int offset = 0;

	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX, lastY;
	private boolean dragging = false;
	private ValueAnimator animator;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
		requestLayout();
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	/**
	 * Slides the surface back over the bottom view.
	 */
	public void close() {
		animateTo(0);
	}

	private void open() {
		animateTo(openOffset());
	}

	private boolean isHorizontal() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
	}

	/** +1 when opening moves the surface right/down, -1 when it moves it left/up */
	private int openSign() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Top ? 1 : -1;
	}

	private int dragDistance() {
		View bottom = getChildAt(0);
		return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
	}

	private int openOffset() {
		return openSign() * dragDistance();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		View bottomView = getChildAt(0);
		View surfaceView = getChildAt(1);
		int w = getWidth();
		int h = getHeight();
		int ox = isHorizontal() ? offset : 0;
		int oy = isHorizontal() ? 0 : offset;
		surfaceView.layout(ox, oy, ox + surfaceView.getMeasuredWidth(), oy + surfaceView.getMeasuredHeight());

		int bw = bottomView.getMeasuredWidth();
		int bh = bottomView.getMeasuredHeight();
		boolean layDown = showMode == ShowMode.LayDown;
		int bl, bt;
		switch (dragEdge) {
		case Left:
			bl = layDown ? 0 : offset - bw;
			bt = 0;
			break;
		case Top:
			bl = 0;
			bt = layDown ? 0 : offset - bh;
			break;
		case Bottom:
			bl = 0;
			bt = layDown ? h - bh : h + offset;
			break;
		case Right:
		default:
			bl = layDown ? w - bw : w + offset;
			bt = 0;
			break;
		}
		bottomView.layout(bl, bt, bl + bw, bt + bh);
	}

	private void setOffset(int newOffset) {
		int min = Math.min(0, openOffset());
		int max = Math.max(0, openOffset());
		newOffset = Math.max(min, Math.min(max, newOffset));
		if (newOffset == offset) {
			return;
		}
		offset = newOffset;
		layoutChildren();
		invalidate();
	}

	private void animateTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			return checkDrag(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (dragging || checkDrag(ev)) {
				float delta = isHorizontal() ? ev.getX() - lastX : ev.getY() - lastY;
				lastX = ev.getX();
				lastY = ev.getY();
				setOffset(offset + (int) delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				release(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
			} else {
				performTap();
			}
			endGesture();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				release(0, 0);
			}
			endGesture();
			break;
		default:
			break;
		}
		return true;
	}

	private void startGesture(MotionEvent ev) {
		if (animator != null) {
			animator.cancel();
		}
		downX = lastX = ev.getX();
		downY = lastY = ev.getY();
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.clear();
		}
		trackVelocity(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endGesture() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Starts a drag once the finger has moved past the touch slop along the drag axis more than
	 * across it.
	 */
	private boolean checkDrag(MotionEvent ev) {
		if (!dragging) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			float along = isHorizontal() ? dx : dy;
			float across = isHorizontal() ? dy : dx;
			if (along > touchSlop && along > across) {
				dragging = true;
				lastX = ev.getX();
				lastY = ev.getY();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	private void release(float xvel, float yvel) {
		float vel = (isHorizontal() ? xvel : yvel) * openSign();
		if (vel > minFlingVelocity) {
			open();
		} else if (vel < -minFlingVelocity) {
			close();
		} else if (Math.abs(offset) > dragDistance() / 2) {
			open();
		} else {
			close();
		}
	}

	/**
	 * A tap on the item: passed to the enclosing AdapterView as a click on this row, or else to
	 * this view's own click listener.
	 */
	private void performTap() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
