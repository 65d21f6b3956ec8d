/*
 * Builds an AChartEngine bar chart view from a DataSource holding value arrays, x-axis labels and
 * legend names. getView asks the parent class for the dataset and has initChart create and style a
 * fresh renderer. It then adds the text labels, sets the y range from the data and wraps
 * everything in a GraphicalView. The y range always includes zero, and the x window shows
 * positions 0 to 5, with horizontal panning to reach later labels.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Bar Chart with two dimensions.
 */
public class BarGraph extends AbstractDemoChart {

    private Context mContext;
    /**
     * Overwritten by the dataset built in each getView call.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    /**
     * Replaced in initChart by the renderer from buildBarRenderer, so any setting must be applied
     * after initChart runs.
     */
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    
	private GraphicalView mChart;
    
    private XYSeriesRenderer mCurrentRenderer;
    private XYSeries mCurrentSeries;


    /**
     * Describes data source for the BarChart Object to use.
     */
    public static class DataSource {
        /**
         * Every array is scanned in full for the y range; how arrays become series is decided by
         * buildBarDataset.
         */
        private List<double[]> values;
        private String[] xLabels;
        private String[] legends;

        public DataSource(List<double[]> values, String[] xLabels, String[] legends)
        {
            this.values = values;
            this.xLabels = xLabels;
            this.legends = legends;
        }

        public List<double[]> getValues() {
            return values;
        }

        public String[] getxLabels() {
            return xLabels;
        }

        public String[] getLegends() {
            return legends;
        }
    }

    public BarGraph(Context context)
    {
    	mContext = context;
    }

    /**
     * Builds new View based on data source
     *
     * @param dataSource data source for this view
     * @return View to be added to layout
     */
    public GraphicalView getView(DataSource dataSource)
    {
        mDataset = super.buildBarDataset(dataSource.getLegends(), dataSource.getValues());
        // Must come before the label and axis calls below, because it replaces mRenderer and would
        // discard them.
        initChart();

        for(int i=0; i < dataSource.getxLabels().length; ++i)
        {
            // Labels sit at x = 1, 2, 3 and so on, leaving position 0 empty at the left edge.
            mRenderer.addXTextLabel(i + 1, dataSource.getxLabels()[i]);
        }

        // Both scans start from 0, so the range always includes zero. Example: arrays {3, 7} and
        // {-2, 5} give -2 to 7; all-positive data gives 0 to the maximum, and empty data gives 0
        // to 0.
        double maxValue = getMaxValue(dataSource.values);
        double minValue = getMinValue(dataSource.values);

        mRenderer.setYAxisMax(maxValue);
        mRenderer.setYAxisMin(minValue);
        // Overrides the both-axes panning set in initChart, leaving only horizontal panning.
        mRenderer.setPanEnabled(true, false);
        mRenderer.setBarWidth(30);

        // Together with the axis minimum of 0 from initChart, the visible window spans x 0 to 5,
        // about five labels; the zoom limits use the same bounds.
        int maxX = 5;
        mRenderer.setXAxisMax(maxX);
        mRenderer.setZoomLimits(new double[]{0, maxX, minValue, maxValue});

        mChart = ChartFactory.getBarChartView(mContext, mDataset, mRenderer, BarChart.Type.DEFAULT);

        return mChart;
    }

    private double getMaxValue(List<double[]> values)
    {
        double res = 0;
        for(double[] column : values)
        {
            for(double item : column)
            {
                if(item > res)
                    res = item;
            }
        }

        return res;
    }

    private double getMinValue(List<double[]> values)
    {
        double res = 0;
        for(double[] column : values)
        {
            for(double item : column)
            {
                if(item < res)
                    res = item;
            }
        }

        return res;
    }

    private void initChart()
    {
        int[] colors = new int[] { Color.parseColor("#3498db"), Color.parseColor("#68C3A3") };
        mRenderer = buildBarRenderer(colors);

        mRenderer.setChartTitle("");
        mRenderer.setXTitle("");
        mRenderer.setYTitle("");
        mRenderer.setAxisTitleTextSize(25);

        mRenderer.setGridColor(Color.BLACK);

        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setAntialiasing(true);

        mRenderer.setXLabelsAngle(-45);
        mRenderer.setShowGridX(true);

        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        // Zero numeric x labels, so only the text labels added in getView appear.
        mRenderer.setXLabels(0);
        mRenderer.setXAxisMin(0);

        mRenderer.setPanEnabled(true, true);
        mRenderer.setZoomEnabled(false, false);

        Resources res = mContext.getResources();

        mRenderer.setChartTitleTextSize(25);

        // Converts 10 sp to pixels for the current display and font scale; at a scale of 3 this
        // gives 30.
        int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, res.getDisplayMetrics());
        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setLegendTextSize(textSize);
        mRenderer.setYLabelsPadding(textSize); // How much is the distance between the "y-axis" and the Label scale

        // All but the fixed 50 scale with the text size; with textSize 30 the array holds 30, 66,
        // 90 and 50.
        int leftMargin =  textSize;
        int topMargin = (int)(textSize * 2.2f);
        int rightMargin = textSize * 3;
        int bottomMargin = 50;
        int margins[] = new int[]{leftMargin, topMargin, rightMargin, bottomMargin};

        mRenderer.setMargins(margins);
    }
}
