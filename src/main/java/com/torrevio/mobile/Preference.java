package com.torrevio.mobile;

/**
 * The settings the core reads. toString() is the key a value is stored under.
 */
public enum Preference {
	STORED_DATASET_VERSION,
	ORDER_TYPE,
	ANSWER_MODE,
	QUIZ_SIZE,
	TIMER,
	PRACTICE_FIELD,
	VIBRATE_MODE,
	ASK_FOR_QUIZ_FIELD,
	USER_LEVEL;

	/**
	 * The name of the string resource that holds the default value, e.g. "QUIZ_SIZE_DEFAULT".
	 */
	public String getDefaultKey() {
		return name() + "_DEFAULT";
	}
}
