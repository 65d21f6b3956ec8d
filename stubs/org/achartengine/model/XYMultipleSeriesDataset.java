// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset: a small replacement written for this project.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of series drawn together in one chart.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
