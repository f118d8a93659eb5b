package com.torrevio.mobile;

/**
 * How a quiz asks for answers, one constant per quiz activity. The name ends the START_QUIZ action
 * and names the tip_&lt;mode&gt; string.
 */
public enum AnswerMode {
	MultipleChoice(true);

	private final boolean showPracticeFieldDialog;

	AnswerMode(boolean showPracticeFieldDialog) {
		this.showPracticeFieldDialog = showPracticeFieldDialog;
	}

	/**
	 * Whether the user may be asked which field to practise before the quiz starts.
	 */
	public boolean isShowPracticeFieldDialog() {
		return showPracticeFieldDialog;
	}
}
