/*
 * Backs a grid of liquid categories that are loaded once from LiquidsCategoriesDataSource when the
 * adapter is constructed. Each cell is inflated from replenish_grid_cell_view, sized as a square
 * one third of the screen width, given an image found by using the category id as a drawable name,
 * and labelled with the category name.
 */
package su.daltavia.waterbalance.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.datasources.LiquidsCategoriesDataSource;
import su.daltavia.waterbalance.model.LiquidCategory;
import su.daltavia.waterbalance.views.RectangleImageView;

public class ReplenishAdapter extends BaseAdapter {

    /**
     * Filled only in the constructor; later changes in the data source appear only in a newly
     * created adapter.
     */
    private ArrayList<LiquidCategory> _caterories;

    private Context mContext;

    /**
     * Replaces the context.
     */
    public void setContext(Context c) {
        mContext = c;
    }

    public ReplenishAdapter(Context context) {
        mContext = context;

        //Load all liquid categories
        LiquidsCategoriesDataSource dataSource = new LiquidsCategoriesDataSource(context);
        _caterories = dataSource.getCategoryes();
    }

    @Override
    public int getCount() {
        return _caterories.size();
    }

    @Override
    public Object getItem(int position) {
        return _caterories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;

        // Only a missing convertView is inflated; a recycled cell is reused and fully rebound
        // below.
        if (convertView == null) {

            // get layout from replenish_grid_cell_view.xml
            LayoutInflater inflater = (LayoutInflater)mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.replenish_grid_cell_view,
                    parent, false);
        } else {
            gridView = convertView;
        }

        //square cells, three per screen width
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // For a 1080-pixel-wide screen each cell is 360 by 360; integer division drops the
        // remainder, so 1081 pixels also gives 360.
        gridView.setLayoutParams(new AbsListView.LayoutParams(width / 3, width / 3));


        LiquidCategory liquidCategory = _caterories.get(position);

        // set image based on category id
        RectangleImageView imageView = (RectangleImageView) gridView.findViewById(R.id.re_image);
        // Resolves the category id as a drawable name; when nothing matches, getIdentifier returns
        // 0.
        int resId = mContext.getResources().getIdentifier(liquidCategory.id, "drawable", mContext.getPackageName());
        imageView.setImageResource(resId);

        TextView textView = (TextView) gridView.findViewById(R.id.re_name);
        textView.setText(liquidCategory.name);
        return gridView;
    }



}
