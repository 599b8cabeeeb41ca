/*
 * State moves from IDLE to PREPARING during a 500 ms animation, then to MANUAL_PROGRESS, then to
 * SUCCESS with another 500 ms animation. onDraw picks what to draw from state, and fraction
 * carries each animation's progress into it. progress is stored in any state but only drawn or
 * acted on once the ring is up, so a 100 set early triggers success as soon as preparing ends.
 */
package com.jallatec.hfco2o.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download button. It shows a down arrow; playManualProgressAnimation turns the arrow into
 * a progress ring that follows setProgress (0 to 100), and reaching 100 draws a check mark.
 */
public class DownloadProgressBar extends View {
	private static final int CIRCLE_COLOR = 0xFF48CE3A;
	private static final int PROGRESS_BG_COLOR = 0x66FFFFFF;
	private static final long PREPARE_DURATION = 500;
	private static final long RESULT_DURATION = 500;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_MANUAL_PROGRESS = 2;
	private static final int STATE_SUCCESS = 3;

	/**
	 * Only the methods here change it, and nothing sets it back to IDLE.
	 */
	private int state = STATE_IDLE;
	private int progress = 0;
	/** fraction of the running animation, 0 to 1 */
	private float fraction = 0;
	private OnProgressUpdateListener listener;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();
	private final Path path = new Path();
	private final Path segment = new Path();

	public DownloadProgressBar(Context context) {
		super(context);
		init();
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float stroke = 3 * getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(CIRCLE_COLOR);
		ringBgPaint.setStyle(Paint.Style.STROKE);
		ringBgPaint.setStrokeWidth(stroke);
		ringBgPaint.setColor(PROGRESS_BG_COLOR);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(stroke);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setColor(Color.WHITE);
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Turns the arrow into an empty progress ring; from then on setProgress fills the ring.
	 */
	public void playManualProgressAnimation() {
		// Set before runAnimation so the cross-fade starts with the first frame; calling this
		// again restarts preparing from fraction 0.
		state = STATE_PREPARING;
		runAnimation(PREPARE_DURATION, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				state = STATE_MANUAL_PROGRESS;
				if (listener != null) {
					listener.onAnimationEnded();
					listener.onManualProgressStarted();
				}
				invalidate();
				// Covers a setProgress(100) made while preparing, which only stored the value.
				if (progress >= 100) {
					playSuccess();
				}
			}
		});
	}

	/**
	 * Sets the download progress in percent; at 100 the ring ends and the check mark is drawn.
	 */
	public void setProgress(int progress) {
		// Clamped, e.g. 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		// Outside MANUAL_PROGRESS only the value is kept; once SUCCESS is set this branch is
		// skipped, so a second 100 does not replay the check.
		if (state == STATE_MANUAL_PROGRESS) {
			invalidate();
			if (this.progress >= 100) {
				playSuccess();
			}
		}
	}

	private void playSuccess() {
		// Set before the animation so each of its frames draws the check mark, growing with
		// fraction.
		state = STATE_SUCCESS;
		if (listener != null) {
			listener.onManualProgressEnded();
		}
		runAnimation(RESULT_DURATION, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationSuccess();
					listener.onAnimationEnded();
				}
			}
		});
	}

	private void runAnimation(long duration, AnimatorListenerAdapter endListener) {
		// Reset so the first frame of a new animation does not reuse the end value of the last
		// one.
		fraction = 0;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				if (listener != null) {
					listener.onProgressUpdate(animation.getCurrentPlayTime());
				}
				invalidate();
			}
		});
		animator.addListener(endListener);
		if (listener != null) {
			listener.onAnimationStarted();
		}
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 60 dp square, e.g. 120 px at density 2, unless the parent's spec says
		// otherwise.
		int size = (int) (60 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(cx, cy, r, circlePaint);

		// The ring sits at three quarters of the circle's radius, e.g. 45 px in a 60 px radius.
		float ringR = r * 0.75f;
		ringRect.set(cx - ringR, cy - ringR, cx + ringR, cy + ringR);
		switch (state) {
		case STATE_IDLE:
			drawArrow(canvas, cx, cy, r, 1f);
			break;
		case STATE_PREPARING:
			drawArrow(canvas, cx, cy, r, 1f - fraction);
			// The ring background fades in from alpha 0 to 0x66 while the arrow shrinks.
			ringBgPaint.setAlpha((int) (0x66 * fraction));
			canvas.drawCircle(cx, cy, ringR, ringBgPaint);
			break;
		case STATE_MANUAL_PROGRESS:
			ringBgPaint.setAlpha(0x66);
			canvas.drawCircle(cx, cy, ringR, ringBgPaint);
			// Starts at -90 degrees (the top) and sweeps clockwise 3.6 degrees per percent, e.g.
			// 25 gives 90 degrees, a quarter ring.
			canvas.drawArc(ringRect, -90, progress * 3.6f, false, linePaint);
			break;
		case STATE_SUCCESS:
			canvas.drawCircle(cx, cy, ringR, linePaint);
			path.reset();
			path.moveTo(cx - r * 0.35f, cy);
			path.lineTo(cx - r * 0.1f, cy + r * 0.25f);
			path.lineTo(cx + r * 0.35f, cy - r * 0.2f);
			PathMeasure measure = new PathMeasure(path, false);
			segment.reset();
			// Draws the first fraction of the check's length, so the mark is traced from its left
			// end over the 500 ms.
			measure.getSegment(0, measure.getLength() * fraction, segment, true);
			canvas.drawPath(segment, linePaint);
			break;
		default:
			break;
		}
	}

	private void drawArrow(Canvas canvas, float cx, float cy, float r, float scale) {
		// At the end of PREPARING scale reaches 0 and the arrow vanishes.
		if (scale <= 0) {
			return;
		}
		// Every arrow point scales with r times scale around the centre, so the arrow shrinks
		// toward (cx, cy).
		float s = r * scale;
		canvas.drawLine(cx, cy - s * 0.4f, cx, cy + s * 0.35f, linePaint);
		path.reset();
		path.moveTo(cx - s * 0.3f, cy + s * 0.05f);
		path.lineTo(cx, cy + s * 0.35f);
		path.lineTo(cx + s * 0.3f, cy + s * 0.05f);
		canvas.drawPath(path, linePaint);
	}

	public interface OnProgressUpdateListener {
		/** Called on each frame of an animation with its play time in milliseconds. */
		void onProgressUpdate(float currentPlayTime);

		void onAnimationStarted();

		void onAnimationEnded();

		void onAnimationSuccess();

		void onAnimationError();

		void onManualProgressStarted();

		void onManualProgressEnded();
	}
}
