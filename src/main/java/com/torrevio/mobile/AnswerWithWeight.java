package com.torrevio.mobile;

import android.database.Cursor;

/**
 * One stored answer with the weight it adds to its question in SmartStudy.
 */
public class AnswerWithWeight {
	long time;
	int dataId;
	double weight;
	private final int result;

	/**
	 * Reads the answer at the cursor's position, see AnswersDatabaseAdapter.getAllAnswers.
	 */
	public AnswerWithWeight(Cursor cursor) {
		time = cursor.getLong(cursor.getColumnIndexOrThrow(AnswersDatabaseAdapter.TIME));
		dataId = cursor.getInt(cursor.getColumnIndexOrThrow(AnswersDatabaseAdapter.DATA_ID));
		result = cursor.getInt(cursor.getColumnIndexOrThrow(AnswersDatabaseAdapter.RESULT));
	}

	/**
	 * Weighs the answer by its time within the span of all answers: the latest counts fully, the
	 * earliest hardly. A right answer adds, a wrong one subtracts.
	 */
	public void setWeight(long earliest, long latest) {
		weight = result * (double) (time - earliest + 1) / (latest - earliest + 1);
	}
}
