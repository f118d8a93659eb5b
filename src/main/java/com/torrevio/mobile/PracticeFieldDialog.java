/*
 * Builds two parallel arrays, the stored values (field names, then the random text) and the shown
 * labels. It then shows a single-choice dialog whose selection is kept in checkedItem until OK
 * stores the matching value and calls onOkClick. Cancel stores nothing.
 */
package com.torrevio.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torrevio.mobile.strict.Utils;

import java.util.List;

/**
 * Lets the user pick the field to practise, one of the application's test fields or random. The
 * choice is stored as Preference.PRACTICE_FIELD before onOkClick runs.
 */
public abstract class PracticeFieldDialog {
	protected final Activity activity;
	private int checkedItem;

	public PracticeFieldDialog(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void show() {
		final List<CoreField> testFields = ((CoreApplication<CoreField>) activity.getApplicationContext()).getTestFields();
		final String random = activity.getString(getRandomValueStringId());
		// One slot more than there are fields, for the random choice at the end; two test fields
		// give three entries.
		final String[] values = new String[testFields.size() + 1];
		final String[] labels = new String[values.length];
		for (int i = 0; i < testFields.size(); i++) {
			values[i] = testFields.get(i).getName();
			labels[i] = Utils.getFieldLabel(testFields.get(i), activity);
		}
		// Random is stored as its localized text, so the check below compares the stored
		// preference with the string as it reads now.
		values[testFields.size()] = random;
		labels[testFields.size()] = random;

		// The stored choice is checked; with none stored, the first field.
		final String stored = Utils.getStringPreference(Preference.PRACTICE_FIELD, activity);
		checkedItem = 0;
		// With no match, index 0 stays checked; with duplicate values, the last matching index
		// wins.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(stored)) {
				checkedItem = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(getTitleStringId())
				.setSingleChoiceItems(labels, checkedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkedItem = which;
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The value, not the label, is stored, so the preference holds a field
						// name or the random text.
						Utils.storeStringPreference(Preference.PRACTICE_FIELD, activity, values[checkedItem]);
						onOkClick();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public abstract void onOkClick();

	protected abstract int getTitleStringId();

	protected abstract int getRandomValueStringId();
}
