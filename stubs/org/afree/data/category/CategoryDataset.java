// Stand-in for AFreeChart's org.afree.data.category.CategoryDataset: a small replacement written for this project.
package org.afree.data.category;

/**
 * A table of values addressed by row and column keys.
 */
@SuppressWarnings("rawtypes")
public interface CategoryDataset {

    int getRowCount();

    int getColumnCount();

    Comparable getRowKey(int row);

    Comparable getColumnKey(int column);

    /** The value at the cell, or null if none was added there. */
    Number getValue(int row, int column);
}
