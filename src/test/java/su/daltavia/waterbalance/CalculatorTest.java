/*
 * Checks Calculator against hand-worked figures. It covers the daily balance built from typed,
 * timed drinks, the per-drink usefulness maps, and the required volume for weight, height,
 * temperature and activity. It also covers the trend and hourly share, which depend on the stored
 * waking hours. Balance tests build drinks in memory, while the trend tests log them through
 * ReplenishStatisticDataSource. Preferences are edited directly before each call.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

import su.daltavia.waterbalance.activities.Helper;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.model.LiveActivityCoefficient.ActivityTypes;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.Calculator.LIQUIDS_TYPES;
import su.daltavia.waterbalance.utils.Maybe;

public class CalculatorTest extends AppTestBase {

    /**
     * All drinks share id "1" and are dated today at the given whole hour. Liquid compares by
     * identity, so each call still yields a distinct map key.
     */
    private static Liquid liquid(LIQUIDS_TYPES type, int volume, int hour) {
        return new Liquid(new Maybe<String>("1"), new Maybe<String>(type.name()), new Maybe<LIQUIDS_TYPES>(type),
                new Maybe<Date>(at(0, hour, 0)), new Maybe<Integer>(volume));
    }

    private int balance(Liquid... liquids) throws IllegalAccessException {
        return new Calculator(app).calculateBalance(new ArrayList<Liquid>(Arrays.asList(liquids)));
    }

    @Test
    public void balanceCapsEachHourAndCarriesAFifthOfTheExcess() throws Exception {
        // 900 ml at 10:00 is capped at 600. A fifth of the 300 ml excess, 60, joins the 100 ml at
        // 11:00, which stays under the cap.
        assertEquals(600 + 100 + 60, balance(liquid(LIQUIDS_TYPES.replenish_water, 900, 10),
                liquid(LIQUIDS_TYPES.replenish_water, 100, 11)));
        // The carry out of the last hour is lost.
        assertEquals(600, balance(liquid(LIQUIDS_TYPES.replenish_water, 700, 23)));
    }

    @Test(expected = IllegalAccessException.class)
    public void aDrinkWithoutTypeStopsTheBalance() throws Exception {
        // An empty type makes calculateBalance throw IllegalAccessException rather than skip the
        // drink.
        balance(new Liquid(new Maybe<String>(), new Maybe<String>(), new Maybe<LIQUIDS_TYPES>(),
                new Maybe<Date>(new Date()), new Maybe<Integer>(100)));
    }

    @Test
    public void drinksAreWeightedByTheirVolumePerTenKilograms() throws Exception {
        prefs.edit().putFloat(SharedPreferencesHelper.userWeightKey, 80f).commit();
        // 500 ml of tea at 80 kg is 62 ml per 10 kg: coefficient 0.8; 400 ml is 50: 0.9.
        assertEquals(400, balance(liquid(LIQUIDS_TYPES.replenish_tea, 500, 10)));
        assertEquals(360, balance(liquid(LIQUIDS_TYPES.replenish_tea, 400, 10)));
        // Beer and wine are added once from their totals, outside the hourly cap.
        assertEquals(600 + 100 + 80, balance(liquid(LIQUIDS_TYPES.replenish_water, 600, 10),
                liquid(LIQUIDS_TYPES.replenish_beer, 500, 10), liquid(LIQUIDS_TYPES.replenish_wine, 200, 10)));
        // Light then heavy alcohol scale the whole result: 500 * 0.9 * 0.8.
        assertEquals(360, balance(liquid(LIQUIDS_TYPES.replenish_water, 500, 10),
                liquid(LIQUIDS_TYPES.replenish_light_alcohol, 200, 11), liquid(LIQUIDS_TYPES.replenish_heavy_alcohol, 40, 12)));
        // Without a stored weight the volume counts as if for 1 kg.
        prefs.edit().remove(SharedPreferencesHelper.userWeightKey).commit();
        assertEquals(320, balance(liquid(LIQUIDS_TYPES.replenish_tea, 400, 10)));
    }

    @Test
    public void usefulnessSharesAlcoholsLossAmongTheDrinks() {
        prefs.edit().putFloat(SharedPreferencesHelper.userWeightKey, 80f).commit();
        Liquid water = liquid(LIQUIDS_TYPES.replenish_water, 300, 10);
        Liquid vodka = liquid(LIQUIDS_TYPES.replenish_heavy_alcohol, 50, 11);
        // The map is keyed by the very Liquid instances passed in, so the lookups below use the
        // same objects.
        HashMap<Liquid, Integer> useful = new Calculator(app).calculateProfinPercent1(new ArrayList<Liquid>(Arrays.asList(water, vodka)));
        assertEquals(240, (int) useful.get(water));
        assertEquals(-60, (int) useful.get(vodka));
    }

    @Test
    public void usefulnessByProfitPercentKeepsSmallVolumesAndSkipsIncompleteDrinks() {
        Liquid water = liquid(LIQUIDS_TYPES.replenish_water, 50, 10);
        Liquid empty = new Liquid(new Maybe<String>("2"), new Maybe<String>(), new Maybe<LIQUIDS_TYPES>(LIQUIDS_TYPES.replenish_water),
                new Maybe<Date>(new Date()), new Maybe<Integer>());
        HashMap<Liquid, Integer> useful = new Calculator(app).calculateProfinPercent(new ArrayList<Liquid>(Arrays.asList(water, empty)));
        // A 50 ml drink keeps its full 100, while the drink with no volume gets no entry at all.
        assertEquals(100, (int) useful.get(water));
        assertEquals(1, useful.size());
    }

    @Test
    public void requirementFollowsWeightTemperatureRangeAndActivity() {
        startMain();
        Calculator calc = new Calculator(app);
        // 33 ml per kilogram for 82 kg, times 0.79, is about 2137.7. Each temperature and activity
        // coefficient multiplies this base, and the 2137 in later tests is this figure truncated.
        float basic = 33 * 82 * 0.79f;
        assertEquals(basic, calc.calculateRequirementVolume(82, 182, 20, ActivityTypes.low), 0.5f);
        // 25, 27 and 29 °C all fall in the same range, so each gets the factor 1.1.
        assertEquals(basic * 1.1f, calc.calculateRequirementVolume(82, 182, 25, ActivityTypes.low), 0.5f);
        assertEquals(basic * 1.1f, calc.calculateRequirementVolume(82, 182, 27, ActivityTypes.low), 0.5f);
        assertEquals(basic * 1.1f, calc.calculateRequirementVolume(82, 182, 29, ActivityTypes.low), 0.5f);
        // 40 °C gives 1.3, and high activity a further 1.2.
        assertEquals(basic * 1.3f * 1.2f, calc.calculateRequirementVolume(82, 182, 40, ActivityTypes.high), 0.5f);
        // 20 kg under the ideal weight of 80 kg: 20 ml for each.
        assertEquals(33 * 60 * 0.79f + 400, calc.calculateRequirementVolume(60, 180, 20, ActivityTypes.low), 0.5f);
        // Less than 5 % under it: nothing added.
        assertEquals(33 * 77 * 0.79f, calc.calculateRequirementVolume(77, 180, 20, ActivityTypes.low), 0.5f);

        // Three training days make the activity high.
        prefs.edit().putLong(SharedPreferencesHelper.trainingMonKey, 0).putLong(SharedPreferencesHelper.trainingWedKey, 0)
                .putLong(SharedPreferencesHelper.trainingFriKey, 0).commit();
        // The recommendation is recomputed from the stored preferences, so the training days set
        // above are read here.
        Helper.updateRecommendedBalanceValue();
        assertEquals(basic * 1.2f, new SharedPreferencesHelper(app).getRecomendedValue(), 0.5f);
    }

    private int shownTrendDrawable() {
        MainActivity main = startMain();
        Drawable indicator = ((TextView) main.findViewById(R.id.m_fill_indicator)).getCompoundDrawables()[2];
        // Index 2 is the right-hand compound drawable; the shadow reports the resource it was
        // loaded from.
        return shadowOf(indicator).getCreatedFromResId();
    }

    /** Awake from three hours ago to five hours ahead. */
    private void awakeAroundNow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Times are milliseconds from midnight. (hour + 21) % 24 is three hours back, wrapped into
        // 0 to 23, so at 01:00 the waking span runs from 22:00 to 06:00 across midnight.
        prefs.edit().putLong(SharedPreferencesHelper.wakeUpKey, (hour + 21) % 24 * 3600000L)
                .putLong(SharedPreferencesHelper.goToSleepKey, (hour + 5) % 24 * 3600000L).commit();
    }

    private Date hoursAgo(int hours) {
        Calendar cal = Calendar.getInstance();
        // Minute 10 puts each drink well inside its hour, away from the boundary. At 14:35,
        // hoursAgo(1) is 13:10.
        cal.set(Calendar.MINUTE, 10);
        cal.add(Calendar.HOUR_OF_DAY, -hours);
        return cal.getTime();
    }

    @Test
    public void trendCountsTheLastTwoHoursOnPace() {
        awakeAroundNow();
        // With nothing logged yet, the low indicator shows and the trend is 0.
        assertEquals(R.drawable.ic_fill_indicator_low, shownTrendDrawable());
        assertEquals(0, new Calculator(app).getTrend());
        // 250 ml meets the last hour's share (2137 / 8 less a tenth) but not the pace before it.
        drink("Вода", "replenish_water", 250, hoursAgo(1));
        assertEquals(1, new Calculator(app).getTrend());
        assertEquals(R.drawable.ic_fill_indicator_middle, shownTrendDrawable());
        drink("Вода", "replenish_water", 300, hoursAgo(2));
        // The earlier hour now also keeps pace, giving 2 and the high indicator.
        assertEquals(2, new Calculator(app).getTrend());
        assertEquals(R.drawable.ic_fill_indicator_high, shownTrendDrawable());
    }

    @Test
    public void passedDayAndHourlyShareFollowTheWakingHours() {
        startMain();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Waking from four hours ago to four hours ahead puts the present halfway through an
        // eight-hour day.
        prefs.edit().putLong(SharedPreferencesHelper.wakeUpKey, (hour + 20) % 24 * 3600000L)
                .putLong(SharedPreferencesHelper.goToSleepKey, (hour + 4) % 24 * 3600000L).commit();
        Calculator calc = new Calculator(app);
        assertEquals(50, calc.getPercentOfPassedDay());
        // The day's 2137 ml is split over eight waking hours.
        assertEquals(2137 / 8, calc.getRecomendedBalance4Hour());
        // Unset times (-1) fall back to 7:00 to 23:00.
        prefs.edit().putLong(SharedPreferencesHelper.wakeUpKey, -1).putLong(SharedPreferencesHelper.goToSleepKey, -1).commit();
        // Sixteen default waking hours halve the hourly share.
        assertEquals(2137 / 16, calc.getRecomendedBalance4Hour());
    }
}
