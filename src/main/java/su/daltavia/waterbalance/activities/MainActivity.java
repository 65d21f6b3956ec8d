/*
 * Runs the app's main screen: today's fill level appears as a progress bar and a FillIndicator,
 * the day's recorded drinks are overlaid as marks on the bar, and a weather view, a swipeable
 * facts gallery and a three-item menu sit around them. onCreate wires the views and sets the
 * starting level, then places the marks once the first layout pass has given the bar a position.
 * Each onResume recomputes the target level and animates toward it on a background task through
 * the shared static fields myWaterLevelFrom and myWaterLevelTo. onPause reschedules the drink
 * reminder alarm one hour ahead.
 */
package su.daltavia.waterbalance.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.stanfy.utils.AppUtils;
import com.stanfy.views.gallery.AdapterView;
import com.stanfy.views.gallery.FlingStopTouchGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.adapters.FactsAdapter;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.model.Mark;
import su.daltavia.waterbalance.service.DrinkNotification;
import su.daltavia.waterbalance.utils.BorderDrawable;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.views.FillIndicator;
import su.daltavia.waterbalance.views.MarkView;
import su.daltavia.waterbalance.views.WeatherView;

public class MainActivity extends ActionBarActivity {
	private final static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Request code handed to the Play services error dialog; nothing in this activity reads it
	 * back.
	 */
	int RQS_GooglePlayServices = 0;	
	
	private FlingStopTouchGallery gallery;
	
	/**
	 * myWaterLevelTo is the target percentage and myWaterLevelFrom the value currently drawn.
	 * Being static, both outlive a single activity instance, and the animation task moves From one
	 * point at a time until it equals To.
	 */
	public static volatile int myWaterLevelTo  = 0;
	public static volatile int myWaterLevelFrom = 0;
	private SharedPreferences prefs;
	private WeatherView 	_weatherView;

