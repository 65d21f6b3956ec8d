/*
 * Builds date and time picker dialogs from a millisecond timestamp, and holds input filters and
 * input-type constants for text fields. Each factory returns null when the context is null.
 * Otherwise it reads year, month and day, or hour and minute, from a Calendar set to the given
 * time and passes them to the dialog constructor. The date factories read the calendar in the
 * device's default time zone and move times before DATE_01_01_1900 to the year 1900. The time
 * factory reads it in Constants.COMPUTATION_TZ. The overloads with button arguments replace the
 * positive button only when a listener is given, and always replace the negative one.
 */
package su.daltavia.waterbalance.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import java.util.Calendar;
import java.util.GregorianCalendar;

import su.daltavia.waterbalance.Constants;
import su.daltavia.waterbalance.views.LimitedRangeDatePickerDialog;

public final class DialogUtils {
    /**
     * Rejects a whole inserted chunk when any character in it is whitespace but not a space
     * character. Tabs and line breaks are dropped while ordinary spaces pass, so pasting "a\tb"
     * inserts nothing at all.
     */
    public final static InputFilter NO_WHITESPACES = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range of source, from start up to end, is checked; the text
            // already in dest is left alone.
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i)) && 
                        !Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            // Returning null keeps the inserted text as it is, whereas the empty string above
            // discards all of it.
            return null;
        }
    };
    
    /**
     * Accepts an inserted chunk only if every character in it is a digit; a single '.', '-' or
     * space rejects the whole chunk, so pasting "12.5" inserts nothing.
     */
    public final static InputFilter NUMBERS_ONLY = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    
    /**
     * These are InputType values for setInputType: the class bits choose the keyboard, and the
     * OR-ed variation or flag bits refine it.
     */
    public final static int NORMAL_TEXT = InputType.TYPE_CLASS_TEXT;
    
    public final static int PASSWORD_TEXT = 
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    
    public final static int NORMAL_MULTILINE_TEXT = 
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    
    public final static int PHONE_NUMBER = InputType.TYPE_CLASS_PHONE;
    
    public final static int EMAIL_TEXT = 
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    
    public final static int NUMBERS = 
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    
    /**
     * Lower bound in epoch milliseconds used by every date factory below. Earlier timestamps keep
     * their month and day but have the year replaced by 1900.
     */
    public final static long DATE_01_01_1900 = -2208932923241L;
    public static DatePickerDialog createDateDialog(final Context context, 
            final String title, final DatePickerDialog.OnDateSetListener listener, 
            final long time) {
        final DatePickerDialog dialog;
        // A null context gives a null dialog rather than an exception, so callers must check the
        // result before showing it.
        if (context == null) {
            dialog = null;
        } else {
            
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(time);
            // Setting only YEAR after setTimeInMillis keeps the original month and day. A February
            // 29 before the bound rolls over to March 1, because 1900 is not a leap year and the
            // calendar is lenient by default.
            if (time < DATE_01_01_1900) {
                calendar.set(Calendar.YEAR, 1900);
            }
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no +1 is
            // applied.
            dialog = new DatePickerDialog(context, 
                    listener, 
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }
        return dialog;
    }
    
    public static DatePickerDialog createDateDialog(final Context context, 
            final String title,
            final DatePickerDialog.OnDateSetListener listener,
            final String buttonPositiveText,
            final DialogInterface.OnClickListener buttonOnPositiveListener,
            final String buttonCancelText, 
            final DialogInterface.OnClickListener buttonOnCancelListener,
            final long time) {
        final DatePickerDialog dialog;
        if (context == null) {
            dialog = null;
        } else {
            
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(time);
            if (time < DATE_01_01_1900) {
                calendar.set(Calendar.YEAR, 1900);
            }
            dialog = new DatePickerDialog(context, 
                    listener, 
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            // The positive button is replaced only when a listener is supplied; otherwise the
            // dialog keeps its own positive button, which reports the picked date to listener.
            if (buttonOnPositiveListener != null) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, 
                        buttonOnPositiveListener);
            }
            // The negative button is always set, with whatever text and listener were passed in.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonCancelText, 
                    buttonOnCancelListener);
        }
        return dialog;
    }
    
    public static DatePickerDialog createLimitedDateDialog(
            final Context context, 
            final String title,
            final DatePickerDialog.OnDateSetListener listener,
            final String buttonPositiveText,
            final DialogInterface.OnClickListener buttonOnPositiveListener,
            final String buttonCancelText, 
            final DialogInterface.OnClickListener buttonOnCancelListener,
            final long time, final Calendar minDate, final Calendar maxDate) {
        
        final LimitedRangeDatePickerDialog dialog;
        if (context == null) {
            dialog = null;
        } else {
            
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(time);
            if (time < DATE_01_01_1900) {
                calendar.set(Calendar.YEAR, 1900);
            }
            // The start date is the same as in createDateDialog; minDate and maxDate are handed to
            // LimitedRangeDatePickerDialog unchanged.
            dialog = new LimitedRangeDatePickerDialog(context, 
                    listener, 
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE),
                    minDate,
                    maxDate);
            if (buttonOnPositiveListener != null) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, 
                        buttonOnPositiveListener);
            }
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonCancelText, 
                    buttonOnCancelListener);
        }
        return dialog;
        
    }
    
    public static TimePickerDialog createTimeDialog(
            final Context context, 
            final String title,
            final TimePickerDialog.OnTimeSetListener listener, 
            final String buttonPositiveText,
            final DialogInterface.OnClickListener buttonOnPositiveListener,
            final String buttonCancelText, 
            final DialogInterface.OnClickListener buttonOnCancelListener,
            final long time, final boolean is24HView) {
        
        final TimePickerDialog d;
        if (context == null) {
            d = null;
        } else {
            
            final Calendar c = GregorianCalendar.getInstance();
            // HOUR_OF_DAY and MINUTE are read in COMPUTATION_TZ, so for the same instant the
            // picker can show a different time than the device clock.
            c.setTimeZone(Constants.COMPUTATION_TZ);
            c.setTimeInMillis(time);
            
            // HOUR_OF_DAY gives 0–23 whatever is24HView is; the flag only changes how the picker
            // displays the time.
            d = new TimePickerDialog(context, listener, c.get(Calendar.HOUR_OF_DAY), 
                    c.get(Calendar.MINUTE), is24HView);
            d.setTitle(title);
            if (buttonOnPositiveListener != null) {
                d.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, 
                        buttonOnPositiveListener);
            }
            d.setButton(AlertDialog.BUTTON_NEGATIVE, buttonCancelText, 
                    buttonOnCancelListener);
        }
        return d;
    }
}
