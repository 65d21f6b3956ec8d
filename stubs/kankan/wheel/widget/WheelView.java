/*
 * Stand-in for android-wheel's WheelView (kankan.wheel.widget): a small replacement written for
 * this project. No fling or animation: a vertical drag steps the current item by one per item
 * height dragged.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel showing the current item in the middle and up to two neighbours above and below.
 */
public class WheelView extends View {

    /** Item height in dp. */
    private static final int ITEM_HEIGHT_DP = 40;
    /** Items shown at once; the current one sits in the middle. */
    private static final int VISIBLE_ITEMS = 5;
    /** Colour of the band behind the current item. */
    private static final int HIGHLIGHT_COLOR = 0x3333B5E5;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private final int itemHeight;
    private final Paint highlightPaint = new Paint();
    /** One reusable item view per visible slot. */
    private final View[] slotViews = new View[VISIBLE_ITEMS];

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Touch state of the current drag. */
    private boolean dragging = false;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        highlightPaint.setColor(HIGHLIGHT_COLOR);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the adapter the items are drawn from. The current item is kept, clamped to the new range.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        for (int i = 0; i < slotViews.length; i++) {
            slotViews[i] = null;
        }
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index, clamped to 0..count-1, and tells the changing listeners if it
     * changed. Does nothing without items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Wide enough for the widest item.
            int maxWidth = getSuggestedMinimumWidth();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int exactHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            View probe = null;
            for (int i = 0; i < getItemsCount(); i++) {
                probe = viewAdapter.getItem(i, probe, null);
                probe.measure(unspecified, exactHeight);
                maxWidth = Math.max(maxWidth, probe.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            }
            width = resolveSize(maxWidth, widthMeasureSpec);
        }
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;

        canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, highlightPaint);

        int count = getItemsCount();
        if (contentWidth <= 0 || count == 0) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                continue;
            }
            int slot = offset + half;
            View item = viewAdapter.getItem(index, slotViews[slot], null);
            slotViews[slot] = item;
            item.measure(widthSpec, heightSpec);
            item.layout(0, 0, contentWidth, itemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), centerTop + offset * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * DOWN starts a drag, MOVE/UP step the current item by one per item height dragged (up selects
     * the next item), UP/CANCEL end the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                downY = event.getY();
                downItem = currentItem;
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    followDrag(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        followDrag(event.getY());
                    }
                    dragging = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the current item to match the distance dragged since DOWN. */
    private void followDrag(float y) {
        int steps = (int) ((downY - y) / itemHeight);
        setCurrentItem(downItem + steps);
    }
}
