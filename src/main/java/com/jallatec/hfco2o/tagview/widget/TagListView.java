/*
 * Builds one inflated item per Tag in setTags, then places the items in wrapped rows in onMeasure
 * and onLayout, which must agree on where a row breaks. A click copies the TagView's checked state
 * back into its Tag before the listener is told, so the list passed in stays in step with the
 * screen.
 */
package com.jallatec.hfco2o.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallatec.hfco2o.R;

import java.util.List;

/**
 * Lays tags out left to right, wrapping to a new line when a row is full. Each tag is the
 * R.layout.tag item (a container holding the TagView R.id.tagview), so a TagView's
 * getParent().getParent() is this list.
 */
public class TagListView extends ViewGroup {
	/**
	 * Gaps between tags in a row and between rows, in pixels; init sets 10 and 8 dp, e.g. 20 and
	 * 16 px at density 2.
	 */
	private int horizontalSpacing;
	private int verticalSpacing;
	private OnTagClickListener onTagClickListener;

	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		horizontalSpacing = (int) (10 * density);
		verticalSpacing = (int) (8 * density);
	}

	/**
	 * Replaces the shown tags by the given ones, each showing its title and checked state.
	 */
	public void setTags(List<Tag> tags) {
		// Old items go first, so calling setTags twice does not stack both lists.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final Tag tag : tags) {
			View item = inflater.inflate(R.layout.tag, this, false);
			final TagView tagView = (TagView) item.findViewById(R.id.tagview);
			tagView.setText(tag.getTitle());
			tagView.setChecked(tag.isChecked());
			tagView.setEnabled(!tag.isDisabled());
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before its click listener runs, so isChecked here
					// is already the new state.
					tag.setChecked(tagView.isChecked());
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(tagView, tag.getId());
					}
				}
			});
			addView(item);
		}
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit every tag fits on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A row breaks only when it already holds a tag, so a tag wider than maxWidth gets a
			// row of its own; e.g. maxWidth 300, spacing 20, tags 120 and 120 give 260, and a
			// third of 50 would need 330, so it wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
				height += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last row, which the loop never closes; with no visible children the height
		// stays 0.
		height += lineHeight;
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as onMeasure: x already holds the left padding, the row so far and one
			// trailing spacing.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	public interface OnTagClickListener {
		/**
		 * Called when a tag is tapped, with its view and the id of its Tag.
		 */
		void onTagClick(TagView tag, String ID);
	}
}
