/*
 * Robolectric tests of logging drinks. The tests open the drink dialog from the main screen's
 * first menu item, or build the quick-add grid screen directly. They drive its wheel, pickers and
 * buttons, then read back what the statistic data source stored for a day. The date and time
 * pickers must be confirmed before OK so the saved entry carries both.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.activities.ReplenishActivity;
import su.daltavia.waterbalance.activities.ReplenishDialogActivity;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.utils.Calculator;

public class ReplenishTest extends AppTestBase {

    /**
     * Reads every drink logged between 00:00 and 23:59 of the given day offset. Tests use 0 for
     * today and -1 for yesterday.
     */
    private ArrayList<Liquid> drinks(int day) {
        return new ReplenishStatisticDataSource(app).getAllReplenish(at(day, 0, 0), at(day, 23, 59));
    }

    /**
     * Sends DOWN, MOVE and UP straight to the wheel, all at x=10 and starting at y=300. A positive
     * dy moves the finger down, which selects earlier items. The wheel applies the drag on both
     * MOVE and UP, but the second call finds the item unchanged and fires nothing.
     */
    private static void drag(WheelView wheel, float dy) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    private ReplenishDialogActivity openDrinkDialog() {
        MainActivity main = startMain();
        clickMenu(main, 0);
        return next(main, ReplenishDialogActivity.class);
    }

    @Test
    public void loggingADrinkSavesAndListsItAndATapDeletesIt() {
        // One tea entry is logged first, so the new drink becomes the second list row and the
        // second stored entry.
        drink("Чай", "replenish_tea", 250, at(0, 0, 0));
        ReplenishDialogActivity screen = openDrinkDialog();
        ListView list = (ListView) screen.findViewById(R.id.liquidListView);
        assertEquals(1, list.getAdapter().getCount());

        WheelView liquids = (WheelView) screen.findViewById(R.id.re_liquid_type);
        // The drag below relies on starting from item 4.
        assertEquals(4, liquids.getCurrentItem());
        // Dragging down four items' height brings the first liquid, water.
        drag(liquids, 4 * 40 * app.getResources().getDisplayMetrics().density + 5);
        assertEquals(0, liquids.getCurrentItem());
        click(screen, R.id.replenishOkButton);

        ArrayList<Liquid> today = drinks(0);
        assertEquals(2, today.size());
        Liquid water = today.get(1);
        assertEquals("Вода", water.name.getValue());
        assertEquals(Calculator.LIQUIDS_TYPES.replenish_water, water.type.getValue());
        assertEquals(250, (int) water.volume.getValue());
        assertEquals(2, list.getAdapter().getCount());

        // The ListView has no child views until they are populated, so without this getChildAt(1)
        // would have nothing to click.
        shadowOf(list).populateItems();
        // Clicking row 1, the water just added, removes it from both the list and storage, leaving
        // only the tea.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, drinks(0).size());
        assertEquals(Calculator.LIQUIDS_TYPES.replenish_tea, drinks(0).get(0).type.getValue());
    }

    @Test
    public void pickedDateAndTimeAreJoinedAndClearResetsTheDateToNow() {
        ReplenishDialogActivity screen = openDrinkDialog();
        TextView date = (TextView) screen.findViewById(R.id.rd_date);
        String todayText = date.getText().toString();

        date.performClick();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long now = System.currentTimeMillis();
        // Both picker bounds are checked to within one minute: the maximum is now and the minimum
        // is one year back.
        assertTrue(Math.abs(dateDialog.getDatePicker().getMaxDate() - now) < 60000);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        assertTrue(Math.abs(dateDialog.getDatePicker().getMinDate() - yearAgo.getTimeInMillis()) < 60000);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(at(-1, 0, 0));
        // Calendar.MONTH is zero-based, the same as the month argument of updateDate.
        dateDialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(todayText.equals(date.getText().toString()));

        screen.findViewById(R.id.rd_time).performClick();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(8, 15);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The entry is saved with yesterday's date and the 8:15 time picked separately, which the
        // assertions below check.
        click(screen, R.id.replenishOkButton);

        ArrayList<Liquid> saved = drinks(-1);
        assertEquals(1, saved.size());
        Calendar when = Calendar.getInstance();
        when.setTime(saved.get(0).date.getValue());
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, when.get(Calendar.MINUTE));

        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(todayText, date.getText().toString());
    }

    /**
     * Clicks a volume button and returns the running total that the dialog then shows.
     */
    private static String press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The total is the title that the dialog's window shows.
        TextView title = (TextView) dialog.findViewById(android.R.id.title);
        assertTrue(title.isShown());
        return title.getText().toString();
    }

    @Test
    public void quickAddSumsTheLiquidsVolumesAndSavesTheTotal() {
        startMain();
        ReplenishActivity screen = Robolectric.buildActivity(ReplenishActivity.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.replenishGridView);
        // A fresh item view is built for position 0 only to serve as the clicked view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The min button's label is its volume. The titles below trace the total after each press,
        // with clear going back to 0, and OK saves the 500 on screen.
        assertEquals("100", ((Button) dialog.findViewById(R.id.replenishMinButton)).getText().toString());
        assertEquals("100", press(dialog, R.id.replenishMinButton));
        assertEquals("350", press(dialog, R.id.replenishMaxButton));
        assertEquals("0", press(dialog, R.id.replenishClearButton));
        assertEquals("500", press(dialog, R.id.replenishMiddleButton));
        dialog.findViewById(R.id.replenishOkButton).performClick();
        assertFalse(dialog.isShowing());

        // Cancel closes without saving.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        dialog = ShadowDialog.getLatestDialog();
        press(dialog, R.id.replenishMinButton);
        dialog.findViewById(R.id.replenishCancelButton).performClick();
        assertFalse(dialog.isShowing());

        ArrayList<Liquid> today = drinks(0);
        assertEquals(1, today.size());
        assertEquals("Вода", today.get(0).name.getValue());
        assertEquals(500, (int) today.get(0).volume.getValue());
    }
}
