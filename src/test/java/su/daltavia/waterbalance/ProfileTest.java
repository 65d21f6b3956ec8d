/*
 * Drives the profile screens through the UI: the profile itself, personal data and the day
 * schedule. Each test opens the profile from the main screen's menu and goes on to a sub-screen.
 * It changes fields through clicks, typed text or picker dialogs, then checks prefs, the shown
 * text and the recommended volume from SharedPreferencesHelper or Helper. Typed fields are saved
 * only after a delay, so type(...) idles the main looper before any check. The schedule test
 * changes the default time zone and puts it back in finally.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import su.daltavia.waterbalance.activities.DayScheduleActivity;
import su.daltavia.waterbalance.activities.Helper;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.activities.PersonalDataActivity;
import su.daltavia.waterbalance.activities.ProfileActivity;
import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.datasources.AwardsDataSource;
import su.daltavia.waterbalance.utils.EditableTextToggle;

public class ProfileTest extends AppTestBase {

    /**
     * The birthday key written out as a literal, used to read the stored time in ms.
     */
    private static final String BIRTHDAY_KEY = "su.daltavia.waterbalance.user_birthday_l";

    private ProfileActivity openProfile() {
        MainActivity main = startMain();
        // Menu item 1 opens the profile.
        clickMenu(main, 1);
        return next(main, ProfileActivity.class);
    }

    private PersonalDataActivity openPersonalData() {
        ProfileActivity profile = openProfile();
        click(profile, R.id.profile_presonal_data);
        return next(profile, PersonalDataActivity.class);
    }

    /** Types into a field and waits until the delayed save has run. */
    private static void type(PersonalDataActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Three seconds of looper time is well past the typed-field saver's delay, so the value is
        // stored by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String shown(PersonalDataActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileSharesTogglesRemindersAndOpensItsScreens() {
        ProfileActivity profile = openProfile();
        ToggleButton reminders = (ToggleButton) profile.findViewById(R.id.toggleButton1);
        // Reminders start on; one click writes false to the on/off key.
        assertTrue(reminders.isChecked());
        reminders.performClick();
        assertFalse(prefs.getBoolean(SharedPreferencesHelper.notificationOnOffKey, true));

        click(profile, R.id.profile_share_to_friends);
        // Sharing starts a chooser wrapping a plain-text intent whose text starts with the sharing
        // string and ends with the app's store details id.
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(profile.getString(R.string.pr_sharing_tell_friends)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=su.daltavia.waterbalance"));

        // Both rows open their own screens from the profile.
        click(profile, R.id.profile_presonal_data);
        next(profile, PersonalDataActivity.class);
        click(profile, R.id.profile_day_schedule);
        next(profile, DayScheduleActivity.class);
    }

    @Test
    public void personalDataIsSavedAndTheNormFollowsItAndAWeightDropGrantsAnAward() {
        PersonalDataActivity screen = openPersonalData();
        type(screen, R.id.pd_name, "Анна");
        type(screen, R.id.pd_height, "170");
        type(screen, R.id.pd_weight, "70");
        assertEquals("Анна", prefs.getString(SharedPreferencesHelper.userNameKey, null));
        assertEquals(170, prefs.getInt(SharedPreferencesHelper.userHeightKey, 0));
        assertEquals(70f, prefs.getFloat(SharedPreferencesHelper.userWeightKey, 0), 0);
        // Weight is stored as a float, so the field shows it back as 70.0.
        assertEquals("70.0", shown(screen, R.id.pd_weight));
        // 33 ml a kg times 0.79
        assertEquals("1824", shown(screen, R.id.pd_balance_rec_edit));
        assertFalse(new AwardsDataSource(app).isActivated(AwardsDataSource.AWARD_KEYS.award_weight_lose));

        // 65 kg is over 5 % under the ideal 70 kg: 20 ml for each kg under it is added.
        type(screen, R.id.pd_weight, "65");
        // 65 is about 7 % under 70: 33 × 65 × 0.79 = 1694.55, plus 20 × 5 gives 1794.55, shown as
        // 1794.
        assertEquals("1794", shown(screen, R.id.pd_balance_rec_edit));
        assertTrue(new AwardsDataSource(app).isActivated(AwardsDataSource.AWARD_KEYS.award_weight_lose));
        assertEquals("Поздравляем! Разблокировано новое достижение: Вы отличной форме!", ShadowToast.getTextOfLatestToast());

        // Each click on the sex field flips the stored value between 0 and 1, and the shown text
        // with it.
        click(screen, R.id.pd_sex);
        assertEquals(1, prefs.getInt(SharedPreferencesHelper.userSexKey, 0));
        assertEquals(screen.getString(R.string.pd_sex_female), shown(screen, R.id.pd_sex));
        click(screen, R.id.pd_sex);
        assertEquals(0, prefs.getInt(SharedPreferencesHelper.userSexKey, 1));
        // One click on work activity stores 1.
        click(screen, R.id.pd_work_activity);
        assertEquals(1, prefs.getInt(SharedPreferencesHelper.userWorkActivityKey, 0));
    }

    @Test
    public void recommendationTogglesActAsAPairAndTheCustomVolumeIsUsed() {
        PersonalDataActivity screen = openPersonalData();
        EditableTextToggle automatic = (EditableTextToggle) screen.findViewById(R.id.pd_toggle_balance_req);
        EditableTextToggle custom = (EditableTextToggle) screen.findViewById(R.id.pd_toggle_balance_cust);
        assertTrue(automatic.isChecked());
        assertFalse(custom.isChecked());
        // The custom value is saved but unused while automatic is chosen: the norm stays 2137,
        // that is 33 × 82 × 0.79 = 2137.74 truncated.
        type(screen, R.id.pd_balance_cust_edit, "2500");
        assertEquals(2137, Helper.getWaterBalanceOptimalValue());

        // Choosing custom unchecks automatic and stores the mode as the string CUSTOM.
        click(screen, R.id.pd_toggle_balance_cust);
        assertTrue(custom.isChecked());
        assertFalse(automatic.isChecked());
        assertEquals("CUSTOM", prefs.getString(SharedPreferencesHelper.RECOMMENDATION_KEY, null));
        assertEquals(2500, Helper.getWaterBalanceOptimalValue());
        // A click on the chosen toggle keeps it chosen.
        click(screen, R.id.pd_toggle_balance_cust);
        assertTrue(custom.isChecked());

        // Choosing automatic again unchecks custom and brings the norm back to 2137.
        click(screen, R.id.pd_toggle_balance_req);
        assertFalse(custom.isChecked());
        assertEquals("AUTOMATIC", prefs.getString(SharedPreferencesHelper.RECOMMENDATION_KEY, null));
        assertEquals(2137, Helper.getWaterBalanceOptimalValue());
    }

    @Test
    public void anEmptiedFieldDropsItsValueAndTheNormFallsBackToTheDefault() {
        PersonalDataActivity screen = openPersonalData();
        type(screen, R.id.pd_height, "170");
        // Emptying the field removes the key rather than storing a zero or an empty value.
        type(screen, R.id.pd_height, "");
        assertFalse(prefs.contains(SharedPreferencesHelper.userHeightKey));
        // With no height the norm is back to 2137.
        assertEquals(2137, (int) new SharedPreferencesHelper(app).getRecomendedValue());
    }

    private static void pickBirthday(PersonalDataActivity screen, Calendar day) {
        // Opens the birthday dialog, sets only year, month and day, and confirms with the positive
        // button.
        screen.findViewById(R.id.pd_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void birthdayIsPickedNeverInTheFutureAndCleared() {
        PersonalDataActivity screen = openPersonalData();
        // No birthday yet: the field is empty and shows its hint.
        assertEquals("", shown(screen, R.id.pd_birthday));
        Calendar day = Calendar.getInstance();
        day.set(1990, Calendar.MAY, 20);
        pickBirthday(screen, day);
        Calendar saved = Calendar.getInstance();
        // -1 as the fallback, so a missing value fails the year check.
        saved.setTimeInMillis(prefs.getLong(BIRTHDAY_KEY, -1));
        assertEquals(1990, saved.get(Calendar.YEAR));
        assertEquals(20, saved.get(Calendar.DATE));

        Calendar future = Calendar.getInstance();
        future.add(Calendar.YEAR, 1);
        pickBirthday(screen, future);
        // A date a year ahead is stored as about now, within a minute.
        assertTrue(Math.abs(prefs.getLong(BIRTHDAY_KEY, -1) - System.currentTimeMillis()) < 60000);

        screen.findViewById(R.id.pd_birthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The fallback 0 isn't returned, so -1 was written rather than the key removed.
        assertEquals(-1, prefs.getLong(BIRTHDAY_KEY, 0));
        assertEquals("", shown(screen, R.id.pd_birthday));
    }

    /** Opens a time field's dialog and sets the time, or cancels when hour is negative. */
    private static void setTime(DayScheduleActivity screen, int id, int hour, int minute) {
        click(screen, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (hour < 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            TimePicker picker = (TimePicker) shadowOf(dialog).getView();
            picker.setHour(hour);
            picker.setMinute(minute);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    @Test
    public void dayScheduleStoresTimesOfDayShownInGmtAndTrainingsRaiseTheNorm() {
        TimeZone zone = TimeZone.getDefault();
        // A default zone off GMT, restored in finally, shows that the stored times don't shift
        // with the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            ProfileActivity profile = openProfile();
            click(profile, R.id.profile_day_schedule);
            DayScheduleActivity screen = next(profile, DayScheduleActivity.class);
            TextView awake = (TextView) screen.findViewById(R.id.ds_awake);
            assertEquals("", awake.getText().toString());

            setTime(screen, R.id.ds_awake, 6, 30);
            // 6:30 is stored as ms since midnight: 6 × 3,600,000 + 30 × 60,000 = 23,400,000.
            assertEquals(6 * 3600000L + 30 * 60000L, prefs.getLong(SharedPreferencesHelper.wakeUpKey, -1));
            DateFormat format = android.text.format.DateFormat.getTimeFormat(screen);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Formatting that value in GMT gives 6:30 in the device's time format, so the text
            // matches only if the screen formats in GMT and not in the GMT+3 default.
            assertEquals(format.format(new Date(6 * 3600000L + 30 * 60000L)), awake.getText().toString());

            // One training day makes the activity middle: coefficient 1.1.
            setTime(screen, R.id.ds_mon, 18, 0);
            // 33 × 82 × 0.79 × 1.1 ≈ 2351.5 ml, within 0.5.
            assertEquals(33 * 82 * 0.79f * 1.1f, new SharedPreferencesHelper(app).getRecomendedValue(), 0.5f);
            // Cancelling the Monday dialog stores -1, empties the field and brings the norm back
            // to 33 × 82 × 0.79 ≈ 2137.7.
            setTime(screen, R.id.ds_mon, -1, 0);
            assertEquals(-1, prefs.getLong(SharedPreferencesHelper.trainingMonKey, 0));
            assertEquals("", ((TextView) screen.findViewById(R.id.ds_mon)).getText().toString());
            assertEquals(33 * 82 * 0.79f, new SharedPreferencesHelper(app).getRecomendedValue(), 0.5f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
