package su.daltavia.waterbalance.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an optional background drawable and then up to four borders, each a filled strip of its
 * own width and colour along one edge. A border of width 0 is not drawn.
 */
public class BorderDrawable extends Drawable {

    private final Paint paint = new Paint();
    private Drawable background;
    private int alpha = 255;

    private int leftWidth, topWidth, rightWidth, bottomWidth;
    private int leftColor, topColor, rightColor, bottomColor;

    public void setLeftBorder(int width, int color) {
        leftWidth = width;
        leftColor = color;
        invalidateSelf();
    }

    public void setTopBorder(int width, int color) {
        topWidth = width;
        topColor = color;
        invalidateSelf();
    }

    public void setRightBorder(int width, int color) {
        rightWidth = width;
        rightColor = color;
        invalidateSelf();
    }

    public void setBottomBorder(int width, int color) {
        bottomWidth = width;
        bottomColor = color;
        invalidateSelf();
    }

    /**
     * Drawn under the borders; null or this drawable itself means no background.
     */
    public void setBackground(Drawable background) {
        this.background = background;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (background != null && background != this) {
            background.setBounds(b);
            background.draw(canvas);
        }
        if (leftWidth != 0) {
            setPaintColor(leftColor);
            canvas.drawRect(b.left, b.top, b.left + leftWidth, b.bottom, paint);
        }
        if (topWidth != 0) {
            setPaintColor(topColor);
            canvas.drawRect(b.left, b.top, b.right, b.top + topWidth, paint);
        }
        if (rightWidth != 0) {
            setPaintColor(rightColor);
            canvas.drawRect(b.right - rightWidth, b.top, b.right, b.bottom, paint);
        }
        if (bottomWidth != 0) {
            setPaintColor(bottomColor);
            canvas.drawRect(b.left, b.bottom - bottomWidth, b.right, b.bottom, paint);
        }
    }

    /**
     * Applies the colour with its own alpha scaled by the drawable's alpha.
     */
    private void setPaintColor(int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
