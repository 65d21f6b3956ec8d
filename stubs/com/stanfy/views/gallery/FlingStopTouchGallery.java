/*
 * Stand-in for Stanfy enroscar's com.stanfy.views.gallery.FlingStopTouchGallery: a small
 * replacement written for this project. No flinging physics and no animation: a horizontal swipe
 * moves the selection by one item.
 */
package com.stanfy.views.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * Horizontal row of the adapter's item views, each as wide as the gallery, with the selected one
 * filling the gallery and its neighbours beside it (off-screen, or partly visible with spacing).
 */
public class FlingStopTouchGallery extends AdapterView<Adapter> {

    /** Horizontal distance, in px, a touch must travel to count as a swipe. */
    private static final int SWIPE_THRESHOLD = 30;

    /** Gap between neighbouring items, in px. */
    private int spacing = 0;

    /** Touch state of the current gesture. */
    private boolean tracking = false;
    private float downX;

    public FlingStopTouchGallery(final Context context) {
        super(context);
    }

    public FlingStopTouchGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingStopTouchGallery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpacing(final int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    /**
     * Makes one child per adapter item (adapter.getView(position, null, this)) and selects the
     * first one. The listener is not called.
     */
    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int position = 0; position < adapter.getCount(); position++) {
                View child = adapter.getView(position, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item at position; a position outside the adapter's range is ignored. The listener
     * is not called.
     */
    public void setSelection(final int position) {
        Adapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        setSelectedPosition(position);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding), heightMode);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height = resolveSize(Math.max(maxChildHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Places child i at (i - selected) item widths plus spacings from the left padding. */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int childWidth = Math.max(0, (r - l) - getPaddingLeft() - getPaddingRight());
        int selected = Math.max(0, getSelectedItemPosition());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i - selected) * (childWidth + spacing);
            int top = getPaddingTop();
            child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
        }
    }

    /**
     * Watches the gesture without taking it from the children until it travels far enough
     * sideways; an UP seen here finishes the swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && Math.abs(event.getX() - downX) > SWIPE_THRESHOLD;
            case MotionEvent.ACTION_UP:
                return finishSwipe(event.getX());
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                finishSwipe(event.getX());
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Ends the gesture at x. A move of more than SWIPE_THRESHOLD px selects the next item (to the
     * left) or the previous one (to the right); returns whether the gesture was a swipe.
     */
    private boolean finishSwipe(final float x) {
        if (!tracking) {
            return false;
        }
        tracking = false;
        float dx = x - downX;
        if (Math.abs(dx) <= SWIPE_THRESHOLD) {
            return false;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return true;
        }
        int current = getSelectedItemPosition();
        int next = Math.max(0, Math.min(adapter.getCount() - 1, dx < 0 ? current + 1 : current - 1));
        if (next != current) {
            setSelectedPosition(next);
            requestLayout();
            invalidate();
            fireOnSelected(getChildAt(next), next);
        }
        return true;
    }
}
