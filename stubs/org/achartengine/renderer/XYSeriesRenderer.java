// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: a small replacement written for this project.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Drawing settings of one series: only its colour.
 */
public class XYSeriesRenderer {
    private int mColor = Color.BLUE;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
