package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the statistics charts: a title at the top, over what the subclass draws in a shared
 * palette.
 */
abstract class TitledChartView extends View {

    protected static final int[] COLORS = { Color.parseColor("#3498db"), Color.parseColor("#68C3A3"),
            Color.parseColor("#e67e22"), Color.parseColor("#9b59b6"), Color.parseColor("#e74c3c"),
            Color.parseColor("#f1c40f") };

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";

    TitledChartView(Context context) {
        super(context);
    }

    TitledChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Draws the title centred at the top and returns the text size the chart's labels use.
     */
    protected float drawTitle(Canvas canvas) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        if (title != null) {
            canvas.drawText(title, getWidth() / 2f, textSize * 1.5f, paint);
        }
        return textSize;
    }
}
