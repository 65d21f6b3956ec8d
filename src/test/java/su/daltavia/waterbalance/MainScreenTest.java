/*
 * Checks the main screen end to end: what it shows for today's drinks, the facts gallery and its
 * award, the reminder alarm set when the screen pauses, the options menu, and the weather fetch
 * with its cache. Screens start through startMain() or a Robolectric controller. Results are read
 * from views, prefs, the award data source and Robolectric's shadows of toasts, dialogs, alarms
 * and notifications. The reminder test needs its pause after setup, and the weather test stops its
 * local server before the second start so that start finds no service.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stanfy.views.gallery.FlingStopTouchGallery;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import su.daltavia.waterbalance.activities.AboutActivity;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.datasources.AwardsDataSource;
import su.daltavia.waterbalance.service.DrinkNotification;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.views.FillIndicator;
import weather.WeatherServer;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsTodaysFillLevelMarksAndMenu() {
        drink("Вода", "replenish_water", 500, new java.util.Date());
        MainActivity main = startMain();

        assertEquals(Html.fromHtml(main.getString(R.string.window_title_main)).toString(), main.getTitle().toString());
        assertTrue(main.getSupportActionBar().isShowing());
        // 500 ml of the 2137 ml that an 82 kg, 182 cm person needs at 20 °C
        assertEquals("24%", ((FillIndicator) main.findViewById(R.id.m_fill_indicator)).getText().toString());
        ProgressBar bar = (ProgressBar) main.findViewById(R.id.progressBar1);
        assertEquals(24, bar.getProgress());
        // The secondary progress shows how much of the day has gone, as Calculator computes it.
        assertEquals(new Calculator(app).getPercentOfPassedDay(), bar.getSecondaryProgress());
        // One drink today gives exactly one entry in the mark view's _marks list.
        assertEquals(1, ((List<?>) read(main.findViewById(R.id.mark_view), "_marks")).size());
        // No Play services here: their dialog shows and the screen still works.
        assertNotNull(ShadowDialog.getLatestDialog());
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_menu);
        // The menu's first row holds three items.
        assertEquals(3, ((ViewGroup) menu.getChildAt(0)).getChildCount());
        // 13 facts, at positions 0 to 12.
        assertEquals(13, ((FlingStopTouchGallery) main.findViewById(R.id.facts_gallery)).getAdapter().getCount());
    }

    /**
     * Sends a down, a move to the midpoint and an up at y 50 over 20 ms of event time. From 400 to
     * 100 drags leftward to the next item, and 100 to 400 drags back.
     */
    private static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void swipingToTheLastFactGrantsTheExpertAwardOnce() {
        MainActivity main = startMain();
        FlingStopTouchGallery gallery = (FlingStopTouchGallery) main.findViewById(R.id.facts_gallery);
        // Twelve forward swipes from position 0 reach 12, the last fact.
        for (int i = 0; i < 12; i++) {
            swipe(gallery, 400, 100);
        }
        assertEquals(12, gallery.getSelectedItemPosition());
        assertTrue(new AwardsDataSource(app).isActivated(AwardsDataSource.AWARD_KEYS.award_expert));
        assertEquals("Поздравляем! Вы узнали много фактов о воде!", ShadowToast.getTextOfLatestToast());
        // Leaving the last fact and coming back shows no second toast, so the award is granted
        // only the first time.
        swipe(gallery, 100, 400);
        swipe(gallery, 400, 100);
        assertEquals(1, ShadowToast.shownToastCount());

        // Menu item 2 flips the gallery's visibility on each click.
        clickMenu(main, 2);
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        clickMenu(main, 2);
        assertEquals(View.VISIBLE, gallery.getVisibility());
    }

    /** Sets waking hours so that the current hour is inside them or not. */
    private void setAwake(boolean awake) {
        // Times are stored as ms since midnight. At hour 10, awake gives wake 9 and sleep 12, so
        // 10 is inside; not awake gives wake 11, so 10 is before waking. At hour 0, awake gives
        // wake 23 and sleep 2, a span across midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int wake = awake ? (hour + 23) % 24 : (hour + 1) % 24;
        prefs.edit().putLong(SharedPreferencesHelper.wakeUpKey, wake * 3600000L)
                .putLong(SharedPreferencesHelper.goToSleepKey, (hour + 2) % 24 * 3600000L).commit();
    }

    @Test
    public void leavingTheMainScreenSetsTheReminderThatNotifiesWhileAwake() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing the screen is what sets the reminder.
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is about an hour from now, with a minute of slack.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (System.currentTimeMillis() + 3600000)) < 60000);
        assertEquals(DrinkNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setAwake(false);
        // Sending the alarm's pending intent runs the reminder as the alarm would; outside waking
        // hours it posts nothing.
        alarm.operation.send();
        idle();
        assertEquals(0, shadowOf(notifications).size());
        setAwake(true);
        alarm.operation.send();
        idle();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Reminders switched off: leaving the screen only cancels the alarm.
        prefs.edit().putBoolean(SharedPreferencesHelper.notificationOnOffKey, false).commit();
        // Resume then pause runs the pause path again, now with reminders off.
        controller.resume().pause();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void optionsMenuOpensAbout() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AboutActivity about = next(main, AboutActivity.class);
        // The two text views are the first children of the content root's first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.about_text), ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void weatherIsFetchedCachedAndKeptWhenTheServiceFails() throws Exception {
        // A local HTTP server on port 8099, started with temperature 27 and code 800, the values
        // checked after the first start. Stopping it in finally means the second start finds no
        // service.
        HttpServer server = WeatherServer.start(8099, 27, 800);
        try {
            TextView weather = (TextView) startMain().findViewById(R.id.weather_view);
            assertEquals("27 °C", weather.getText().toString());
        } finally {
            server.stop(0);
        }
        // After the fetch both values are cached in prefs.
        assertEquals(27, prefs.getInt(SharedPreferencesHelper.weatherTempKey, 0));
        assertEquals(800, prefs.getInt(SharedPreferencesHelper.weatherCodeKey, 0));
        // The norm is recomputed with the 25..29 °C coefficient 1.1.
        assertEquals(33 * 82 * 0.79f * 1.1f, new SharedPreferencesHelper(app).getRecomendedValue(), 0.5f);

        // Over an hour later the service is gone: the cached weather stays.
        new SharedPreferencesHelper(app).setLastUpdateWeatherDate(System.currentTimeMillis() - 2 * 3600000L);
        TextView weather = (TextView) startMain().findViewById(R.id.weather_view);
        assertEquals("27 °C", weather.getText().toString());
        assertEquals(27, prefs.getInt(SharedPreferencesHelper.weatherTempKey, 0));
    }
}
