/*
 * Drives the history and statistics screens through the UI after recording drinks, and checks the
 * data their charts were built from. The history test opens history from the main screen's
 * progress bar. It reads the bar chart's two series and x labels, then steps a day back and
 * forward. The statistics test reads the bar and pie datasets from the chart views with read(...).
 * It then widens the period with the start-date picker and reads every dataset again instead of
 * reusing the earlier references.
 */
package su.daltavia.waterbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.afree.data.category.CategoryDataset;
import org.afree.data.general.PieDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import su.daltavia.waterbalance.activities.HistoryActivity;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.activities.StatisticActivity;

public class ChartsTest extends AppTestBase {

    /**
     * Expects the container to hold exactly one child, a GraphicalView, so the helper fails if a
     * chart view was added beside an old one instead of replacing it.
     */
    private static BarChart chart(HistoryActivity history) {
        ViewGroup container = (ViewGroup) history.findViewById(R.id.hi_profit_chart);
        assertEquals(1, container.getChildCount());
        return ((GraphicalView) container.getChildAt(0)).getChart();
    }

    @Test
    public void historyChartsEachDrinkOfTheShownDayNeverPastToday() {
        drink("Вода", "replenish_water", 250, at(0, 9, 0));
        drink("Кофе", "replenish_coffee", 150, at(0, 10, 30));
        drink("Вода", "replenish_water", 500, at(-1, 12, 0));
        MainActivity main = startMain();
        main.findViewById(R.id.progressBar1).performClick();
        HistoryActivity history = next(main, HistoryActivity.class);
        idle();

        // The chart, with its labels at its foot, ends inside the content area.
        View content = history.findViewById(android.R.id.content);
        View container = history.findViewById(R.id.hi_profit_chart);
        assertTrue(container.getHeight() > 0);
        assertTrue(container.getBottom() <= content.getHeight());
        BarChart chart = chart(history);
        // Series 0 holds the volumes drunk and series 1 their usefulness; the day before's 500 ml
        // must stay out, so today's series has just 250 and 150.
        assertEquals(2, chart.getDataset().getSeriesCount());
        assertEquals(250, chart.getDataset().getSeriesAt(0).getY(0), 0);
        assertEquals(150, chart.getDataset().getSeriesAt(0).getY(1), 0);
        // X positions start at 1, which is why the text labels are read at indices 1 and 2 for the
        // first and second drink.
        assertEquals(1, chart.getDataset().getSeriesAt(0).getX(0), 0);
        // Usefulness: water counts whole, coffee by its coefficient (0.4 at this volume per 10 kg).
        assertEquals(250, chart.getDataset().getSeriesAt(1).getY(0), 0);
        // 150 ml × 0.4 gives 60.
        assertEquals(60, chart.getDataset().getSeriesAt(1).getY(1), 0);
        assertEquals("09:00 Вода", chart.getRenderer().getXTextLabel(1));
        assertEquals("10:30 Кофе", chart.getRenderer().getXTextLabel(2));

        TextView date = (TextView) history.findViewById(R.id.h_date);
        String today = date.getText().toString();
        // The date text is captured first so the day clicks can be checked against it; NextDay on
        // today must leave it unchanged.
        click(history, R.id.NextDay);
        assertEquals(today, date.getText().toString());
        // The day before holds only its 500 ml drink.
        click(history, R.id.PreviousDay);
        assertEquals(1, chart(history).getDataset().getSeriesAt(0).getItemCount());
        assertEquals(500, chart(history).getDataset().getSeriesAt(0).getY(0), 0);
        // Coming back to today brings back both of its drinks, so the chart follows the shown day.
        click(history, R.id.NextDay);
        assertEquals(today, date.getText().toString());
        assertEquals(2, chart(history).getDataset().getSeriesAt(0).getItemCount());
    }

