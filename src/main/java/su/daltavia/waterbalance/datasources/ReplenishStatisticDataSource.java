/*
 * Stores drink entries in the SQLite table replenish and turns them into Liquid lists and chart
 * datasets. Each method that reads a cursor opens the helper's writable database, runs one
 * statement, walks the rows and closes the helper again, so callers need no open/close order of
 * their own. List readers turn rows into Liquid objects through wrapLiquid, and they print and
 * skip rows whose number or date text fails to parse. Daily balances come from running the per-day
 * grouped query once for each day and passing that day's list to Calculator. The boolean checks
 * compare those daily results, or the distinct days with entries, against a span of whole days
 * built by getCalendarDateMinus.
 */
package su.daltavia.waterbalance.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.stanfy.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.general.DefaultPieDataset;
import org.afree.data.general.PieDataset;

import su.daltavia.waterbalance.activities.SharedPreferencesHelper;
import su.daltavia.waterbalance.core.MySQLiteHelper;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.Maybe;
import su.daltavia.waterbalance.views.BarGraph;

public class ReplenishStatisticDataSource {

    String LOG_TAG = "RatedCamsDataSource";

    /**
     * Set by open() and used only between an open() and the following close().
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    private String[] allColumns = {"_id", "category_name",
            "volume", "date_time"};

    /**
     * Text form stored in date_time; this field order sorts as text in the same order as time,
     * which the BETWEEN string comparisons in the queries depend on.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Context context;
    private SharedPreferences preferences;

    public ReplenishStatisticDataSource(Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
        preferences = AppUtils.getPreferences(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails; the
     * date is stored as text in dateTimeFormat.
     */
    public long addVolume(String liquidCategoryName, String liquidCategoryType, Integer volume, Date date) {
        ContentValues values = new ContentValues();
        String dateString = dateTimeFormat.format(date);
        values.put("category_name", liquidCategoryName);
        values.put("category_type", liquidCategoryType);
        values.put("volume", volume);
        values.put("date_time", dateString);
        open();
        long id = database.insert("replenish", null, values);
        close();
        return id;
    }

    /**
     * Returns the number of deleted rows, so 0 means no entry had that id.
     */
    public int removeVolume(long id) {
        open();
        int res = database.delete("replenish", "_id" +
                "=" + String.valueOf(id), null);
        close();
        return res;
    }

    private String getDateFormated(Date date) {
        return dateFormat.format(date);
    }

