/*
 * A transparent Button that shows a percentage as centred, multi-line text with a drawable to its
 * right. init sets up its look and builds a single AbsoluteSizeSpan from a dimension resource,
 * then shows 0 percent with a default drawable. setPercent formats the number through a string
 * resource and wraps the whole text in that span.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import su.daltavia.waterbalance.R;

public class FillIndicator extends Button {

   private static final String TAG = FillIndicator.class.getSimpleName();
   private int textSize = 20;

   private AbsoluteSizeSpan span;
   private Context context;

   public FillIndicator(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      init();
   }

   public FillIndicator(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      init();
   }

   public FillIndicator(Context context) {
      super(context);
      this.context = context;
      init();
   }

   private void init() {
      setBackgroundColor(Color.TRANSPARENT);
      setSingleLine(false);
      setGravity(Gravity.CENTER);

      // getDimensionPixelSize converts the dimension to whole pixels, which is the unit
      // AbsoluteSizeSpan(int) expects.
      textSize = getContext().getResources().getDimensionPixelSize(R.dimen.indicatorPercentSize);
      span = new AbsoluteSizeSpan(textSize);

      setPercent(0);
      setIndicator(R.drawable.ic_fill_indicator_high);
   }

   public void setIndicator(int drawableResId) {
      Drawable img = context.getResources().getDrawable(drawableResId);
      // With intrinsic bounds the drawable keeps its natural size; it goes in the right-hand slot,
      // and the other three slots are cleared.
      setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
   }

   public void setPercent(int percent) {
      String info = context.getString(R.string.fill_indicator_value_format);
      String infoText = String.format(info,percent);
      SpannableString ss1 = new SpannableString(infoText);
      // The same span object is applied on every call. setText replaces the previous text, so the
      // span sets the size for all of the new string.
      ss1.setSpan(span, 0, infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      setText(ss1);
   }
}
