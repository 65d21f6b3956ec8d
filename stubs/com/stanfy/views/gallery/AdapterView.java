/*
 * Stand-in for Stanfy enroscar's com.stanfy.views.gallery.AdapterView: a small replacement written
 * for this project. It holds the adapter, the selected position and the selection listener.
 */
package com.stanfy.views.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter and one of which is selected.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    /** Selected position when nothing is selected. */
    public static final int INVALID_POSITION = -1;

    private T adapter;
    private int selectedPosition = INVALID_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterView(final Context context) {
        super(context);
    }

    public AdapterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getAdapter() {
        return adapter;
    }

    /**
     * Stores the adapter and selects its first item (nothing when it is empty).
     */
    public void setAdapter(final T adapter) {
        this.adapter = adapter;
        selectedPosition = adapter != null && adapter.getCount() > 0 ? 0 : INVALID_POSITION;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Changes the stored selection only; subclasses lay out and notify. */
    protected void setSelectedPosition(final int position) {
        selectedPosition = position;
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Tells the listener, if any, that the item at position (shown by view) is selected.
     */
    protected void fireOnSelected(final View view, final int position) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, view, position, adapter.getItemId(position));
        }
    }

    /**
     * Told when the selected item changes.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
