// Stand-in for AChartEngine's org.achartengine.chart.BarChart: a small replacement written for this project.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Plain bar chart: each item is a bar from 0 to its y value, the series of one x slot side by side,
 * with the renderer's x text labels under their x positions. No axes, legend, panning or zooming.
 */
public class BarChart {

    /** Bar layout; only side-by-side bars exist here. */
    public enum Type {
        DEFAULT
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        mType = type;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Draws the chart into the given area of the canvas.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(mRenderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);

        // Margins are left, top, right, bottom.
        int[] margins = mRenderer.getMargins();
        float left = x + margins[0];
        float top = y + margins[1];
        float right = x + width - margins[2];
        float bottom = y + height - margins[3];
        if (right <= left || bottom <= top) {
            return;
        }

        int seriesCount = mDataset.getSeriesCount();

        double xMin = mRenderer.getXAxisMin();
        double xMax = mRenderer.getXAxisMax();
        if (xMax <= xMin) {
            // No x range set: the data's range, with half a slot on each side so edge bars fit.
            double dataMin = Double.MAX_VALUE;
            double dataMax = -Double.MAX_VALUE;
            for (int s = 0; s < seriesCount; s++) {
                XYSeries series = mDataset.getSeriesAt(s);
                for (int i = 0; i < series.getItemCount(); i++) {
                    dataMin = Math.min(dataMin, series.getX(i));
                    dataMax = Math.max(dataMax, series.getX(i));
                }
            }
            if (dataMin > dataMax) {
                dataMin = 0;
                dataMax = 1;
            }
            xMin = dataMin - 0.5;
            xMax = dataMax + 0.5;
        }

        double yMin = mRenderer.getYAxisMin();
        double yMax = mRenderer.getYAxisMax();
        if (yMin == yMax) {
            yMin = 0;
            yMax = 1;
        }

        double xScale = (right - left) / (xMax - xMin);
        double yScale = (bottom - top) / (yMax - yMin);

        float barWidth = mRenderer.getBarWidth();
        if (barWidth <= 0) {
            barWidth = (float) Math.max(1, xScale * 0.8 / Math.max(1, seriesCount));
        }
        float slotWidth = barWidth * seriesCount;

        double base = Math.max(yMin, Math.min(yMax, 0));
        float baseY = (float) (bottom - (base - yMin) * yScale);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            paint.setColor(mRenderer.getSeriesRendererAt(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float centerX = (float) (left + (series.getX(i) - xMin) * xScale);
                float barLeft = centerX - slotWidth / 2 + s * barWidth;
                float valueY = (float) (bottom - (series.getY(i) - yMin) * yScale);
                canvas.drawRect(barLeft, Math.min(baseY, valueY), barLeft + barWidth, Math.max(baseY, valueY), paint);
            }
        }
        canvas.restore();

        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(mRenderer.isAntialiasing());
        labelPaint.setColor(mRenderer.getLabelsColor());
        labelPaint.setTextSize(mRenderer.getLabelsTextSize());
        labelPaint.setTextAlign(mRenderer.getXLabelsAlign());
        float labelY = bottom + mRenderer.getLabelsTextSize() * 4 / 3;
        for (Double location : mRenderer.getXTextLabelLocations()) {
            if (location < xMin || location > xMax) {
                continue;
            }
            float labelX = (float) (left + (location - xMin) * xScale);
            canvas.drawText(mRenderer.getXTextLabel(location), labelX, labelY, labelPaint);
        }
    }
}
