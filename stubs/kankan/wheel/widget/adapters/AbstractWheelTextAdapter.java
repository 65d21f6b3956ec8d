/*
 * Stand-in for android-wheel's AbstractWheelTextAdapter (kankan.wheel.widget.adapters): a small
 * replacement written for this project.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the item views of a WheelView: an inflated layout (or a plain TextView) whose text view
 * shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

    /** No layout / no text view id. */
    public static final int NO_RESOURCE = 0;

    /** Default text size, in sp. */
    private static final int DEFAULT_TEXT_SIZE = 24;
    /** Text colour of the TextViews made here when there is no item layout. */
    private static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    private final Context context;
    private final LayoutInflater inflater;

    /** Item layout, or NO_RESOURCE for a plain TextView. */
    private final int itemResource;
    /** Id of the TextView inside the item layout, or NO_RESOURCE when the item is the TextView. */
    private int itemTextResource;

    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Text size in sp, applied to item text views from the next getItem on. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Number of items. */
    public abstract int getItemsCount();

    /** Text shown for the item at index. */
    public abstract CharSequence getItemText(int index);

    /**
     * Returns the view for the item at index: convertView reused when given, otherwise a new one.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResource == NO_RESOURCE) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(DEFAULT_TEXT_COLOR);
                view = textView;
            } else {
                view = inflater.inflate(itemResource, parent, false);
            }
            // The wheel measures and reuses items outside any parent; a TextView without layout
            // params fails in setText once it has been laid out.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(textSize);
        }
        return view;
    }

    /** The text view of an item view: the view itself or the child named by itemTextResource. */
    private TextView getTextView(View view) {
        if (itemTextResource == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View found = view.findViewById(itemTextResource);
        return found instanceof TextView ? (TextView) found : null;
    }
}
