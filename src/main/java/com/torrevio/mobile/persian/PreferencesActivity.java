/*
 * Preferences screen with a home button. onClick finishes the activity, and the home view is the
 * only view this file gives the listener.
 */
package com.torrevio.mobile.persian;

import android.os.Bundle;
import android.view.View;

import com.torrevio.mobile.strict.StrictPreferencesActivity;

public class PreferencesActivity extends StrictPreferencesActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
