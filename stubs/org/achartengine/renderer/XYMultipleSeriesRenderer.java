// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: a small replacement written for this project.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chart-wide drawing settings plus one {@link XYSeriesRenderer} per series.
 * Titles, grid, angle, pan and zoom settings are only stored; the stand-in chart does not use them.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();

    /**
     * Axis limits start at 0 in this stub, and BarChart treats an x max not above the x min, or
     * equal y bounds, as unset; AChartEngine instead starts its axis limits at its own null marker
     * value.
     */
    private double mXAxisMin = 0;
    private double mXAxisMax = 0;
    private double mYAxisMin = 0;
    private double mYAxisMax = 0;
    /** Bar width in pixels; not above 0 means fit the bars to the x slot. */
    private float mBarWidth = -1;

    private String mChartTitle = "";
    private String mXTitle = "";
    private String mYTitle = "";
    private float mAxisTitleTextSize = 12;
    private float mChartTitleTextSize = 15;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private float mYLabelsPadding = 0;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private int mLabelsColor = Color.LTGRAY;
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mAntialiasing = true;
    private float mXLabelsAngle = 0;
    private boolean mShowGridX = false;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private int mXLabels = 5;
    /** Margins in pixels, in the order the project passes them: left, top, right, bottom. */
    private int[] mMargins = new int[] { 20, 30, 10, 20 };

    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private double[] mZoomLimits;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public synchronized void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public synchronized String getXTextLabel(double x) {
        return mXTextLabels.get(x);
    }

    /** The x positions that have a text label, in ascending order. */
    public synchronized Double[] getXTextLabelLocations() {
        return mXTextLabels.keySet().toArray(new Double[0]);
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setAntialiasing(boolean antialiasing) {
        mAntialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    public void setXLabelsAngle(float angle) {
        mXLabelsAngle = angle;
    }

    public void setShowGridX(boolean showGrid) {
        mShowGridX = showGrid;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabels(int count) {
        mXLabels = count;
    }

    /**
     * The array is read as left, top, right, bottom, unlike AChartEngine, which orders margins
     * top, left, bottom, right, so the same values place the plot area differently here.
     */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void setZoomLimits(double[] zoomLimits) {
        mZoomLimits = zoomLimits;
    }
}
