/*
 * Shows water consumption statistics for a date range that the user picks through two tappable
 * date labels. Each label keeps its chosen instant in milliseconds as a Long tag. setDate writes
 * both the text and the tag, and updateCharts reads the two tags to query the data source and fill
 * two bar charts and three pie charts (morning, day and evening). The date dialogs limit each end
 * so that the start stays before the end. onCreate must set both tags before updateCharts or any
 * dialog runs, because these unbox the tags without a null check.
 */
package su.daltavia.waterbalance.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.model.Award;
import su.daltavia.waterbalance.utils.DialogUtils;
import su.daltavia.waterbalance.views.BarChartView;
import su.daltavia.waterbalance.views.PieChartView;

public class StatisticActivity extends Activity {

    private String LOG_TAG = StatisticActivity.class.getSimpleName();
    private ReplenishStatisticDataSource replenishDatasourse;
    private BarChartView bvTypes, bvVolume;
    private PieChartView pvMorning, pvDay, pvEvening;
    private TextView dateFrom, dateTo;
    private Award _award;
    private ImageView awardImage;
    private DateFormat formatter;

    /**
     * Tells a DateListener which of the two labels it updates.
     */
    private enum PERIOD_TYPE {
        FROM, TO
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        // Built with the application context that MainActivity exposes statically.
        replenishDatasourse = new ReplenishStatisticDataSource(MainActivity.getAppContext());
        // Uses the device's locale-specific short date format; setDate uses it for the label text.
        formatter = android.text.format.DateFormat.getDateFormat(this);

        //  Заголовки с датами

        dateFrom = (TextView) findViewById(R.id.st_date_from);
        dateTo = (TextView) findViewById(R.id.st_date_to);

        // Назначаем для них будущие диалоги

        dateFrom.setOnClickListener(dateFromDialogCaller);
        dateTo.setOnClickListener(dateToDialogCaller);

        // Устанавливаем текущие даты

        setDate(dateFrom, getCurrentDay(), true);
        setDate(dateTo, getNextDay(), true);


        //----------------------------------------------------------------------------------------------
        // Диаграммы
        //----------------------------------------------------------------------------------------------

        //  Меняем цвет фона
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        contentView.setBackgroundColor(Color.WHITE);

        //  Линейчатая диаграмма с объемом потребления по дням
        bvVolume = (BarChartView) findViewById(R.id.bcViewVolume);
        bvVolume.setTitle("Объем потребления по дням");

        //  Линейчатая диаграмма с объемом потребления по типам жидкости
        bvTypes = (BarChartView) findViewById(R.id.bcViewTypes);
        bvTypes.setTitle("Объем потребления по типам");

        //  Круговая диаграмма с популярностью жидкости по времени дня. Утро
        pvMorning = (PieChartView) findViewById(R.id.pcViewMorning);
        pvMorning.setTitle("Популярные жидкости утром");
        //  Круговая диаграмма с популярностью жидкости по времени дня. День
        pvDay = (PieChartView) findViewById(R.id.pcViewDay);
        pvDay.setTitle("Популярные жидкости днем");
        //  Круговая диаграмма с популярностью жидкости по времени дня. Вечер
        pvEvening = (PieChartView) findViewById(R.id.pcViewEvening);
        pvEvening.setTitle("Популярные жидкости вечером");


        // Each chart is a square as wide as the screen in pixels, and all five charts share one
        // params object.
        DisplayMetrics displaymetrics = MainActivity.getAppContext().getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

        bvVolume.setLayoutParams(params);
        bvTypes.setLayoutParams(params);
        pvMorning.setLayoutParams(params);
        pvDay.setLayoutParams(params);
        pvEvening.setLayoutParams(params);

        // The first fill of the charts, which works only because both tags are already set.
        updateCharts();
        //----------------------------------------------------------------------------------------------

    }