	private ReplenishStatisticDataSource _rsds;
	private 	MarkView _markView;
	private FillIndicator _fillIndicator;	
	   @Override
	    public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        // Asks for a 32-bit RGBA surface for the window as soon as it is attached.
	        getWindow().setFormat(PixelFormat.RGBA_8888);
	    }	
		private RelativeLayout createMenuItem(int iconId, String caption, View.OnClickListener listener)
		{
			// Inflated with no parent, so the item takes its layout params from the TableRow it is
			// later added to; the listener is set on the whole item, not just the icon.
			RelativeLayout res = (RelativeLayout)getLayoutInflater().inflate(R.layout.main_menu_item, null);
		
			ImageView iconImageView = (ImageView)res.findViewById(R.id.custom_menu_item_icon);
			iconImageView.setImageResource(iconId);
			res.setOnClickListener(listener);
			
			return res;
		}
		@SuppressLint("NewApi")
		private void addSeparatorToMenu(final RelativeLayout itemLayout, boolean isNeedRight, boolean isNeedLeft)
		{
			
			 // One density-independent pixel in physical pixels. At density 2.0 this is 2, and
			 // because the cast truncates, a density of 0.75 gives 0.
			 final int oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); 
			 // The top border is always drawn light gray. The right (gray) and left (black)
			 // borders appear only when the matching flag is true.
			 BorderDrawable drawable = new BorderDrawable();
			 if (isNeedRight)
				 drawable.setRightBorder(oneDP, Color.GRAY);
			 if (isNeedLeft)
				 drawable.setLeftBorder(oneDP, Color.BLACK);
			 drawable.setTopBorder(oneDP, Color.LTGRAY);
			
			 final FrameLayout frame = new FrameLayout(this.getApplicationContext());
			 // setBackground only exists from API 16, so older devices go through the deprecated
			 // setBackgroundDrawable.
			 if(android.os.Build.VERSION.SDK_INT < 16) {
				 frame.setBackgroundDrawable(drawable);
			 } else {
				 frame.setBackground(drawable);
			 }
			 
			 // The separator can only be sized once the item has been laid out
			 OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override
                 public void onGlobalLayout() {
                     // The listener removes itself first so the separator is sized only once.
                     // Setting new layout params requests another layout, which would otherwise
                     // call it again.
                     itemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                     
                     // The frame spans the item's full width and takes the item's measured height,
                     // which is only non-zero after layout.
                     RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, itemLayout.getHeight());
                     frame.setLayoutParams(lp);
                 }
             };
             
             itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(l);
			itemLayout.addView(frame);		
			
		}
	private static SharedPreferences _preferences;
	  /**
	   * Application context stored in onCreate; getAppContext returns null until an instance has
	   * been created.
	   */
	  private static Context context;
		private SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		public static Context getAppContext() {
	        return MainActivity.context;
	    }	
		private RelativeLayout windowTitleBar;
		public void addCustomWindowTitle(View view)
		{
			if (windowTitleBar!=null)
			{		
				 LayoutParams params = 
							new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
	
				 // The added view is pinned to the right edge of the title bar and centered
				 // vertically. The method does nothing while windowTitleBar is null.
				 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				 params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);		
				 windowTitleBar.addView(view, params);
			}
		}		
		private ProgressBar progressBar;
		 @Override
		 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_main);
		  setTitle(Html.fromHtml(getString(R.string.window_title_main)));
		  
		  int cr = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);
		  Log.d(TAG, "ConnectionResult: " + String.valueOf(cr));
		  // A missing or outdated Play services install only shows the system error dialog; the
		  // screen keeps setting up either way.
		  if (cr != ConnectionResult.SUCCESS)
		  {
			  GooglePlayServicesUtil.getErrorDialog(cr, MainActivity.this, RQS_GooglePlayServices).show();
		  }
		  
		  ActionBar ab = this.getSupportActionBar();
		  ab.setIcon(R.drawable.icon);
		  ab.setDisplayShowHomeEnabled(true);				
		 
		  // context must be assigned before the data source and initProgressBar's Calculator use
		  // it, so this line has to stay ahead of them.
		  context = getApplicationContext();
		  _preferences = AppUtils.getPreferences(getApplicationContext());
		  
		  _rsds 		= new ReplenishStatisticDataSource(context);
		 _markView 		= (MarkView)findViewById(R.id.mark_view);
		 _fillIndicator = (FillIndicator)findViewById(R.id.m_fill_indicator);
		  progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		  // Tapping the progress bar opens the history screen.
		  progressBar.setOnClickListener(launchHistoryActivity);
		  
		  
		  _weatherView = (WeatherView)findViewById(R.id.weather_view);
		  prefs = AppUtils.getPreferences(this.getApplicationContext());
		  
		  gallery = (FlingStopTouchGallery)findViewById(R.id.facts_gallery);
		  gallery.setSpacing(getResources().getDimensionPixelOffset(R.dimen.facts_gallery_between_item_distance));
			FactsAdapter factsAdapter = new FactsAdapter(MainActivity.this);
			gallery.setAdapter(factsAdapter);
			// Returns -1 when no index has been stored under this key.
			int lastViewedFact = prefs.getInt("ru.waterbalance.last_viewed_fact_i", -1);
			gallery.setSelection(lastViewedFact);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		            if (parent.getAdapter() instanceof FactsAdapter) {
		            	// Reaching the last fact tells the adapter that every fact has been seen.
		            	if (position == parent.getAdapter().getCount() - 1) {
		            		((FactsAdapter)parent.getAdapter()).notifyAllItemsViewed();
		            	}
		            }
		        }

		        public void onNothingSelected(AdapterView<?> parent) {
		        }
		    });			
		  
		  
		  // Both calls depend on the views and context found above, so they must run after those
		  // lookups.
		  initMenu();
		  initProgressBar();
		  
		    final View contentView = findViewById(android.R.id.content);
		    final ViewTreeObserver contentViewTreeObserver = contentView.getViewTreeObserver();
		    // The bar's screen position is only known after layout. updateMarks therefore runs in
		    // the first global layout callback, and the listener then removes itself so it runs
		    // once; later refreshes come from onResume.
		    if (contentViewTreeObserver.isAlive())
		    {
		    	contentViewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		            @SuppressLint("NewApi")
					@Override
		            @SuppressWarnings("deprecation")
		            public void onGlobalLayout() 
		            {
		            	updateMarks();
		            	// Before API 16 only the deprecated removeGlobalOnLayoutListener exists.
		            	if(android.os.Build.VERSION.SDK_INT < 16) {
		            		contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            	} else {
		            		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            	}

		            }
		    	});
		    }		    
		 }
		 private void initProgressBar()
		 {
			 Calculator calc = new Calculator(context);
			 
			 Helper.updateRecommendedBalanceValue();
			 int percentFromNormal =  calc.getPercentFromNormal() ;
			 // From and To are set to the same value, so the first display jumps straight to the
			 // level with no animation. For example, 40 sets both the bar and the indicator to 40.
			 // The secondary progress shows how much of the day has passed.
			 myWaterLevelTo = myWaterLevelFrom = percentFromNormal;
			 _fillIndicator.setPercent(myWaterLevelFrom);
			 progressBar.setProgress(myWaterLevelFrom);
			 progressBar.setSecondaryProgress(calc.getPercentOfPassedDay());
		 }		 
		 private void updateProgressBar()
		 {
			 Calculator calc = new Calculator(context);
			 int percentFromNormal = calc.getPercentFromNormal() ;
			 // Only the target moves here; the task walks myWaterLevelFrom toward it. Going from
			 // 40 to 55 takes 15 steps of 30 ms, about 450 ms. When From already equals To, no
			 // step runs.
			 myWaterLevelTo = percentFromNormal;
			 progressBar.setSecondaryProgress(calc.getPercentOfPassedDay());
			 new ShowCustomProgressBarAsyncTask().execute();
		 }
		 
		 private void initMenu()
		 {
			TableLayout tbl = (TableLayout)findViewById(R.id.main_menu); 
		  	// One row holds the three items in order: replenish, profile, facts-gallery toggle.
		  	TableRow row = new TableRow(this.getApplicationContext());
		  	row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		  	RelativeLayout replenishItemView =  createMenuItem(R.drawable.main_drink_normal, "",                      launchReplenishActivity);
		  	RelativeLayout profileItemView   =  createMenuItem(R.drawable.profile_normal, "",                        launchProfileActivity);
		  	RelativeLayout waterInfoItemView =  createMenuItem(R.drawable.water_facts_normal, "", launchWaterFactsGallery);
		  	row.addView(replenishItemView);
		  	row.addView(profileItemView);
		  	row.addView(waterInfoItemView);
		  	tbl.addView(row);  	
		 }
		 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
		  getMenuInflater().inflate(R.menu.main, menu);
		  return true;
		 }

		 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if(item.getItemId() == R.id.menu_about) {
				  Intent intent = new Intent(this, AboutActivity.class);
				  startActivity(intent);			
			}
			// About is started and the item is still passed to the superclass, whose result is
			// returned.
			return super.onOptionsItemSelected(item);
		}

		
			private final View.OnClickListener launchReplenishActivity = new View.OnClickListener() {
				    @Override
				    public void onClick(View view) {
				      Intent intent = new Intent(MainActivity.this, ReplenishDialogActivity.class);
				      startActivity(intent);
				    } 
			};
			private final View.OnClickListener launchStatisticActivity = new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			      Intent intent = new Intent(MainActivity.this, StatisticActivity.class);
			      startActivity(intent);
			    } 
			};
			private final View.OnClickListener launchProfileActivity = new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			      startActivity(new Intent(getBaseContext(), ProfileActivity.class));
			    } 
			};
			
			private final View.OnClickListener launchWaterFactsGallery = new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	// The gallery toggles between VISIBLE and INVISIBLE. INVISIBLE keeps its space
			    	// in the layout, so the rest of the screen does not shift.
			    	if (gallery.getVisibility() == View.INVISIBLE)
			    	{
			    		gallery.setVisibility(View.VISIBLE);
			    	}
			    	else
			    	{
			    		gallery.setVisibility(View.INVISIBLE);
			    		
			    		MarkView mark_view = (MarkView)findViewById(R.id.mark_view);
			    		
			    		ArrayList<Mark> marks = new ArrayList<Mark>();
			    		marks.add(new Mark(R.raw.replenish_coffee, 100,"11:50"));
			    		marks.add(new Mark(R.raw.replenish_beer, 200 ,"12:50"));
			    		marks.add(new Mark(R.raw.replenish_heavy_alcohol, 300,"13:50"));
			    		marks.add(new Mark(R.raw.replenish_water, 1000,"14:50"));

			    		
			    		View globalView = findViewById(android.R.id.content); 
			    		

				        DisplayMetrics displayMetrics = new DisplayMetrics();
				        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				        int top = displayMetrics.heightPixels - globalView.getMeasuredHeight();
				        
			    		int[] loc = new int[2];
			    		progressBar.getLocationOnScreen(loc);
			    		
			    		int y = loc[1] - top;
			    		int[] locationInWindow = new int[2];
			    		progressBar.getLocationInWindow(locationInWindow);
			    	}
			    } 
			};
			
			private final View.OnClickListener launchHistoryActivity = new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			      startActivity(new Intent(getBaseContext(), HistoryActivity.class));
				    } 
			};		


			/**
			 * Animates the progress bar and fill indicator from myWaterLevelFrom to myWaterLevelTo
			 * in one-point steps, pausing between steps off the UI thread.
			 */
			public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {

				@Override
				protected void onPreExecute() {

				}
				private void updateInficator()
		    	{
			 		// doInBackground runs off the UI thread, so the indicator change is posted to
			 		// the UI thread.
			 		runOnUiThread(new Runnable() {
			            public void run() {
			                _fillIndicator.setPercent(myWaterLevelFrom);
			           }
			         });	    		
		    	}
				@Override
				protected Void doInBackground(Void... params) {

					// The direction is chosen once. When the two levels are already equal, the
					// else loop's condition is false and the task ends immediately.
					if (myWaterLevelFrom < myWaterLevelTo)
					{
						while(myWaterLevelFrom < myWaterLevelTo)
			    		{
							++myWaterLevelFrom;
							
							// publishProgress hands the new level to onProgressUpdate, which
							// applies it on the UI thread.
							publishProgress(myWaterLevelFrom);
			    			updateInficator();
			    	        // 30 ms per percentage point sets the animation speed; a full 0 to 100
			    	        // sweep takes about 3 seconds.
			    	        SystemClock.sleep(30);	    				    			
			    		}
					}
					else
					{
						while(myWaterLevelFrom > myWaterLevelTo)
			    		{
							--myWaterLevelFrom;
			    			publishProgress(myWaterLevelFrom);
			    			updateInficator();
			    	        SystemClock.sleep(30);
			    		}
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {

					 // values[0] is the single level passed by each publishProgress call.
					 progressBar.setProgress(values[0]);
					 
				}

				@Override
				protected void onPostExecute(Void result) {
				}
			}			
		 
			 @Override
				protected void onResume()
				{	
				 super.onResume();
				 // Every return to the screen refreshes the level animation, the indicator image,
				 // the drink marks and the weather.
				 updateProgressBar();
				 updateIndicatorCondition();
				 updateMarks();
				 _weatherView.refreshWether();
	 	 
				}
				
			 private void updateIndicatorCondition() {
				 Calculator calculator = new Calculator(getAppContext());
                 int trend = calculator.getTrend();
                 int resId = 0;
                 // Trend values 0, 1 and 2 map to the low, middle and high indicator drawables;
                 // any other value leaves resId at 0 when it is passed on.
                 if (trend == 0) {
                         resId = R.drawable.ic_fill_indicator_low;
                 }
                 else if (trend == 1) {
                         resId = R.drawable.ic_fill_indicator_middle;
                 }
                 else if (trend == 2) {
                         resId = R.drawable.ic_fill_indicator_high;
                 }
                 _fillIndicator.setIndicator(resId);
			}
			private void updateMarks()
			 {
				 Calendar period_from = Calendar.getInstance();
				 // period_from is today's local midnight and period_to is now. At 14:30 the query
				 // covers 00:00:00.000 to 14:30 of the same day.
				 period_from.set(Calendar.HOUR_OF_DAY, 0);
				 period_from.set(Calendar.MINUTE, 0);
				 period_from.set(Calendar.SECOND, 0);
				 period_from.set(Calendar.MILLISECOND, 0);
				 
				 Calendar period_to = Calendar.getInstance();
				 ArrayList<Liquid> liquids = _rsds.getAllReplenish(period_from.getTime(), period_to.getTime());
				 Rect progressBarRect = getProgressBarRect();
				 // Marks are laid out against the bar's rectangle, converted into content-area
				 // coordinates.
				 _markView.update(liquids, progressBarRect.left, progressBarRect.top, progressBarRect.right, progressBarRect.bottom);
			 }
			private Rect getProgressBarRect()
		    {
				 Rect res = null;
				 
				 View globalView = findViewById(android.R.id.content); 
			    		

			     DisplayMetrics displayMetrics = new DisplayMetrics();
			     getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				        // Height of everything above the content area (status bar, action bar)
				        int top = displayMetrics.heightPixels - globalView.getMeasuredHeight();
				        
			    		int[] loc = new int[2];
			    		progressBar.getLocationOnScreen(loc);
			    		// Converting from screen to content-area coordinates: with a screen height
			    		// of 1280 and a content height of 1180, top is 100; a bar at screen y 600
			    		// then gets y 500, and the rect spans x to x plus width and 500 to 500
			    		// plus height.
			    		int y = loc[1] - top;
				 res = new Rect(loc[0], y,loc[0] + progressBar.getWidth(), progressBar.getHeight() + y);
				 
				 return res;
		   }
		 	@Override
		    protected void onPause()
		    {
		        _weatherView.pause();
		        // The reminder is rescheduled on every pause, so one hour is counted from the
		        // moment the user last left the screen.
		        restartNotify();
		        super.onPause();
		    }	
		 	private void restartNotify()
		    {
		        // Reminders are on by default when the preference has never been stored.
		        boolean isNotiffActivated = _preferences.getBoolean(SharedPreferencesHelper.notificationOnOffKey, true);
		    	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        Intent i = new Intent(this, DrinkNotification.class);
		        PendingIntent pi = 
		                PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		        am.cancel(pi);	
		        
		    	if (isNotiffActivated)
		    	{
		    		Calendar cal = Calendar.getInstance();
		    		// 60 * 60 seconds is one hour from now. RTC_WAKEUP fires at that wall-clock
		    		// time even if the device is asleep.
		    		cal.add(Calendar.SECOND, 60 * 60);

		    		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		    	}		    	
		    }
		 public static class PlaceholderFragment extends Fragment {

		  public PlaceholderFragment() {
		  }

		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		   // Passing false lets the container attach the inflated view itself rather than adding
		   // it twice.
		   View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		   return rootView;
		  }
		 }
		}
