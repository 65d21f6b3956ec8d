/*
 * Turns logged drinks and stored settings into water-balance figures: counted millilitres, percent
 * of the daily target, a short-term trend score, a daily requirement and per-drink shares.
 * calculateBalance is the core: it applies per-type coefficients from LiquidsCategoriesDataSource
 * and an hourly cap to a list of Liquid entries. getPercentFromNormal and getTrend load records
 * from ReplenishStatisticDataSource, run them through calculateBalance and compare the result with
 * Helper's daily target. Wake and sleep times are read from SharedPreferences as millisecond
 * offsets, cut down to hours, and fall back to 7 and 23 when absent or -1. isBetween and
 * getHoursBetween step around the clock so that comparisons work across midnight.
 */
package su.daltavia.waterbalance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.stanfy.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import su.daltavia.waterbalance.activities.Helper;
import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.datasources.LiquidsCategoriesDataSource;
import su.daltavia.waterbalance.datasources.LiveActivityCoefficientsDataSource;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.datasources.TemperatureCoefficientsDataSource;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.model.LiveActivityCoefficient;
import su.daltavia.waterbalance.model.TemperatureCoefficient;

public class Calculator {
	
	/**
	 * Largest water-like volume counted for a single clock hour in calculateBalance; of the
	 * excess, only the percentage in the next constant moves on to the following hour.
	 */
	private static final int MAX_WATER_PROFIT_VOLUME_IN_HOUR = 600;
	private static final float OVER_PERCENT_MAX_WATER_PROFIT_VOLUME_IN_HOUR = 20f;
	private static final float VOLUME_OBTAINED_THROUGH_FOOD = 0.21f;
	
	/**
	 * Millilitres added for each kilogram by which the weight falls below the optimal weight, once
	 * the shortfall passes the tolerance below.
	 */
	private static final int VOLUME_BEYOND_TOLERANCE = 20;
	/**
	 * Tolerance as a percent of the optimal weight, so 5 on an optimal 80 kg allows 4 kg.
	 */
	private static final int WEIGHT_ADMISSION = 5;
	private static final int NORMAL_REPLENISH_ON_KG = 33;
	
	/**
	 * Used two ways: as a divisor that takes a tenth off the hourly target in getTrend, and as a
	 * margin of percentage points in getTotalTrend4Date.
	 */
	private static final int TREND_ADMISSION = 10;
	
	/**
	 * Millisecond offsets from midnight; getHours(long) reduces this one to hour 7 and the next to
	 * hour 23.
	 */
	private static final long DEFAULT_WAKEUP_TIME_LONG = 25200000L;
	private static final long DEFAULT_GO_TO_SLEEP_TIME_LONG = 82800000L;
	
	/**
	 * Keys passed to getProfitCoeff; calculateBalance counts water, tea, coffee and juice by the
	 * hour, adds beer and wine as daily totals, and applies the two alcohol kinds as factors on
	 * the whole result.
	 */
	public enum LIQUIDS_TYPES {
		replenish_water, replenish_beer, replenish_tea, replenish_heavy_alcohol, replenish_coffee, replenish_light_alcohol, replenish_juice, replenish_wine
	}
	
	/**
	 * Built once in the constructor and reused for every record query, while the other data
	 * sources are built per call from context.
	 */
	private ReplenishStatisticDataSource rsds;
	
	private Context context;
	private SharedPreferences preferences;
	
	public Calculator(Context context) {
		this.context = context;
		this.preferences = AppUtils.getPreferences(context);
		this.rsds = new ReplenishStatisticDataSource(context);
	}
	
