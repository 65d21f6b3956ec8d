/*
 * Draws up to 24 water-intake entries as bitmaps, stacked from the bottom in two columns on either
 * side of a region that update() supplies. update() stores the entries and the region bounds, then
 * invalidate() leads to onDraw and drawMarks. createRects cuts the free side space into slots, and
 * each entry takes the next slot in order. createMark then renders the entry into that slot as an
 * SVG icon, chosen by the liquid type, next to a text bitmap showing the volume and time. The text
 * size is worked out once, from the first slot's height, and is then reused for every later mark.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import su.daltavia.larvalabs.svgandroid.SVG;
import su.daltavia.larvalabs.svgandroid.SVGParser;
import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.utils.Maybe;

/**
 * Until update() supplies bounds, all four are 0, createRects returns no slots, and onDraw draws
 * nothing.
 */
public class MarkView extends View {
    static final String TAG = MarkView.class.getSimpleName();
    private ArrayList<Liquid> _marks = new ArrayList<>();
    private RedrawMarksAsyncTask mRedrawMarksAsyncTask;
    /**
     * Slots per column; the two columns together give 24 slots, which matches the cap of 24 in
     * drawMarks.
     */
    private int _COUNT_MARKS_BY_SIDE = 12;
    /**
     * _x1 is the right edge of the left column and _x2 the left edge of the right column; _y1.._y2
     * is the vertical span that is split into slot rows.
     */
    private int _x1, _y1, _x2, _y2;
    /**
     * Static, so every MarkView shares one color; each init writes the same resource value into it
     * again.
     */
    private static int _color;
    /**
     * Computed once for each view from its first text height.
     */
    private int _fontSize;
    /**
     * Default locale with a 24-hour pattern, so an entry at 2:05 PM shows as 14:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public MarkView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * inJustDecodeBounds makes BitmapFactory fill in only outWidth and outHeight, without
     * allocating pixels, so this returns the resource's size cheaply.
     */
    public static Point getDimentions(Context context, int resourceId) {
        if (context == null) {
            throw new NullPointerException();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        return new Point(options.outWidth, options.outHeight);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        _color = getContext().getResources().getColor(R.color.yellow_flat);
    }


    protected void onDraw(Canvas canvas) {
        drawMarks(canvas);
    }

    /**
     * cancel(true) allows the running doInBackground to be interrupted; it does nothing while no
     * task is held.
     */
    private void cancelRedrawMarksAsyncTask() {
        if (mRedrawMarksAsyncTask != null) {
            mRedrawMarksAsyncTask.cancel(true);
        }
    }


    /**
     * update() reversed the list, so indices 0..cnt-1 hold the last 24 entries in newest-first
     * order; walking i downwards puts the oldest of them in the first slot. Example: with an
     * original list m0..m29, the reversed indices 0..23 hold m29..m6, so m6 goes bottom-left, m7
     * bottom-right, and m29 top-right.
     */
    private void drawMarks(Canvas canvas) {
        final DrawRectTimelyCollection rects = createRects();

        int cnt = 24;
        if (_marks.size() < cnt) {
            cnt = _marks.size();
        }
        for (int i = cnt - 1; i >= 0; i--) {
            Liquid mark = _marks.get(i);
            // With no slots, because the bounds are unset or the rows did not fit, the loop runs
            // but draws nothing.
            if (rects.getSize() > 0) {
                // Each drawn entry needs an id, a type and a date; a missing one makes onDraw
                // throw.
                if (mark.getId().hasValue() &&
                        mark.getType().hasValue() &&
                        mark.getDate().hasValue()) {

                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(mark.getDate().getValue());


                    Maybe<DrawRectTimelyCollection.DrawRectTimely> mDrawingRect;
                    mDrawingRect = rects.removeFirstRect();
                    if (mDrawingRect.hasValue()) {
                        final DrawRectTimelyCollection.DrawRectTimely drawingRect = mDrawingRect.getValue();
                        // The raw resource is looked up by the type enum's name;
                        // Resources.getIdentifier returns 0 when no such resource exists.
                        int resId = getContext().getResources().getIdentifier(mark.getType().getValue().name(), "raw", getContext().getPackageName());
                        Bitmap markBitmap = createMark(drawingRect, mark.getVolume().getValue(), timeFormat.format(mark.getDate().getValue()), resId);
                        // The mark bitmap is exactly the slot's size, so drawing it at the slot's
                        // top-left corner fills the slot.
                        canvas.drawBitmap(markBitmap, drawingRect.getX1(), drawingRect.getY1(), null);
                    }
                }
                else {
                    throw new IllegalArgumentException();
                }
            }
        }
    }


    /**
     * Builds rows from _y2 upwards, each holding a left slot (0.._x1) and a right slot
     * (_x2..screen width), with 5px between rows. Example: _y1=100 and _y2=700 give
     * heightOfOneMark 50, rows at 650..700 and then 595..645, and the 12th row at 45..95. Twelve
     * rows need 655px, so they can reach above _y1. A span under 12px gives heightOfOneMark 0, and
     * DrawRect then throws.
     */
    private DrawRectTimelyCollection createRects() {

        DrawRectTimelyCollection res = new DrawRectTimelyCollection();

        if (_x1 > 0 && _x2 > 0 && _y1 > 0 && _y2 > 0) {
            int height = _y2 - _y1;
            // The right column runs to the full physical screen width, decorations included, as
            // returned by getDisplaySize.
            DisplaySize ds = getDisplaySize();
            int heightOfOneMark = height / _COUNT_MARKS_BY_SIDE;

            int y1 = _y2 - heightOfOneMark;
            int y2 = _y2;

            for (int i = 1; i <= _COUNT_MARKS_BY_SIDE; i++) {
                // Adding left then right on each row numbers the slots 0, 1, 2… in the order
                // bottom-left, bottom-right, next row left, and so on; removeFirstRect hands them
                // out in that order.
                res.addRect(new DrawRect
                        (0, y1, _x1, y2, ORIENTATION_SIDE_TYPE.LEFT));
                res.addRect(new DrawRect
                        (_x2, y1, ds.width, y2, ORIENTATION_SIDE_TYPE.RIGHT));
                y1 = y1 - heightOfOneMark - 5;
                y2 = y2 - heightOfOneMark - 5;
            }
            return res;
        } else

        {
            return res;
        }
    }


    /**
     * Collections.reverse reorders the caller's own list, since only the reference is stored.
     * Passing the same list object twice flips it back to its first order.
     */
    public void update(ArrayList<Liquid> marks, int x1, int y1, int x2, int y2) {
        _marks = marks;
        Collections.reverse(_marks);
        _x1 = x1;
        _y1 = y1;
        _x2 = x2;
        _y2 = y2;
        // Schedules onDraw, which rebuilds every slot and mark from these values.
        invalidate();
    }


    /**
     * create mark for draw
     */

    private Bitmap createMark(DrawRect rect, final int volume, final String time, int resId) {

        // The merged bitmap is slot-sized and uses local coordinates, with the icon and text
        // placed inside it.
        int mergedBitmapWidth = rect.getX2() - rect.getX1();
        int mergedBitmapHeight = rect.getY2() - rect.getY1();

        // 1. Get the bitmaps and merge them somehow
        Bitmap mergedBitmap = Bitmap.createBitmap(mergedBitmapWidth, mergedBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmap);

        // 2. Create icon
        DrawRect iconRect = new DrawRect(0, 0, rect.getHeight(), rect.getHeight(), rect.getOrientationType());
        Bitmap icon = createIcon(iconRect, resId);

        // 3. Create text mark
        DrawRect textRect = new DrawRect(0, 0, rect.getWidth() - icon.getWidth(), rect.getHeight(), rect.getOrientationType());
        Bitmap text = createText(textRect, volume, time);

        // check orientation
        if (rect.getOrientationType() == ORIENTATION_SIDE_TYPE.LEFT) {
            // Left slots start at x=0, so getX2() equals the bitmap width. The icon sits 20px
            // inside the right edge, facing the center, with the text directly to its left.
            // Example: a 300px slot, a 40px icon and 150px of text put the icon at 240..280 and
            // the text at 90..240.
            int iconRightOfset = rect.getX2() - 20;
            int iconLeftOfset = iconRightOfset - icon.getWidth();
            canvas.drawBitmap(icon, iconLeftOfset, 0, null);

            int textLeftOfset = iconLeftOfset - text.getWidth();
            canvas.drawBitmap(text, textLeftOfset, 0, null);

        } else {
            // Right slots mirror the left: the icon is 20px from the left edge, nearest the
            // center, and the text follows it.
            canvas.drawBitmap(icon, 20, 0, null);


            int textLeftOfset = icon.getWidth() + 20;
            canvas.drawBitmap(text, textLeftOfset, 0, null);
        }

        return mergedBitmap;
    }


    /**
     * create bitmap with text
     * @param rect - rect for text draw
     * @return bitmap with text
     */

    private Bitmap createText(DrawRect rect, final int volume, final String time) {
        // The font size is fixed on this view's first call and never recomputed.
        if (_fontSize == 0) {
            _fontSize = calculateFontSize(rect.getHeight());
        }

        // No text size is set on the paint; the size comes from the AbsoluteSizeSpan in the
        // spannable.
        TextPaint paint = new TextPaint();
        paint.setColor(_color);
        paint.setAntiAlias(true);

        SpannableString spannableString = createSpannableString(volume, time);
        // Lines wrap at the text rect's width.
        StaticLayout sl = new StaticLayout(spannableString, paint, rect.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // The bitmap takes its width from the first line only and its height from the whole
        // layout.
        Bitmap bitmap = Bitmap.createBitmap((int) sl.getLineWidth(0), sl.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        sl.draw(canvas);

        return bitmap;
    }

    /**
     * 1. calculate text size
     */

    private int calculateFontSize(int height) {

        // Runs while _fontSize is still 0, so the base span inside this sample is size 0; each
        // pass then adds a span of the candidate size over the whole text.
        SpannableString ss = createSpannableString(1, "bla");

        int textSize = (int) getResources().getDimension(R.dimen.mark_text_size);
        height = height / 2;
        do {
            ss.setSpan(new AbsoluteSizeSpan(textSize, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StaticLayout sl = new StaticLayout(ss, new TextPaint(), getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            Log.d(TAG, String.valueOf(sl.getHeight()));
            if (sl.getHeight() <= height) {
                break;
            } else {
                textSize--;
            }
        } while (true);

        return textSize;
    }

    /**
     * 2. Resize bitmap
     *
     * @return resized bitmap
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, boolean isNeedAspectRatioSave) {
        int height = bm.getHeight();
        int width = bm.getWidth();

        if (isNeedAspectRatioSave) {
            newWidth = (int) (newHeight * ((float) bm.getWidth() / bm.getHeight()));
        }

        float scaleHeight = ((float) newHeight) / height;
        float scaleWidth = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * Formats the volume through the volume_format string resource and appends the time after a
     * space. The whole text gets the shared _fontSize and bold style.
     */
    private SpannableString createSpannableString(final int volume, final String time) {
        String volumeFormat = getContext().getString(R.string.volume_format);
        String volumeFormated = String.format(volumeFormat, volume);
        SpannableString spannable = new SpannableString(volumeFormated + " " + time);
        spannable.setSpan(new AbsoluteSizeSpan(_fontSize, true), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
        return spannable;
    }


    /**
     * The SVG is parsed again for every mark on every draw; getLimits gives its bounds, which
     * determine the aspect ratio.
     */
    private Bitmap createIcon(DrawRect rect, int resId) {
        Resources resources = getContext().getResources();
        SVG iconSVG = SVGParser.getSVGFromResource(resources, resId);

        final Picture iconPicture = iconSVG.getPicture();
        final RectF iconRect = iconSVG.getLimits();

        final float iconAspectRatio = iconRect.width() / iconRect.height();


        return reconstructPicture(iconPicture, rect.getHeight(), iconAspectRatio, iconRect);
    }

    /**
     * Example: height 40 and ratio 1.5 give a 60×40 bitmap. rect.set overwrites the limits rect
     * taken from the SVG with these destination bounds before drawing the picture into them.
     */
    private Bitmap reconstructPicture(Picture picture, int iconHeight, float aspectRatio, RectF rect) {
        final int iconWidht = (int) (iconHeight * aspectRatio);
        Bitmap resizedBitmap = Bitmap.createBitmap(iconWidht, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);
        rect.set(0, 0, iconWidht, iconHeight);
        canvas.drawPicture(picture, rect);
        return resizedBitmap;
    }

    /**
     * @param rect - координаты построения треугольника на холсте
     * @return Создает Bitmap с заданными размерами и уже находящимся в нем треугольником.
     */
    private Bitmap createTriangle(DrawRect rect) {
        int cx1, cy1;
        int cx2, cy2;
        int cx3, cy3;

        final int height = rect.getHeight();
        // sqrt(h² − h²/4) is the altitude of an equilateral triangle with side h, for example h=40
        // gives sqrt(1600−400) = 34.
        final int triangleHeight = (int) Math.sqrt(Math.pow(height, 2) - (Math.pow(height, 2) / 4));

        Bitmap bitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // в зависимости от ориентации стороны меняю угол h относительно начальной координаты x
        if (rect.getOrientationType() == ORIENTATION_SIDE_TYPE.LEFT) {
            cx1 = rect.getX2() - triangleHeight;
            cy1 = rect.getY1();
            cx2 = rect.getX2() - triangleHeight;
            cy2 = rect.getY2();
            cx3 = rect.getX2();
            cy3 = rect.getY2() - height / 2;
        } else {
            cx1 = rect.getX1() + triangleHeight;
            cy1 = rect.getY1();
            cx2 = rect.getX1() + triangleHeight;
            cy2 = rect.getY2();
            cx3 = rect.getX1();
            cy3 = rect.getY2() - height / 2;
        }

        Paint paint = new Paint();
        paint.setColor(_color);
        paint.setAntiAlias(true);

        Point point1_draw = new Point(cx1, cy1);
        Point point2_draw = new Point(cx2, cy2);
        Point point3_draw = new Point(cx3, cy3);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(point1_draw.x, point1_draw.y);
        path.lineTo(point2_draw.x, point2_draw.y);
        path.lineTo(point3_draw.x, point3_draw.y);
        path.lineTo(point1_draw.x, point1_draw.y);
        path.close();

        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Starts from DisplayMetrics, then swaps in the full physical size through reflection. API
     * 14–16 uses getRawWidth and getRawHeight; API 17 and later uses getRealSize. If reflection
     * fails, the metrics values are kept.
     */
    private DisplaySize getDisplaySize() {
        DisplaySize ds = new DisplaySize();
        WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        ds.width = metrics.widthPixels;
        ds.height = metrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                ds.width = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                ds.height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                ds.width = realSize.x;
                ds.height = realSize.y;
            } catch (Exception ignored) {
            }
        return ds;
    }


    /**
     * Tells createMark on which side the icon goes, so that it faces the central region.
     */
    private enum ORIENTATION_SIDE_TYPE {
        LEFT,
        RIGHT
    }


    /**
     * Класс DrawRect описывает прямоугольник, который будет нарисован на холсте.
     */
    public class DrawRect {

        private int x1;
        private int y1;
        private int x2;
        private int y2;
        private ORIENTATION_SIDE_TYPE orientationType;

        /**
         * @param x1 - х - координата начала построения прямоугольника (слева направо)
         * @param y1 - y - координата начала построения прямоугольника (снизу вверх)
         * @param x2 - х - координата конца прямоугольника. Должна быть больше чем x1
         * @param y2 - y - координата конца прямоугольника. Должна быть больше чем y1
         */
        public DrawRect(int x1, int y1, int x2, int y2, ORIENTATION_SIDE_TYPE orientationType) {
            // Width and height must both be at least 1, so zero-height slot rows are rejected
            // here.
            if (x2 <= x1 || y2 <= y1) {
                throw new IllegalArgumentException("Координаты конца не могут быть меньше либо равными координатам начала прямоугольника");
            }
            if (orientationType == null) {
                throw new IllegalArgumentException("Тип ориентации не может быть пустым");
            }
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.orientationType = orientationType;
        }

        public int getX1() {
            return x1;
        }

        public int getY1() {
            return y1;
        }

        public int getX2() {
            return x2;
        }

        public int getY2() {
            return y2;
        }

        public ORIENTATION_SIDE_TYPE getOrientationType() {
            return orientationType;
        }

        public int getHeight() {
            return getY2() - getY1();
        }

        public int getWidth() {
            return getX2() - getX1();
        }
    }

    /**
     * Holds slots in insertion order and tags each with a sequence number from hourCounter, which
     * counts up from 0 as slots are added.
     */
    private class DrawRectTimelyCollection {
        private ArrayList<DrawRectTimely> collection = new ArrayList<>();
        private int hourCounter = 0;
        public static final int HOURS24 = 24;

        public void addRect(DrawRect rect) {
            DrawRectTimely timlyRect = new DrawRectTimely(rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2(), rect.getOrientationType(), hourCounter);
            collection.add(timlyRect);
            hourCounter++;
        }

        /**
         * Looks for the slot with exactly this number. Failing that, it searches outward up to 24
         * steps, checking the earlier number before the later one at each distance. Example: with
         * slots 0..5 and slot 3 taken, a request for 3 finds nothing, then returns slot 2 at
         * distance 1.
         */
        public Maybe<DrawRectTimely> removeNearestRect(int hour) {

            Maybe<DrawRectTimely> res = new Maybe<DrawRectTimely>();
            try {
                res = getRectByHour(hour);
            }
            catch (IndexOutOfBoundsException ex) {
                // do nothing
            }

            if (!res.hasValue()) {
                Maybe<DrawRectTimely> prevRect = new Maybe<DrawRectTimely>();
                Maybe<DrawRectTimely> nextRect = new Maybe<DrawRectTimely>();

                for (int i = 1; i <= HOURS24; i++) {
                    try {
                        prevRect = getRectByHour(hour - i);
                    }
                    catch (IndexOutOfBoundsException ex) {
                        // do nothing
                    }

                    try {
                        nextRect = getRectByHour(hour + i);
                    }
                    catch (IndexOutOfBoundsException ex) {
                        // do nothing
                    }

                    if (prevRect.hasValue()) {
                        res = prevRect;
                        break;
                    } else if (nextRect.hasValue()) {
                        res = nextRect;
                        break;
                    }
                }
            }

            // delete used rect
            if (res.hasValue()) {
                hourCounter--;
                collection.remove(res.getValue());
            }
            return res;
        }


        /**
         * Returns and removes the earliest-added slot, or an empty Maybe when none are left; the
         * loop only ever looks at the first element.
         */
        public Maybe<DrawRectTimely> removeFirstRect() {

            Maybe<DrawRectTimely> res = new Maybe<>();
            for(Iterator<DrawRectTimely> iterator = collection.iterator(); iterator.hasNext();){
                DrawRectTimely rect = iterator.next();
                res = new Maybe<>(rect);
                break;
            }

            // delete used rect
            if (res.hasValue()) {
                collection.remove(res.getValue());
            }
            return res;
        }

        /**
         * Linear scan that returns the first slot with a matching number, or an empty Maybe.
         */
        private Maybe<DrawRectTimely> getRectByHour(int hour) {
            Maybe<DrawRectTimely> res = new Maybe<DrawRectTimely>();
            for (DrawRectTimely rect: collection) {
                if (rect.getHour() == hour) {
                    res = new Maybe<DrawRectTimely>(rect);
                    break;
                }
            }
            return res;
        }

        private int getSize() {
            return collection.size();
        }

        /**
         * A slot rectangle plus the sequence number it was given when added.
         */
        public class DrawRectTimely extends DrawRect {

            private int hour;

            public DrawRectTimely(int x1, int y1, int x2, int y2, ORIENTATION_SIDE_TYPE orientationType, int hour) {
                super(x1, y1, x2, y2, orientationType);
                this.hour = hour;
            }

            public int getHour() {
                return hour;
            }
        }
    }

    private class DisplaySize {
        public int width, height;
    }

    /**
     * Runs drawMarks on the given canvas from a background thread; with a null canvas it does
     * nothing.
     */
    public class RedrawMarksAsyncTask extends AsyncTask<Void, Void, Void> {

        private Canvas canvas;

        public RedrawMarksAsyncTask(Canvas canvas) {
            this.canvas = canvas;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (canvas != null) {
                drawMarks(canvas);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

}
