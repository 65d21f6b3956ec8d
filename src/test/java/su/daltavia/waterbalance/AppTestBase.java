package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.stanfy.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import su.daltavia.waterbalance.activities.Helper;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;

/**
 * Each test gets a fresh application; the app keeps its context and preferences in static fields
 * (MainActivity, Helper), which are pointed at that application before the main screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected android.app.Application app;
    protected SharedPreferences prefs;

    @Before
    public void freshApp() throws Exception {
        // Outside HTTP (the city lookup) goes to this machine, where the weather stand-in may listen.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8099");
        // Background tasks (level animation, weather fetch) run at once; their results still go
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        setStatic(MainActivity.class, "context", app);
        prefs = AppUtils.getPreferences(app);
        setStatic(Helper.class, "preferences", prefs);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Reads a private field of a view or screen, for what it shows but does not hand out. */
    @SuppressWarnings("unchecked")
    protected static <T> T read(Object owner, String name) {
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Logs a drink as the app stores it. */
    protected void drink(String name, String type, int volume, Date date) {
        new ReplenishStatisticDataSource(app).addVolume(name, type, volume, date);
    }

    /** Today (or {@code days} from today) at the given time. */
    protected static Date at(int days, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the last click of {@code from} asked for. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks menu item {@code index} (0 drink, 1 profile, 2 facts) of the main screen. */
    protected static void clickMenu(MainActivity main, int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_menu)).getChildAt(0);
        row.getChildAt(index).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