	/**
	 * Sums counted millilitres for the given drinks; it throws IllegalAccessException as soon as
	 * any entry lacks a type or a volume, so no partial result is returned.
	 */
	public int calculateBalance(ArrayList<Liquid> liquids) throws IllegalAccessException {
		int res = 0;
		
		LiquidsCategoriesDataSource lcds = new LiquidsCategoriesDataSource(context);
		
		Map<Integer, Integer> waterHourBalance = new ConcurrentHashMap<Integer, Integer>();	
		
		int totalBeer = 0;
		int totalWine = 0;
		int totalLightAlcohol = 0;
		int totalHeavyAlcohol = 0;
		
		for (Liquid liquid : liquids) {
			
			if (liquid.type.hasValue() == false) {
				throw new IllegalAccessException("Тип жидкости не задан");
			}
		
			LIQUIDS_TYPES type = liquid.type.getValue();
			
			if (liquid.volume.hasValue() == false) {
				throw new IllegalAccessException("Объем не задан");
			}
			
			int volume = liquid.volume.getValue();
			
			// The date is read without a hasValue check, and its hour comes from the device's
			// default calendar and time zone.
			int currentHour = getHours(liquid.date.getValue());
			int currentBalance4Hour = 0;
			if (waterHourBalance.containsKey(currentHour)) {
				currentBalance4Hour = waterHourBalance.get(currentHour);
			}
			
			if (type == LIQUIDS_TYPES.replenish_water) {
				currentBalance4Hour += volume;
			}
			
			if (type == LIQUIDS_TYPES.replenish_tea || type == LIQUIDS_TYPES.replenish_coffee || type == LIQUIDS_TYPES.replenish_juice) {
				// The coefficient is looked up with this single drink's volume, then truncated to
				// whole millilitres before it joins the hour's bucket.
				volume = (int) (volume * lcds.getProfitCoeff(type, volume));
				currentBalance4Hour += volume;
			}
			
			waterHourBalance.put(currentHour, currentBalance4Hour);
			
			// Beer and wine keep their raw volumes here, so their coefficient is looked up once
			// for the day's total after the loop rather than per drink.
			if (type == LIQUIDS_TYPES.replenish_beer) {
				totalBeer += volume;
			}
			
			if (type == LIQUIDS_TYPES.replenish_wine) {
				totalWine += volume;
			}
			
			if (type == LIQUIDS_TYPES.replenish_light_alcohol) {
				totalLightAlcohol += volume;
			}
			
			if (type == LIQUIDS_TYPES.replenish_heavy_alcohol) {
				totalHeavyAlcohol += volume;
			}
		}
		
		if (totalBeer != 0) {
			// The compound assignment truncates the float product back to int.
			res += totalBeer * (lcds.getProfitCoeff(LIQUIDS_TYPES.replenish_beer, totalBeer));
		}
		
		if (totalWine != 0) {
			res += totalWine * (lcds.getProfitCoeff(LIQUIDS_TYPES.replenish_wine, totalWine));
		}
		
		// Walks hours in ascending order so that carry written into the next hour is read on the
		// following pass; for example, 800 ml at hour 10 counts 600 and pushes 40 into hour 11.
		for (int i = 0; i <= 23; i++) {
			int currentHour = i;
			int nextHour = currentHour + 1;
			
			if (waterHourBalance.containsKey(currentHour)) {
				
				int curentBalance = waterHourBalance.get(currentHour);
				
				if (curentBalance > MAX_WATER_PROFIT_VOLUME_IN_HOUR) {
					
					int diff = curentBalance - MAX_WATER_PROFIT_VOLUME_IN_HOUR;
					res += MAX_WATER_PROFIT_VOLUME_IN_HOUR;
					
					// 20 percent of the excess, truncated: with 200 ml over the cap, 40 ml is
					// added to whatever hour 11 already holds.
					int overBalance = (int) (diff * OVER_PERCENT_MAX_WATER_PROFIT_VOLUME_IN_HOUR / 100);
					if (waterHourBalance.containsKey(nextHour)) {
						overBalance += waterHourBalance.get(nextHour);
					}
					waterHourBalance.put(nextHour, overBalance);
				} else {
					res += waterHourBalance.get(currentHour);
				}
			}
		}
		
		if (totalLightAlcohol != 0) {
			// Scales the whole total, not the alcohol volume; with res 1000 and a coefficient of
			// -0.1 the result becomes 900.
			res += res * (lcds.getProfitCoeff(LIQUIDS_TYPES.replenish_light_alcohol, totalLightAlcohol));
		}
		
		if (totalHeavyAlcohol != 0) {
			// Runs after the light-alcohol step, so both factors compound on the already adjusted
			// total.
			res += res * (lcds.getProfitCoeff(LIQUIDS_TYPES.replenish_heavy_alcohol, totalHeavyAlcohol));
		}

		return res;
	}
	
