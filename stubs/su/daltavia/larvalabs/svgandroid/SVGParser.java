// Stand-in for the project's own svg-android copy (su.daltavia.larvalabs.svgandroid.SVGParser): a thin wrapper
// written for this project around the served library com.larvalabs.svgandroid (svg-android 2.0.3).
package su.daltavia.larvalabs.svgandroid;

import android.content.res.Resources;

import com.larvalabs.svgandroid.SVGBuilder;

/**
 * Loads SVG images through the svg-android library.
 */
public class SVGParser {

    private SVGParser() {
    }

    /**
     * Parses the raw resource as SVG; a bad file throws the library's unchecked SVGParseException.
     */
    public static SVG getSVGFromResource(Resources resources, int resId) {
        return new SVG(new SVGBuilder().readFromResource(resources, resId).build());
    }
}
