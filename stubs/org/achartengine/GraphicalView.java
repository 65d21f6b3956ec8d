// Stand-in for AChartEngine's org.achartengine.GraphicalView: a small replacement written for this project.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.BarChart;

/**
 * A view that draws one chart over its whole area.
 */
public class GraphicalView extends View {
    private final BarChart mChart;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        mChart = chart;
    }

    public BarChart getChart() {
        return mChart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, 0, 0, getWidth(), getHeight());
    }
}
