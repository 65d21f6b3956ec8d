/*
 * Wraps the app's SharedPreferences with typed access to cached weather, the recommended balance
 * and a count of scheduled trainings. The constructor stores the preferences and a single editor
 * in static fields, so every instance shares them and each new instance replaces them. Every
 * setter writes through that editor and commits at once. Keys share one prefix and are public so
 * other code can read and write the same entries.
 */
package su.daltavia.waterbalance.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stanfy.utils.AppUtils;

import su.daltavia.waterbalance.model.WeatherModel;
import su.daltavia.waterbalance.utils.Maybe;

public class SharedPreferencesHelper {
	
	private static final String TAG = SharedPreferencesHelper.class.getSimpleName();

	private Context context;
    private static SharedPreferences prefs;
	/**
	 * Static and shared, so edits from any instance go into the same editor.
	 */
	private static SharedPreferences.Editor prefEditor;

	private static String keyPrefix = "su.daltavia.waterbalance.";
	
	// db values
	public static String recommendedBalanceValueKey = keyPrefix + "recommended_balance_f";
	
	public static String notificationOnOffKey = keyPrefix + "notification_b";
	
	public static String userWeightKey = keyPrefix + "user_weight_f";
	public static String userHeightKey = keyPrefix + "user_height_i";
	public static String userSexKey = keyPrefix + "user_sex_i";
	public static String userNameKey = keyPrefix + "user_name_s";
	public static String userWorkActivityKey = keyPrefix + "user_work_activity_i";
	
	public static String weatherTempKey = keyPrefix + "current_weather_temp_i";
	public static String weatherCodeKey = keyPrefix + "current_weather_code_i";
	public static String weatherDateKey = keyPrefix + "weather_last_checked_date_l";
	/**
	 * Default returned when a weather value was never stored, and used as the "missing" marker.
	 */
	public static int weatherIsNotAvailableValue = -99;

	public static String wakeUpKey = keyPrefix + "wake_up_l";
	public static String dinnerKey = keyPrefix + "dinner_l";
	public static String goToSleepKey = keyPrefix + "go_to_sleep_l";

	public static String trainingMonKey = keyPrefix + "training_mon_l";
	public static String trainingTueKey = keyPrefix + "training_tue_l";
	public static String trainingWedKey = keyPrefix + "training_wed_l";
	public static String trainingThuKey = keyPrefix + "training_thu_l";
	public static String trainingFriKey = keyPrefix + "training_fri_l";
	public static String trainingSatKey = keyPrefix + "training_sat_l";
	public static String trainingSunKey = keyPrefix + "training_sun_l";

    public static String customBalanceKey = keyPrefix + "custom_balance_i";

	// extras
	public static String RECOMMENDATION_KEY = "su.daltavia.waterbalance.rec_type";
	
	public SharedPreferencesHelper(Context cxt) {
		context = cxt;
		// Overwrites the static prefs and editor on every construction.
		prefs = AppUtils.getPreferences(context);
		prefEditor = prefs.edit();
	}
	
	public void setWeather(WeatherModel weather){
		prefEditor.putInt(weatherTempKey, weather.getTemp());
        prefEditor.putInt(weatherCodeKey, weather.getCode());
        // commit writes synchronously before returning; its boolean result is ignored.
        prefEditor.commit();
	}
	
	public Maybe<WeatherModel> getWeather (){
		// Both values default to -99, so an empty Maybe comes back unless temperature and code are
		// both stored and neither equals -99.
		int temp = prefs.getInt(weatherTempKey, weatherIsNotAvailableValue);
        int code = prefs.getInt(weatherCodeKey, weatherIsNotAvailableValue);
        
        Maybe<WeatherModel> res = new Maybe<WeatherModel>();
        
        if (temp != weatherIsNotAvailableValue && code != weatherIsNotAvailableValue) {
        	res = new Maybe<WeatherModel>(new WeatherModel(code, temp));
		}
        
        return res;
	}
	/**
	 * Set lat update date.
	 *
	 * @param val the last update date of weather
	 */
	public void setLastUpdateWeatherDate(final long val){
		prefEditor.putLong(weatherDateKey, val);
        prefEditor.commit();
	}
    /**
     * Gets lat update date of weather.
     *
     * @param orValue the or value
     * @return the value of update date if exists. Or "orValue" otherwise
     */
    public long getLastUpdateWeatherDateOr(final long orValue){
        // Returns orValue when no weather update date was ever stored.
        return prefs.getLong(weatherDateKey, orValue);
    }
	/**
	 * Sets recomended value.
	 *
	 * @param val the new recomended value
	 */
	public void setRecomendedValue( float val){
        prefEditor.putFloat(recommendedBalanceValueKey, val);
        prefEditor.commit();
	}

    /**
     * Gets recomended value.
     *
     * @return the recomended value
     */
    public float getRecomendedValue(){
        // Returns 0 when no recommended value was ever stored.
        return prefs.getFloat(recommendedBalanceValueKey, 0);
    }

	public int getCountTranings(){
		int count = 0;
		// Checks every key in DayScheduleActivity.PREF_KEYS except wake-up, dinner and
		// go-to-sleep.
		for (String key : DayScheduleActivity.PREF_KEYS) {
			if (key.equals(wakeUpKey) || key.equals(dinnerKey) || key.equals(goToSleepKey)){
				continue;
			}
			// A key counts when it holds a long other than -1; a missing key reads as -1, e.g.
			// only Monday and Friday stored gives 2.
			long time = prefs.getLong(key, -1);
			if (time != -1) {
				count++;
			}
		}

		Log.d(TAG, "getCountTranings: " + String.valueOf(count));
		return count;
	}


	
}
