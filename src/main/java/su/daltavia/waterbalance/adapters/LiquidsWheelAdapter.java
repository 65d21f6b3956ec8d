/*
 * Feeds a wheel widget with one entry per LiquidCategory, in list order. The constructor copies
 * each category's name and resolves its id string as a drawable name into a resource id. getItem
 * lets the superclass build the text row, then sets the matching icon.
 */
package su.daltavia.waterbalance.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.model.LiquidCategory;

public class LiquidsWheelAdapter extends AbstractWheelTextAdapter {

    private int[] icons;

    private String[] liquidsNames;

    public LiquidsWheelAdapter(Context context, ArrayList<LiquidCategory> items) {
        // The superclass inflates wheel_liquids_type for each item and writes getItemText into the
        // view set by setItemTextResource.
        super(context, R.layout.wheel_liquids_type, NO_RESOURCE);
        setItemTextResource(R.id.country_name);
        int i = 0;
        int countItems = items.size();
        liquidsNames = new String[countItems];
        icons = new int[countItems];
        for (LiquidCategory cat: items) {
            liquidsNames[i] = cat.name;
            // getIdentifier returns 0 when no drawable has this name, and that 0 is stored as is.
            int resId = context.getResources().getIdentifier(cat.id, "drawable", context.getPackageName());
            icons[i] = resId;
            i++;
        }
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The ImageView with id flag must exist in wheel_liquids_type, or findViewById returns
        // null and setImageResource throws.
        View view = super.getItem(index, cachedView, parent);
        ImageView img = (ImageView) view.findViewById(R.id.flag);
        img.setImageResource(icons[index]);
        return view;
    }

    @Override
    public int getItemsCount() {
        return liquidsNames.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return liquidsNames[index];
    }

}
