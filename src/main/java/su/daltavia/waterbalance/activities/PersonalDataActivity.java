/*
 * Shows and edits the user's profile (name, sex, height, weight, birthday, work activity) and the
 * choice of daily water balance, keeping every value in the preferences from
 * AppUtils.getPreferences. onCreate fills each view from stored values before attaching its
 * listeners, so that first setText does not pass through them. Text fields hand edits to
 * PreferencesDataSaver watchers that share one Handler and one editor. Sex, work activity and
 * birthday are clickable views whose current value lives in the view's tag and is committed by the
 * set methods. Two EditableTextToggle buttons act as a pair with one checked, and the recommended
 * volume is recomputed through Helper and shown read-only.
 */
package su.daltavia.waterbalance.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.stanfy.utils.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.datasources.AwardsDataSource;
import su.daltavia.waterbalance.datasources.AwardsDataSource.AWARD_KEYS;
import su.daltavia.waterbalance.utils.CheatSheet;
import su.daltavia.waterbalance.utils.DialogUtils;
import su.daltavia.waterbalance.utils.EditableTextToggle;
import su.daltavia.waterbalance.utils.EditableTextToggle.RecommendationTypes;
import su.daltavia.waterbalance.utils.ExecuteBefore;
import su.daltavia.waterbalance.utils.PreferencesDataSaver;
import su.daltavia.waterbalance.utils.PreferencesDataSaver.DATA_TYPE;

public class PersonalDataActivity extends ActionBarActivity implements OnSharedPreferenceChangeListener{
	private static final String TAG = PersonalDataActivity.class.getSimpleName();
	private EditText name;
	private TextView sex;
	private EditText height;
	private EditText weight;
	private TextView birthday;
	private TextView workActivity;
	private EditText recEditText;
	
	private EditableTextToggle toggleReq;
	private EditText custEditText;
	private EditableTextToggle toggleCust;
	
	private DateFormat formatter;
	private SharedPreferences preferences;
	/**
	 * One editor is shared by every saver, set method and toggle listener, and each writer commits
	 * its own change.
	 */
	private SharedPreferences.Editor prefEditor;
	private SharedPreferencesHelper sharedPreferencesHelper;
	private Handler handler;
	/**
	 * Last known weight, the baseline for detecting a drop in onSharedPreferenceChanged.
	 */
	private float oldWeight=0;
	
