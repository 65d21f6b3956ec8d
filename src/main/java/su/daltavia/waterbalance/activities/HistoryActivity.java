/*
 * Shows one day of water replenishment statistics as a bar graph, with buttons to step to earlier
 * or later days. dayCount is an offset in days from today. getDay turns it into a timestamp,
 * setDate shows that timestamp and stores it as the date view's tag, and updateCharts reads the
 * tag back to query that day's data. The first chart is drawn only after the first global layout,
 * once the graph container has been given its size.
 */
package su.daltavia.waterbalance.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.views.BarChartView;
import su.daltavia.waterbalance.views.BarGraph;

public class HistoryActivity extends ActionBarActivity {

  private String LOG_TAG = HistoryActivity.class.getSimpleName();

  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  private BarChartView bvHistory;
  private BarChartView bvKPD;

  private TextView date;
  private int dayCount = 0;

  private GraphicalView mChart;

  private LinearLayout mBarContainerLayout;

  private XYSeries mCurrentSeries;
  private XYSeriesRenderer mCurrentRenderer;

  private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
  private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

  private DateFormat formatter;

  private BarGraph mHistoryGraph;

  private ReplenishStatisticDataSource replenishDatasourse;

  /**
   * Keeps the current clock time and shifts only the date; dayCount -1 gives the same time
   * yesterday.
   */
  public long getDay() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, dayCount);
    return cal.getTime().getTime();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.hide();

    ImageButton buttonPreviousDay = (ImageButton) findViewById(R.id.PreviousDay);
    ImageButton buttonNextDay = (ImageButton) findViewById(R.id.NextDay);
    buttonPreviousDay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dayCount--;
        setDate(date, getDay(), true);
        updateCharts();
      }
    });
    buttonNextDay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Date current = new Date();
        Date beforeDate = new Date(getDay());
        // getDay runs after current is taken, so at dayCount 0 its result is not before current
        // and the button stops there. From dayCount -1, the result is a day earlier, so the button
        // moves forward to today.
        if (beforeDate.before(current)) {
          dayCount++;
          setDate(date, getDay(), true);
          updateCharts();
        }
      }
    });

    replenishDatasourse = new ReplenishStatisticDataSource(MainActivity.getAppContext());

    formatter = android.text.format.DateFormat.getDateFormat(this);

    date = (TextView) findViewById(R.id.h_date);
    // This must run before any updateCharts call, because updateCharts reads the timestamp from
    // this view's tag.
    setDate(date, getDay(), true);

    ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).
      setBackgroundColor(Color.WHITE);
    mBarContainerLayout = (LinearLayout) findViewById(R.id.hi_profit_chart);
    mHistoryGraph = new BarGraph(this);

    final View root = findViewById(android.R.id.content);
    ViewTreeObserver contentViewTreeObserver = root.getViewTreeObserver();
    if (contentViewTreeObserver.isAlive()) {
      contentViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
          // The listener removes itself on its first call so the container is sized only once.
          // Below API 16 the removal method has an older name.
          if (Build.VERSION.SDK_INT < 16) {
            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          DisplayMetrics metrics = MainActivity.getAppContext().getResources().getDisplayMetrics();
          // The width comes from the display metrics rather than from the measured root view.
          int width = metrics.widthPixels;
          // The height of the date view is subtracted so the chart fills the rest of the content
          // area.
          int dateHeight = date.getHeight();
          int height = root.getMeasuredHeight() - dateHeight;
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
          mBarContainerLayout.setLayoutParams(lp);
          updateCharts();
        }
      });
    }
  }

  private void initChart() {
    mCurrentSeries = new XYSeries("Sample Data");
    mDataset.addSeries(mCurrentSeries);
    mCurrentRenderer = new XYSeriesRenderer();
    mRenderer.addSeriesRenderer(mCurrentRenderer);
  }

  private void addSampleData() {
    mCurrentSeries.add(1, 2);
    mCurrentSeries.add(2, 3);
    mCurrentSeries.add(3, 2);
    mCurrentSeries.add(4, 5);
    mCurrentSeries.add(5, 4);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void setDate(final TextView tv, final long t, final boolean save) {
    // Writes to the date field and stores the raw timestamp as its tag for updateCharts.
    date.setText(formatter.format(new Date(t)));
    date.setTag(Long.valueOf(t));
  }

  private void updateCharts() {
    Date dateFrom, dateTo;

    // The tag must be the Long that setDate stored.
    long date = (Long) this.date.getTag();
    String formated = dateFormat.format(new Date(date));
    try {
      // Formatting to yyyy-MM-dd and parsing again drops the time of day; a timestamp at 14:05
      // becomes the range from 00:00:00 to 23:59:59 of that same day.
      dateFrom = dateTimeFormat.parse(formated + " 00:00:00");
      dateTo = dateTimeFormat.parse(formated + " 23:59:59");

      // объект который будет передан в виджет отрисовки
      BarGraph.DataSource ds = replenishDatasourse.getHistoryBarChartDataset(dateFrom, dateTo);

      // Clearing first keeps only one graph view in the container.
      mBarContainerLayout.removeAllViews(); // remove area

      mBarContainerLayout.addView(mHistoryGraph.getView(ds));  // add area with new data source
    } catch (ParseException e) {
      // If parsing fails, the previous graph stays on screen.
      e.printStackTrace();
    }
  }

}
