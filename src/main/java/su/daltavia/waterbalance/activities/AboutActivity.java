package su.daltavia.waterbalance.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import su.daltavia.waterbalance.R;

/**
 * Shows the application name and the about text.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
