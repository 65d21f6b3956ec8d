/*
 * Frame layout whose real background is a BorderDrawable drawing a separate width and color on
 * each side, read from the BorderFrameLayout XML attributes. Any other background assigned to the
 * layout is passed into that drawable instead of replacing it, so borders and background combine.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.utils.BorderDrawable;

public class BorderFrameLayout extends FrameLayout {

    /**
     * Has no initializer, so a value stored by setBackgroundDrawable during the superclass
     * constructor is not reset afterward.
     */
    private BorderDrawable borderDrawable;

    public BorderFrameLayout(Context context) {
        this(context, null);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // May already exist if the superclass constructor applied a background through the
        // overridden setBackgroundDrawable.
        if (borderDrawable == null){
            borderDrawable = new BorderDrawable();
        }
        TypedArray a;
        int borderWidth = 0;
        int borderColor = Color.BLACK;
        // Each side reads its own width and color, defaulting to 0 and black, with widths
        // truncated to whole pixels; without attributes no side is set here.
        if (attrs != null){
            a = this.getResources().obtainAttributes(attrs,R.styleable.BorderFrameLayout);
            borderWidth = (int) a.getDimension(R.styleable.BorderFrameLayout_borderLeftWidth,0);
            borderColor = a.getColor(R.styleable.BorderFrameLayout_borderLeftColor,Color.BLACK);
            borderDrawable.setLeftBorder(borderWidth, borderColor);

            borderWidth = (int) a.getDimension(R.styleable.BorderFrameLayout_borderTopWidth,0);
            borderColor = a.getColor(R.styleable.BorderFrameLayout_borderTopColor,Color.BLACK);
            borderDrawable.setTopBorder(borderWidth, borderColor);

            borderWidth = (int) a.getDimension(R.styleable.BorderFrameLayout_borderRightWidth,0);
            borderColor = a.getColor(R.styleable.BorderFrameLayout_borderRightColor,Color.BLACK);
            borderDrawable.setRightBorder(borderWidth, borderColor);

            borderWidth = (int) a.getDimension(R.styleable.BorderFrameLayout_borderBottomWidth,0);
            borderColor = a.getColor(R.styleable.BorderFrameLayout_borderBottomColor,Color.BLACK);
            borderDrawable.setBottomBorder(borderWidth, borderColor);
            a.recycle();
        }

        if (this.getBackground() != null){
            borderDrawable.setBackground(borderDrawable);
        }
        // Goes through the override below, whose first branch hands borderDrawable itself to the
        // superclass.
        this.setBackgroundDrawable(borderDrawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Only the border drawable itself becomes the view's background; without this branch it
        // would be stored as its own inner background and never installed.
        if (d == borderDrawable){
            super.setBackgroundDrawable(d);
            return;
        }
        if (borderDrawable == null){
            borderDrawable = new BorderDrawable();
        }
        // Any other drawable is given to the border drawable as the background it draws inside the
        // borders.
        borderDrawable.setBackground(d);
    }

}
