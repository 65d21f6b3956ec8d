/*
 * Toggle button that widens itself so its on and off labels both fit, and centres each label with
 * uneven left and right padding. It also keeps a recommendation type that is set from outside.
 */
package su.daltavia.waterbalance.utils;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Кнопка, изменяющая свой размер под текст
 *
 */
public class EditableTextToggle extends ToggleButton {
    public static enum RecommendationTypes {
        AUTOMATIC, CUSTOM
    };
    
    /**
     * Null until setType is called; init does not set it.
     */
    private RecommendationTypes recType;
    
    public EditableTextToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditableTextToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableTextToggle(Context context) {
        super(context);
        init();
    }

    public void setType(RecommendationTypes t) {
        recType = t;
    }

    public RecommendationTypes getType() {
        return recType;
    }

    /**
     * Measures both labels with a paint copied from the button's text size, scale and typeface.
     * Each constructor calls it after super, so attributes from XML are already applied. Example:
     * onW 30, offW 40 and left padding 10 give wpad 60, left padding 10, right padding 15 and a
     * minimum width of 120.
     */
    private void init() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getTextSize());
        paint.setTextScaleX(getTextScaleX());
        paint.setTypeface(getTypeface());

        final int onW = (int) Math.ceil(Layout.getDesiredWidth(getTextOn(), paint));
        final int offW = (int) Math.ceil(Layout.getDesiredWidth(getTextOff(), paint));

        final int padding = getPaddingLeft();

        final int w = Math.max(onW, offW);
        final int wpad = w + padding * 2;

        final int padTop = getPaddingTop();
        final int padBottom = getPaddingBottom();
        
        final int offPadLeft = (wpad - offW) / 2;
        final int onPadRight = (wpad - onW) / 2; 

        setPadding(offPadLeft, padTop, onPadRight, padBottom);

        setMinWidth(wpad * 2);
        
        setChecked(false);
    }
}
