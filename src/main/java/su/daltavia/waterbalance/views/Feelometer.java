/*
 * Draws a circular gauge as a custom view: a background bitmap scaled to fit, a grey 240-degree
 * track, a blue arc with a lighter glow over it, and two lines of text built from string resources
 * with the maximum and current values. doDraw paints these layers back to front on every frame and
 * builds the bar and glow rectangles lazily from the view size. onSizeChanged clears barRect so
 * those rectangles are rebuilt at the new size. The value setters store a number, recompute a
 * percent through calculatePercent, pass it to setValidPercent and request a redraw.
 */
package su.daltavia.waterbalance.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import su.daltavia.waterbalance.R;

public class Feelometer extends View {

   private static final String TAG = Feelometer.class.getSimpleName();
   public static final int PERCENT_STEP = 1;
   /**
    * Inset between the view edge and the ring's rectangle, in density-independent units; doDraw
    * multiplies it by density, so at density 2 it becomes 34 px.
    */
   public static final int PADDING =17;

   private Paint textPaint;
   private Paint barPaint;
   private RectF glowRect;
   private Bitmap background;

   private RectF barRect;
   private Matrix backgroundMatrix;
   private RectF backgroundRect;

   private Rect invalidateRect;
   private Paint bodyPaint;
   private float barPercent = 0;
   /**
    * Android measures arc angles clockwise from the 3 o'clock direction. Starting at -210 (the
    * same as 150, lower left) and sweeping 240 degrees runs over the top to 30 degrees (lower
    * right), which leaves a 120-degree gap at the bottom.
    */
   private static final float MAX_SWEEP_ANGLE = 240;
   /**
    * 240 / 100 gives 2.4 degrees of arc per percent.
    */
   private static final float ANGLE_PER_PERCENT = MAX_SWEEP_ANGLE / 100;
   private static final float MIN_ANGLE = -210;
   private static final float MAX_ANGLE = MIN_ANGLE + MAX_SWEEP_ANGLE;
   private Path mainTextPath;
   private float currentValue = 0;
   /**
    * Pixels per density-independent unit, read in init; it scales PADDING and the text offsets.
    */
   private float density = 1f;
   private boolean isOverflowed = false;
   private float maxValue = 1;
   private float minValue = 0;

   private boolean showAsterisk = false;

   public Feelometer(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      invalidateRect = new Rect();
      init(context, attrs, defStyle);
   }

   public Feelometer(Context context, AttributeSet attrs) {
      super(context, attrs);
      invalidateRect = new Rect();
      init(context, attrs, 0);
   }

   public Feelometer(Context context) {
      super(context);
      invalidateRect = new Rect();
      init(context, null, 0);
   }

   /**
    * Returns currentValue as a whole percent of the span between minValue and maxValue, for
    * example min 0, max 2 and current 1.5 give 100 * 0.75 = 75. The int cast truncates, so 1.999
    * of 2 gives 99.
    */
   private int calculatePercent() {
      float range = Math.abs(maxValue - minValue);
      // When the span is within 0.01% of the larger bound's magnitude, 0 is returned and no
      // division by a near-zero range happens; with min and max both 0 the threshold and the range
      // are both 0, so this branch is taken.
      if (range <= 0.0001f * Math.max(Math.abs(maxValue), Math.abs(minValue))) return 0;
      return (int) (100 * (currentValue / range));
   }

   /**
    * Определение размера отображаемой фигуры на экране:
    * всегда используется размер, заданный родителем.
    *
    * @param measureSpecMode Режим, заданный родителем
    * @param measureSpecSize Размер, заданный родителем
    * @param desiredSize     Размер, выбранный для отображения доменом.
    * @return Определенный для фигуры размер.
    */
   private int chooseDimension(int measureSpecMode, int measureSpecSize, int desiredSize) {
      return measureSpecSize;
   }

