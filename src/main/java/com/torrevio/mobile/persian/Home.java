/*
 * Supplies the home menu: three actions and three view ids, both arrays listed in study, practice,
 * settings order.
 */
package com.torrevio.mobile.persian;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.strict.StrictHomePracticeSelectDialogActivity;

public final class Home extends StrictHomePracticeSelectDialogActivity {

	@Override
	protected Action[] getMenuActions() {
		return new Action[] { Action.STUDY_GROUP_SELECTION, Action.PRACTICE_GROUP_SELECTION, Action.SHOW_PREFERENCES };
	}

	@Override
	protected int[] getMenuViews() {
		return new int[] { R.id.StudyIcon, R.id.PracticeIcon, R.id.SettingsIcon };
	}

}
