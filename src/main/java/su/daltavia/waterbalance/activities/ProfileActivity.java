/*
 * Shows the profile menu, which opens the personal data and day schedule screens, shares a text
 * about the app through the system chooser, and switches notifications. The notification toggle is
 * read from and committed to the key SharedPreferencesHelper.notificationOnOffKey, defaulting to
 * on. initUI sizes the toggle so each label sits centered in its own half, and switchGravity moves
 * the label to the right when on and to the left when off.
 */
package su.daltavia.waterbalance.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.stanfy.utils.AppUtils;

import su.daltavia.waterbalance.R;

public class ProfileActivity extends ActionBarActivity{
	protected static final String TAG = ProfileActivity.class.getName();
	
	private ToggleButton notificationToggle;
	private Button fbButton;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor prefEditor;
	
	/**
	 * Request code passed with the share chooser in shareWithFriends.
	 */
	private static final int REQUEST_SHARE_WITH_FRIENDS = 200;
	private static final int REQUEST_FACEBOOK_AUTH = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.hide();

		initUI();
	}
	
	private final OnClickListener openPersonalDataActivityListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Intent openSettings = new Intent(getBaseContext(), PersonalDataActivity.class);
			startActivity(openSettings);
		}
	};
	
	private final OnClickListener openProfileDayActivityListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent openProfileDay = new Intent(getBaseContext(), DayScheduleActivity.class);
				startActivity(openProfileDay);
			}
		};
		
	private final OnClickListener shareToFriendsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shareWithFriends();
		}
	};
	private final OnClickListener loginFaceboorListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private final OnClickListener logoutFaceboorListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Builds a plain-text share intent from the pr_sharing_tell_friends string plus a store link,
	 * wrapped in a chooser titled by pr_share.
	 */
	private void shareWithFriends() {
		final Intent shareIntent = ShareCompat.IntentBuilder.from(this)
				.setText(getText(R.string.pr_sharing_tell_friends) + " https://play.google.com/store/apps/details?id=" + getPackageName())
				.setType("text/plain")
				.getIntent();
		startActivityForResult(Intent.createChooser(shareIntent, getText(R.string.pr_share)), REQUEST_SHARE_WITH_FRIENDS);
	}
	
	private void initUI() {
		setContentView(R.layout.ptofile);
		findViewById(R.id.profile_presonal_data).setOnClickListener(openPersonalDataActivityListener);
		findViewById(R.id.profile_day_schedule).setOnClickListener(openProfileDayActivityListener);
		findViewById(R.id.profile_share_to_friends).setOnClickListener(shareToFriendsListener);
		
		// The editor is kept in a field for the toggle listener, which checks it is not null
		// before writing.
		preferences = AppUtils.getPreferences(getApplicationContext());
		this.prefEditor = preferences.edit();
		
		boolean notification_off_on = preferences.getBoolean(SharedPreferencesHelper.notificationOnOffKey, true);
		notificationToggle = (ToggleButton) findViewById(R.id.toggleButton1);
		
		// Size the toggle so that both the "on" and "off" labels fit, each centered in its half
		final TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(notificationToggle.getTextSize());
		textPaint.setTextScaleX(notificationToggle.getTextScaleX());
		textPaint.setTypeface(notificationToggle.getTypeface());

		final int onTextWidth = (int) Math.ceil(Layout.getDesiredWidth(
				notificationToggle.getTextOn(), textPaint));
		final int offTextWidth = (int) Math.ceil(Layout.getDesiredWidth(
				notificationToggle.getTextOff(), textPaint));

		final int desiredPadding = notificationToggle.getPaddingLeft();
		// Each half is as wide as the wider label plus padding on both sides. With padding 10, an
		// on width of 20 and an off width of 30, desiredWidth is 50 and the minimum width is 100.
		final int desiredWidth = 2 * desiredPadding + Math.max(onTextWidth, offTextWidth);
		
		final int topPadding = notificationToggle.getPaddingTop();
		final int bottomPadding = notificationToggle.getPaddingBottom();
		// With those numbers, left is (50-30)/2 = 10 and right is (50-20)/2 = 15, which centers
		// the off label in the left half and the on label in the right half.
		final int leftPadding = (desiredWidth - offTextWidth)/2;
		final int rightPadding = (desiredWidth - onTextWidth)/2;
		
		notificationToggle.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		notificationToggle.setMinWidth(desiredWidth * 2);
		
		notificationToggle.setChecked(notification_off_on);
		// Gravity is set once here because setChecked runs before the listener is attached.
		switchGravity(notificationToggle, notificationToggle.isChecked());
		notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switchGravity(buttonView, isChecked);
				if(prefEditor != null){
					prefEditor.putBoolean(SharedPreferencesHelper.notificationOnOffKey, isChecked);
					prefEditor.commit();
				}
			}
		});
	}
	private void switchGravity(CompoundButton buttonView, boolean state){
		if(state){
			buttonView.setGravity(Gravity.RIGHT );
		}else{
			buttonView.setGravity(Gravity.LEFT
					);
		}
	}
	
	private void loggedInUIState(){
	}

	private void loggedOutUIState(){
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Short toast on the application context.
	 */
	private void toast(final String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

}