   private void drawBackground(Canvas canvas) {
      // CENTER scales the bitmap uniformly to fit inside the current view bounds and centres it,
      // so the drawable's aspect ratio is kept on every frame.
      backgroundMatrix.setRectToRect(backgroundRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
      canvas.drawBitmap(background, backgroundMatrix, null);
   }

   /**
    * Draws the filled part of the ring from MIN_ANGLE as two stacked arcs: a wide solid stroke on
    * barRect, then a thinner translucent stroke on glowRect.
    */
   private void drawBar(Canvas canvas) {
      final float percent = 50;

      barPaint.setColor(0xff74c1ef);
      // Stroke widths are fractions of barRect's width, so the arc thickens as the view grows;
      // 0.16 of a 300 px rectangle is 48 px.
      barPaint.setStrokeWidth(0.16f * barRect.width());
      canvas.drawArc(barRect, MIN_ANGLE, percentToAngle(percent), false, barPaint);

      barPaint.setColor(0xaa9cddfb);
      barPaint.setStrokeWidth(0.08f * barRect.width());
      canvas.drawArc(glowRect, MIN_ANGLE, percentToAngle(percent), false, barPaint);
   }

   /**
    * Draws the empty track over the full sweep twice. The second, lighter stroke is 0.02 of the
    * width narrower, and because strokes are centred on the path, a rim of the darker first colour
    * 0.01 of the width thick shows on each edge.
    */
   private void drawBody(Canvas canvas) {
      // drawing greyish blue
      bodyPaint.setColor(0xffb2c0ca);
      bodyPaint.setStrokeWidth(0.2f * barRect.width());
      canvas.drawArc(barRect, MIN_ANGLE, MAX_SWEEP_ANGLE, false, bodyPaint);

      // drawing blue body
      bodyPaint.setColor(0xffccd7da);
      bodyPaint.setStrokeWidth(0.18f * barRect.width());
      canvas.drawArc(barRect, MIN_ANGLE, MAX_SWEEP_ANGLE, false, bodyPaint);
   }

   private void drawText(Canvas canvas) {
      final String text = "%*";

      canvas.drawTextOnPath(text, mainTextPath, 0, 2.5f * density, textPaint);

      mainTextPath.reset();
      mainTextPath.moveTo(barRect.left, barRect.bottom - 15 * density);
      mainTextPath.lineTo(barRect.right, barRect.bottom - 15 * density);

      // Text size is 15% of the ring rectangle's height and is set on each frame, so it follows
      // resizes.
      textPaint.setTextSize(0.15f * barRect.height());
      canvas.drawTextOnPath(getContext().getString(R.string.indicator_liters_format, String.valueOf(maxValue)), mainTextPath, 0,  0, textPaint);
      // A vOffset of the text size plus 3 dp moves this line below the maximum-value line. "%.01f"
      // prints one decimal digit using the default locale's separator.
      canvas.drawTextOnPath(getContext().getString(R.string.indicator_liters_detaile_format, String.format("%.01f", currentValue)), mainTextPath, 0, textPaint.getTextSize() + 3 * density, textPaint);
   }

   /**
    * setLayerType needs API 11, so lint's NewApi check is suppressed here.
    */
   @SuppressLint("NewApi")
   private void init(Context context, AttributeSet attrs, int defStyle) {
      //отключаем аппаратное ускорение
      setLayerType(LAYER_TYPE_SOFTWARE, null);

      // density must be read before any dp-based offsets are computed at draw time.
      density = getResources().getDisplayMetrics().density;

      // With the field defaults (min 0, max 1, current 0), calculatePercent returns 0 here.
      setValidPercent(calculatePercent(), false);
      // The bitmap, paints and path made by these calls are all used by doDraw, so init must
      // complete before the first draw.
      initBackground();
      initBody();
      initBar();
      initTextTools();
   }

   private void initBackground() {
      // The bitmap is decoded once. backgroundRect holds its pixel bounds and serves as the source
      // rectangle for the fit matrix.
      background = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_bg);

      backgroundMatrix = new Matrix();
      backgroundRect = new RectF(0, 0, background.getWidth(), background.getHeight());
   }

   private void initBar() {
      barPaint = new Paint();
      barPaint.setAntiAlias(true);
      barPaint.setFilterBitmap(true);
      barPaint.setStyle(Paint.Style.STROKE);
      // Round caps extend each arc end by half the stroke width past its start and end angles.
      barPaint.setStrokeCap(Paint.Cap.ROUND);
   }

