package com.torrevio.mobile;

/**
 * An element of SmartStudy with the summed weight of its answers.
 */
public class Question {
	/**
	 * An unanswered question weighs 0: after the ones answered wrong, before the ones answered
	 * right.
	 */
	private static final double START_WEIGHT = 0;

	int dataId;
	double weight = START_WEIGHT;

	public Question(int dataId) {
		this.dataId = dataId;
	}
}
