/*
 * Shows a figure from an SVG raw resource. The figure is rendered once into a bitmap whose height
 * fills the view between the top and bottom padding and whose width follows the SVG's aspect
 * ratio, and that bitmap is then drawn centred in the padded area. initBody parses the SVG and
 * records its picture, bounds and ratio; reconstructBodyBitmap renders again after a size change
 * or when setBalance loads another resource. A static helper also reads a drawable's pixel size,
 * and Feelometer uses it while measuring.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import su.daltavia.larvalabs.svgandroid.SVG;
import su.daltavia.larvalabs.svgandroid.SVGParser;
import su.daltavia.waterbalance.R;

public class Human extends View {

   public static final int FEMALE  = 0;
   public static final int MALE    = 1;
   public static final int DEFAULT_SEX = FEMALE;

   static final String TAG = Human.class.getSimpleName();
   private Picture body;
   private Bitmap bodyBitmap;
   private RectF bodyRect;
   private float bodyAspectRatio;

   private Rect invalidateRect;

   public Human(Context context) {
      super(context);
      invalidateRect = new Rect();
      init(context, null, 0);
   }

   public Human(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      invalidateRect = new Rect();
      init(context, attrs, defStyle);
   }

   public Human(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Получение размеров ресурса
    */
   public static Point getDimentions(Context context, int resourceId) {
      // A null context is rejected before any resource access.
      if(context == null){
         throw new NullPointerException();
      }

      final BitmapFactory.Options opts = new BitmapFactory.Options();
      // With inJustDecodeBounds, decodeResource allocates no pixels and only fills outWidth and
      // outHeight, which are -1 if the resource cannot be decoded.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(context.getResources(), resourceId, opts);

      return new Point(opts.outWidth, opts.outHeight);
   }

   private void init(Context context, AttributeSet attrs, int defStyle) {
      // The padding values are read as plain integers and passed to setPadding as pixels, without
      // density scaling.
      final int paddingLeft   = getResources().getInteger(R.integer.human_left_padding);
      final int paddingRight     = getResources().getInteger(R.integer.human_right_padding);
      final int paddingTop      = getResources().getInteger(R.integer.human_top_padding);
      final int paddingBottom    = getResources().getInteger(R.integer.human_bottom_padding);

      setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

      /*
         Init body
       */
      initBody(R.raw.hero_m1);
   }

   private void initBody(int resId) {
      Resources res = getResources();
      SVG svg = SVGParser.getSVGFromResource(res, resId);

      body = svg.getPicture();
      bodyRect = svg.getLimits();
      // The aspect ratio is saved here because reconstructBodyBitmap later overwrites bodyRect
      // with the bitmap's bounds.
      bodyAspectRatio = bodyRect.width() / bodyRect.height();
      // During construction the view size is still 0, so nothing is rendered yet; the first bitmap
      // is built in onSizeChanged.
      reconstructBodyBitmap();
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      reconstructBodyBitmap();
   }

   private void reconstructBodyBitmap(){
      int width = getWidth();
      int height = getHeight();
      // Before layout the width and height are 0, and a bitmap of that size cannot be created, so
      // this case is skipped.
      if(width > 0 && height > 0){
         reconstructBodyBitmap(width, height, true);
      }
   }

   private void reconstructBodyBitmap(int width, int height, boolean redraw) {
      // The width argument is replaced by one derived from the padded height. For example, height
      // 500 with 20 and 30 px vertical padding and ratio 0.4 gives a 450 by 180 bitmap.
      height = height - getPaddingTop() - getPaddingBottom();
      width = (int) (height * bodyAspectRatio);

      // Passing redraw as true forces a rebuild even when the size is unchanged, which is how a
      // new resource from setBalance gets rendered.
      if(redraw || bodyBitmap == null || bodyBitmap.getWidth() != width || bodyBitmap.getHeight() != height){
         if(bodyBitmap != null){
            // Recycling frees the old bitmap's pixel memory before the reference is replaced.
            bodyBitmap.recycle();
         }

         bodyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bodyBitmap);
         // The picture is scaled into the full bitmap bounds.
         bodyRect.set(0, 0, width, height);
         canvas.drawPicture(body, bodyRect);
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      final Rect rect = doDraw(canvas);
      invalidate(rect);
   }

   protected  Rect doDraw(Canvas canvas){
      int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
      int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

      Bitmap currentBitmap = bodyBitmap;
      // Centres the bitmap in the padded area; for example, 400 px available and a 180 px bitmap
      // give x = 110 plus the left padding. doDraw needs bodyBitmap, which exists only after a
      // size change to a positive size.
      int x = (availableWidth - currentBitmap.getWidth()) / 2 + getPaddingLeft();
      int y = (availableHeight - currentBitmap.getHeight()) / 2 + getPaddingTop();

      canvas.drawBitmap(currentBitmap, x, y, null);

      // The region returned is exactly the area the bitmap was drawn in.
      invalidateRect.set(x, y, x + currentBitmap.getWidth(), y + currentBitmap.getHeight());
      return invalidateRect;
   }

   /**
    * Parses the new SVG and, if the view already has a size, renders it again at that size before
    * requesting a redraw.
    */
   public void setBalance(int resId) {
      initBody(resId);
      Log.d(TAG, String.valueOf(resId));
      invalidate();
   }


}