    private String getDateTimeFormated(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * Wraps each value in a Maybe; the grouped query passes a null id because its rows have no
     * single row id.
     */
    private Liquid wrapLiquid(String id, String name, Calculator.LIQUIDS_TYPES type, Date date, Integer volume) {
        return new Liquid(new Maybe<String>(id),
                new Maybe<String>(name),
                new Maybe<Calculator.LIQUIDS_TYPES>(type),
                new Maybe<Date>(date),
                new Maybe<Integer>(volume));
    }

    /**
     * Both bounds are full date-times and are inclusive, compared as text; the result is ordered
     * earliest first.
     */
    public ArrayList<Liquid> getAllReplenish(Date dateFrom, Date dateTo) {
        ArrayList<Liquid> liquids = new ArrayList<Liquid>();
        open();
        Cursor cursor = database.rawQuery("select _id, category_name, category_type, date_time, volume from replenish where date_time BETWEEN '" + getDateTimeFormated(dateFrom) + "' AND '" + getDateTimeFormated(dateTo) + "' ORDER BY date_time ASC", null);
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                Liquid l = wrapLiquid(cursor.getString(0),
                        cursor.getString(1),
                        Calculator.LIQUIDS_TYPES.valueOf(cursor.getString(2)),
                        dateTimeFormat.parse(cursor.getString(3)),
                        Integer.valueOf(cursor.getString(4)));
                liquids.add(l);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return liquids;
    }

    /**
     * Sums volume per category_name over whole days: the start is widened to 00:00:00 and the end
     * to 23:59:59. Each category becomes a row key under the single column key "".
     */
    private CategoryDataset getCategoryDatasetGroupByType(Date dateFrom, Date dateTo) {
        DefaultCategoryDataset result = null;
        open();
        Cursor cursor = database.rawQuery("select category_name, SUM(volume) from replenish where date_time BETWEEN '"
                + getDateFormated(dateFrom) + " 00:00:00' AND '"
                + getDateFormated(dateTo) + " 23:59:59' GROUP BY category_name ORDER BY category_name ASC", null);
        result = new DefaultCategoryDataset();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.addValue(cursor.getInt(1), cursor.getString(0), "");
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * Yields one row per category name and calendar day. date(date_time) gives "yyyy-MM-dd", which
     * dateFormat parses back to that day's midnight, and SQLite takes category_type from one row
     * of each group.
     */
    public ArrayList<Liquid> getReplenishGroupByDateAndType(Date dateFrom, Date dateTo) {
        ArrayList<Liquid> liquids = new ArrayList<Liquid>();
        open();
        Cursor cursor = database.rawQuery(
                "select category_name, category_type, date(date_time), SUM(volume) " +
                        "from replenish " +
                        "where date_time BETWEEN '" + getDateFormated(dateFrom) + " 00:00:00' AND '"
                        + getDateFormated(dateTo) + " 23:59:59' " +
                        "GROUP BY category_name, date(date_time) ORDER BY date_time ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                Liquid l = wrapLiquid(null,
                        cursor.getString(0),
                        Calculator.LIQUIDS_TYPES.valueOf(cursor.getString(1)),
                        dateFormat.parse(cursor.getString(2)),
                        Integer.valueOf(cursor.getString(3)));
                liquids.add(l);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return liquids;
    }

    /**
     * Picks the entry with the largest _id, which is the last inserted and not necessarily the
     * latest date_time; the Maybe stays empty when the table is empty or the row fails to parse.
     */
    public Maybe<Liquid> getLastReplenish() {
        Maybe<Liquid> res = new Maybe<Liquid>();
        open();
        String query = "select _id, category_name, category_type, date_time, volume from replenish " +
                "where  _id = (SELECT MAX(_id)  FROM replenish); ";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                res = new Maybe<Liquid>(wrapLiquid(cursor.getString(0),
                        cursor.getString(1),
                        Calculator.LIQUIDS_TYPES.valueOf(cursor.getString(2)),
                        dateTimeFormat.parse(cursor.getString(3)),
                        Integer.valueOf(cursor.getString(4)))
                );
                // At most one row can match MAX(_id), so the loop stops after the first success.
                break;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return res;
    }

    private ArrayList<Liquid> getGroupdByDateAndType(ArrayList<Liquid> ls) {
        ArrayList<Liquid> res = new ArrayList<Liquid>();
        return res;
    }

    /**
     * Produces one entry per day, with the day's balance from Calculator.calculateBalance in
     * volume and the day's midnight in date. Days run from dateFrom up to but not including
     * dateTo's day: 1st to 4th gives the 1st, 2nd and 3rd. A day whose calculation throws
     * IllegalAccessException is left out, and a day without entries still gets the balance of an
     * empty list.
     */
    private ArrayList<Liquid> getLiquidsGroupByDayAndBalance(Date dateFrom, Date dateTo) {
        open();
        ArrayList<Liquid> res = new ArrayList<Liquid>();
        Calendar perodFrom = Calendar.getInstance();
        Calendar perodTo = Calendar.getInstance();
        try {
            // Formatting and parsing back with dateFormat drops the time of day, leaving midnight.
            dateFrom = dateFormat.parse(dateFormat.format(dateFrom));
            dateTo = dateFormat.parse(dateFormat.format(dateTo));
            perodFrom.setTime(dateFrom);
            // perodTo starts on the day of perodFrom and the query takes whole days, so each query
            // covers a single day; both move forward together at the end of each pass.
            perodTo.setTime(dateFrom);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // A zero or negative span runs no passes and returns an empty list.
        long days = calcDaysBetween(dateFrom, dateTo);
        for (int i = 1; i <= days; i++) {
            ArrayList<Liquid> liquids = getReplenishGroupByDateAndType(perodFrom.getTime(), perodTo.getTime());
            try {
                int balance = new Calculator(context).calculateBalance(liquids);
                try {
                    res.add(new Liquid(
                            new Maybe<String>(),
                            new Maybe<String>(),
                            new Maybe<Calculator.LIQUIDS_TYPES>(Calculator.LIQUIDS_TYPES.replenish_water),
                            new Maybe<Date>(dateFormat.parse(dateFormat.format(perodFrom.getTime()))),
                            new Maybe<Integer>(balance)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Advancing both calendars together makes the next pass query the following single
            // day.
            perodFrom.add(Calendar.DAY_OF_MONTH, 1);
            perodTo.add(Calendar.DAY_OF_MONTH, 1);
        }

        return res;
    }

    /**
     * Counts whole 24-hour periods, truncated toward zero: 36 hours gives 1, and a "to" before
     * "from" gives a negative count.
     */
    private int calcDaysBetween(Date from, Date to) {
        long diff = to.getTime() - from.getTime();
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns one pie slice per category name with its summed volume inside the time window;
     * timeFrom and timeTo start with a space so the joined text reads "yyyy-MM-dd HH:mm:ss".
     */
    private PieDataset getReplenishGroupByTimeOfDayAndType(Date dateFrom, Date dateTo, String timeFrom, String timeTo) {
        PieDataset result = null;
        open();
        // Each row's own date is joined to the time strings, so the filter keeps rows by time of
        // day; the days of dateFrom and dateTo bound the dates, as in the other charts.
        Cursor cursor = database.rawQuery("select category_name , SUM(volume) from replenish " +
                "where date_time BETWEEN  date(date_time) || '" + timeFrom + "' AND  date(date_time) || '" + timeTo + "' " +
                "AND date_time BETWEEN ? AND ? " +
                "GROUP BY category_name ORDER BY category_name ASC",
                new String[]{getDateFormated(dateFrom) + " 00:00:00", getDateFormated(dateTo) + " 23:59:59"});
        // An empty cursor leaves the pie dataset with no slices.
        result = new DefaultPieDataset();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ((DefaultPieDataset) result).setValue(cursor.getString(0), cursor.getInt(1));

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return result;
    }

    public CategoryDataset getBarChartByTypesDataset(Date dateFrom, Date dateTo) {
        return getCategoryDatasetGroupByType(dateFrom, dateTo);
    }

    /**
     * Builds two series with one bar each per entry in the range, volume and usefulness percent,
     * labelled "HH:mm name". An entry without volume or date raises NullPointerException.
     */
    public BarGraph.DataSource getHistoryBarChartDataset(Date dateFrom, Date dateTo) {
        ArrayList<Liquid> replenish = getAllReplenish(dateFrom, dateTo);
        HashMap<Liquid, Integer> percentsOfProfit = new Calculator(context).calculateProfinPercent1(replenish);
        int barsCount = replenish.size();
        List<double[]> values = new ArrayList<double[]>(barsCount);
        double[] volumes = new double[barsCount];
        double[] profits = new double[barsCount];
        String[] xLabels = new String[barsCount];
        String[] legends = new String[]{"Объем", "Процент полезности"};
        int counter = 0;
        for (Liquid l : replenish) {
            if (l.volume.hasValue() && l.date.hasValue()) {
                volumes[counter] = l.volume.getValue();
                // The percent is looked up by the same Liquid instance taken from replenish, so
                // the map keys come from Calculator's result for this list.
                profits[counter] = percentsOfProfit.get(l);
                xLabels[counter] = shortTimeFormat.format(l.date.getValue()) + " " + l.name.getValue();
                counter++;
            }else {
                throw new NullPointerException();
            }
        }
        values.add(volumes);
        values.add(profits);
        return new BarGraph.DataSource(values, xLabels, legends);
    }

    /**
     * One value per day from getLiquidsGroupByDayAndBalance, all under one row key, with the day
     * text as column key; an entry lacking volume or date raises NullPointerException.
     */
    public CategoryDataset getBarChartByDayBalanceDataset(Date dateFrom, Date dateTo) {
        DefaultCategoryDataset result = new DefaultCategoryDataset();
        ArrayList<Liquid> liquids = getLiquidsGroupByDayAndBalance(dateFrom, dateTo);
        for (Liquid l : liquids) {
            if (l.volume.hasValue() && l.date.hasValue()) {
                result.addValue(l.volume.getValue(), "Вода", dateFormat.format(l.date.getValue().getTime()));
            } else {
                throw new NullPointerException();
            }

        }
        return result;
    }

    /**
     * Chooses one of the time-of-day windows in getPieChartGroupByTimeOfDayAndLiquidTypeDataset.
     */
    public enum TypesOfDay {Morning, Day, Evening}

    ;

    /**
     * Returns true only when the number of distinct days with entries equals the day span and at
     * least one entry has the given type; the day of dateTo itself is not included.
     */
    private boolean isReplenishHistoryContainsLiquid(Date dateFrom, Date dateTo, Calculator.LIQUIDS_TYPES type) {
        boolean res = false;
        // Subtracting 1 ms moves the end into the previous day before it is formatted: a dateTo of
        // the 16th at midnight becomes the 15th, so the query ends at the 15th 23:59:59.
        ArrayList<Liquid> liquids = getReplenishGroupByDateAndType(dateFrom, new Date(dateTo.getTime() - 1));
        int daysDiff = calcDaysBetween(dateFrom, dateTo);
        ArrayList<Date> uniqueDates = new ArrayList<Date>();
        Date day;
        for (Liquid l : liquids) {
            if (l.date.hasValue()) {
                day = l.date.getValue();
                // Every date here was parsed from a day string to midnight, so Date.equals matches
                // entries of the same day.
                if (!uniqueDates.contains(day)) {
                    uniqueDates.add(day);
                }
            }
        }
        if (uniqueDates.size() == daysDiff) {
            for (Liquid l : liquids) {
                if (l.type.hasValue() && l.type.getValue() == type) {
                    return true;
                }
            }
        }
        return res;
    }

    /**
     * Spans the 15 days before today, excluding today: true only if each of them has an entry and
     * at least one is beer.
     */
    public boolean isLast15DaysContainsBeer() {
        Calendar from = getCalendarDateMinus(15);
        Calendar to = getCalendarDateMinus(0);
        return isReplenishHistoryContainsLiquid(from.getTime(), to.getTime(), Calculator.LIQUIDS_TYPES.replenish_beer);
    }

    /**
     * Same 15-day rule as the beer check, for coffee.
     */
    public boolean isLast15DaysContainsCofe() {
        Calendar from = getCalendarDateMinus(15);
        Calendar to = getCalendarDateMinus(0);
        return isReplenishHistoryContainsLiquid(from.getTime(), to.getTime(), Calculator.LIQUIDS_TYPES.replenish_coffee);
    }

    /**
     * True only when the daily list has one entry per day of the span and each day's balance is at
     * least the recommended value from SharedPreferencesHelper. A day left out after a failed
     * calculation shortens the list and gives false.
     */
    private boolean isBalanceNormalized(Date dateFrom, Date dateTo) {
        boolean res = true;
        ArrayList<Liquid> liquids = getLiquidsGroupByDayAndBalance(dateFrom, dateTo);
        float balance = new SharedPreferencesHelper(context).getRecomendedValue();
        long diffDays = calcDaysBetween(dateFrom, dateTo);
        if (diffDays == liquids.size()) {
            for (Liquid l : liquids) {
                if (l.volume.hasValue()) {
                    if (l.volume.getValue() < balance) {
                        return false;
                    }
                }else {
                    throw new NullPointerException();
                }
            }
        }else {
            return false;
        }

        return res;
    }

    /**
     * Covers the 3 whole days before today; today is not included.
     */
    public boolean isLast3DaysBalanceNormalized() {
        Calendar from = getCalendarDateMinus(3);
        Calendar to = getCalendarDateMinus(0);
        return isBalanceNormalized(from.getTime(), to.getTime());
    }

    public boolean isLast15DaysBalanceNormalized() {
        Calendar from = getCalendarDateMinus(15);
        Calendar to = getCalendarDateMinus(0);
        return isBalanceNormalized(from.getTime(), to.getTime());
    }

    public boolean isLast30DaysBalanceNormalized() {
        Calendar from = getCalendarDateMinus(30);
        Calendar to = getCalendarDateMinus(0);
        return isBalanceNormalized(from.getTime(), to.getTime());
    }

    private static final String TAG = ReplenishStatisticDataSource.class.getSimpleName();
    /**
     * Returns today's midnight moved back by the given number of days; Calendar.add carries across
     * month and year ends. If parsing fails the error is logged and the current time is kept.
     */
    private Calendar getCalendarDateMinus(int days) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(dateFormat.format(new Date())));
        } catch (ParseException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        cal.add(Calendar.DAY_OF_MONTH, -(days));
        return cal;
    }

    /**
     * Morning is 05:00 to 11:59:59 and Day is 12:00 to 17:59:59; any other value, null included,
     * selects evening. Entries between 00:00 and 04:59:59 fall in no window.
     */
    public PieDataset getPieChartGroupByTimeOfDayAndLiquidTypeDataset(Date dateFrom, Date dateTo, TypesOfDay td) {
        String timeFrom, timeTo;
        if (td == TypesOfDay.Morning) {
            timeFrom = " 05:00:00";
            timeTo = " 11:59:59";
        } else if (td == TypesOfDay.Day) {
            timeFrom = " 12:00:00";
            timeTo = " 17:59:59";
        } else {
            timeFrom = " 18:00:00";
            // The evening runs to the end of its day, as BETWEEN needs its end after its start.
            timeTo = " 23:59:59";
        }
        return getReplenishGroupByTimeOfDayAndType(dateFrom, dateTo, timeFrom, timeTo);
    }


}
