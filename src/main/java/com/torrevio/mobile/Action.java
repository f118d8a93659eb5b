/*
 * Lists the actions the app can dispatch; each constant reports its own constant name, through
 * toString, as its CoreAction name.
 */
package com.torrevio.mobile;

public enum Action implements CoreAction {
	SHOW_MORE_APPS,
	SHOW_QUIZ_RESULTS,
	SHOW_DATA,
	SHOW_INDEX,
	SHOW_SEARCH,
	SHOW_MAP,
	START_QUIZ,
	SHOW_LOOKUP,
	SHOW_PREFERENCES,
	SHOW_ABOUT,
	SHOW_HOME,

	SHOW_TEACHER,
	@Deprecated SHOW_HELP,

	STUDY_GROUP_SELECTION,
	PRACTICE_GROUP_SELECTION,
	SHOW_HTML,
	GET_ADS_FREE_APP,
    SHOW_STUDY_RESULTS;

	@Override
	public String getName() {
		return toString();
	}
}
