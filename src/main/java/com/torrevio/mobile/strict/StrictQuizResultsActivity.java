/*
 * Gives CoreQuizResultsActivity the layout and view ids of the results screen (score, elapsed time
 * row and text, home, try again and review) and the string id for the time label. The class
 * declares View.OnClickListener without defining onClick, so Java requires that method to be
 * inherited.
 */
package com.torrevio.mobile.strict;

import android.view.View;

import com.torrevio.mobile.CoreQuizResultsActivity;

public class StrictQuizResultsActivity extends CoreQuizResultsActivity implements View.OnClickListener {
	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "quiz_results");
	}
	@Override
	protected int getCorrectPercentageTextViewId() {
		return Utils.getIdentifier(this, "correct_percentage");
	}
	@Override
	protected int getHomeViewId() {
		return Utils.getIdentifier(this, "home");
	}
	@Override
	protected int getTimeElapsedRowId() {
		return Utils.getIdentifier(this, "time_elapsed_row");
	}
	@Override
	protected int getTimeTextViewId() {
		return Utils.getIdentifier(this, "time_elapsed");
	}
	@Override
	protected int getTryAgainViewId() {
		return Utils.getIdentifier(this, "try_again");
	}
	@Override
	protected int getTimeRequiredStringId() {
		// "time_elapsed" is both a view id and a string id here, each looked up as its own kind of
		// resource.
		return Utils.getStringIdentifier(this, "time_elapsed");
	}
	@Override
	protected int getReviewViewId() {
		return Utils.getIdentifier(this, "review");
	}
}
