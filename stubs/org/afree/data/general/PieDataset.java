// Stand-in for AFreeChart's org.afree.data.general.PieDataset: a small replacement written for this project.
package org.afree.data.general;

/**
 * An ordered list of keyed values, one per pie section.
 */
@SuppressWarnings("rawtypes")
public interface PieDataset {

    int getItemCount();

    Comparable getKey(int item);

    Number getValue(int item);
}