    @Test
    public void statisticsChartVolumesByTypeDayAndTimeOfDayForThePickedPeriod() {
        // Three drinks today, in the morning, afternoon and evening, one for each pie, plus a
        // water drink three days back that only the widened period takes in.
        drink("Вода", "replenish_water", 300, at(0, 8, 0));
        drink("Чай", "replenish_tea", 200, at(0, 13, 0));
        drink("Кофе", "replenish_coffee", 100, at(0, 19, 0));
        drink("Вода", "replenish_water", 400, at(-3, 9, 0));
        startMain();
        StatisticActivity screen = Robolectric.buildActivity(StatisticActivity.class).setup().get();

        // read(...) pulls the named field out of each chart view; the title and the dataset are
        // both checked this way.
        CategoryDataset byType = read(screen.findViewById(R.id.bcViewTypes), "dataset");
        assertEquals("Объем потребления по типам", read(screen.findViewById(R.id.bcViewTypes), "title"));
        // Three types were drunk in the period, so there are three rows; water is row 0 and tea
        // row 2, each with its value in column 0.
        assertEquals(3, byType.getRowCount());
        assertEquals("Вода", byType.getRowKey(0));
        assertEquals(300, byType.getValue(0, 0).intValue());
        assertEquals("Чай", byType.getRowKey(2));
        assertEquals(200, byType.getValue(2, 0).intValue());

        // One day: its balance, with tea and coffee weighted (0.8, 0.4 at these volumes per 10 kg).
        CategoryDataset byDay = read(screen.findViewById(R.id.bcViewVolume), "dataset");
        assertEquals(1, byDay.getColumnCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), byDay.getColumnKey(0));
        // 300 water + 200 × 0.8 tea + 100 × 0.4 coffee = 300 + 160 + 40 = 500.
        assertEquals(500, byDay.getValue(0, 0).intValue());

        // The pies keep to the period too: three days ago is outside it.
        PieDataset morning = read(screen.findViewById(R.id.pcViewMorning), "dataset");
        assertEquals(1, morning.getItemCount());
        assertEquals("Вода", morning.getKey(0));
        assertEquals(300, morning.getValue(0).intValue());
        PieDataset day = read(screen.findViewById(R.id.pcViewDay), "dataset");
        assertEquals("Чай", day.getKey(0));
        assertEquals(200, day.getValue(0).intValue());
        PieDataset evening = read(screen.findViewById(R.id.pcViewEvening), "dataset");
        assertEquals(1, evening.getItemCount());
        assertEquals("Кофе", evening.getKey(0));
        assertEquals(100, evening.getValue(0).intValue());

        // The start may be picked at most a day before the end; picking three days ago widens the charts.
        screen.findViewById(R.id.st_date_from).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar maxFrom = Calendar.getInstance();
        // The picker's maximum must lie within a minute of now, which allows for the time passed
        // since the dialog opened.
        assertTrue(Math.abs(dialog.getDatePicker().getMaxDate() - maxFrom.getTimeInMillis()) < 60000);
        Calendar from = Calendar.getInstance();
        // updateDate uses only year, month and day, so the hour and minute given to at(...) don't
        // matter.
        from.setTime(at(-3, 0, 0));
        dialog.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        byType = read(screen.findViewById(R.id.bcViewTypes), "dataset");
        // Water now sums both of its drinks: 300 + 400 = 700.
        assertEquals(700, byType.getValue(0, 0).intValue());
        byDay = read(screen.findViewById(R.id.bcViewVolume), "dataset");
        // Three days ago through today gives four day columns, indices 0 to 3.
        assertEquals(4, byDay.getColumnCount());
        // Each bar holds its own day alone: nothing was drunk yesterday.
        assertEquals(400, byDay.getValue(0, 0).intValue());
        assertEquals(0, byDay.getValue(0, 2).intValue());
        // Index 3 is today, with the same 500 as before.
        assertEquals(500, byDay.getValue(0, 3).intValue());
        morning = read(screen.findViewById(R.id.pcViewMorning), "dataset");
        // Both water drinks fall in the morning pie: 300 + 400.
        assertEquals(700, morning.getValue(0).intValue());
    }
}
