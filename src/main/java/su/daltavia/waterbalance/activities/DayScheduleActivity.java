/*
 * Shows ten schedule times (wake-up, dinner, sleep and one training time per weekday) and lets the
 * user edit each one through a time picker dialog. Each time is saved to shared preferences as
 * milliseconds since midnight, read in the GMT computation zone. Each text view is paired with its
 * preference key by position in the two parallel arrays. Every save commits at once, and the
 * preference listener registered in onCreate then recalculates the recommended water balance. The
 * listener is removed in onDestroy.
 */
package su.daltavia.waterbalance.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.stanfy.utils.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import su.daltavia.waterbalance.Constants;
import su.daltavia.waterbalance.R;

/**
 * Class for show and edit user schedule.
 *
 */
public class DayScheduleActivity extends ActionBarActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  /** Text views ids. */
  private static int[] ids = new int[] {
    R.id.ds_awake, R.id.ds_dinner, R.id.ds_sleep, R.id.ds_mon, R.id.ds_tue, R.id.ds_wed, R.id.ds_thu, R.id.ds_fri,
    R.id.ds_sat, R.id.ds_sun
  };

  /** Sharedpreferences keys. */
  public static final String[] PREF_KEYS = new String[] {    
    SharedPreferencesHelper.wakeUpKey, SharedPreferencesHelper.dinnerKey, SharedPreferencesHelper.goToSleepKey,
    SharedPreferencesHelper.trainingMonKey, SharedPreferencesHelper.trainingTueKey, SharedPreferencesHelper.trainingWedKey,
    SharedPreferencesHelper.trainingThuKey, SharedPreferencesHelper.trainingFriKey, SharedPreferencesHelper.trainingSatKey,
    SharedPreferencesHelper.trainingSunKey
  };

  /** Time format. */
  private DateFormat formater;

  /** Preferences editor. */
  private SharedPreferences.Editor prefEditor;

  /** Shared Preferences. */
  private SharedPreferences preferences;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.day_schedule);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.hide();

    formater = android.text.format.DateFormat.getTimeFormat(this);
    formater.setTimeZone(Constants.COMPUTATION_TZ);
    final boolean is24Hour = (android.text.format.DateFormat.is24HourFormat(this));

    preferences = AppUtils.getPreferences(getApplicationContext());
    prefEditor = preferences.edit();

    preferences.registerOnSharedPreferenceChangeListener(this);

    // The loop bound comes from ids but also indexes PREF_KEYS, so both arrays must keep the same
    // length and order.
    for (int i = 0, count = ids.length; i < count; i++) {
      final String key = PREF_KEYS[i];
      // A stored value of -1, which is also the default for a missing key, means the time is
      // unset.
      final long t = preferences.getLong(key, -1);

      final TextView textView = (TextView) findViewById(ids[i]);
      setTime(textView, key, t, false);
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          long millis = -1;
          // The tag holds the last value given to setTime; an unset time (-1) becomes 0, so the
          // picker opens at 00:00.
          if (view.getTag() instanceof Long) {
            millis = (Long)view.getTag();
          }
          if (millis == -1) {
            millis = 0;
          }

          final Calendar cal = GregorianCalendar.getInstance();
          // The calendar uses the same GMT zone the value was built in, so HOUR_OF_DAY and MINUTE
          // give back the picked time with no local offset added.
          cal.setTimeZone(Constants.COMPUTATION_TZ);
          cal.setTimeInMillis(millis);

          final TimePicker timePicker = new TimePicker(DayScheduleActivity.this);
          timePicker.setIs24HourView(is24Hour);
          timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
          timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
          new AlertDialog.Builder(DayScheduleActivity.this)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                final int hour = timePicker.getCurrentHour();
                final int minute = timePicker.getCurrentMinute();

                // Converts the picked time to milliseconds since midnight; for example, 7:30 gives
                // 60 * (7 * 60 + 30) = 27000 seconds, which is 27,000,000 ms.
                setTime(textView, key, DateUtils.SECOND_IN_MILLIS * (60 * (hour * 60 + minute)), true);
              }

            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                // Cancel stores -1 and blanks the view, so it clears the time rather than leaving
                // it as it was.
                setTime(textView, key, -1, true);
              }

            })
            .setView(timePicker)
            .show();
        }

      });
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unregisters only if onCreate got far enough to assign the preferences.
    if (preferences != null) {
      preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

  }

      /**
       * @param textView text view to update
       * @param key shared preferences key to store
       * @param t time
       * @param save unused
       */
      private void setTime(final TextView textView, final String key, final long t, final boolean save) {
        // A negative time leaves the text null, so an unset entry shows as empty.
        String s = null;
        if (t >= 0) {
          s = formater.format(new Date(t));
        }
        textView.setText(s);
        textView.setTag(Long.valueOf(t));

        // commit writes synchronously; the change reaches onSharedPreferenceChanged and triggers a
        // recalculation.
        prefEditor.putLong(key, t);
        prefEditor.commit();
      }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Runs for a change to any preference key, not just the schedule keys.
    Helper.updateRecommendedBalanceValue();
  }
}
