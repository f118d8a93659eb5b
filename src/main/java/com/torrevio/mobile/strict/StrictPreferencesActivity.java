/*
 * Gives CorePreferencesActivity its settings layout, its preferences XML, and the string ids for
 * the practice-field preference key and the random option value.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CorePreferencesActivity;

public class StrictPreferencesActivity extends CorePreferencesActivity {

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "settings");
	}

	@Override
	protected int getPracticeFieldPreferenceKeyStringId() {
		return Utils.getStringIdentifier(this, "practice_field");
	}

	
	@Override
	protected int getPreferencesXml() {
		return Utils.getXmlIdentifier(this, "preferences");
	}

	/**
	 * The random option's value is given as a string id, so the matching value lives in resources
	 * rather than in code.
	 */
	@Override
	protected int getRandomPreferenceValueStringId() {
		return Utils.getStringIdentifier(this, "random_preference_value");
	}
}
