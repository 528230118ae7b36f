/*
 * A FrameLayout that paints a drawable from its styled attributes over the window insets passed to
 * fitSystemWindows. The constructors load the drawable and switch drawing off. fitSystemWindows
 * stores a copy of the insets, switches drawing on only when a drawable exists, and schedules a
 * redraw. draw then paints four strips along the edges over the children. Attach and detach set
 * and clear the drawable's callback.
 */
package com.Evrolia.Projects.plans9;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {
	private Drawable scrimDrawable;
	private Rect insets;
	private Rect scrimBounds = new Rect();
	private OnInsetsCallback insetsCallback;

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray controlAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.ScrimInsetsFrameLayout, defStyle, 0);

		if (controlAttrs == null) {
			return;
		}

		// Index 0 is the first attribute of the styleable; the TypedArray must not be read after
		// recycle.
		scrimDrawable = controlAttrs.getDrawable(0);
		controlAttrs.recycle();

		// Drawing stays off until fitSystemWindows supplies insets.
		setWillNotDraw(true);
    }

	// Paints the scrim over the top, bottom, left and right system window insets.
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();

		if (insets != null) {
			if (scrimDrawable != null) {
				int sc = canvas.save();
				// Shifting by the scroll offset keeps the strips on the visible edges while
				// content scrolls; restoreToCount undoes the shift.
				canvas.translate(getScrollX(), getScrollY());

				scrimBounds.set(0, 0, width, insets.top);
				scrimDrawable.setBounds(scrimBounds);
				scrimDrawable.draw(canvas);

				scrimBounds.set(0, height - insets.bottom, width, height);
				scrimDrawable.setBounds(scrimBounds);
				scrimDrawable.draw(canvas);

				// Side strips run only between the top and bottom strips, so corners are not
				// painted twice; at 400x800 with insets top 24, bottom 48, left 10, right 0, the
				// left strip is 0..10 by 24..752 and the right one has zero width.
				scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
				scrimDrawable.setBounds(scrimBounds);
				scrimDrawable.draw(canvas);

				scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
				scrimDrawable.setBounds(scrimBounds);
				scrimDrawable.draw(canvas);

				canvas.restoreToCount(sc);
			}
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// A copy is kept so later changes to the caller's Rect do not alter the stored insets;
		// returning true marks them consumed.
		this.insets = new Rect(insets);
		setWillNotDraw(scrimDrawable == null);
		android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrimDrawable != null) {
			// The callback lets the drawable request redraws of this view; clearing it on detach
			// drops the drawable's reference to the view.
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
