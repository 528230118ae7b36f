/*
 * A LinearLayout that covers the system window insets with a scrim drawable, read from the same
 * styleable used by the frame layout variant. The constructors load the drawable and switch
 * drawing off until insets arrive. fitSystemWindows stores a copy of the insets, enables drawing
 * only when a drawable exists, and posts a redraw. draw then paints top, bottom and side strips
 * above the children. The drawable's callback is set on attach and cleared on detach.
 */
package com.Evrolia.Projects.plans9;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrimInsetsLinearLayout extends LinearLayout {
	private Drawable scrimDrawable;
	private Rect insets;
	private Rect scrimBounds = new Rect();
	private OnInsetsCallback insetsCallback;

	public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadAttributes(context, attrs, 0);
	}

	public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defaultStyle) {
		final TypedArray controlAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.ScrimInsetsFrameLayout, defaultStyle, 0);
		if (controlAttrs == null) return;

		// Reads index 0 of the styleable before recycle; the TypedArray is unusable afterwards.
		scrimDrawable = controlAttrs.getDrawable(0);
		controlAttrs.recycle(); this.setWillNotDraw(true);
    }

	// Paints the scrim over the top, bottom, left and right system window insets.
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		final int width = this.getWidth();
		final int height = this.getHeight();

		if (insets != null) {
			if (scrimDrawable != null) {
				final int sc = canvas.save();
				// Offsetting by the scroll position pins the strips to the visible edges;
				// restoreToCount removes the offset.
				canvas.translate(this.getScrollX(), this.getScrollY());

				this.scrimBounds.set(0, 0,
						width, insets.top);
				scrimDrawable.setBounds(this.scrimBounds);
				scrimDrawable.draw(canvas);

				this.scrimBounds.set(0, height - insets.bottom,
						width, height);
				scrimDrawable.setBounds(this.scrimBounds);
				scrimDrawable.draw(canvas);

				// Side strips span only from the top inset down to the bottom inset, so corners
				// are painted once; at 300x600 with insets top 20, bottom 40, left 0, right 16,
				// the right strip covers 284..300 by 20..560 and the left one has zero width.
				this.scrimBounds.set(0, insets.top,
						insets.left, height - insets.bottom);
				scrimDrawable.setBounds(this.scrimBounds);
				scrimDrawable.draw(canvas);

				this.scrimBounds.set(width - insets.right, insets.top,
						width, height - insets.bottom);
				scrimDrawable.setBounds(this.scrimBounds);
				scrimDrawable.draw(canvas);

				canvas.restoreToCount(sc);
			}
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// The insets are copied so later edits to the passed Rect leave the stored ones unchanged;
		// returning true consumes them.
		this.insets = new Rect(insets);
		// With no drawable the layout keeps skipping its own drawing even after insets arrive.
		this.setWillNotDraw(scrimDrawable == null);
		android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrimDrawable != null) {
			// The callback lets the drawable invalidate this view; it is cleared on detach so the
			// drawable no longer refers to the view.
			scrimDrawable.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrimDrawable != null) {
			scrimDrawable.setCallback(null);
		}
	}

	public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}

	public static interface OnInsetsCallback {
    }
}