	/**
	 * Built when the activity object is constructed, before onCreate, using the application
	 * context from MainActivity.
	 */
	private AwardsDataSource ads = new AwardsDataSource(MainActivity.getAppContext());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden on open even though the first view is an EditText.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.personal_data);
		setTitle(R.string.window_title_personal_data);
		
		final Resources res = getResources(); 

		sharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.hide();
		
		
		// Locale date format for the birthday label, chosen from the device settings for this
		// context.
		this.formatter = android.text.format.DateFormat.getDateFormat(this);
		this.preferences = AppUtils.getPreferences(getApplicationContext());
		this.prefEditor = preferences.edit();
		preferences.registerOnSharedPreferenceChangeListener(this);
		this.handler = new Handler();
		
		{
			this.name = (EditText)findViewById(R.id.pd_name);
			this.sex = (TextView)findViewById(R.id.pd_sex);
			this.height = (EditText)findViewById(R.id.pd_height);
			this.weight = (EditText)findViewById(R.id.pd_weight);
			this.birthday = (TextView)findViewById(R.id.pd_birthday);
			this.workActivity = (TextView)findViewById(R.id.pd_work_activity);
			this.recEditText = (EditText)findViewById(R.id.pd_balance_rec_edit);
			// The recommended volume is display only; it is written by updateBalanceRecValue,
			// never by the user.
			recEditText.setEnabled(false);
			this.custEditText = (EditText)findViewById(R.id.pd_balance_cust_edit);

	        CheatSheet.setup(this.name,res.getString(R.string.pd_name_tooltip));
	        CheatSheet.setup(this.sex,res.getString(R.string.pd_sex_tooltip));
	        CheatSheet.setup(this.height,res.getString(R.string.pd_height_tooltip));
	        CheatSheet.setup(this.weight,res.getString(R.string.pd_weight_tooltip));
	        CheatSheet.setup(this.birthday,res.getString(R.string.pd_birthday_tooltip));
	        CheatSheet.setup(this.workActivity,res.getString(R.string.pd_work_activity_tooltip));
			CheatSheet.setup(this.recEditText,res.getString(R.string.pd_rec_volume_tooltip));
			CheatSheet.setup(this.custEditText,res.getString(R.string.pd_custom_volume_tooltip));
			
			this.name.setText(preferences.getString(SharedPreferencesHelper.userNameKey, null));
			this.name.addTextChangedListener(new PreferencesDataSaver(doNothingCallback, handler, prefEditor, SharedPreferencesHelper.userNameKey, DATA_TYPE.STRING));
			
			int sexIndex = preferences.getInt(SharedPreferencesHelper.userSexKey, 0);
			// The stored index is passed through setSex without saving, so an out-of-range value
			// is shown as index 1 but not written back.
			setSex(sexIndex, false);
			
			int workActivityIndex = preferences.getInt(SharedPreferencesHelper.userWorkActivityKey, 0);
			setWorkActivity(workActivityIndex, false);	
			
			this.sex.setOnClickListener(sexSwitch);
			this.workActivity.setOnClickListener(workActivitySwitch);
			
			final InputFilter[] inputFilterFractionZero = new InputFilter[]{DialogUtils.NUMBERS_ONLY };
			
			int heightVal = preferences.getInt(SharedPreferencesHelper.userHeightKey, 0);
			// A stored height of 0 means none was entered, so the field is left empty to show its
			// hint.
			if (heightVal > 0) {
				this.height.setText(String.valueOf(heightVal));
			}
			this.height.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.height.setFilters(inputFilterFractionZero);
			// Height is handed to its saver as INTEGER, and weight as FLOAT below.
			this.height.addTextChangedListener(new PreferencesDataSaver(doNothingCallback, handler, prefEditor, SharedPreferencesHelper.userHeightKey, DATA_TYPE.INTEGER));

			float weightVal = preferences.getFloat(SharedPreferencesHelper.userWeightKey, 0);
			// Captured before the weight watchers are attached, so the first setText does not
			// change this baseline.
			oldWeight =weightVal;
			this.weight.setText(String.valueOf(weightVal));
			this.weight.addTextChangedListener(new PreferencesDataSaver(executeBeforeCallback,handler,prefEditor,SharedPreferencesHelper.userWeightKey,DATA_TYPE.FLOAT));
			// A second watcher on the same field reformats weight text as a decimal after the user
			// pauses typing.
			this.weight.addTextChangedListener(new TrailWithDotZero(new Handler(), this.weight));
			
			// -1 marks an unset birthday; setBirthday stores it in the tag so the date dialog can
			// replace it with today.
			long birthdayValue = preferences.getLong("su.daltavia.waterbalance.user_birthday_l", -1);
			this.setBirthday(birthdayValue, false);
			this.birthday.setOnClickListener(dateDialogCaller);
			
	        {
	        	final Spinner activitySpinner = (Spinner)this.findViewById(R.id.pd_activity);
	        	final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.pd_activity_array, R.id.pd_activity);
	        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				final Spinner specialStateSpinner = (Spinner)this.findViewById(R.id.pd_special_state);
	        	
	        	// Both spinners are hidden, so activity and special state cannot be edited here.
	        	activitySpinner.setVisibility(View.GONE);
	        	specialStateSpinner.setVisibility(View.GONE);
	        	
	        }

			this.custEditText.setText(String.valueOf(this.preferences.getInt(SharedPreferencesHelper.customBalanceKey, 0)));
			this.custEditText.addTextChangedListener(new PreferencesDataSaver(doNothingCallback, handler, prefEditor, SharedPreferencesHelper.customBalanceKey, DATA_TYPE.INTEGER));

			toggleReq = (EditableTextToggle) findViewById(R.id.pd_toggle_balance_req);
			toggleReq.setType(RecommendationTypes.AUTOMATIC);
			toggleReq.setOnClickListener(onToggleClicListener);
			
			// Each toggle stores its own type under RECOMMENDATION_KEY only when it becomes
			// checked; unchecking writes nothing.
			toggleReq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked && prefEditor != null){
						prefEditor.putString(SharedPreferencesHelper.RECOMMENDATION_KEY, RecommendationTypes.AUTOMATIC.name());
						prefEditor.commit();
					}
				}
			});

			toggleCust = (EditableTextToggle) findViewById(R.id.pd_toggle_balance_cust);
			toggleCust.setType(RecommendationTypes.CUSTOM);
			toggleCust.setOnClickListener(onToggleClicListener);
			
			toggleCust.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked && prefEditor != null){
						prefEditor.putString(SharedPreferencesHelper.RECOMMENDATION_KEY, RecommendationTypes.CUSTOM.name());
						prefEditor.commit();
					}
				}
			});	        
	        // valueOf needs the stored text to be the name of a RecommendationTypes constant, or
	        // it throws; a missing value defaults to AUTOMATIC.
	        RecommendationTypes rec = RecommendationTypes.valueOf(preferences.getString(SharedPreferencesHelper.RECOMMENDATION_KEY, RecommendationTypes.AUTOMATIC.name()));
	        if( rec == RecommendationTypes.AUTOMATIC){
	        	toggleReq.setChecked(true);
	        	toggleCust.setChecked(false);
	        }else{
	        	toggleCust.setChecked(true);
	        	toggleReq.setChecked(false);
	        }
	        // Helper is updated first so that the value read next is current; it is truncated to
	        // int for display.
	        Helper.updateRecommendedBalanceValue();
	        updateBalanceRecValue((int)sharedPreferencesHelper.getRecomendedValue());
		}
	}
	
	private void updateBalanceRecValue(int val) {
		recEditText.setText(String.valueOf(val));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.preferences != null){
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	/**
	 * The millis are kept in the tag as a Long, which dateDialogCaller checks before opening the
	 * dialog; -1, no birthday, leaves the text empty so the hint shows.
	 */
	private void setBirthday(final long millis, boolean withSave) {
		this.birthday.setText(millis == -1 ? "" : this.formatter.format(new Date(millis)));
		this.birthday.setTag(Long.valueOf(millis));
		if(withSave){
			this.prefEditor.putLong("su.daltavia.waterbalance.user_birthday_l", millis);
			this.prefEditor.commit();
		}
	}
	/**
	 * Maps 0 to male and any other value to female with index 1, so the tag and the stored
	 * preference are always 0 or 1.
	 */
	private void setSex(final int value, boolean save) {
		String sexText;
		int index;
		switch (value) {
		case 1:
			sexText = this.getString(R.string.pd_sex_female);
			index = 1;
			break;
		case 0:
			sexText = this.getString(R.string.pd_sex_male);
			index = 0;
			break;
		default:
			sexText = this.getString(R.string.pd_sex_female);
			index = 1;
			break;
		}
		this.sex.setText(sexText);
		this.sex.setTag(Integer.valueOf(index));
		if(save){
			this.prefEditor.putInt(SharedPreferencesHelper.userSexKey, index);
			this.prefEditor.commit();
		}
	}
	/**
	 * Same mapping as setSex: 0 is sitting, and every other value becomes hard manual work with
	 * index 1.
	 */
	private void setWorkActivity(final int value, boolean save) {
		String workActivityText;
		int index;
		switch (value) {
		case 1:
			workActivityText = this.getString(R.string.pd_work_activity_hard_manual);
			index = 1;
			break;
		case 0:
			workActivityText = this.getString(R.string.pd_work_activity_sitting);
			index = 0;
			break;
		default:
			workActivityText = this.getString(R.string.pd_work_activity_hard_manual);
			index = 1;
			break;
		}
		this.workActivity.setText(workActivityText);
		this.workActivity.setTag(Integer.valueOf(index));
		if(save){
			this.prefEditor.putInt(SharedPreferencesHelper.userWorkActivityKey, index);
			this.prefEditor.commit();
		}
	}
	
	/**
	 * Flips sex using the index in the tag: 0 becomes 1, and anything else becomes 0, saving each
	 * change.
	 */
	private final OnClickListener sexSwitch = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(v instanceof TextView && v.getTag() instanceof Integer){
				int value = ((Integer)v.getTag()).intValue();
				switch (value) {
				case 0:
					setSex(1, true);
					break;
				default:
					setSex(0, true);
					break;
				}
			}
		}
	};
	private final OnClickListener workActivitySwitch = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(v instanceof TextView && v.getTag() instanceof Integer){
				int value = ((Integer)v.getTag()).intValue();
				switch (value) {
				case 0:
					setWorkActivity(1, true);
					break;
				default:
					setWorkActivity(0, true);
					break;
				}
			}
		}
	};
	
	/**
	 * Opens the date dialog at the stored birthday, or at the current time when the tag is -1,
	 * with a clear button that runs clearBirthday.
	 */
	private final OnClickListener dateDialogCaller = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(v instanceof TextView && v.getTag() instanceof Long){
				long millis = ((Long)v.getTag()).longValue();
				if(millis == -1){
					millis = GregorianCalendar.getInstance().getTimeInMillis();
				}
				DialogUtils.createDateDialog(
						PersonalDataActivity.this, 
						((TextView)v).getHint().toString(), 
						new DateListener(), 
						null, 
						null, 
						getString(R.string.clear), 
						clearBirthday,
						millis).show();
			}
		}
	};
	
	private final DialogInterface.OnClickListener clearBirthday = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			setBirthday(-1, true);
			dialog.dismiss();
		}
	};
	
	/**
	 * Both calendars take the current time when the listener is created, so setCalendar keeps that
	 * time of day after the date fields are set.
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private final Calendar currentDateCalendar = GregorianCalendar.getInstance();
		private final Calendar setCalendar = GregorianCalendar.getInstance();
		
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			this.setCalendar.set(Calendar.YEAR, year);
			this.setCalendar.set(Calendar.MONTH, monthOfYear);
			this.setCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			long millis = -1;
			// A later or the same date (compared is 1 or 0) is clamped to the moment the listener
			// was made, and an earlier one is kept as chosen.
			final int compared = this.setCalendar.compareTo(this.currentDateCalendar);
			if(compared >= 0){
				millis = this.currentDateCalendar.getTimeInMillis();
			}
			if(compared == -1){
				millis = this.setCalendar.getTimeInMillis();
			}
			setBirthday(millis, true);
		}
		
	}

	/**
	 * For the weight key, a value lower than oldWeight activates the weight-loss award once,
	 * guarded by isActivated, and shows a long toast; oldWeight then follows every weight change.
	 * For any key, the recommended volume is recomputed and shown.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		if(SharedPreferencesHelper.userWeightKey.equals(key)){
			float val = pref.getFloat(key, 0);
			if(oldWeight > val){
				if(!this.ads.isActivated(AWARD_KEYS.award_weight_lose)){
					this.ads.setAwardActivated(AWARD_KEYS.award_weight_lose);
					String text = "Поздравляем! Разблокировано новое достижение: Вы отличной форме!";
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
				}
			}
			oldWeight = val;
		}
        Helper.updateRecommendedBalanceValue();
        updateBalanceRecValue((int)sharedPreferencesHelper.getRecomendedValue());
	}
	/**
	 * Both callbacks are empty, so nothing runs when a save starts.
	 */
	private ExecuteBefore executeBeforeCallback = new ExecuteBefore() {
		
		@Override
		public void onSaveStarted(String argument) {
		}
	};
	private ExecuteBefore doNothingCallback = new ExecuteBefore() {
		
		@Override
		public void onSaveStarted(String argument) {
			
		}
	};
	/**
	 * The click reaches this listener after the toggle has flipped its own state. If the toggle is
	 * now checked, the other one is unchecked. If it is now unchecked, it is checked again, so a
	 * click on the selected toggle never leaves both unchecked.
	 */
	private OnClickListener onToggleClicListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EditableTextToggle sTog = (EditableTextToggle)v;
			if(sTog.isChecked()){
				if(sTog.getType() == RecommendationTypes.AUTOMATIC){
					toggleCust.setChecked(false);
				}else{
					toggleReq.setChecked(false);
				}
			}else{
				sTog.setChecked(true);
			}
		}
	};
	
	/**
	 * Debounces weight edits and, 900 ms after the last change, reformats the text into a decimal
	 * form.
	 */
	private class TrailWithDotZero implements TextWatcher{

		private Handler lhandler = null;
		private EditText view = null;
		private String textToModify = ""; 
		public Pattern NO_DOT_AT_START = Pattern.compile("(^\\.)"); 
		/**
		 * This pattern matches text made only of digits, which then gets ".0" appended.
		 */
		public Pattern NUMBER_WITH_FRACTION = Pattern.compile("(^[\\d]*$)"); 
		public Pattern ZERO_AFTER_DOT = Pattern.compile("(\\.$)");
		private boolean isModified = false;
		private final Runnable process = new Runnable() {
			@Override
			public void run() {
				formatText();
			}
		};
		public TrailWithDotZero(final Handler eventHandler, final EditText targetView) {
			this.lhandler = eventHandler;
			this.view = targetView;
		}
		/**
		 * The three checks run in order on the same string: "70" becomes "70.0", "70." becomes
		 * "70.0", and ".5" becomes "0.5". Empty text is skipped.
		 */
		private void formatText(){

			if(textToModify != null && textToModify.length() > 0 && view != null){
				isModified = false;
				if(NUMBER_WITH_FRACTION.matcher(textToModify).find()){
					isModified = true;
					textToModify = textToModify + ".0";
				}
				if(NO_DOT_AT_START.matcher(textToModify).find()){
					isModified = true;
					// The leading dot gets a zero before it, keeping the fraction.
					textToModify = "0" + textToModify;
				}
				if(ZERO_AFTER_DOT.matcher(textToModify).find()){
					isModified = true;
					textToModify = textToModify + "0";
				}
				
				if(isModified){
					view.setText(textToModify);
					// The cursor is moved to the end because setText would otherwise leave it at
					// the start.
					view.setSelection(textToModify.length());
					isModified = false;
				}
				
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			if(lhandler != null){
				this.textToModify = s.toString();

				// Any pending run is removed first, so only the last edit within 900 ms is
				// formatted.
				lhandler.removeCallbacks(process);
				lhandler.postDelayed(process, 900);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		};
		
		
	}

}
