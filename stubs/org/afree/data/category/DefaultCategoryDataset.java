// Stand-in for AFreeChart's org.afree.data.category.DefaultCategoryDataset: a small replacement written for this project.
package org.afree.data.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link CategoryDataset} filled cell by cell; row and column keys keep the order they first appeared.
 */
@SuppressWarnings("rawtypes")
public class DefaultCategoryDataset implements CategoryDataset {
    private final List<Comparable> mRowKeys = new ArrayList<Comparable>();
    private final List<Comparable> mColumnKeys = new ArrayList<Comparable>();
    private final Map<Comparable, Map<Comparable, Number>> mValues = new HashMap<Comparable, Map<Comparable, Number>>();

    /**
     * Sets the value of the cell, replacing any value already there.
     */
    public void addValue(Number value, Comparable rowKey, Comparable columnKey) {
        if (!mRowKeys.contains(rowKey)) {
            mRowKeys.add(rowKey);
            mValues.put(rowKey, new HashMap<Comparable, Number>());
        }
        if (!mColumnKeys.contains(columnKey)) {
            mColumnKeys.add(columnKey);
        }
        mValues.get(rowKey).put(columnKey, value);
    }

    @Override
    public int getRowCount() {
        return mRowKeys.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnKeys.size();
    }

    @Override
    public Comparable getRowKey(int row) {
        return mRowKeys.get(row);
    }

    @Override
    public Comparable getColumnKey(int column) {
        return mColumnKeys.get(column);
    }

    @Override
    public Number getValue(int row, int column) {
        return mValues.get(mRowKeys.get(row)).get(mColumnKeys.get(column));
    }
}
