/*
 * Shows a grid of liquid categories and records a drink volume with a chosen date and time.
 * Tapping a category opens a dialog whose buttons add that category's volumes to a running total,
 * which is shown as the dialog title. The date and time text views keep epoch milliseconds in
 * their tags, and the picker callbacks update those tags. OK then merges the day from the date tag
 * with the hour and minute from the time tag, and passes the total to the data source. The
 * formatters, metrics and data source are set in onCreate, so they must exist before any grid tap.
 */
package su.daltavia.waterbalance.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.adapters.ReplenishAdapter;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.model.LiquidCategory;
import su.daltavia.waterbalance.utils.DialogUtils;

public class ReplenishActivity extends ActionBarActivity {

    private String LOG_TAG = ReplenishActivity.class.getSimpleName();

    private GridView _gridview;
    private ReplenishAdapter _adapter;
    private LiquidCategory currentCategory;
    private Dialog dialog;
    private TextView date;
    private TextView time;
    private ReplenishStatisticDataSource fds;
    /**
     * Running total for the open dialog in the category's volume units; cancel, clear and OK each
     * set it back to 0.
     */
    private int currentVolume = 0;
    private DisplayMetrics metrics;
    private DateFormat dateFormatter;
    private DateFormat timeFormatter;

    /**
     * Drops the total and closes the dialog without saving anything.
     */
    private final View.OnClickListener cancelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentVolume = 0;
            dialog.setTitle("0");
            dialog.dismiss();
        }
    };

    /**
     * Resets the total but leaves the dialog open, so the user can start adding again.
     */
    private final View.OnClickListener clearBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentVolume = 0;
            dialog.setTitle("0");
        }
    };

    /**
     * Saves the total. Day, month, year, seconds and millis come from the date tag; hour and
     * minute come from the time tag. Example: a date tag at 09:12:40 on day D and a time tag at
     * 18:05 save day D at 18:05:40.
     */
    private final View.OnClickListener okBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Both tags hold Long values written by setDate or setTime, so these casts unbox them.
            long dateLong = (long) date.getTag();
            long timeLong = (long) time.getTag();
            Calendar calTime = GregorianCalendar.getInstance();
            calTime.setTimeInMillis(timeLong);
            Calendar calDateTime = GregorianCalendar.getInstance();
            calDateTime.setTimeInMillis(dateLong);
            calDateTime.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
            calDateTime.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
            fds.addVolume(currentCategory.name, currentCategory.id, currentVolume, calDateTime.getTime());
            currentVolume = 0;
        }
    };

    private final View.OnClickListener minBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Volumes are stored as strings and parsed on every tap, so a non-numeric value throws
            // NumberFormatException. For example, a minVolume of "200" tapped twice shows "400".
            currentVolume += Integer.parseInt(currentCategory.minVolume);
            dialog.setTitle(String.valueOf(currentVolume));
        }
    };

    private final View.OnClickListener middleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentVolume += Integer.parseInt(currentCategory.middleVolume);
            dialog.setTitle(String.valueOf(currentVolume));
        }
    };

    private final View.OnClickListener maxBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentVolume += Integer.parseInt(currentCategory.maxVolume);
            dialog.setTitle(String.valueOf(currentVolume));
        }
    };

    /**
     * A new dialog is built on every tap, and the date and time fields are rebound to its views,
     * so later picker and OK callbacks act on the dialog currently shown.
     */
    private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            currentCategory = (LiquidCategory)_adapter.getItem(position);

            dialog = new Dialog(ReplenishActivity.this);
            dialog.setContentView(R.layout.replenish_dialog);
            dialog.setTitle("0");

            int width = metrics.widthPixels;

            date = (TextView)dialog.findViewById(R.id.rd_date);
            date.setOnClickListener(dateDialogCaller);
            time = (TextView)dialog.findViewById(R.id.rd_time);
            time.setOnClickListener(timeDialogCaller);
            // Both fields start at the current moment, so an untouched dialog saves the time OK
            // was pressed on the day it was opened.
            setDate(date, getCurrentDay(), true);
            setTime(time, getCurrentDay(), true);


            // One shared params object gives every button a quarter of the screen width in pixels
            // and a fixed 100 px height. For example, a 1080 px wide screen gives 270 px wide
            // buttons.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/4,100);
            lp.setMargins(5,5,5,5);

            Button button = (Button) dialog.findViewById(R.id.replenishMinButton);
            button.setText(currentCategory.minVolume);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(minBtnClick);
            button.setLayoutParams(lp);

            // The view found by replenishMaxButton shows the middle volume and adds it through
            // middleBtnClick.
            button = (Button) dialog.findViewById(R.id.replenishMaxButton);
            button.setText(currentCategory.middleVolume);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(middleBtnClick);
            button.setLayoutParams(lp);

            // The view found by replenishMiddleButton shows the max volume and adds it through
            // maxBtnClick.
            button = (Button) dialog.findViewById(R.id.replenishMiddleButton);
            button.setText(currentCategory.maxVolume);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(maxBtnClick);
            button.setLayoutParams(lp);

            button = (Button) dialog.findViewById(R.id.replenishCancelButton);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(cancelBtnClick);
            button.setLayoutParams(lp);

            button = (Button) dialog.findViewById(R.id.replenishClearButton);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(clearBtnClick);
            button.setLayoutParams(lp);

            button = (Button) dialog.findViewById(R.id.replenishOkButton);
            button.setBackgroundColor(Color.parseColor("#61aaf5"));
            button.setOnClickListener(okBtnClick);
            button.setLayoutParams(lp);

            dialog.show();
        }
    };

    /**
     * Opens a date picker seeded from the field's tag. It does nothing unless the view is a
     * TextView with a Long tag.
     */
    private final View.OnClickListener dateDialogCaller = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view instanceof TextView) {
                if(view.getTag() instanceof Long) {
                    long millis = (long) view.getTag();
                    // A tag of -1 stands for no date, and the picker then starts at the current
                    // moment.
                    if (millis == -1) {
                        millis = GregorianCalendar.getInstance().getTimeInMillis();
                    }
                    // The picker is limited to the range from one year before now up to now.
                    Calendar minDate = Calendar.getInstance();
                    minDate.add(Calendar.YEAR, -1);
                    Calendar maxDate = Calendar.getInstance();
                    DialogUtils
                            .createLimitedDateDialog(ReplenishActivity.this, ((TextView) view).getHint().toString(),
                                    new DateListener(), null, null, getString(R.string.clear), clearDateTo,
                                    millis, minDate, maxDate)
                            .show();
                }
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeChangedCallback = new TimePickerDialog.OnTimeSetListener() {

        // Created once per activity instance, so its day part stays fixed. OK reads only the hour
        // and minute from the resulting tag.
        private final Calendar setCalendar = GregorianCalendar.getInstance();

        @Override
        public void onTimeSet(TimePicker timePicker, int i, int i2) {
            setCalendar.set(Calendar.HOUR_OF_DAY, i);
            setCalendar.set(Calendar.MINUTE, i2);
            setTime(time, setCalendar.getTimeInMillis(), true);
        }
    };

    /**
     * Opens a 24-hour time picker preset to the hour and minute in the time field's tag.
     */
    private final View.OnClickListener timeDialogCaller = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view instanceof TextView) {
                if(view.getTag() instanceof Long) {
                    long millis = (long) view.getTag();
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTimeInMillis(millis);
                    TimePickerDialog tpd = new TimePickerDialog(ReplenishActivity.this, timeChangedCallback,
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                            true);
                    tpd.show();
                }
            }
        }
    };

    /**
     * Clear button of the date picker: resets the date field to now and closes the picker.
     */
    private final DialogInterface.OnClickListener clearDateTo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            setDate(date, Calendar.getInstance().getTime().getTime(), true);
            dialogInterface.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar is dereferenced directly, so the activity depends on an action bar
        // being present.
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_replenish);

        _gridview = (GridView) findViewById(R.id.replenishGridView);
        _adapter = new ReplenishAdapter(this);
        _gridview.setAdapter(_adapter);
        _gridview.setOnItemClickListener(gridviewOnItemClickListener);
        // The date and time formats follow the device's locale and user settings, and the fields
        // display them.
        dateFormatter = android.text.format.DateFormat.getDateFormat(this);
        timeFormatter = android.text.format.DateFormat.getTimeFormat(this);

        // Uses the application context, so the data source is not tied to this activity's context.
        fds = new ReplenishStatisticDataSource(this.getApplicationContext());
        // Read once here, and used for the button widths in every dialog.
        metrics = this.getApplicationContext().getResources().getDisplayMetrics();
    }


    /**
     * Returns the current moment in epoch millis, time of day included, not the start of the day.
     */
    public long getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.getTime().getTime();
    }

    /**
     * A new instance is made each time the picker opens. Only year, month and day are replaced.
     * The month is zero-based, as Calendar expects, and the time of day left over from creation is
     * overridden by OK anyway.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        private final Calendar currentDateCalendar = GregorianCalendar.getInstance();
        private final Calendar setCalendar = GregorianCalendar.getInstance();

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            setCalendar.set(Calendar.YEAR, year);
            setCalendar.set(Calendar.MONTH, month);
            setCalendar.set(Calendar.DATE, dayOfMonth);
            setDate(date, setCalendar.getTimeInMillis(), true);
        }
    }
    /**
     * The tag keeps the full millis value behind the formatted text, and the OK and picker
     * listeners read it back.
     */
    private void setDate(TextView tv, long timeInMillis, boolean enabled) {
        String text = dateFormatter.format(new Date(timeInMillis));
        tv.setText(text);
        tv.setTag(timeInMillis);
    }
    /**
     * Same as setDate but with the time format. The full millis value is still stored, though OK
     * uses only its hour and minute.
     */
    private void setTime(TextView tv, long timeInMillis, boolean enabled) {
        String text = timeFormatter.format(new Date(timeInMillis));
        tv.setText(text);
        tv.setTag(timeInMillis);
    }
}
