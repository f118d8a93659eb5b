/*
 * Preference screen that shows each stored value as its preference's summary. onCreate registers
 * with the application's tracking, then loads the layout and the preferences XML. It fills the
 * practice-field list from the application's test fields plus a final random option. Then, for
 * each key already stored in the shared preferences that matches a preference on screen, it sets
 * the summary and registers this activity as change listener. onPreferenceChange updates the
 * summary the same way and accepts every change. A preference with no stored value yet gets
 * neither a summary nor this listener.
 */
package com.torrevio.mobile;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.torrevio.mobile.strict.Utils;

import java.util.List;
import java.util.Map;

public abstract class CorePreferencesActivity extends PreferenceActivity implements android.preference.Preference.OnPreferenceChangeListener, View.OnClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CoreApplication<? extends CoreField> app = (CoreApplication)getApplicationContext();
		app.trackActivityStart(this);
		setContentView(getActivityLayout());
		addPreferencesFromResource(getPreferencesXml());
		preparePracticeField();
		final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
		final Map<String, ?> prefs = sharedPreferences.getAll();
		// Only keys already stored are visited, so a preference that was never saved keeps its XML
		// summary.
		for (final String preferenceName : prefs.keySet()) {
			final android.preference.Preference p = findPreference(preferenceName);
			if (p != null) {
				final Object value = prefs.get(preferenceName);
				p.setSummary(convertToString(p, value));
				p.setOnPreferenceChangeListener(this);
			}

		}
		final View home = findViewById(R.id.home);
		if(home != null)
		{
			home.setOnClickListener(this);
		}
	}

	public void onClick(final View v) {
		if(v.getId() == R.id.home) {
			finish();
		}
	}

	private void preparePracticeField() {
		final ListPreference practiceField = (ListPreference) findPreference(Preference.PRACTICE_FIELD.toString());
		if(practiceField != null) {
			final List<CoreField> testFields = ((CoreApplication)getApplicationContext()).getTestFields();
			final int length = testFields.size();
			// Has one slot more than there are test fields, for the random option at the end. For
			// example, three test fields give the values [f0, f1, f2, random].
			final String[] practiceEntryValues = new String[length+1];
			int i;
			for(i = 0; i < practiceEntryValues.length-1; i++) {
				practiceEntryValues[i] = testFields.get(i).getName();
			}
			final Resources resources = getResources();
			practiceEntryValues[length] = resources.getString(getRandomPreferenceValueStringId());
			
			final String[] practiceEntries = new String[practiceEntryValues.length];
			
			// The copy gives the last entry the same random string as its value. The loop below
			// then replaces the other entries with field labels.
			System.arraycopy(practiceEntryValues, 0, practiceEntries, 0, practiceEntryValues.length);
			for(i = 0; i < practiceEntryValues.length-1; i++) {
				practiceEntries[i] = Utils.getFieldLabel(testFields.get(i), this);
			}
			// Defaults to the first test field. With no test fields, index 0 is the random option.
			if (practiceField.getValue() == null) {
				practiceField.setValue(practiceEntryValues[0]);
			}

			practiceField.setEntries(practiceEntries);
			practiceField.setEntryValues(practiceEntryValues);
		}
	
	}

	private String convertToString(final android.preference.Preference preference, final Object value) {
		final String s;
		if (value instanceof Boolean) {
			// Boolean preferences keep their existing summary, which must be non-null here.
			s = preference.getSummary().toString();
		} else if (preference instanceof ListPreference) {
			final ListPreference listPreference = (ListPreference) preference;
			final String stringValue = value.toString();
			// The value must be one of the entry values, because the index from findIndexOfValue
			// is used directly on the entries array.
			final int index = listPreference.findIndexOfValue(stringValue);
			s = (String) listPreference.getEntries()[index];
		} else {
			s = String.valueOf(value);
		}
		return s;
	}

	public boolean onPreferenceChange(final android.preference.Preference preference, final Object newValue) {
		preference.setSummary(convertToString(preference, newValue));
		// Returning true lets the new value be saved.
		return true;
	}
	
	protected abstract int getPracticeFieldPreferenceKeyStringId();
	protected abstract int getPreferencesXml();
	protected abstract int getActivityLayout();
	protected abstract int getRandomPreferenceValueStringId();
}
