/*
 * Computes the recommended daily water volume from stored user data and decides whether the
 * automatic or the custom value applies. The preferences are fetched once, when the class is
 * initialised, through MainActivity's application context. updateRecommendedBalanceValue stores
 * its result through SharedPreferencesHelper, and getWaterBalanceOptimalValue reads it back.
 */
package su.daltavia.waterbalance.activities;

import android.content.SharedPreferences;

import com.stanfy.utils.AppUtils;

import su.daltavia.waterbalance.model.LiveActivityCoefficient;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.EditableTextToggle;

public class Helper {
  
  static private SharedPreferences preferences = AppUtils.getPreferences(MainActivity.getAppContext());
  
  public static void updateRecommendedBalanceValue() {
    // If no value is stored, weight falls back to 82 kg, height to 182 cm and temperature to 20
    // °C.
    float userWeightKg = preferences.getFloat(SharedPreferencesHelper.userWeightKey, 82.0F);
    int userHeightCm = preferences.getInt(SharedPreferencesHelper.userHeightKey, 182);
    long temperatureC = preferences.getInt(SharedPreferencesHelper.weatherTempKey, 20);
    int countTranings = (new SharedPreferencesHelper(MainActivity.getAppContext())).getCountTranings();
    LiveActivityCoefficient.ActivityTypes activityType = LiveActivityCoefficient.ActivityTypes.low;
    // The weekly training count sets the activity level: 0 gives low, 1 or 2 gives middle, and 3
    // or more gives high.
    if (countTranings == 0) {
      activityType = LiveActivityCoefficient.ActivityTypes.low;
    } else if (countTranings <= 2) {
      activityType = LiveActivityCoefficient.ActivityTypes.middle;
    } else if (countTranings > 2) {
      activityType = LiveActivityCoefficient.ActivityTypes.high;
    }
    float waterConsumptionL = (new Calculator(MainActivity.getAppContext())).calculateRequirementVolume(userWeightKg,
        userHeightCm, temperatureC, activityType);
    (new SharedPreferencesHelper(MainActivity.getAppContext())).setRecomendedValue(waterConsumptionL);
  }
  
  public static int getWaterBalanceOptimalValue() {
    // Defaults to AUTOMATIC; valueOf throws if the stored string is not an enum constant name.
    EditableTextToggle.RecommendationTypes recType = EditableTextToggle.RecommendationTypes.valueOf(preferences.getString(
        SharedPreferencesHelper.RECOMMENDATION_KEY, EditableTextToggle.RecommendationTypes.AUTOMATIC.name()));
    // The cast truncates, so a stored 2.7 becomes 2.
    int recommendationVal = (int) (new SharedPreferencesHelper(MainActivity.getAppContext())).getRecomendedValue();
    int res;
    if (recType == EditableTextToggle.RecommendationTypes.AUTOMATIC) {
      res = recommendationVal;
    } else {
      // In custom mode, the recommended value is used as the fallback when no custom balance is
      // stored.
      res = preferences.getInt(SharedPreferencesHelper.customBalanceKey, recommendationVal);
    }
    return res;
  }
  
}
