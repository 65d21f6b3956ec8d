/*
 * Exercises the data sources directly against the test application: awards kept by key, drinks
 * stored and queried by time range, category and coefficient lists read from the app's asset
 * files, and the delayed saver that writes a typed field to preferences. Each test builds its
 * source from app. Data goes in through drink(...), the source itself or prefs, and results are
 * read back through the same source or prefs.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Shadows;

import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.datasources.AwardsDataSource;
import su.daltavia.waterbalance.datasources.LiquidsCategoriesDataSource;
import su.daltavia.waterbalance.datasources.LiveActivityCoefficientsDataSource;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.datasources.TemperatureCoefficientsDataSource;
import su.daltavia.waterbalance.model.Award;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.model.LiquidCategory;
import su.daltavia.waterbalance.model.LiveActivityCoefficient;
import su.daltavia.waterbalance.model.TemperatureCoefficient;
import su.daltavia.waterbalance.utils.Calculator.LIQUIDS_TYPES;
import su.daltavia.waterbalance.utils.ExecuteBefore;
import su.daltavia.waterbalance.utils.PreferencesDataSaver;

public class DataSourcesTest extends AppTestBase {

    @Test
    public void awardsAreActivatedByKeyAndListedWithTheirState() {
        AwardsDataSource awards = new AwardsDataSource(app);
        awards.setAwardActivated(AwardsDataSource.AWARD_KEYS.award_expert);
        awards.setAwardActivated(AwardsDataSource.AWARD_FB_KEYS.award_frank);
        // The list has eight awards; index 2 is the expert award, activated above, and index 5
        // stays off with its inactive drawable.
        ArrayList<Award> list = awards.getAwards();
        assertEquals(8, list.size());
        assertEquals("Знаток", list.get(2).title);
        assertEquals("Вы узнали многое о свойствах воды", list.get(2).description);
        assertTrue(list.get(2).activated);
        assertEquals(R.drawable.award_about_water_active, list.get(2).drawable);
        // The shared ("_fb") flag is kept apart from the award itself.
        assertTrue(awards.isActivated(AwardsDataSource.AWARD_FB_KEYS.award_frank));
        assertFalse(list.get(5).activated);
        assertEquals(R.drawable.award_profile_inactive, list.get(5).drawable);
    }

    @Test
    public void drinksAreQueriedByInclusiveDateRangeGroupedAndRemoved() {
        ReplenishStatisticDataSource drinks = new ReplenishStatisticDataSource(app);
        drink("Вода", "replenish_water", 200, at(0, 10, 0));
        drink("Вода", "replenish_water", 300, at(0, 12, 0));
        drink("Вода", "replenish_water", 400, at(-1, 12, 0));
        // The tea goes in through the source itself to get the returned row id, which is used
        // below for lookup and removal.
        long tea = drinks.addVolume("Чай", "replenish_tea", 150, at(0, 14, 0));

        // Both bounds are inclusive: the drinks at exactly 10:00 and 12:00 count, while the 14:00
        // tea falls outside.
        assertEquals(2, drinks.getAllReplenish(at(0, 10, 0), at(0, 12, 0)).size());
        // Moving the start one minute past 10:00 leaves only the 12:00 drink.
        assertEquals(1, drinks.getAllReplenish(at(0, 10, 1), at(0, 13, 0)).size());

        // The same day as start and end still covers that whole day: water 200 + 300 = 500 and the
        // tea make two groups, and yesterday's 400 stays out.
        ArrayList<Liquid> grouped = drinks.getReplenishGroupByDateAndType(at(0, 0, 0), at(0, 0, 0));
        assertEquals(2, grouped.size());
        assertEquals(LIQUIDS_TYPES.replenish_water, grouped.get(0).type.getValue());
        assertEquals(500, (int) grouped.get(0).volume.getValue());
        // A group sums several rows, so it carries no id.
        assertFalse(grouped.get(0).id.hasValue());

        // The tea, latest in time and last added, is the last replenish, and its id is the string
        // form of the long from addVolume.
        assertEquals(String.valueOf(tea), drinks.getLastReplenish().getValue().id.getValue());
        // removeVolume returns the count of rows deleted, one here; today then keeps only its two
        // water drinks.
        assertEquals(1, drinks.removeVolume(tea));
        assertEquals(2, drinks.getAllReplenish(at(0, 0, 0), at(0, 23, 59)).size());
    }

    @Test
    public void coffeeOnEachOfTheFifteenDaysBeforeTodayIsFoundWhateverToday() {
        ReplenishStatisticDataSource drinks = new ReplenishStatisticDataSource(app);
        // Coffee from fifteen days back through two days back, with yesterday left empty, is not
        // enough.
        for (int day = -15; day <= -2; day++) {
            drink("Кофе", "replenish_coffee", 100, at(day, 10, 0));
        }
        assertFalse(drinks.isLast15DaysContainsCofe());
        // Yesterday's coffee completes the fifteen days before today, and another coffee today
        // doesn't change the answer.
        drink("Кофе", "replenish_coffee", 100, at(-1, 10, 0));
        assertTrue(drinks.isLast15DaysContainsCofe());
        drink("Кофе", "replenish_coffee", 100, at(0, 10, 0));
        assertTrue(drinks.isLast15DaysContainsCofe());
    }

    @Test
    public void assetFilesParseIntoCategoriesAndCoefficients() {
        ArrayList<LiquidCategory> categories = new LiquidsCategoriesDataSource(app).getCategoryes();
        // There is one category for each LIQUIDS_TYPES value. The loop fails with the exception
        // from valueOf or parseInt on any id outside the enum and any volume that isn't an
        // integer.
        assertEquals(LIQUIDS_TYPES.values().length, categories.size());
        for (LiquidCategory category : categories) {
            LIQUIDS_TYPES.valueOf(category.id);
            Integer.parseInt(category.minVolume);
            Integer.parseInt(category.middleVolume);
            Integer.parseInt(category.maxVolume);
        }
        assertEquals("Вода", categories.get(0).name);

        ArrayList<TemperatureCoefficient> temperatures = new TemperatureCoefficientsDataSource(app).getTemperatureCoefficients();
        // Temperature ranges must join with no gap or overlap, each starting one above the
        // previous end, and their coefficients must rise strictly.
        for (int i = 1; i < temperatures.size(); i++) {
            assertEquals(temperatures.get(i - 1).to + 1, temperatures.get(i).from);
            assertTrue(temperatures.get(i - 1).value < temperatures.get(i).value);
        }
        ArrayList<LiveActivityCoefficient> activities = new LiveActivityCoefficientsDataSource(app).getLiveActivityCoefficients();
        assertEquals(3, activities.size());
        assertEquals(LiveActivityCoefficient.ActivityTypes.high, activities.get(2).type);
    }

    @Test
    public void coefficientRangesExcludeTheirStartAndIncludeTheirEnd() {
        prefs.edit().putFloat(SharedPreferencesHelper.userWeightKey, 80f).commit();
        LiquidsCategoriesDataSource categories = new LiquidsCategoriesDataSource(app);
        // At 80 kg, 400 ml is 50 ml per 10 kg, the end of a range, so it still takes 0.9; 408 ml
        // is 51, just past that end, and takes 0.8.
        assertEquals(0.9f, categories.getProfitCoeff(LIQUIDS_TYPES.replenish_tea, 400), 0);
        assertEquals(0.8f, categories.getProfitCoeff(LIQUIDS_TYPES.replenish_tea, 408), 0);
        // Nothing drunk matches no range.
        assertEquals(1f, categories.getProfitCoeff(LIQUIDS_TYPES.replenish_heavy_alcohol, 0), 0);
    }

    @Test
    public void aTypedValueIsSavedOnceTypingPausesAndBadNumbersAreNotSaved() {
        // The test advances this main looper's clock to let the saver's delayed write run.
        Handler handler = new Handler(Looper.getMainLooper());
        PreferencesDataSaver saver = new PreferencesDataSaver(new ExecuteBefore() {
            @Override
            public void onSaveStarted(String savedDate) {
            }
        }, handler, prefs.edit(), SharedPreferencesHelper.userHeightKey, PreferencesDataSaver.DATA_TYPE.INTEGER);
        // The pending '17' write hasn't run 1200 ms later, while the '170' write runs within 1100
        // ms of its own change. So a new change drops the pending write and starts the wait again.
        saver.onTextChanged("17", 0, 0, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        saver.onTextChanged("170", 0, 0, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only 600 ms have passed since '170', so nothing is saved yet.
        assertFalse(prefs.contains(SharedPreferencesHelper.userHeightKey));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(170, prefs.getInt(SharedPreferencesHelper.userHeightKey, 0));

        // '17a' doesn't parse as an integer, so even after 2 s the stored 170 stays.
        saver.onTextChanged("17a", 0, 0, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(170, prefs.getInt(SharedPreferencesHelper.userHeightKey, 0));
    }
}
