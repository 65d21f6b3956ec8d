/*
 * Draws a full-screen background image: an SVG resource is parsed once at construction, rasterized
 * into a bitmap as large as the device display, and that bitmap is drawn centered inside the
 * view's padded area. The bitmap is rebuilt from the stored picture whenever the view's size
 * changes. Its size still comes from the display rather than the view, so a view smaller than the
 * screen has its edges cut off evenly. getSize supplies that display size, preferring the raw size
 * that includes system bars.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import su.daltavia.larvalabs.svgandroid.SVG;
import su.daltavia.larvalabs.svgandroid.SVGParser;
import su.daltavia.waterbalance.R;

public class Background extends View {
    static final String TAG = Background.class.getSimpleName();

    /**
     * Needed by getSize for the window service; every constructor assigns it before init runs, so
     * getSize can use it during construction.
     */
    private Context context;

    /**
     * Starts as the SVG's limits, then is reused as the destination rectangle and overwritten with
     * the bitmap's full size on each rebuild.
     */
    private RectF bodyRect;
    private Bitmap bodyBitmap;
    private Picture body;
    private float bodyAspectRatio;

    private Rect invalidateRect = new Rect();

    public Background(Context context) {
        super(context);
        this.context = context;
        init(context, null, 0);
    }

    public Background(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs, defStyle);
    }

    public Background(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Reads an image resource's pixel size without decoding its pixels and returns width and
     * height as x and y; a null context is rejected up front.
     */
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
        initBody();
    }

    private void initBody () {
        // Parsing happens once per view; the Picture is kept so later rebuilds only redraw it at a
        // new size.
        SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.main_background);
        body = svg.getPicture();
        bodyRect = svg.getLimits();
        bodyAspectRatio = bodyRect.width() / bodyRect.height();

        // Builds the first bitmap right away, so doDraw has one even before any size change.
        reconstructBodyBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new view size is not passed on: the rebuild still uses the display size, and force
        // makes it happen even when that size is unchanged.
        reconstructBodyBitmap();
    }

    private void reconstructBodyBitmap() {
        DisplaySize ds = getSize();
        reconstructBodyBitmap(ds.width, ds.height, true);
    }

    private void reconstructBodyBitmap(int w, int h, boolean force) {
        // With force false, a bitmap already of the requested size would be kept; the only caller
        // passes true, so every call rebuilds.
        if ( !force && bodyBitmap != null && bodyBitmap.getWidth() == w && bodyBitmap.getHeight() == h )
            return;

        if ( bodyBitmap != null ) {
            bodyBitmap.recycle();
        }

        bodyBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bodyBitmap);
        // Scales the picture to fill the whole bitmap, stretching it if the display's aspect ratio
        // differs from the SVG's.
        bodyRect.set(0, 0, w, h);
        canvas.drawPicture(body, bodyRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = doDraw(canvas);
        // Requests a redraw of just the bitmap's area, so onDraw runs again on a following frame.
        invalidate(rect);
    }


    protected Rect doDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int left, top;

        Bitmap bodyBitmapLocal = bodyBitmap;
        // Centers the bitmap in the padded area; a bitmap wider than the view gets a negative
        // offset. Example: a 1000-pixel content width and a 1080-pixel bitmap give left = (1000 -
        // 1080) / 2 = -40, hiding 40 pixels on each side.
        left = getPaddingLeft() + (w - bodyBitmapLocal.getWidth()) / 2;
        top = getPaddingTop() + (h - bodyBitmapLocal.getHeight()) / 2;
        canvas.drawBitmap(bodyBitmapLocal, left, top, null);

        invalidateRect.set(left, top, left + bodyBitmapLocal.getWidth(), top + bodyBitmapLocal.getHeight());

        return invalidateRect;

    }

    private class DisplaySize {
        public int width;
        public int height;
    }

    private DisplaySize getSize() {
        DisplaySize ds = new DisplaySize();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        // Usable display size first; on API levels below 14 this is the final result.
        display.getMetrics(metrics);
        ds.width = metrics.widthPixels;
        ds.height = metrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                // Called through reflection; on failure the exception is ignored and the metrics
                // values remain, though a failure on the height call leaves the raw width already
                // stored.
                ds.width = (Integer) Display.class
                        .getMethod("getRawWidth").invoke(display);
                ds.height = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                // From API 17, getRealSize gives the full size including system bars; on failure
                // the earlier values stay.
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(
                        display, realSize);
                ds.width = realSize.x;
                ds.height = realSize.y;
            } catch (Exception ignored) {
            }

        return ds;
    }
}
