package su.daltavia.waterbalance.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * A class to show the equivalent of tool tips when long pressing on views.
 * {@link #setup(android.view.View)} displays the view's&nbsp;{@link View#getContentDescription()},
 * {@link #setup(android.view.View, int)} displays the text of the given string resource ID and
 * {@link #setup(android.view.View, java.lang.CharSequence)} displays the given text.
 */
public class CheatSheet {
    /** 
     * Approximate height of a single-line toast, needed to ensure that cheat sheets
     * don't overlap their anchor views; may appear differently on various platforms or
     * with different toast backgrounds
     */
    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;


    /**
     * Sets up a cheat sheet (tool tip) for the given view, using the view's
     * content description.
     */
    public static void setup(final View view) {
        // Returning the result of showCheatSheet consumes the long press only when a toast was
        // shown, so an empty content description lets other long-click handling run.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showCheatSheet(v, v.getContentDescription());
            }
        });
    }

    /**
     * Sets up a cheat sheet (tool tip) for the given view, but uses the text
     * from the given resource instead of the content description.
     */
    public static void setup(final View view, final int textResourceId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showCheatSheet(v, v.getContext().getString(textResourceId));
            }
        });
    }
    
    /**
     * Sets up a cheat sheet that shows the given text; the text is captured once, so later changes
     * to the view's description have no effect.
     */
    public static void setup(final View view, final CharSequence text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return showCheatSheet(v, text);
                }
            });
    }

    /**
     * Removes a cheat sheet for the given view. 
     */
    public static void remove(View view) {
        // Clearing the listener also removes any other long-click listener set on this view, not
        // only a cheat sheet.
        view.setOnLongClickListener(null);
    }

    /**
     * Shows the toast centred horizontally on the view, below it when the view sits too close to
     * the top for the toast to fit above, otherwise above it. Returns false and shows nothing for
     * null or empty text.
     */
    private static boolean showCheatSheet(View v, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int[] screenPos = new int[2]; // origin is device display
        Rect displayFrame = new Rect();
        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);
        
        final Context context = v.getContext();
        final int viewWidth = v.getWidth();
        final int viewHeight = v.getHeight();
        // Toast x offsets with CENTER_HORIZONTAL are relative to screen centre, so the view centre
        // is shifted by half the screen width; e.g. view centre 300 on a 1080-pixel screen gives
        // -240.
        final int viewCenterX = screenPos[0] + viewWidth/2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Converts the dip estimate to pixels; at density 2.0 this is 96 pixels.
        final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS 
        		* context.getResources().getDisplayMetrics().density);

        Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Compares the screen y position against the toast height; a view at y=50 with a 96-pixel
        // toast is shown below.
        boolean showBelow = screenPos[1] < estimatedToastHeight;
        
        if (showBelow) {
            // Show below
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top + viewHeight);
        } else {
            // Show above
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    viewCenterX - screenWidth / 2,
                    screenPos[1] - displayFrame.top - estimatedToastHeight);
        }
        cheatSheet.show();
        return true;
    }

}
