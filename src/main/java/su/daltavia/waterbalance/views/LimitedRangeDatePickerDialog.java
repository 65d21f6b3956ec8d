/*
 * Opens a date dialog preset to the given year, month and day, and limits its picker to the range
 * from minDate to maxDate. Both bounds are converted to epoch milliseconds, so neither may be
 * null.
 */
package su.daltavia.waterbalance.views;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * DatePickerDialog whose picker accepts only dates from minDate to maxDate.
 */
public class LimitedRangeDatePickerDialog extends DatePickerDialog {

    public LimitedRangeDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth, Calendar minDate, Calendar maxDate) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        getDatePicker().setMinDate(minDate.getTimeInMillis());
        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    }
}
