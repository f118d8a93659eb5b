/*
 * Intercepts home menu clicks so that a quiz start first opens a practice-field dialog when both
 * Utils settings call for it. Pressing OK in that dialog runs start(). Any other action, or a quiz
 * start with either setting off, goes to the parent handler.
 */
package com.torrevio.mobile.strict;

import android.view.View;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.PracticeFieldDialog;

public abstract class StrictHomePracticeSelectDialogActivity extends StrictHomeActivity {
	private PracticeFieldDialog practiceFieldDialog;
	
	@Override
	public void onClick(View clickedView) {
		// The action tag is stored in the inherited field before branching, so it is set even when
		// the dialog is shown instead of the parent handler.
		action = (Action) clickedView.getTag();
		if ((Action.START_QUIZ == action) && Utils.isAskForQuizField(this) && Utils.getAnswerMode(this).isShowPracticeFieldDialog()	) {
			getPracticeFieldDialog().show();
		} else {
			super.onClick(clickedView);
		}
	}

	/**
	 * Creates the dialog on first use and returns the same instance after that.
	 */
	PracticeFieldDialog getPracticeFieldDialog() {
		if (practiceFieldDialog == null) {
			practiceFieldDialog = new StrictPracticeFieldDialog(this) {

				@Override
				public void onOkClick() {
					StrictHomePracticeSelectDialogActivity.this.start();
				}
			};
		}
		return practiceFieldDialog;
	}
}
