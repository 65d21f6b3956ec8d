/*
 * Draws a pie chart from a PieDataset: the title via drawTitle, slices for the positive values in
 * item order, then one legend line per item below the pie. Slice and legend colours both come from
 * the item index, so they still match when earlier items are skipped.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.afree.data.general.PieDataset;

/**
 * Simple pie chart: a title, one slice per item with its angle proportional to the value, and a
 * legend of item keys under the pie. Missing and non-positive values get no slice.
 */
public class PieChartView extends TitledChartView {

    private final RectF oval = new RectF();
    private PieDataset dataset;

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataset(PieDataset dataset) {
        this.dataset = dataset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = drawTitle(canvas);
        if (dataset == null || dataset.getItemCount() == 0) {
            return;
        }
        int count = dataset.getItemCount();
        // Only positive values count towards the total, matching the slices drawn below.
        double total = 0;
        for (int i = 0; i < count; i++) {
            Number v = dataset.getValue(i);
            if (v != null && v.doubleValue() > 0) {
                total += v.doubleValue();
            }
        }

        // The pie fills the square left between the title and the legend lines.
        float lineHeight = textSize * 1.5f;
        float top = textSize * 3f;
        // The diameter is the smaller of two sizes: the width less a margin, and the height left
        // after the title, one legend line per item and a margin. If that is not positive, the pie
        // is skipped.
        float size = Math.min(getWidth() - textSize * 2, getHeight() - top - lineHeight * count - textSize);
        if (total > 0 && size > 0) {
            float left = (getWidth() - size) / 2f;
            oval.set(left, top, left + size, top + size);
            // Android measures arc angles clockwise from three o'clock, so -90 starts the first
            // slice at twelve. Values 1 and 3 give sweeps of 90 and 270 degrees.
            float start = -90;
            for (int i = 0; i < count; i++) {
                Number v = dataset.getValue(i);
                if (v == null || v.doubleValue() <= 0) {
                    continue;
                }
                float sweep = (float) (v.doubleValue() / total * 360);
                paint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }

        paint.setTextAlign(Paint.Align.LEFT);
        // A skipped pie counts as zero height, so the legend then sits just under the title.
        float y = top + Math.max(size, 0) + textSize + lineHeight;
        for (int i = 0; i < count; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(textSize, y - textSize * 0.8f, textSize * 1.8f, y, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(dataset.getKey(i)), textSize * 2.5f, y, paint);
            y += lineHeight;
        }
    }
}
