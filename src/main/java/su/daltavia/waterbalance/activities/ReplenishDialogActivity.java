/*
 * Lets the user log a drink by picking a liquid category and a volume on two wheels and a date and
 * time from picker dialogs, saves each entry, and lists today's entries. onCreate loads the
 * categories, fills both wheels, stamps the date and time fields with the current moment, and
 * finally calls setUpData to read today's saved entries into _historyList. The date and time
 * TextViews hold their chosen instant as a Long tag, which setDate and setTime write and the
 * dialogs and the OK handler read back. Pressing OK stores a record through fds and appends it
 * through liquidListBtnAdd, while tapping a list row deletes it from the list and from storage.
 */
package su.daltavia.waterbalance.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.adapters.LiquidListAdapter;
import su.daltavia.waterbalance.adapters.LiquidsWheelAdapter;
import su.daltavia.waterbalance.datasources.LiquidsCategoriesDataSource;
import su.daltavia.waterbalance.datasources.ReplenishStatisticDataSource;
import su.daltavia.waterbalance.model.Liquid;
import su.daltavia.waterbalance.model.LiquidCategory;
import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.DialogUtils;
import su.daltavia.waterbalance.views.LiquidListItemView;

/**
 * Activity для ручного ввода употребленной жидкости.
 */
public class ReplenishDialogActivity extends ActionBarActivity{

	/** The _rsds. */
	private ReplenishStatisticDataSource _rsds;
	
	/** The fds. */
	private ReplenishStatisticDataSource fds;
	/** Адаптер для колесаvolumeWheelView.*/
	private ArrayWheelAdapter<String> _volumeWheelAdapter;
	/** Адаптер для колеса liquidWheelView.*/
	private LiquidsWheelAdapter _liquidsWheelAdapter;
	/** Список категорий. */
	private ArrayList<LiquidCategory> _caterories;
	/** The liquid wheel view. */
	private WheelView liquidWheelView;
	/** The volume wheel view. */
	private WheelView volumeWheelView;
	/** Куда выводится дата. */
	private TextView date;
	/** Куда выводится время. */
	private TextView time;
	/** The _liquids list view. */
	private ListView _liquidsListView;
	/** Адаптер листа введеных значений. */
	private LiquidListAdapter _liquidListAdapter;
	/** The liquid name. */
	private String liquidName;
	/** The liquid volume. */
	private int liquidVolume;
	/** Формат дата. */
	private DateFormat dateFormatter;
	/** Формат время. */
	private DateFormat timeFormatter;
	
	/**
	 * Returns the current instant in milliseconds, not the start of the day, and seeds both the
	 * date and the time field in onCreate.
	 */
	public long getCurrentDay() {  
		return new Date().getTime();
	 }

	/** The scrolling. */
	private boolean scrolling = false;

	/** The _history list. */
	private ArrayList<LiquidListItemView> _historyList = new ArrayList<LiquidListItemView>();

