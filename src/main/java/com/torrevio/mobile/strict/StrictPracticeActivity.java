/*
 * Supplies CorePracticeActivity with every resource the practice screen needs: the activity, card,
 * header and element layouts; the ids of the flipper, answer panel, result status panel, timer,
 * progress, tip and next views; and the correct and incorrect drawables and string. Each value
 * comes from a Utils lookup with a fixed name on every call. Only the activity layout has a
 * fallback. StrictMultipleChoiceQuizActivity extends this class and adds its choice buttons inside
 * the answer panel named here.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CorePracticeActivity;

public class StrictPracticeActivity extends CorePracticeActivity {

	@Override
	protected int getActivityLayout() {
		int browseLayout = Utils.getLayoutIdentifier(this, "data_activity");
		int practiceLayout = Utils.getLayoutIdentifier(this, "practice_activity");
		// A positive id means the practice layout was found. Otherwise the browse screen's
		// data_activity layout is used, so that layout then needs to provide the practice views
		// too.
		return practiceLayout > 0 ? practiceLayout : browseLayout;
	}

	@Override
	protected int getAnswerPanelElementId() {
		// StrictMultipleChoiceQuizActivity inflates its choice layout into this panel on every
		// card.
		return Utils.getIdentifier(this, "answer_panel");
	}

	@Override
	protected int getAnswerResultsStatusPanelElementId() {
		return Utils.getIdentifier(this, "answer_result_status_panel");
	}

	@Override
	protected int getCardLayout() {
		return Utils.getLayoutIdentifier(this, "quiz_card");
	}

	@Override
	protected int getChronometerElementId() {
		return Utils.getIdentifier(this, "chronometer");
	}

	@Override
	protected int getCorrectAnswerElementId() {
		return Utils.getIdentifier(this, "correct_answer");
	}

	@Override
	protected int getCorrectDrawable() {
		// The name "correct" is used for both a drawable and a string, each looked up as its own
		// kind of resource.
		return Utils.getDrawableIdentifier(this, "correct");
	}

	
	@Override
	protected int getCorrectnessIndicatorImageViewId() {
		return Utils.getIdentifier(this, "right_wrong_icon");
	}

	@Override
	protected int getCorrectPercentElementId() {
		return Utils.getIdentifier(this, "correct_percent");
	}

	@Override
	protected int getCorrectStringId() {
		return Utils.getStringIdentifier(this, "correct");
	}

	@Override
	protected int getElementLayout() {
		return Utils.getLayoutIdentifier(this, "practice_element_layout");
	}

	@Override
	protected int getElementLayoutContainerId() {
		return Utils.getIdentifier(this, "element_layout");
	}

	@Override
	protected int getFlipperElementId() {
		return Utils.getIdentifier(this, "data_flipper");
	}

	@Override
	protected int getHeaderElementContainerId() {
		return Utils.getIdentifier(this, "header");
	}

	@Override
	protected int getHeaderLayout() {
		return Utils.getLayoutIdentifier(this, "practice_header");
	}

	@Override
	protected int getIncorrectDrawable() {
		return Utils.getDrawableIdentifier(this, "incorrect");
	}

	@Override
	protected int getProgressElementId() {
		return Utils.getIdentifier(this, "progress");
	}

	@Override
	protected int getUsageTipId() {
		return Utils.getIdentifier(this, "usage_tip");
	}

	@Override
	protected int getNextViewId() {
		// The name "next" matches the browse screen's next control.
		return Utils.getIdentifier(this, "next");
	}

	
}
