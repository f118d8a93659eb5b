/*
 * Runs a practice quiz in which the answer is picked from buttons rather than typed. When a card
 * is filled, it builds up to four distinct answer texts: the correct one plus random ones drawn
 * from the session's elements. It shuffles them and lays them out in rows sized to fit the screen
 * width. One shared click listener compares the text of the pressed button with the current
 * element's correct value. It then reports the result to the parent's correctAnswer or
 * wrongAnswer.
 */
package com.torrevio.mobile.strict;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.Element;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class StrictMultipleChoiceQuizActivity extends StrictPracticeActivity {
	
	/**
	 * Created in onCreate after super.onCreate. Every choice button shares it, and it works the
	 * correct answer out again on each click rather than storing it per button.
	 */
	private View.OnClickListener choiceClickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		choiceClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CoreField practiceField = (CoreField) getCurrentCard().getTag();
				Element element = dataSource.getElement(getSessionData().getId());
				String correctAnswer = getCoreApp().getFormattedFieldValue(practiceField, element, false).toString();
				TextView choice = (TextView) v;
				// Buttons are tagged with their answer text. getPossibleAnswers never repeats a
				// text, so at most one button can match the correct answer.
				if (choice.getTag().equals(correctAnswer)) {
					correctAnswer(correctAnswer, practiceField, true);
				} else {
					wrongAnswer(choice.getText().toString(), correctAnswer, practiceField, true);
				}
			}
		};
	}
	
	@Override
	protected ViewGroup createCard(ViewFlipper flipper, int layout) {
		// Inflates the multiple-choice layout into the answer panel of each new card; fillCardData
		// later fills it with buttons.
		ViewGroup card = super.createCard(flipper, layout);
		ViewGroup answerView = (ViewGroup) card.findViewById(getAnswerPanelElementId());
		inflater.inflate(getMultipleChoiceLayoutId(), answerView, true);

		return card;
	}

	private int getMultipleChoiceLayoutId() {
		return Utils.getLayoutIdentifier(this, "multiple_choice");
	}
	
	@Override
	protected void fillCardData(View card, Element element, int dataIndex, List<CoreField> fieldsToShow) {
		super.fillCardData(card, element, dataIndex, fieldsToShow);
		// The practice field is read from the card's tag after the parent fill has run, and the
		// click listener reads it the same way from the current card.
		CoreField practiceField = (CoreField) card.getTag();
		String[] possibleAnswers = getPossibleAnswers(element, practiceField);
		putChoicesOnMultipleChoicePanel(card, possibleAnswers, element, practiceField);
	}
	
	private void putChoicesOnMultipleChoicePanel(View answerView, String[] possibleAnswers, Element element, CoreField practiceField) {
		LinearLayout multipleAnswersPanel = (LinearLayout) answerView.findViewById(getDecisionModuleId());
		// Clearing first stops rows from an earlier fill from piling up when the same card is
		// filled again.
		multipleAnswersPanel.removeAllViews();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		android.view.Display  display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
    	int answersPanelWidth = displayMetrics.widthPixels;
    	// In landscape the panel is assumed to take half the width. For example, a 1280x720
    	// display gives 640 pixels.
    	if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
    		answersPanelWidth /= 2;
    	}

		int choiceCount = possibleAnswers.length;
		// =1 - one answer per row
		// =2 - can fit two answers, etc.
		int answersPerRowCount = getAnswerPerRowCount(possibleAnswers, answersPanelWidth, choiceCount);
		
		// Weight 1 with FILL_PARENT splits a row's width evenly among its buttons, with a 1-pixel
		// margin around each.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		buttonParams.setMargins(1, 1, 1, 1);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.weight = 1;
		int i = 0;

		// Fills rows of answersPerRowCount buttons; the last row holds the remainder. For example,
		// 3 choices at 2 per row give a row of 2 and then a row of 1.
		while (i < choiceCount) {
			LinearLayout row = new LinearLayout(this);
			for (int col = 0; col < answersPerRowCount && i < choiceCount; col++, i++) {
				// Inflated without a parent; row.addView applies buttonParams.
				TextView button = (TextView) inflater.inflate(getMultipleChoiceButtonLayout(practiceField), null);
				String value = possibleAnswers[i];
				button.setTag(value);
				button.setText(value );

				button.setOnClickListener(choiceClickListener);

				row.addView(button, buttonParams);
			}
			multipleAnswersPanel.addView(row, rowParams);
		}

	}

	/**
	 * Divides the panel width by the widest answer, using at least 1 per row. If the choices don't
	 * split evenly, it drops to one fewer per row when that value does divide them evenly. For
	 * example, width 640 with widest 200 gives 3; 4 % 3 is not 0 and 4 % 2 is 0, so the result is
	 * 2.
	 */
	protected int getAnswerPerRowCount(String[] possibleAnswers, int answersPanelWidth, int choiceCount) {
		int answersPerRowCount = answersPanelWidth/computeMaxAnswerWidth(possibleAnswers);
		if (answersPerRowCount == 0) answersPerRowCount = 1;
		if (choiceCount % answersPerRowCount != 0) {
			// This line is reached only with a count of at least 2, because every choice count
			// divides evenly by 1. That keeps this divisor nonzero.
			if (choiceCount % (answersPerRowCount - 1) == 0 ) {
				answersPerRowCount--;
			}
		} 
		return answersPerRowCount;
	}

	private int getDecisionModuleId() {
		return Utils.getIdentifier(this, "multiple_choice_decision_module");
	}

	protected int getMultipleChoiceButtonLayout(CoreField practiceField) {
		return Utils.getLayoutIdentifier(this, "multiple_choice_button");
	}

	/**
	 * At most four choices, and fewer when the session holds fewer elements.
	 */
	private int getChoiceCount() {
		return Math.min(4, getSessionData().getSize());
	}

	private String[] getPossibleAnswers(Element element, CoreField practiceField) {
		int choiceCount = getChoiceCount();
		String[] possibleAnswers = new String[choiceCount];
		
		possibleAnswers[0] = getCoreApp().getFormattedFieldValue(practiceField, element, false).toString();
		HashSet<String> selected = new HashSet<String>();
		selected.add(possibleAnswers[0]);
		int[] elementIds = getAllPossibleAnswersIds(element);
		int idsLength = elementIds.length;
		// Indexes drawn so far. When all are drawn and no unused text turned up, fewer choices are
		// offered.
		HashSet<Integer> drawn = new HashSet<Integer>();
		// Slot 0 holds the correct answer. The other slots are filled up to the smaller of
		// choiceCount and the number of candidate ids.
		for (int i = 1, maxLength = Math.min(choiceCount, idsLength); i < maxLength; i++) {
			String wrongAnswer = null;
			boolean answerSelected = true;
			// Draws indexes with replacement until a text not yet chosen turns up or every index
			// has been drawn. drawn is shared across slots, so later slots can run out sooner. For
			// example, with texts A, A, B and correct answer A, slot 1 finds B, and slot 2 stops
			// with every index drawn.
			while (answerSelected && drawn.size() < idsLength) {
				int index = Utils.RGEN.nextInt(idsLength);
				drawn.add(index);
				Element wrongElement = dataSource.getElement(elementIds[index]);
				wrongAnswer = getCoreApp().getFormattedFieldValue(practiceField, wrongElement, false).toString();
				answerSelected = selected.contains(wrongAnswer);
			}
			if (answerSelected) {
				// Keeps only the i answers found so far and stops filling.
				possibleAnswers = Arrays.copyOf(possibleAnswers, i);
				break;
			}
			possibleAnswers[i] = wrongAnswer;
			selected.add(wrongAnswer);
		}
		
		// Shuffling moves the correct answer out of slot 0.
		Utils.shuffleArray(possibleAnswers);
		return possibleAnswers;
	}

	/**
	 * Return the element ids of the elements that contain the possible answers.
	 * These IDs may contain duplicate answers
	 */
	protected int[] getAllPossibleAnswersIds(Element element) {
		return getSessionData().getData();
	}

	/**
	 * Picks the longest answer by string length and returns its measured
	 * text width plus padding.
	 */
	private int computeMaxAnswerWidth(String[] answers) {
		// Length counts characters, and ties keep the first answer. An empty array measures "" and
		// yields 30.
		String longestAnswer = "";
        for (String answer: answers) {
        	if (longestAnswer.length() < answer.length()) longestAnswer = answer;
        }
        TextPaint textBox = new TextPaint();
        // Measures at a fixed paint size of 18 and adds 30, so the result is at least 30 and never
        // zero as a divisor.
        textBox.setTextSize(18);
        Rect textRect = new Rect();
        textBox.getTextBounds(longestAnswer, 0, longestAnswer.length(), textRect);
        return textRect.width() + 30;
	}
}
