/*
 * Shows rows for an array of LiquidListItemView objects, keeping its own array reference and
 * overriding getCount, getItem and remove so those read and change that array. Removal builds a
 * new array without the matching elements. getView recycles rows with a holder stored as the row's
 * tag, and copies the item's id into the holder's dbId so code holding a row can get the item id
 * from the tag.
 */
package su.daltavia.waterbalance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.views.LiquidListItemView;

public class LiquidListAdapter extends ArrayAdapter<LiquidListItemView> {

    Context context;
    int layoutResourceId;
    /**
     * Replaced, never modified in place, by remove and removeItem; getCount, getItem and getView
     * all read this field rather than the superclass's storage.
     */
    LiquidListItemView data[] = null;

    public LiquidListAdapter(Context context, int layoutResourceId,
                             LiquidListItemView[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        return data.length;
    }


    @Override
    public LiquidListItemView getItem(int position) {
        return data[position];
    }

    /**
     * Only reassigns data; the shown rows change once the adapter's data-set change is notified.
     */
    @Override
    public void remove(LiquidListItemView v) {
        data = removeElements(v);
    }

    /**
     * index must be valid for the current array; removal is by equals, so every element equal to
     * data[index] is dropped, not just that position.
     */
    public void removeItem(int index) {
        data = removeElements(data[index]);
    }

    /**
     * Keeps elements that are not equal to deleteMe; for data [A, B, A] and deleteMe A the result
     * is [B]. A null deleteMe throws NullPointerException.
     */
    private LiquidListItemView[] removeElements(LiquidListItemView deleteMe) {
        ArrayList<LiquidListItemView> output = new ArrayList<LiquidListItemView>();
        for (LiquidListItemView values : data) {
            if (deleteMe.equals(values))
                continue;
            output.add(values);
        }
        return output.toArray(new LiquidListItemView[output.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LiquidListItemHolder holder = null;

        // Only new rows are inflated and have their child views looked up; recycled rows take the
        // cached holder from their tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new LiquidListItemHolder();

            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
            holder.txtVolume = (TextView) row.findViewById(R.id.txtVolume);
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);

            row.setTag(holder);
        } else {
            holder = (LiquidListItemHolder) row.getTag();
        }

        // Every field is rebound on each call because a recycled row still shows the previous
        // item's values.
        LiquidListItemView liquidObject = data[position];
        holder.txtTitle.setText(liquidObject.title);

        holder.txtVolume.setText(liquidObject.volume);

        holder.imgIcon.setImageResource(liquidObject.icon);
        // Keeps the bound item's id on the holder, reachable through the row's tag.
        holder.dbId = liquidObject.id;
        return row;
    }

    public static class LiquidListItemHolder {
        public TextView txtTitle;
        public TextView txtVolume;
        public ImageView imgIcon;
        public long dbId;
    }
}