   private void initBody() {
      bodyPaint = new Paint();
      bodyPaint.setAntiAlias(true);
      bodyPaint.setStyle(Paint.Style.STROKE);
      bodyPaint.setStrokeCap(Paint.Cap.ROUND);
   }

   private void initTextTools() {
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setColor(0xff0388d4);
      textPaint.setTextAlign(Paint.Align.CENTER);
      mainTextPath = new Path();
   }

   /**
    * Переводим процент в угол, под которым надо рисовать дугу
    *
    * @param percent Threshold value from 0 to 100.
    * @return float Угол для рисоавия дуги в градусах
    */
   private float percentToAngle(float percent) {
      // For example, 50 percent gives 120 degrees and 100 percent gives the full 240-degree sweep.
      return ANGLE_PER_PERCENT * percent;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Rect rect = doDraw(canvas);
      invalidate(rect);
   }

   protected Rect doDraw(Canvas canvas) {
      // The bar and glow rectangles are computed on the first draw after each size change, from
      // the size at that time.
      if (barRect == null || glowRect == null) {
         barRect = new RectF(PADDING * density, PADDING * density, getWidth() - PADDING * density, getHeight() - PADDING * density);
         // The glow rectangle is barRect widened by 1 px on each side, with its top and bottom
         // both moved up 2 px, so the glow arc sits slightly above the main arc.
         glowRect = new RectF(barRect.left - 1, barRect.top - 2, barRect.right + 1, barRect.bottom - 2);
      }

      drawBackground(canvas);
      drawBody(canvas);
      drawBar(canvas);
      drawText(canvas);

      // The returned region is a fixed 300 by 300 px square from the view's origin.
      invalidateRect.set(0, 0, 300, 300);
      return invalidateRect;
   }

   public float getCurrentValue() {
      return currentValue;
   }

   public float getMaxValue() {
      return maxValue;
   }

   public float getMinValue() {
      return minValue;
   }

   public boolean isOverflowed() {
      return isOverflowed;
   }

   public boolean isShowAsterisk() {
      return showAsterisk;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
      final int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
      final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
      final int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

      // Reads the background drawable's pixel size without allocating its pixels.
      final Point dimention = Human.getDimentions(getContext(), R.drawable.indicator_bg);

      final float ratio = dimention.x / dimention.y;
      // widthForHeight is the width that matches the offered height at the drawable's aspect
      // ratio, and heightForWidth is the reverse. For example, a ratio of 2 with 400 by 300
      // offered gives 600 and 200, so the desired sizes become 400 and 200.
      final int widthForHeight = (int) (heightMeasureSize * ratio),
              heightForWidth = (int) (widthMeasureSize / ratio);

      final int desiredWidth = Math.min(widthForHeight, widthMeasureSize),
              desiredHeight = Math.min(heightForWidth, heightMeasureSize);

      // chooseDimension returns measureSpecSize, so the view takes exactly the size the parent
      // offers.
      setMeasuredDimension(chooseDimension(widthMeasureMode, widthMeasureSize, desiredWidth), chooseDimension(heightMeasureMode, heightMeasureSize, desiredHeight));
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Setting barRect to null makes the next doDraw rebuild both the bar and glow rectangles for
      // the new size.
      barRect = null;
   }

   public void restoreState(Bundle bundle) {
   }

   public Bundle saveState(Bundle bundle) {
      return bundle;
   }

   public void setAnimationDuration(int duration, int step) {

   }

   /**
    * Each value setter follows the same order: store the value, recompute the percent, hand it to
    * setValidPercent, then invalidate so the text shows the new number.
    */
   public void setCurrentValue(float value, boolean animated){
      currentValue = value;
      int validPercent = calculatePercent();
      setValidPercent(validPercent, animated);
      invalidate();
   }

   public void setMaxValue(float value, boolean animated){
      maxValue = value;
      int validPercent = calculatePercent();
      setValidPercent(validPercent, animated);
      invalidate();
   }

   public void setMinValue(float value, boolean animated){
      minValue = value;
      int validPercent = calculatePercent();
      setValidPercent(validPercent, animated);
      invalidate();
   }

   public void setShowAsterisk(boolean showAsterisk) {
      this.showAsterisk = showAsterisk;
      invalidate();
   }

   protected void setValidPercent(int step, boolean animated) {
      barPercent = 50;
   }

}
