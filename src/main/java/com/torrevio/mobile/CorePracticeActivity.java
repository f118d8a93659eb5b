/*
 * Quiz version of the card flipper. The inherited session is passed through trimForQuiz with the
 * configured quiz size and order. Each card hides the field being asked and shows a usage tip.
 * After each flip the progress, the correct-answer percentage and the optional chronometer are
 * refreshed. correctAnswer and wrongAnswer record the answer in the session and the application,
 * then either advance at once or show a result panel. The fade-in of that panel triggers the next
 * card, except after a wrong answer when the card has a next view, which waits for that button.
 * finishFlip stops the session and, when no element remains, opens the results screen with the
 * session before finishing.
 */
package com.torrevio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrevio.mobile.strict.Utils;

import java.util.List;

public abstract class CorePracticeActivity extends CoreDataActivity {

	private static final String TIP_PREFIX = "tip_";
	/**
	 * Set in onCreate, either to the chronometer view itself or to the first Chronometer among its
	 * direct children. It stays null if that container holds none.
	 */
	protected Chronometer chronometer;

	private TextView correctPercent, progress;

	/**
	 * One animation is shared by every result panel. showResult switches its listener for each
	 * answer, which decides whether the end of the fade advances the card.
	 */
	private Animation fadeIn; 
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// Doubles the platform fade duration. fillAfter keeps the panel shown after the fade until
		// resetCard clears the animation.
		fadeIn.setDuration(fadeIn.getDuration()*2);
		fadeIn.setFillAfter(true);
		
		correctPercent = (TextView) findViewById(getCorrectPercentElementId());
		progress = (TextView) findViewById(getProgressElementId());
		
