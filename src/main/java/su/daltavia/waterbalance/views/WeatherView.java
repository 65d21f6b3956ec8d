/*
 * Displays the temperature kept by SharedPreferencesHelper and keeps it fresh. refreshWether shows
 * any cached value at once, then starts a background fetch when the cache is missing or stale and
 * no fetch is pending. The worker thread reads and parses the service's reply. Back on the main
 * thread a result is cached with its time and shown, and Helper.updateRecommendedBalanceValue is
 * called. The field task stops refreshWether from starting a second fetch while one is pending,
 * and pause cancels it.
 */
package su.daltavia.waterbalance.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.activities.Helper;
import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.model.WeatherModel;
import su.daltavia.waterbalance.utils.CoreUtils;
import su.daltavia.waterbalance.utils.Maybe;

/**
 * Shows the cached temperature and refreshes it from the weather service (R.string.weather_url)
 * when nothing is cached or the cache is older than an hour. A failed fetch keeps the cache.
 */
public class WeatherView extends TextView {

    private static final String LOG_TAG = WeatherView.class.getSimpleName();
    /**
     * This is 3,600,000 ms; a cache written longer ago than this is fetched again.
     */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000;
    /**
     * Applies separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT = 5000;

    private LoadWeatherTask task;

    public WeatherView(Context context) {
        super(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshWether() {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(getContext());
        Maybe<WeatherModel> weather = helper.getWeather();
        if (weather.hasValue()) {
            show(weather.getValue());
        }
        // With no stored update time the default 0 makes the cache look decades old, so it is
        // fetched again.
        boolean isOld = System.currentTimeMillis() - helper.getLastUpdateWeatherDateOr(0) > UPDATE_INTERVAL;
        if ((!weather.hasValue() || isOld) && task == null) {
            task = new LoadWeatherTask();
            task.execute();
        }
    }

    /**
     * Cancels a running fetch; its result is then dropped.
     */
    public void pause() {
        if (task != null) {
            // AsyncTask does not call onPostExecute for a cancelled task, so its result is neither
            // cached nor shown. Passing true asks to interrupt the worker.
            task.cancel(true);
            task = null;
        }
    }

    private void show(WeatherModel weather) {
        setText(String.format(getContext().getString(R.string.weather_format), weather.getTemp()));
    }

    /**
     * The service answers with three lines: "success", the temperature in °C and the weather code.
     * Returns null on any failure.
     */
    private class LoadWeatherTask extends AsyncTask<Void, Void, WeatherModel> {

        @Override
        protected WeatherModel doInBackground(Void... params) {
            WeatherModel res = null;
            HttpURLConnection connection = null;
            try {
                String city = CoreUtils.getMyCity();
                URL url = new URL(String.format(getContext().getString(R.string.weather_url),
                        URLEncoder.encode(city, "UTF-8")));
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // Reading stops after three lines. A shorter reply leaves the missing lines null,
                // and the check below rejects it.
                String status = in.readLine();
                String temp = in.readLine();
                String code = in.readLine();
                in.close();
                if ("success".equals(status) && temp != null && code != null) {
                    // The constructor takes the code first, though the reply sends the temperature
                    // first.
                    res = new WeatherModel(Integer.parseInt(code.trim()), Integer.parseInt(temp.trim()));
                } else {
                    Log.e(LOG_TAG + " doInBackground()", "Unexpected weather status: " + status);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG + " doInBackground()", String.valueOf(e.getLocalizedMessage()));
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG + " doInBackground()", String.valueOf(e.getLocalizedMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(WeatherModel result) {
            // The slot is cleared only if it still refers to this task, so a newer fetch is not
            // lost.
            if (task == this) {
                task = null;
            }
            if (result == null) {
                return;
            }
            // The time is stored with the weather so the next refreshWether can judge its age.
            SharedPreferencesHelper helper = new SharedPreferencesHelper(getContext());
            helper.setWeather(result);
            helper.setLastUpdateWeatherDate(System.currentTimeMillis());
            show(result);
            Helper.updateRecommendedBalanceValue();
        }
    }
}
