// Stand-in for AFreeChart's org.afree.data.general.DefaultPieDataset: a small replacement written for this project.
package org.afree.data.general;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PieDataset} filled key by key; keys keep the order they first appeared.
 */
@SuppressWarnings("rawtypes")
public class DefaultPieDataset implements PieDataset {
    private final List<Comparable> mKeys = new ArrayList<Comparable>();
    private final List<Number> mValues = new ArrayList<Number>();

    /**
     * Sets the value for the key, replacing any value already there.
     */
    public void setValue(Comparable key, Number value) {
        int index = mKeys.indexOf(key);
        if (index < 0) {
            mKeys.add(key);
            mValues.add(value);
        } else {
            mValues.set(index, value);
        }
    }

    @Override
    public int getItemCount() {
        return mKeys.size();
    }

    @Override
    public Comparable getKey(int item) {
        return mKeys.get(item);
    }

    @Override
    public Number getValue(int item) {
        return mValues.get(item);
    }
}
