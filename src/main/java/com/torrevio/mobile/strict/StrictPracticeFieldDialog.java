package com.torrevio.mobile.strict;

import android.app.Activity;

import com.torrevio.mobile.PracticeFieldDialog;

/**
 * Takes its title and the random choice from the strings "practice_field" and
 * "random_preference_value", as the settings screen does.
 */
public abstract class StrictPracticeFieldDialog extends PracticeFieldDialog {

	public StrictPracticeFieldDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected int getTitleStringId() {
		return Utils.getStringIdentifier(activity, "practice_field");
	}

	@Override
	protected int getRandomValueStringId() {
		return Utils.getStringIdentifier(activity, "random_preference_value");
	}
}