	/**
	 * Percent of the daily target reached from local midnight until now, rounded up; it returns 0
	 * if calculateBalance rejects a record.
	 */
	public int getPercentFromNormal() {
		int res = 0;
		
		Calendar perodFrom = GregorianCalendar.getInstance();
		perodFrom.set(Calendar.MILLISECOND, 0);
		perodFrom.set(Calendar.SECOND, 0);
		perodFrom.set(Calendar.MINUTE, 0);
		perodFrom.set(Calendar.HOUR_OF_DAY, 0);
		Calendar perodTo = GregorianCalendar.getInstance();
	
		ArrayList<Liquid> allReplenish = rsds.getAllReplenish(perodFrom.getTime(), perodTo.getTime());
		
		int balance;
		try {
			balance = calculateBalance(allReplenish);
			
			int recVal = Helper.getWaterBalanceOptimalValue();
			
			// For example, a balance of 1250 against a target of 2500 gives 1250 / 25.0 = 50.
			double d = balance / (recVal / 100f);
			try {
				res = (int) Math.ceil(d);
			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
			
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Scores the two previous whole clock hours, adding 1 for each that passes either the
	 * day-level check in getTotalTrend4Date or the per-hour intake check, so the result is 0, 1 or
	 * 2.
	 */
	public int getTrend() {
		Calendar thisMoment = GregorianCalendar.getInstance();
		
		Calendar prevTimePoint = GregorianCalendar.getInstance();
		// Copies the current time and cuts it back to the start of this hour, so the windows never
		// include the unfinished hour.
		prevTimePoint.setTime(thisMoment.getTime());
		prevTimePoint.set(Calendar.MINUTE, 0);
		prevTimePoint.set(Calendar.SECOND, 0);
		prevTimePoint.set(Calendar.MILLISECOND, 0);
		
		int recomendedBalanceVal4hour = getRecomendedBalance4Hour();
		int trendAdmission = recomendedBalanceVal4hour / TREND_ADMISSION;
		
		int res = 0;
		
		// At 14:35, i = -2 gives 12:00–12:59:59 and i = -1 gives 13:00–13:59:59.
		for (int i = -2; i < 0; i++) {
			Calendar perodFrom = GregorianCalendar.getInstance();
			perodFrom.setTime(prevTimePoint.getTime());
			perodFrom.add(Calendar.HOUR_OF_DAY, i);
			
			Calendar perodTo = GregorianCalendar.getInstance();
			perodTo.setTime(prevTimePoint.getTime());
			perodTo.add(Calendar.HOUR_OF_DAY, i + 1);
			
			// Gets the hour boundary itself, before the end is pulled back one second.
			int totalTrend = getTotalTrend4Date(perodTo.getTime());
			
			// Moves the window end to one second before the next hour, so the record query for
			// this hour stops just short of the boundary.
			perodTo.add(Calendar.SECOND, -1);
			
			if (totalTrend > 0) {
				res += 1;
			} else {
				// With an hourly target of 150, the admission is 15, so at least 135 ml counted in
				// that hour scores 1.
				res += getTrendOnPeriod(perodFrom, perodTo, recomendedBalanceVal4hour - trendAdmission);
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 1 when the window's counted balance reaches the given threshold, and 0 otherwise or
	 * when a record lacks a type or volume.
	 */
	private int getTrendOnPeriod(Calendar perodFrom, Calendar perodTo, long recomendedBalance) {
		int result = 0;
		ArrayList<Liquid> liquids = rsds.getAllReplenish(perodFrom.getTime(), perodTo.getTime());
		int balance;
		try {
			balance = calculateBalance(liquids);
			if (balance >= recomendedBalance) {
				result = 1;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 only when the date's hour falls inside the awake span and today's progress trails
	 * the expected share by at least TREND_ADMISSION points; asleep hours and the first awake hour
	 * score 1.
	 */
	private int getTotalTrend4Date(Date date) {
		
		long wakeUpDate = (preferences.getLong(SharedPreferencesHelper.wakeUpKey, DEFAULT_WAKEUP_TIME_LONG));
		long goToSleepDate = (preferences.getLong(SharedPreferencesHelper.goToSleepKey, DEFAULT_GO_TO_SLEEP_TIME_LONG));
		
		// A stored -1 is treated like a missing key and replaced by the default.
		if(wakeUpDate == -1) {
			wakeUpDate = DEFAULT_WAKEUP_TIME_LONG;
		}
		if(goToSleepDate == -1) {
			goToSleepDate = DEFAULT_GO_TO_SLEEP_TIME_LONG;
		}
		
		// This is progress from midnight until the present moment, not until the given date.
		int percentFromNormal = getPercentFromNormal();
		int recomendedBalanceVal = Helper.getWaterBalanceOptimalValue();
		int recomendedBalanceVal4hour = getRecomendedBalance4Hour();
		
		int wakeUpHour = getHours(wakeUpDate);
		int goToSleepHour = getHours(goToSleepDate);
		int currentHour = getHours(date);
		
		int res;
		
		if (isBetween(wakeUpHour, goToSleepHour, currentHour)) {
			int diffHoursBetweenNowAndAwake = getHoursBetween(wakeUpHour, currentHour);
			
			if (diffHoursBetweenNowAndAwake != 0) {
				// Expected percent by this hour: with a target of 2400, 16 waking hours (150 per
				// hour) and 4 hours awake, 100 / (2400 / 600) = 25, so progress of 15 or less
				// gives 0 and 16 or more gives 1.
				int recomendedPercent = (int) (100f / (recomendedBalanceVal / (float)(diffHoursBetweenNowAndAwake * recomendedBalanceVal4hour)));
				
				// Если процент выпитой воды в данный момент, меньше чем загрузка воды по отрицательной тенденции
				if (recomendedPercent >= percentFromNormal + TREND_ADMISSION) {
					res = 0;
				} else {
					res = 1;
				}
			} else {
				res = 1;
			}
		} else { // Если пользователь еще спит
			res = 1;
		}
		
		return res;
	}
	
	/**
	 * Steps forward from the hour after awake until goToSleep, so the wake hour itself is excluded
	 * and the sleep hour is included; equal hours always give false.
	 */
	private static boolean isBetween(int awake, int goToSleep, int hour) {
		boolean result = false;
		
		int counter = awake;
		
		if (awake != goToSleep) {
			for (int i = 0; i <= 24; i++) {
				
				// The counter passes through 24 before wrapping to 0, so a span such as 22 to 6 is
				// walked as 23, 24, 0, 1 … 6.
				if (counter == 24) {
					counter = 0;
				} else {
					counter ++;
				}
				
				if (counter == hour) {
					result = true;
					break;
				}
				
				if (counter == goToSleep) {
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Counts the steps from awake to goToSleep, where the 24-to-0 wrap adds nothing; 7 to 23 gives
	 * 16 and 22 to 6 gives 8, and equal hours give 0.
	 */
	private static int getHoursBetween(int awake, int goToSleep) {
		int hours = 0;
		int sum = 0;
		
		int counter = awake;
		
		if (awake != goToSleep) {
			for (int i = 0; i <= 24; i++) {
				
				if (counter == 24) {
					counter = 0;
				} else {
					counter ++;
					sum++;
				}
				
				if (counter == goToSleep) {
					hours = sum;
					break;
				}
			}
		}
		
		return hours;
	}
	
	/**
	 * Hours passed since waking as a truncated percent of the waking span; with 7 to 23 at hour 15
	 * it returns 8 / 0.16 = 50, and before waking the count wraps, so hour 3 gives 20 hours, or
	 * 125.
	 */
	public int getPercentOfPassedDay() {
		
		long wakeUpDate = (preferences.getLong(SharedPreferencesHelper.wakeUpKey, DEFAULT_WAKEUP_TIME_LONG));
		long goToSleepDate = (preferences.getLong(SharedPreferencesHelper.goToSleepKey, DEFAULT_GO_TO_SLEEP_TIME_LONG));
		
		if(wakeUpDate == -1) {
			wakeUpDate = DEFAULT_WAKEUP_TIME_LONG;
		}
		if(goToSleepDate == -1) {
			goToSleepDate = DEFAULT_GO_TO_SLEEP_TIME_LONG;
		}
		
		int wakeHours = getHoursBetween(getHours(wakeUpDate), getHours(goToSleepDate));
		int hoursPassed = getHoursBetween(getHours(wakeUpDate), getHours(new Date()));
		
		// A zero span, from equal wake and sleep hours, is replaced by 1 so the divisor is never
		// zero.
		if (wakeHours == 0) {
			wakeHours = 1;
		}
		
		int percent = (int) (hoursPassed / (wakeHours / 100f));
		
		return percent;
	}
	
	/**
	 * Daily target split evenly over the waking hours with integer division, so 2500 over 16 hours
	 * gives 156.
	 */
	public int getRecomendedBalance4Hour() {
		
		long wakeUpDate = (preferences.getLong(SharedPreferencesHelper.wakeUpKey, DEFAULT_WAKEUP_TIME_LONG));
		long goToSleepDate = (preferences.getLong(SharedPreferencesHelper.goToSleepKey, DEFAULT_GO_TO_SLEEP_TIME_LONG));
		
		if(wakeUpDate == -1) {
			wakeUpDate = DEFAULT_WAKEUP_TIME_LONG;
		}
		if(goToSleepDate == -1) {
			goToSleepDate = DEFAULT_GO_TO_SLEEP_TIME_LONG;
		}
		
		int wakeHours = getHoursBetween(getHours(wakeUpDate), getHours(goToSleepDate));
		
		if (wakeHours == 0) {
			wakeHours = 1;
		}
		
		int recomendedBalanceVal = Helper.getWaterBalanceOptimalValue();
		
		return recomendedBalanceVal / Math.abs(wakeHours);
	}
	
	/**
	 * Hour of day from the default calendar, in the range 0 to 23.
	 */
	private static int getHours(Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * Treats the value as a millisecond offset from midnight and truncates it to whole hours.
	 */
	private static int getHours(long date) {
		return (int) (date / 3600000L);
	}
	
	/**
	 * Sums plain water volumes whose hour matches, throwing NullPointerException on an entry
	 * without a date.
	 */
	private static int getSumReplenishWater4Hour(ArrayList<Liquid> liquids, int hours) {
		int res = 0;
		
		for (Liquid l : liquids) {
		
			if (l.date.hasValue() == false) {
				throw new NullPointerException();
			}
			
			if (getHours(l.date.getValue()) == hours && l.type.getValue() == Calculator.LIQUIDS_TYPES.replenish_water) {
				res += l.volume.getValue();
			}
			
		}
		
		return res;
	}
	
	/**
	 * Recommended volume	= (basic volume + corrective coefficient of the weight) * temperature coefficient * coefficient activity
	 * Where:
	 * The basic volume = 0.79 * 33 * current weight
	 * Correction coefficient of weight = (Ideal weight - current weight) * 20 ml
	 * Ideal weight = growth (cm) - 100
	 * */
	public float calculateRequirementVolume(float weight, float height, long temperature, LiveActivityCoefficient.ActivityTypes activityType) {
		
		float realVolume = 0;
		
		float basicVolume = calculateBasicVolume(weight);
		
		realVolume = basicVolume;
		
		float optimalWeight = calculateOptimalWeight(height);
		
		float weightDiff = optimalWeight - weight;
		
		// Tolerance is 5 percent of the optimal weight: at 180 cm the optimal weight is 80 and the
		// tolerance is 4, so 70 kg (10 under) adds 200 ml to a base of 33 × 70 × 0.79 ≈ 1824.9.
		float weightAdmission = optimalWeight / 100 * WEIGHT_ADMISSION;
		
		if (weightDiff > weightAdmission) {
			
			realVolume += weightDiff * VOLUME_BEYOND_TOLERANCE;
		}
		
		TemperatureCoefficientsDataSource dsTemp = new TemperatureCoefficientsDataSource(context);
		
		ArrayList<TemperatureCoefficient> tempCoefs = dsTemp.getTemperatureCoefficients();
		
		if (tempCoefs == null) {
			throw new NullPointerException();
		}
		
		// Every temperature range that contains the value multiplies the volume, so overlapping
		// ranges compound.
		for (TemperatureCoefficient coef : tempCoefs) {
			
			if (temperature >= coef.from && temperature <= coef.to) {
				
				realVolume *= coef.value;
			}
		}
		
		LiveActivityCoefficientsDataSource dsAct = new LiveActivityCoefficientsDataSource(context);
		
		ArrayList<LiveActivityCoefficient> actCoefs = dsAct.getLiveActivityCoefficients();
		
		if (actCoefs == null) {
			throw new NullPointerException();
		}
		
		// Every activity row whose type matches multiplies in turn.
		for (LiveActivityCoefficient coef : actCoefs) {
			
			if (activityType == coef.type) {
				
				realVolume *= coef.value;
			}
		}
		
		return realVolume;
	}
	
	private static float calculateOptimalWeight(float h) {
		return h - 100;
	}
	
	private static float calculateBasicVolume(float w) {
		return NORMAL_REPLENISH_ON_KG * w * 0.79f;
	}
	
	/**
	 * Turns each drink into counted millilitres using its type's coefficient for the type's total
	 * volume, and then spreads the loss from negative-coefficient types back onto those types'
	 * drinks.
	 */
	public HashMap<Liquid, Integer> calculateProfinPercent1(ArrayList<Liquid> liquids) {
		
		HashMap<Liquid, Integer> res = new HashMap<Liquid, Integer>();
		
		HashMap<LIQUIDS_TYPES, Integer> totalVolums = new HashMap<LIQUIDS_TYPES, Integer>();
		HashMap<LIQUIDS_TYPES, Float> totalCoefs = new HashMap<LIQUIDS_TYPES, Float>();
		
		LiquidsCategoriesDataSource lcds = new LiquidsCategoriesDataSource(context);
		
		for (Liquid liquid : liquids) {
			
			LIQUIDS_TYPES type = liquid.type.getValue();
			int volume = liquid.volume.getValue();
			int sumVolums;
			
			if (totalVolums.containsKey(type)) {
				sumVolums = totalVolums.get(type) + volume;
			} else {
				sumVolums = volume;
			}
			
			totalVolums.put(type, sumVolums);
		}
		
		for (Map.Entry<LIQUIDS_TYPES, Integer> entry : totalVolums.entrySet()) {
			
			LIQUIDS_TYPES key = entry.getKey();
			int value = entry.getValue();
		
			totalCoefs.put(key, lcds.getProfitCoeff(key, value));
		}
		
		for (Liquid liquid : liquids) {
			
			LIQUIDS_TYPES type = liquid.type.getValue();
			int volume = liquid.volume.getValue();
			// The coefficient comes from the type's total volume, so same-type drinks share one
			// factor.
			float coef = totalCoefs.get(type);
			
			if (coef < 0) {
				res.put(liquid, 0);
				continue;
			}
			
			res.put(liquid, (int) (volume * coef));
		}
		
		float totalNegativeVolume = 0;
		HashMap<LIQUIDS_TYPES, Float> totalNegativeVolumeByType = new HashMap<LIQUIDS_TYPES, Float>();
		
		for (Map.Entry<LIQUIDS_TYPES, Float> entry : totalCoefs.entrySet()) {
			
			LIQUIDS_TYPES type = entry.getKey();
			Float coef = entry.getValue();
			
			// Each negative type cuts every stored value by that value times the coefficient, and
			// it records the sum of the cuts; a second negative type cuts the already reduced
			// values.
			if (coef < 0) {
				
				for (Map.Entry<Liquid, Integer> resEntry : res.entrySet()) {
					
					Liquid resKey = resEntry.getKey();
					Integer resVal = resEntry.getValue();
					
					int negativeVolume = (int) (resVal * coef);
					
					res.put(resKey, resVal + negativeVolume);
					
					totalNegativeVolume += negativeVolume;
				}
				
				totalNegativeVolumeByType.put(type, totalNegativeVolume);
				totalNegativeVolume = 0;
			}
		}
		
		for (Liquid liquid : liquids) {
			
			LIQUIDS_TYPES type = liquid.type.getValue();
			int volume = liquid.volume.getValue();
			
			if (totalCoefs.get(type) < 0) {
				int totalVolume = totalVolums.get(type);
				float negativeVolume = totalNegativeVolumeByType.get(type);
				
				// Gives each drink of the negative type its volume's share of the type's total
				// cut: with water 1000 at coefficient 1 and 100 ml of alcohol at -0.1, water
				// becomes 900 and the alcohol entry gets -100.
				int finalVolume = (int) (100f / totalVolume * volume / 100 * negativeVolume);
				
				res.put(liquid, finalVolume);
			}
		}
		
		return res;
	}
	
	/**
	 * Gives each drink its share of percentage points. Non-alcohol volume is spread across the
	 * remaining profit percent after the negative alcohol coefficients are subtracted. Entries
	 * without a type or volume are skipped.
	 */
	public HashMap<Liquid, Integer> calculateProfinPercent(ArrayList<Liquid> liquids) {
		
		// Skips entries without a type or volume on every pass, so they get no key in the result.
		HashMap<Liquid, Integer> res = new HashMap<Liquid, Integer>();
		
		HashMap<LIQUIDS_TYPES, Integer> totalVolums = new HashMap<LIQUIDS_TYPES, Integer>();
		HashMap<LIQUIDS_TYPES, Float> totalCoefs = new HashMap<LIQUIDS_TYPES, Float>();
		
		int totalVolume = 0;
		int totalLightAlcoholVolume = 0;
		int totalHeavyAlcoholVolume = 0;
		
		// Points left for non-alcohol drinks; a negative alcohol coefficient of -0.2 removes 20 of
		// them.
		int profitPercent = 100;
		
		int oneProfitLightAlcoholPercentCost = 0;
		int oneProfitHeavyAlcoholPercentCost = 0;
		
		LiquidsCategoriesDataSource lcds = new LiquidsCategoriesDataSource(context);
		
		for (Liquid liquid : liquids) {
			if (liquid.type.hasValue() == false) {
				continue;
			}
			
			LIQUIDS_TYPES type = liquid.type.getValue();
			
			if (liquid.volume.hasValue() == false) {
				continue;
			}
			
			int volume = liquid.volume.getValue();
			int sumVolums;
			
			if (totalVolums.containsKey(type)) {
				sumVolums = totalVolums.get(type) + volume;
			} else {
				sumVolums = volume;
			}
			
			totalVolums.put(type, sumVolums);
		}
		
		for (Map.Entry<LIQUIDS_TYPES, Integer> entry : totalVolums.entrySet()) {
			
			LIQUIDS_TYPES key = entry.getKey();
			int value = entry.getValue();
		
			totalCoefs.put(key, lcds.getProfitCoeff(key, value));
		}
		
		for (Liquid liquid : liquids) {
			if (liquid.type.hasValue() == false || liquid.volume.hasValue() == false) {
				continue;
			}
		
			int volume = liquid.volume.getValue();
			LIQUIDS_TYPES type = liquid.type.getValue();
			
			if (type == LIQUIDS_TYPES.replenish_light_alcohol) {
				totalLightAlcoholVolume += volume;
			}
			
			if (type == LIQUIDS_TYPES.replenish_heavy_alcohol) {
				totalHeavyAlcoholVolume += volume;
			}
			
			totalVolume += volume;
		}
		
		// Only the two alcohol coefficients are read back, so the other types share points by
		// volume alone.
		if (totalCoefs.containsKey(LIQUIDS_TYPES.replenish_light_alcohol) && totalCoefs.get(LIQUIDS_TYPES.replenish_light_alcohol) < 0) {
			profitPercent += (int) (totalCoefs.get(LIQUIDS_TYPES.replenish_light_alcohol) * 100);
			// Millilitres per point for this alcohol kind, negative because the coefficient is:
			// 200 ml at -0.2 gives 200 / -20 = -10.
			oneProfitLightAlcoholPercentCost = (int) (totalLightAlcoholVolume / (totalCoefs.get(LIQUIDS_TYPES.replenish_light_alcohol) * 100));
		}
		
		if (totalCoefs.containsKey(LIQUIDS_TYPES.replenish_heavy_alcohol) && totalCoefs.get(LIQUIDS_TYPES.replenish_heavy_alcohol) < 0) {
			profitPercent += (int) (totalCoefs.get(LIQUIDS_TYPES.replenish_heavy_alcohol) * 100);
			oneProfitHeavyAlcoholPercentCost = (int) (totalHeavyAlcoholVolume / (totalCoefs.get(LIQUIDS_TYPES.replenish_heavy_alcohol) * 100));
		}
		
		// Divided as floats, so a non-alcohol volume under 100 ml keeps its fraction.
		float oneProfitPercentCost = (float) (totalVolume - totalLightAlcoholVolume - totalHeavyAlcoholVolume) / profitPercent;
		
		for (Liquid liquid : liquids) {
			if (liquid.type.hasValue() == false || liquid.volume.hasValue() == false) {
				continue;
			}
			
			float volume = liquid.volume.getValue();
			
			LIQUIDS_TYPES type = liquid.type.getValue();
			
			if (type == LIQUIDS_TYPES.replenish_light_alcohol) {
				if (totalCoefs.get(LIQUIDS_TYPES.replenish_light_alcohol) < 0) {
					// Continuing the example, 200 ml / -10 gives -20 points, while 400 ml of water
					// over 80 points (5 ml each) gives 80.
					res.put(liquid, (int) (volume / oneProfitLightAlcoholPercentCost));
					continue;
				} else {
					// An alcohol kind with a coefficient that is not negative is split like any
					// other drink.
					res.put(liquid, (int) (volume / oneProfitPercentCost));
					continue;
				}
			}
			
			if (type == LIQUIDS_TYPES.replenish_heavy_alcohol) {
				if (totalCoefs.get(LIQUIDS_TYPES.replenish_heavy_alcohol) < 0) {
					res.put(liquid, (int) (volume / oneProfitHeavyAlcoholPercentCost));
					continue;
				} else {
					res.put(liquid, (int) (volume / oneProfitPercentCost));
					continue;
				}
			}
			
			res.put(liquid, (int) (volume / oneProfitPercentCost));
		}
		
		return res;
	}

	/**
	 * Uses the same fallback defaults and isBetween, so the wake hour itself reports false and the
	 * sleep hour reports true.
	 */
	public boolean isUserAwake(Date date) {
		long wakeUpDate = (preferences.getLong(SharedPreferencesHelper.wakeUpKey, DEFAULT_WAKEUP_TIME_LONG));
		long goToSleepDate = (preferences.getLong(SharedPreferencesHelper.goToSleepKey, DEFAULT_GO_TO_SLEEP_TIME_LONG));
		
		if(wakeUpDate == -1) {
			wakeUpDate = DEFAULT_WAKEUP_TIME_LONG;
		}
		
		if(goToSleepDate == -1) {
			goToSleepDate = DEFAULT_GO_TO_SLEEP_TIME_LONG;
		}
		
		return isBetween(getHours(wakeUpDate), getHours(goToSleepDate), getHours(date));
	}
}
