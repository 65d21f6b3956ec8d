package su.daltavia.waterbalance.views;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Base for the AChartEngine charts: builds bar datasets and renderers.
 */
public abstract class AbstractDemoChart {

    /**
     * One series per title; the k-th value of a series is placed at x = k + 1, matching the
     * 1-based x labels.
     */
    protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] v = values.get(i);
            for (int k = 0; k < v.length; k++) {
                series.add(k + 1, v[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * One series renderer per colour, in the order of the series.
     */
    protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int color : colors) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
}
