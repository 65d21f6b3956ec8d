/*
 * Image view that makes itself a square whose side is the height it is given divided by 2.5.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {

    private static final String TAG = RectangleImageView.class.getSimpleName();

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // ImageView measures normally first, then its result is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the width measurement
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Get the height measurement
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a height spec of 500 gives a 200×200 view. MeasureSpec.getSize ignores the
        // mode, so an UNSPECIFIED spec of size 0 gives 0×0.
        setMeasuredDimension((int) (height / 2.5), (int) (height / 2.5));
    }
}