    private final View.OnClickListener dateFromDialogCaller = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Only opens the dialog when setDate has already stored a Long tag on the view.
            if (v instanceof TextView && v.getTag() instanceof Long) {

                // Уставновим дату в диалоге выбора на  ту что записана теперь или текущую

                long setTime = (Long) v.getTag();

                // A tag of -1 is treated as unset, so the dialog opens on the current moment.
                if (setTime == -1){

                    setTime = GregorianCalendar.getInstance().getTimeInMillis();

                }

                // Минимальная дата - год назад

                java.util.Calendar minCal = Calendar.getInstance();
                // The earliest allowed start is one year before now.
                minCal.setTime(new Date());
                minCal.add(Calendar.YEAR, -1);

                // Максимальная дата - за день до dateTo

                long setToCal = (Long) dateTo.getTag();

                Calendar maxCal = Calendar.getInstance();
                maxCal.setTime(new Date(setToCal));
                maxCal.add(Calendar.DAY_OF_MONTH, -1);



                // The view's hint becomes the dialog title. The extra button, labelled with the
                // clear string, runs clearDateFrom instead of the date listener.
                DialogUtils.createLimitedDateDialog(StatisticActivity.this, ((TextView) v).getHint().toString(),
                        new StatisticActivity.DateListener(StatisticActivity.PERIOD_TYPE.FROM), null, null,
                        getString(R.string.clear), clearDateFrom, setTime, minCal, maxCal  ).show();
            }
        }
    };

    private final View.OnClickListener dateToDialogCaller = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (v instanceof TextView && v.getTag() instanceof Long) {

                // Заполняем диалоговое окно текущей датой или отличной от нее

                long setTime = (Long) v.getTag();

                if (setTime == -1){

                    setTime = GregorianCalendar.getInstance().getTimeInMillis();

                }

                // Минимальная дата - на день позже dateFrom

                long setFromTime = (Long) dateFrom.getTag();

                // The earliest allowed end is one day after the current start, so a start on the
                // 3rd allows an end from the 4th.
                Calendar minCal = Calendar.getInstance();
                minCal.setTime(new Date(setFromTime));
                minCal.add(Calendar.DAY_OF_MONTH, 1);


                // Максимальная дата как завтра

                Calendar maxCal = Calendar.getInstance();
                // The latest allowed end is tomorrow, which matches the end that onCreate sets at
                // startup.
                maxCal.add(Calendar.DAY_OF_MONTH, 1);



                DialogUtils.createLimitedDateDialog(StatisticActivity.this, ((TextView) v).getHint().toString(),
                        new StatisticActivity.DateListener(StatisticActivity.PERIOD_TYPE.TO), null, null,
                        getString(R.string.clear), clearDateTo, setTime, minCal, maxCal  ).show();
            }
        }
    };


    private final DialogInterface.OnClickListener clearDateFrom = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {

            // Clearing moves the start to one calendar day before now, not to today as onCreate
            // does. Only onDateSet calls updateCharts, so the charts keep their data until another
            // date is picked.
            java.util.Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            setDate(dateFrom, cal.getTime().getTime(), true);
            dialog.dismiss();
        }
    };
    /**
     * Clearing moves the end to the current moment, without a redraw.
     */
    private final DialogInterface.OnClickListener clearDateTo = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {

            setDate(dateTo, Calendar.getInstance().getTime().getTime(), true);
            dialog.dismiss();
        }
    };

    /**
     * Listener that handles date setting event.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        private final StatisticActivity.PERIOD_TYPE periodType;
        private final Calendar currentDateCalendar = GregorianCalendar.getInstance();
        /**
         * This calendar is created along with the listener, and onDateSet overwrites only its
         * year, month and day. The time of day therefore stays as it was when the dialog opened: a
         * dialog opened at 14:30 and a pick of the 5th give the 5th at 14:30.
         */
        private final Calendar setCalendar = GregorianCalendar.getInstance();

        private DateListener(final StatisticActivity.PERIOD_TYPE periodType) {
            this.periodType = periodType;
        }

        @Override
        public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
            setCalendar.set(Calendar.YEAR, year);
            setCalendar.set(Calendar.MONTH, monthOfYear);
            setCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The period type chosen at construction decides which label receives the picked date.
            TextView textView = (periodType == StatisticActivity.PERIOD_TYPE.FROM ? dateFrom : dateTo);
            setDate(textView, setCalendar.getTimeInMillis(), true);
            // The charts are rebuilt right away from both tags, including the one just written.
            updateCharts();
        }

    }

    /**
     * The text and the tag are always written together. Dialogs and updateCharts read only the
     * tag, so the text is for display only.
     */
    private void setDate(TextView field, final long time, final boolean selected) {

        field.setText(formatter.format(new Date(time)));
        field.setTag(Long.valueOf(time));

    }

    /**
     * Each of these three helpers keeps the current time of day and shifts the date by -1, 0 or +1
     * calendar days. None of them returns midnight.
     */
    public long getPreviousDay(){
        Calendar Cal = Calendar.getInstance();
        Cal.setTime(new Date());
        Cal.add(Calendar.DAY_OF_MONTH, -1);
        return Cal.getTime().getTime();
    }

    public long getCurrentDay(){
        Calendar Cal = Calendar.getInstance();
        Cal.setTime(new Date());
        return Cal.getTime().getTime();
    }

    public long getNextDay(){
        Calendar Cal = Calendar.getInstance();
        Cal.setTime(new Date());
        Cal.add(Calendar.DAY_OF_MONTH, 1);
        return Cal.getTime().getTime();
    }

    /**
     * Each of the five queries gets the same from and to Dates. The three pie charts differ only
     * in the TypesOfDay value they pass.
     */
    private void updateCharts(){

        // Unboxing fails with a NullPointerException if either label has no tag yet.
        long setFromTime = (Long) dateFrom.getTag();
        long setToTime = (Long) dateTo.getTag();

        bvTypes.setDataset(replenishDatasourse.getBarChartByTypesDataset(new Date(setFromTime), new Date(setToTime)));
        bvVolume.setDataset(replenishDatasourse.getBarChartByDayBalanceDataset(new Date(setFromTime), new Date(setToTime)));
        pvMorning.setDataset(replenishDatasourse.getPieChartGroupByTimeOfDayAndLiquidTypeDataset(new Date(setFromTime), new Date(setToTime), ReplenishStatisticDataSource.TypesOfDay.Morning));
        pvDay.setDataset(replenishDatasourse.getPieChartGroupByTimeOfDayAndLiquidTypeDataset(new Date(setFromTime), new Date(setToTime), ReplenishStatisticDataSource.TypesOfDay.Day));
        pvEvening.setDataset(replenishDatasourse.getPieChartGroupByTimeOfDayAndLiquidTypeDataset(new Date(setFromTime), new Date(setToTime), ReplenishStatisticDataSource.TypesOfDay.Evening));

    }

}
