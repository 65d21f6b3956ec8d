// Stand-in for the project's own svg-android copy (su.daltavia.larvalabs.svgandroid.SVG): a thin wrapper
// written for this project around the served library com.larvalabs.svgandroid (svg-android 2.0.3).
package su.daltavia.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * A parsed SVG image: the recorded picture and the limits of what it draws.
 */
public class SVG {
    private final com.larvalabs.svgandroid.SVG mSvg;

    SVG(com.larvalabs.svgandroid.SVG svg) {
        mSvg = svg;
    }

    public Picture getPicture() {
        return mSvg.getPicture();
    }

    public RectF getLimits() {
        return mSvg.getLimits();
    }
}