		final View chronometerView = findViewById(getChronometerElementId());
		 if (chronometerView instanceof Chronometer) {
			 chronometer = (Chronometer) chronometerView;
		}
		else {
			// The chronometer is wrapped in a container; look for it among the children
			final ViewGroup chronometerContainer = (ViewGroup) chronometerView;
			for(int i  = 0; i < chronometerContainer.getChildCount(); i++) {
				final View childAt = chronometerContainer.getChildAt(i);
				if(childAt instanceof Chronometer) {
					chronometer = (Chronometer) childAt;
					break;
				}
			}
		}
	}

	@Override
	protected SessionData initSessionData(final Bundle savedInstanceState) {
		// Trimming runs on every initialisation, including a session restored from saved state or
		// taken from the intent.
		final SessionData result = super.initSessionData(savedInstanceState);
		result.trimForQuiz(Utils.getQuizSize(this), Utils.getExaminationOrder(this));
		return result;
	}
	
	@Override
	protected ViewGroup createCard(final ViewFlipper flipper, final int layout) {
		final ViewGroup card = super.createCard(flipper, layout);
		// The superclass reuses cards once three exist, so wiring the next view when the card is
		// created covers every later fill.
		final View nextView = card.findViewById(getNextViewId());
		if(nextView != null) {
			nextView.setOnClickListener(this);
		}
		return card;
	}
	
	@Override
	public void onClick(final View v) {
		// Advances before delegating, so the application listener gets the click after
		// onNextElement has run.
		if(v.getId() == getNextViewId()) {
			onNextElement();
		}
		super.onClick(v);
	}

	@Override
	protected void doPostFlipStuff() {
		super.doPostFlipStuff();
		final SessionData sessionData = getSessionData();
		final int index = sessionData.getIndex();
		// Example: index 4 in a session of size 10 shows "5/10".
		progress.setText(new StringBuilder(String.valueOf(index+1)).append("/").append(sessionData.getSize()).toString());

		// Integer division by the current index, with 0 treated as 1. For example, 3 correct at
		// index 4 gives 300 / 4 = 75%.
		final int correct = sessionData.getCorrectAnswers() * 100 / (index == 0 ? 1 : index);
		correctPercent.setText(new StringBuilder(String.valueOf(correct)).append("%").toString());
		
		if (Utils.isTimerEnabled(this)) {
			// The chronometer base is set to now minus getTimeRequired, so the display starts from
			// that value and keeps ticking. chronometer must be non-null whenever the timer is
			// enabled.
			sessionData.stop();
			chronometer.setBase(SystemClock.elapsedRealtime() - sessionData.getTimeRequired());
			chronometer.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after the superclass has prepared the first card, on every start of the activity.
		getSessionData().start();
		final View chronometerView = findViewById(getChronometerElementId());
		if (Utils.isTimerEnabled(this)) {
			chronometerView.setVisibility(View.VISIBLE);
		} else {
			chronometerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void finishFlip() {
		super.finishFlip();
		final SessionData sessionData = getSessionData();
		sessionData.stop();
		// Results open only when no next element remains; either way the activity finishes. Called
		// from onPrevElement at the first card while elements remain ahead, it just closes the
		// screen.
		if(!sessionData.hasNextElement()) {
			final Intent quizResultsIntent = new Intent(Utils.getAction(this, Action.SHOW_QUIZ_RESULTS));
			quizResultsIntent.putExtra("data", sessionData);
			// The activity's Class is Serializable, so it can travel as an extra alongside the
			// session.
			quizResultsIntent.putExtra("QuizActivityType", getClass());
			startActivity(quizResultsIntent);
		}
		finish();
	}
	
	
	public void correctAnswer(final String correctAnswer, final CoreField practiceField, final boolean showResults) {
		// The answer is recorded both in the session and, through storeAnswer, in the application.
		getSessionData().addAnswer(new Answer(getSessionData().getId(), practiceField.getName(), correctAnswer, true));
		storeAnswer(true, practiceField);
		if (showResults) {
			showResult(true, correctAnswer, practiceField);
		} else {
			onNextElement();
		}
	}

	@Override
	protected void fillCardData(final View card, final Element element, final int dataIndex, final List<CoreField> fieldsToShow) {
		final ViewGroup elementLayout = (ViewGroup) card.findViewById(getElementLayoutContainerId());
		fillKnownElementLayout(elementLayout, element, fieldsToShow);
		final TextView usageTip = (TextView) card.findViewById(getUsageTipId());
		if (usageTip != null) {
			// The tip text is the string resource named after the current answer mode
			usageTip.setText(getString(Utils.getStringIdentifier(this, TIP_PREFIX + Utils.getAnswerMode(this)))); 
		}
		
		final SessionData sessionData = getSessionData();
		// A practice field is chosen only once for each data index and kept in the session, so a
		// revisited card asks the same field.
		if (sessionData.getPracticeField(dataIndex) == null) {
			sessionData.setPracticeField(Utils.getPracticeField(this), dataIndex);
		}
		
		// Hides the view tagged with the practice field's name, so the asked value is not shown.
		// The field is then stored as the card's tag.
		final View practiceView = card.findViewWithTag(sessionData.getPracticeField(dataIndex).getName());
		if (practiceView != null) {
			practiceView.setVisibility(View.GONE);
		}
		card.setTag(sessionData.getPracticeField(dataIndex));
		resetCard(card);
		listener.onFillCard(card, element);
	}

	protected void resetCard(final View card) {
		// A reused card may still show the last result panel. These steps return it to the answer
		// state and clear any leftover fades.
		card.findViewById(getAnswerPanelElementId()).setVisibility(View.VISIBLE);
		card.findViewById(getAnswerPanelElementId()).clearAnimation();
		card.findViewById(getAnswerResultsStatusPanelElementId()).clearAnimation();;
		card.findViewById(getAnswerResultsStatusPanelElementId()).setVisibility(View.GONE);
	}

	protected void showResult(final boolean correct, final String answer, final CoreField field) {
		final View card = getCurrentCard();
		final TextView correctAnswerView = (TextView) card.findViewById(getCorrectAnswerElementId());
		final ImageView correctnessIndicator = (ImageView) card.findViewById(getCorrectnessIndicatorImageViewId());
		final View nextView = card.findViewById(getNextViewId());
		if (correct) {
			correctnessIndicator.setImageResource(getCorrectDrawable());
			correctAnswerView.setText(getCorrectStringId());
		} else {
			correctnessIndicator.setImageResource(getIncorrectDrawable());
			getSessionData().getPracticeField(getSessionData().getIndex());
			correctAnswerView.setText(answer);
		}
		// With no next view, the end of the fade always advances. With one, a correct answer hides
		// the button and advances automatically, while a wrong answer shows the button and leaves
		// advancing to it.
		if(nextView == null) {
			fadeIn.setAnimationListener(this);
		}else {
			if(correct) {
				fadeIn.setAnimationListener(this);
				nextView.setVisibility(View.GONE);
			}else {
				// Wait for the user to press "next" instead of advancing automatically
				fadeIn.setAnimationListener(null);
				nextView.setVisibility(View.VISIBLE);
			}
		}
		card.findViewById(getAnswerPanelElementId()).setVisibility(View.GONE);
		final View resultStatusPanel = card.findViewById(getAnswerResultsStatusPanelElementId());
		resultStatusPanel.setVisibility(View.INVISIBLE);
		resultStatusPanel.startAnimation(fadeIn);
	}
	
	@Override
	public void onAnimationEnd(final Animation animation) {
		// The superclass handles the flipper's slide animations. This method is only called for
		// fadeIn while this activity is its listener, which is how a wrong answer can skip
		// advancing.
		super.onAnimationEnd(animation);
		if(animation == fadeIn) {
			onNextElement();
		}
	}

	/**
	 * 
	 * @param wrongAnswer - the wrong answer the user gave
	 * @param correctAnswer - the correct answer for this case
	 * @param practiceField - practice field
	 * @param showResults - show results or not
	 */
	public void wrongAnswer(final String wrongAnswer, final String correctAnswer, final CoreField practiceField,
			final boolean showResults) {
		getSessionData().addAnswer(new Answer(getSessionData().getId(), practiceField.getName(), wrongAnswer, false));
		storeAnswer(false, practiceField);
		if (showResults) {
			showResult(false, correctAnswer, practiceField);
		} else {
			onNextElement();
		}
		// Vibrates for 200 ms after the answer has been handled, only when vibro mode is on.
		if (Utils.isVibroMode(this)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		}
	}

	private void storeAnswer(final boolean correctAnswer, final CoreField practiceField) {
		// Stores the result under the session id and the practice field through the application.
		getCoreApp().storeAnswer(getSessionData().getId(), practiceField, correctAnswer);
	}
	
	protected abstract int getUsageTipId();

	protected abstract int getProgressElementId();

	protected abstract int getCorrectPercentElementId();

	protected abstract int getChronometerElementId();

	protected abstract int getNextViewId();

	protected abstract int getCorrectDrawable();

	protected abstract int getIncorrectDrawable();

	protected abstract int getCorrectStringId();

	protected abstract int getAnswerPanelElementId();

	protected abstract int getAnswerResultsStatusPanelElementId();

	protected abstract int getCorrectAnswerElementId();

	protected abstract int getCorrectnessIndicatorImageViewId();

	
}
