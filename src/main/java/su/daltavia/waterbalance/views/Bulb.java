/*
 * Draws a bulb shape from an SVG resource with water filling it to a fixed level. The picture is
 * rasterized at the view's padded height, with width from the SVG's aspect ratio. Each frame, the
 * water drawable is painted into an offscreen bitmap and the bulb bitmap is laid over it with
 * DST_ATOP, so water shows only within the bulb's shape. The result is centered and a horizontal
 * line is drawn across the view's middle. The bitmaps are first built in onSizeChanged, which must
 * run before drawing.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import su.daltavia.larvalabs.svgandroid.SVG;
import su.daltavia.larvalabs.svgandroid.SVGParser;
import su.daltavia.waterbalance.R;

public class Bulb extends View {
    static final String TAG = Bulb.class.getSimpleName();

    public static final int FEMALE = 0;
    public static final int MALE = 1;

    public static final int DEFAULT_SEX = FEMALE;

    private int sex = DEFAULT_SEX;

    private RectF bodyRect;
    private Bitmap bodyBitmap;
    private Picture body;
    private float bodyAspectRatio;
    /**
     * Offscreen canvas over mergedBitmap where water and bulb are combined before reaching the
     * screen.
     */
    private Canvas mergeCanvas;
    private Bitmap mergedBitmap;
    private Paint mergingPaint;

    /**
     * Its bounds are made taller than the bulb by waterOffset, so shifting it up can cover the
     * bulb fully.
     */
    private Drawable waterDrawable;
    private Matrix waterMatrix;
    private int waterOffset = 0;

    private Rect invalidateRect = new Rect();

    public Bulb(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Bulb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Bulb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public static Point getDimentions(Context context, int resourceId) {
        if ( context == null )
            throw new NullPointerException();

        // decode only the bounds, without allocating the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        return new Point(options.outWidth, options.outHeight);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        waterDrawable = getResources().getDrawable(R.drawable.ic_launcher);
        waterMatrix = new Matrix();
        // Extra height of the water below the bulb; drawWater lifts the water by part of this
        // amount as the level rises.
        waterOffset = 100;

        // Width and height are still 0 during construction, so this only loads the picture; the
        // bitmaps come from onSizeChanged.
        initBody(false);

        mergingPaint = new Paint();
        mergingPaint.setDither(true);
        // DST_ATOP keeps water only where the bulb bitmap is opaque and shows the bulb where no
        // water was drawn; the result's alpha follows the bulb.
        mergingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        mergingPaint.setStyle(Paint.Style.FILL);
    }

    private void initBody (boolean redraw) {
        SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bulb);
        body = svg.getPicture();
        bodyRect = svg.getLimits();
        // Computed once from the SVG's limits, before bodyRect is reused for bitmap sizes.
        bodyAspectRatio = bodyRect.width() / bodyRect.height();

        int w = getWidth(), h = getHeight();
        if ( w > 0 && h > 0 )
            reconstructBodyBitmap(w, h, redraw);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        reconstructBodyBitmap();
    }

    private void reconstructBodyBitmap() {
        int w = getWidth(), h = getHeight();
        if ( w > 0 && h > 0 )
            reconstructBodyBitmap(w, h, true);
    }

    private void reconstructBodyBitmap(int w, int h, boolean redraw) {
        int hN,wN;

        // Height fills the padded area and width follows the aspect ratio, ignoring horizontal
        // padding. Example: height 600 with 50 padding top and bottom gives 500, and a ratio of
        // 0.5 gives width 250.
        hN = h - getPaddingTop() - getPaddingBottom();
        wN =  (int)(hN * bodyAspectRatio);

        if ( !redraw && bodyBitmap != null && bodyBitmap.getWidth() == wN && bodyBitmap.getHeight() == hN )
            return;

        if ( bodyBitmap != null ) {
            bodyBitmap.recycle();
        }

        bodyBitmap = Bitmap.createBitmap(wN, hN, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bodyBitmap);
        bodyRect.set(0, 0, wN, hN);
        canvas.drawPicture(body, bodyRect);

        /* Merge drawing elements (body + water)*/
        mergedBitmap = Bitmap.createBitmap(wN, hN, Bitmap.Config.ARGB_8888);
        mergeCanvas = new Canvas(mergedBitmap);

        // Example: a 250 x 500 bulb gets water bounds of 250 x 600 with the offset of 100.
        waterDrawable.setBounds(0,0,wN, hN + waterOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = doDraw(canvas);
        invalidate(rect);
    }// onDraw


    protected Rect doDraw(Canvas canvas) {
        int pl = getPaddingLeft(), pt = getPaddingTop();
        int w = getWidth() - pl - getPaddingRight();
        int h = getHeight() - pt - getPaddingBottom();
        int left, top;

        // Clears the previous frame's result so water drawn at an earlier position does not
        // remain.
        mergedBitmap.eraseColor(0);
        mergeCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        Bitmap bodyBitmapLocal = bodyBitmap;
        drawWater(mergeCanvas, w, h);
        // Order matters: the water must already be in the bitmap when the bulb is drawn with
        // DST_ATOP, which clips the water to the bulb.
        mergeCanvas.drawBitmap(bodyBitmapLocal, 0, 0, mergingPaint);

        left = pl + (w - bodyBitmapLocal.getWidth()) / 2;
        top = pt + (h - bodyBitmapLocal.getHeight()) / 2;
        canvas.drawBitmap(mergedBitmap, left, top, null);

        // Covers only the bulb, not the line drawn next, which spans the full view width.
        invalidateRect.set(left, top, left + bodyBitmapLocal.getWidth(), top + bodyBitmapLocal.getHeight());


        /* Size of drawing area */
        int ww = getWidth();
        int hh = getHeight();

        // central line
        Paint rPaint = new Paint();
        rPaint.setColor(Color.parseColor("#CD5C5C"));
        canvas.drawLine(0, hh/2, ww, hh/2, rPaint);

        return invalidateRect;
    }

    private void drawWater(Canvas canvas, int w, int h){
        // here draw water
        final float percent = 60; // max percent == 100
        // k is the empty fraction. With percent 60 and a 500-pixel bulb, k = 0.4 and y = 500 * 0.4
        // - 100 * 0.6 = 140, putting the water's top 140 pixels down; at 100 percent y = -100 and
        // water covers everything, at 0 it starts at the bottom edge and none shows.
        float k = (100-percent)/100;
        int y = (int)(bodyBitmap.getHeight() * (k) - (waterOffset*(1-k)));
        canvas.translate(0, y);
        waterDrawable.draw(canvas);
        // Undoes the shift so the bulb bitmap is then drawn at the canvas origin.
        canvas.translate(0, -y);
    }
}
