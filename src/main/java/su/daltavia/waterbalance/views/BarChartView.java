/*
 * Draws a grouped bar chart from a CategoryDataset: the title via drawTitle, a legend row, then
 * for each column key a group of bars, one per row key, with the column key beneath. setDataset
 * only stores the data and invalidates. All layout is worked out in onDraw from the view's current
 * size and the text size that drawTitle returns.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.afree.data.category.CategoryDataset;

/**
 * Simple bar chart: a title, a legend of row keys, and one bar per cell grouped by column key.
 * Bars are scaled to the largest value; missing cells are skipped.
 */
public class BarChartView extends TitledChartView {

    private CategoryDataset dataset;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataset(CategoryDataset dataset) {
        this.dataset = dataset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = drawTitle(canvas);
        if (dataset == null || dataset.getRowCount() == 0 || dataset.getColumnCount() == 0) {
            return;
        }
        int rows = dataset.getRowCount();
        int cols = dataset.getColumnCount();

        // Legend: a coloured square and the row key, one after another in a line under the title.
        paint.setTextAlign(Paint.Align.LEFT);
        float x = textSize;
        float legendY = textSize * 3f;
        for (int r = 0; r < rows; r++) {
            paint.setColor(COLORS[r % COLORS.length]);
            canvas.drawRect(x, legendY - textSize * 0.8f, x + textSize * 0.8f, legendY, paint);
            paint.setColor(Color.BLACK);
            String key = String.valueOf(dataset.getRowKey(r));
            canvas.drawText(key, x + textSize, legendY, paint);
            // The next legend entry starts after the square, a gap and the key's measured width.
            x += textSize * 2 + paint.measureText(key);
        }

        // Bars are scaled by the largest non-null value. If none is positive the maximum becomes
        // 1, so the division below never divides by zero and every bar gets zero height.
        double max = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Number v = dataset.getValue(r, c);
                if (v != null && v.doubleValue() > max) {
                    max = v.doubleValue();
                }
            }
        }
        if (max <= 0) {
            max = 1;
        }

        float top = textSize * 4f;
        float bottom = getHeight() - textSize * 2f;
        float groupWidth = (float) getWidth() / cols;
        // Each column group takes an equal share of the width, and its bars share 80 % of it,
        // leaving 10 % on each side. With width 600, 3 columns and 2 rows, a group is 200 wide and
        // a bar 80, so row 1 in column 2 starts at 400 + 20 + 80 = 500.
        float barWidth = groupWidth * 0.8f / rows;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                Number v = dataset.getValue(r, c);
                if (v == null) {
                    continue;
                }
                // Negative values are clamped to zero, so they draw no bar above the baseline.
                float h = (float) (Math.max(0, v.doubleValue()) / max * (bottom - top));
                float left = c * groupWidth + groupWidth * 0.1f + r * barWidth;
                paint.setColor(COLORS[r % COLORS.length]);
                canvas.drawRect(left, bottom - h, left + barWidth, bottom, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(dataset.getColumnKey(c)), c * groupWidth + groupWidth / 2f,
                    bottom + textSize * 1.3f, paint);
        }
    }
}