	/** The on wheel scroll listener. */
	// Wheel scrolled listener
	private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			scrolling = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			scrolling = false;
		}
	};

	/** The on wheel changed listener. */
	// Wheel changed listener
	private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/** The date dialog caller. */
	// * Кнопка выбора даты: показ диалога выбора даты
	private final View.OnClickListener dateDialogCaller = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// Acts only when the tag holds a Long, which setDate always stores, so a click before
			// setDate has run does nothing.
			if (view instanceof TextView && view.getTag() instanceof Long) {
				long millis = (Long) view.getTag();
				// A tag of -1 is treated as no date and falls back to the current time.
				if (millis == -1) {
					millis = GregorianCalendar.getInstance().getTimeInMillis();
				}
				// The picker is limited to the range from one year before now up to now.
				final Calendar minDate = Calendar.getInstance();
				minDate.add(Calendar.YEAR, -1);
				final Calendar maxDate = Calendar.getInstance();
				// The dialog's extra button runs clearDateTo, which resets the field to the
				// current date rather than emptying it.
				DialogUtils.createLimitedDateDialog(
						ReplenishDialogActivity.this,
						((TextView) view).getHint().toString(),
						new DateListener(), null, null,
						getString(R.string.clear), clearDateTo, millis,
						minDate, maxDate).show();
			}
		}
	};

	/**
	 * Selected time callback.
	 */
	// * Изменения времени приема
	TimePickerDialog.OnTimeSetListener timeChangedCallback = new TimePickerDialog.OnTimeSetListener(){
		// Created once with the activity, so its date part stays at that moment and only hour and
		// minute change; okBtnClick later reads just the hour and minute from the time tag.
		private final Calendar setCalendar = GregorianCalendar.getInstance();

		public void onTimeSet(TimePicker view, int hourOfDay,	int minute) {
			setCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			setCalendar.set(Calendar.MINUTE, minute);
			setTime(setCalendar.getTimeInMillis());
		}

	};

	/** The time dialog caller. */
	// * Диалог для изменений времени
	private final View.OnClickListener timeDialogCaller = new View.OnClickListener() {
		public void onClick(final View view) {
			if (view instanceof TextView && view.getTag() instanceof Long) {
				// The dialog opens at the hour and minute held in the time tag, in 24-hour mode.
				long millis = (Long) view.getTag();
				final Calendar cal = GregorianCalendar.getInstance();
				cal.setTimeInMillis(millis);
				final TimePickerDialog tpd = new TimePickerDialog(
						ReplenishDialogActivity.this, timeChangedCallback,
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						true);
				tpd.show();
			}
		}
	};

	/** The clear date to. */
	// * Сброс даты.
	private final DialogInterface.OnClickListener clearDateTo = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			setDate(Calendar.getInstance().getTime().getTime());
			dialog.dismiss();
		}
	};

	/**
     * Ok btn click.
     */
    private final View.OnClickListener okBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Date and time are kept apart and merged here: day from the date tag, hour and minute
			// from the time tag, seconds and milliseconds from the date tag; e.g. date tag 5 March
			// 08:12:40 and time tag 21:30 give 5 March 21:30:40.
			long dateLong = (Long)date.getTag();  
			long timeLong = (Long)time.getTag();
			
			Calendar calTime = GregorianCalendar.getInstance();
	        calTime.setTimeInMillis(timeLong);        

	        Calendar calDateTime = GregorianCalendar.getInstance();
	        calDateTime.setTimeInMillis(dateLong);
	        
	        calDateTime.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
	        calDateTime.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
	        
	        // One wheel index reads both the adapter text and _caterories, so the adapter's
	        // positions must match the list order.
	        liquidName = _liquidsWheelAdapter.getItemText(liquidWheelView.getCurrentItem()).toString();
	        String id = _caterories.get(liquidWheelView.getCurrentItem()).id;
			// Each volume entry must parse as an integer, otherwise Integer.valueOf throws
			// NumberFormatException.
			liquidVolume = Integer.valueOf(_volumeWheelAdapter.getItemText(volumeWheelView.getCurrentItem()).toString());
			
			Context ctx = getApplicationContext();
			// The category id is used as a drawable name; getIdentifier returns 0 when no such
			// drawable exists.
			int resId = ctx.getResources().getIdentifier(id, "drawable", ctx.getPackageName());
			
			// liquidVolume must be set before liquidListBtnAdd runs, because that method reads the
			// field to build the row label.
			long dbId = fds.addVolume(liquidName, id, liquidVolume, calDateTime.getTime());
			liquidListBtnAdd(dbId,resId);
			
		}
	};
	
	/**
	 * Liquid list remove btn click.
	 */
	final View.OnClickListener liquidListBtnCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Long dbId = (Long) v.getTag();
			fds.removeVolume(dbId);
			
			_liquidsListView.removeView(v);
		
		}
   };

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getSupportActionBar();

		// hide action bar
		actionBar.hide();
		
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_replenish);
        // _rsds only reads today's entries in setUpData; adding and removing go through fds.
        _rsds = new ReplenishStatisticDataSource(this);
        LiquidsCategoriesDataSource ds = new LiquidsCategoriesDataSource(this);
        _caterories = ds.getCategoryes();
        _liquidsWheelAdapter = new LiquidsWheelAdapter(this , _caterories);
        liquidWheelView = (WheelView) findViewById(R.id.re_liquid_type);
        liquidWheelView.setViewAdapter(_liquidsWheelAdapter);

        
        dateFormatter = android.text.format.DateFormat.getDateFormat(this);
        timeFormatter = android.text.format.DateFormat.getTimeFormat(this);

        date = (TextView) findViewById(R.id.rd_date);
        setDate(getCurrentDay());
        date.setOnClickListener(dateDialogCaller);
        
        time = (TextView) findViewById(R.id.rd_time);
        setTime(getCurrentDay());
        time.setOnClickListener(timeDialogCaller);
        
        volumeWheelView = (WheelView) findViewById(R.id.re_liquid_volume);
        liquidWheelView.addChangingListener(onWheelChangedListener);
        liquidWheelView.addScrollingListener(onWheelScrollListener);
        
        // Starts on the middle category, e.g. index 2 of 5.
        liquidWheelView.setCurrentItem(_caterories.size() / 2);
        
        updateVolums(volumeWheelView);
        fds = new ReplenishStatisticDataSource(getApplicationContext());
        // buttons
        ImageButton okButton = (ImageButton) findViewById(R.id.replenishOkButton);
        okButton.setOnClickListener(okBtnClick);
        
        // List
        _liquidsListView = (ListView) findViewById(R.id.liquidListView);
        // A tap drops the row from _historyList and the adapter, then deletes the stored record by
        // the dbId held in the row's holder tag.
        _liquidsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	 public void onItemClick(AdapterView<?> adapter, View view, int position, long id){
        		 _liquidListAdapter.remove(_historyList.remove(position));
        		 adapter.removeViewInLayout(view);
        		 _liquidListAdapter.notifyDataSetChanged();
        		 
        		 LiquidListAdapter.LiquidListItemHolder holder = (LiquidListAdapter.LiquidListItemHolder) view.getTag();
        		 
        		 fds.removeVolume(holder.dbId);
        		 
        		 
        	 }
        });
        
        // Runs last because it needs the list view and both formatters set up above.
        setUpData();
    }
	
	  private void setUpData() {
	    	// The query window runs from today's local midnight up to the present moment.
	    	Calendar periodFrom = Calendar.getInstance();
	    	
			periodFrom.set(Calendar.HOUR_OF_DAY, 0);
			periodFrom.set(Calendar.MINUTE, 0);
			periodFrom.set(Calendar.SECOND, 0);
			periodFrom.set(Calendar.MILLISECOND, 0 );
			  
			Calendar periodTo = Calendar.getInstance();
			
			ArrayList<Liquid> liquids = _rsds.getAllReplenish(periodFrom.getTime(), periodTo.getTime());
			
			Context ctx = getApplicationContext();
			
			int resId = 0;
			
			for (Liquid liquid : liquids){
				
				// The type constant's name doubles as the drawable name.
				Calculator.LIQUIDS_TYPES type = liquid.getType().getValue();
				resId = ctx.getResources().getIdentifier(type.name(), "drawable", ctx.getPackageName());
				
				
				String textdate = dateFormatter.format(liquid.date.getValue()) + " "  + timeFormatter.format(liquid.date.getValue());
				
				// The record id comes back as a String and is parsed to a Long for the row; the
				// volume gets a fixed text suffix.
				_historyList.add(new LiquidListItemView(resId, String.valueOf(liquid.getVolume().getValue()) + " \u043c\u043b ", textdate, Long.valueOf(liquid.getId().getValue())));	
			}
			
			
			// The adapter is built over an array snapshot, so later additions rebuild it rather
			// than append to it.
			_liquidListAdapter = new LiquidListAdapter(this,
					R.layout.replenish_liquid_list_item,
					_historyList.toArray(new LiquidListItemView[_historyList.size()]));
			
			_liquidsListView.setAdapter(_liquidListAdapter);
			scrollMyListViewToBottom();
		}

	/**
	 * Updates volume wheel.
	 * 
	 * @param wheel
	 *            the wheel
	 */
	private void updateVolums(WheelView wheel) {
		String[] volums = getResources().getStringArray(R.array.replenish_wheel_volums);
		_volumeWheelAdapter = new ArrayWheelAdapter<String>(this, volums);
		_volumeWheelAdapter.setTextSize(20);
		wheel.setViewAdapter(_volumeWheelAdapter);
		// Preselects the middle volume, e.g. index 3 of 7 entries.
		wheel.setCurrentItem(volums.length / 2);
	}
	
	
	
    // * РАБОТА С ДАТОЙ ИЗМЕНЕНИЯ ВРЕМЕНИ
	// *//////////////////////////////////////////////////
	// *
	// * Значение выбранной даты
	// * @param millis
	private void setDate(final long millis) {
		// The text shows the formatted value while the tag keeps raw milliseconds for the dialogs
		// and okBtnClick to read back.
		String text = dateFormatter.format(new Date(millis));
		date.setText(text);
		date.setTag(millis);
	}

	private void setTime(final long millis) {
		String text = timeFormatter.format(new Date(millis));
		time.setText(text);
		time.setTag(millis);
	}

	/**
	 * Date listener.
	 * 
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		/**
		 * Keeps the time of day from when the listener was built and changes only year, month and
		 * day; monthOfYear is zero-based, matching Calendar.MONTH.
		 */
		private final Calendar setCalendar = GregorianCalendar.getInstance();

		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			setCalendar.set(Calendar.YEAR, year);
			setCalendar.set(Calendar.MONTH, monthOfYear);
			setCalendar.set(Calendar.DATE, dayOfMonth);
			setDate(setCalendar.getTimeInMillis());
		}
	}

	/**
	 * Convert dp to pixel.
	 * 
	 * @param dp
	 *            the dp
	 * @param context
	 *            the context
	 * @return the float
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 10 × 3 = 30
		// px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	
	/**
	 * _liquids list add btn.
	 * @param dbId 
	 * @param resId 
	 */
	public void liquidListBtnAdd(long dbId,int resId) {
		// Formats the date tag and the time tag separately, so the label shows the same day and
		// hour that okBtnClick combined for storage.
		long dateLong = (Long)date.getTag();  
		long timeLong = (Long)time.getTag();
		
		String textvolume = String.valueOf(liquidVolume);
		String textdate = dateFormatter.format(dateLong) + " "  + timeFormatter.format(timeLong);
		
		_historyList.add(new LiquidListItemView(resId, textvolume + " \u043c\u043b ", textdate, dbId));
		// Rebuilds the adapter from the whole list on every addition instead of adding to the
		// existing one.
		_liquidListAdapter = new LiquidListAdapter(this,
				R.layout.replenish_liquid_list_item,
				_historyList.toArray(new LiquidListItemView[_historyList.size()]));
		_liquidsListView.setAdapter(_liquidListAdapter);

		scrollMyListViewToBottom();
	}
	
	/**
	 * Scroll my list view to bottom. 
	 */
	private void scrollMyListViewToBottom() {
		// Posting defers the selection until the list has laid out its new adapter; the last index
		// is size - 1.
		_liquidsListView.post(new Runnable() {
	        @Override
	    public void run() {
	          // Select the last row so it will scroll into view...
	        	_liquidsListView.setSelection(_historyList.size() - 1);
	      }
	    });
	}


}
