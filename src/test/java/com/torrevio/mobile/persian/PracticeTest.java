/*
 * Runs practice as a user does: launch Home, tap Practice, tap a lesson, answer the
 * multiple-choice quiz and read the results; it also covers favorites practice, cumulative drawing
 * and the Settings screen. Preferences are written straight into the default SharedPreferences
 * before the screens that read them start. Answers are picked by comparing each shown choice with
 * the farsi_alphabet string of the element the session points at. clickThrough then ends the card
 * animations, so the next card and its counters are current before the next assertion.
 */
package com.torrevio.mobile.persian;

import static com.torrevio.mobile.persian.PersianApp.action;
import static com.torrevio.mobile.persian.PersianApp.app;
import static com.torrevio.mobile.persian.PersianApp.choices;
import static com.torrevio.mobile.persian.PersianApp.click;
import static com.torrevio.mobile.persian.PersianApp.clickThrough;
import static com.torrevio.mobile.persian.PersianApp.drawableOf;
import static com.torrevio.mobile.persian.PersianApp.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.torrevio.mobile.Answer;
import com.torrevio.mobile.AnswersDatabaseAdapter;
import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.OrderType;
import com.torrevio.mobile.SessionData;
import com.torrevio.mobile.strict.Utils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * P4's practice half, P6, P7 and P8: Home → Practice → a lesson → the quiz → the results; Home →
 * Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	@Rule
	public PersianApp persianApp = new PersianApp();

	private static Activity openPractice() {
		return start(click(PersianApp.launch().findViewById(R.id.PracticeIcon)));
	}

	/**
	 * Booleans are stored as booleans and anything else as its string form, since ListPreference
	 * keeps strings: QUIZ_SIZE 5 is stored as "5". commit() writes synchronously, so the next
	 * started activity reads the new value.
	 */
	private static void setPreference(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	private static String string(String name) {
		return app().getString(Utils.getStringIdentifier(app(), name));
	}

	/**
	 * The session's element ids travel in the intent as a serialized SessionData under the extra
	 * "data".
	 */
	private static int[] session(Intent intent) {
		return ((SessionData) intent.getSerializableExtra("data")).getData();
	}

	/**
	 * The right answer is the farsi_alphabet text of the element whose id the session currently
	 * points at.
	 */
	private static String rightAnswer(CoreDataActivity quiz) {
		return app().getDataSource().getElement(quiz.getSessionData().getId()).getString(Field.farsi_alphabet);
	}

	/**
	 * Clicks the first choice whose text equals the right answer when right is true, or differs
	 * from it when false; if none matches, nothing is clicked and the quiz stays on its card.
	 */
	private static void answer(CoreDataActivity quiz, boolean right) {
		for (TextView choice : choices(quiz)) {
			if (choice.getText().toString().equals(rightAnswer(quiz)) == right) {
				clickThrough(quiz, choice);
				return;
			}
		}
	}

	private static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(Utils.getIdentifier(activity, name))).getText().toString();
	}

	@Test
	public void practisesALessonToItsResults() {
		// Vibration is turned on before the quiz starts, so that a wrong answer can be checked
		// against the Vibrator shadow.
		setPreference("VIBRATE_MODE", true);
		Intent intent = click(openPractice().findViewById(R.id.group1));
		assertEquals(action("START_QUIZ.MultipleChoice"), intent.getAction());
		CoreDataActivity quiz = (CoreDataActivity) start(intent);

		// The asked field, farsi_alphabet, is hidden on the card, while the English prompt shows
		// with four choices.
		assertEquals(View.GONE, quiz.getCurrentCard().findViewWithTag("farsi_alphabet").getVisibility());
		assertTrue(quiz.getCurrentCard().findViewWithTag("english").isShown());
		assertEquals(4, choices(quiz).size());
		assertEquals("1/4", text(quiz, "progress"));
		assertTrue(quiz.findViewById(Utils.getIdentifier(quiz, "chronometer")).isShown());

		// Progress counts the card now shown: after one right answer of four it reads 2/4, with 1
		// of 1 right, 100%.
		answer(quiz, true);
		assertEquals("2/4", text(quiz, "progress"));
		assertEquals("100%", text(quiz, "correct_percent"));

		// a wrong answer shows the right one and waits for next
		String right = rightAnswer(quiz);
		answer(quiz, false);
		View card = quiz.getCurrentCard();
		assertEquals(right, ((TextView) card.findViewById(Utils.getIdentifier(quiz, "correct_answer"))).getText().toString());
		assertEquals(Utils.getDrawableIdentifier(quiz, "incorrect"),
				drawableOf(card.findViewById(Utils.getIdentifier(quiz, "right_wrong_icon"))));
		assertTrue(shadowOf((Vibrator) quiz.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
		assertEquals("2/4", text(quiz, "progress"));
		// The score changes only once next is clicked: one right of two answered is 50%.
		clickThrough(quiz, card.findViewById(Utils.getIdentifier(quiz, "next")));
		assertEquals("3/4", text(quiz, "progress"));
		assertEquals("50%", text(quiz, "correct_percent"));
		// The wrongly answered element is the session's id at index 1, kept to check the review
		// intent later.
		int wrongId = quiz.getSessionData().getData()[1];

		answer(quiz, true);
		answer(quiz, true);
		// Two more right answers end the quiz at 3 of 4. The last answer starts the results screen
		// by itself, so its intent is read from the application's started queue rather than
		// through click().
		Intent results = shadowOf(app()).getNextStartedActivity();
		assertEquals(action("SHOW_QUIZ_RESULTS"), results.getAction());
		assertTrue(quiz.isFinishing());

		AnswersDatabaseAdapter answers = new AnswersDatabaseAdapter(app());
		answers.openToRead();
		// All four answers, right and wrong, are stored in the answers database.
		assertEquals(4, answers.getAllAnswers().getCount());
		answers.close();

		Activity resultsScreen = start(results);
		// 3 right of 4 answered gives 75.
		assertEquals("75", text(resultsScreen, "correct_percentage"));
		assertTrue(text(resultsScreen, "time_elapsed").startsWith(app().getString(R.string.time_elapsed)));
		Intent review = click(resultsScreen.findViewById(Utils.getIdentifier(resultsScreen, "review")));
		assertEquals(action("SHOW_DATA"), review.getAction());
		// Review starts a study of just the wrongly answered id.
		assertArrayEquals(new int[] { wrongId }, session(review));
		// Each button is clicked on a fresh results screen started from the same intent.
		assertEquals(action("PRACTICE_GROUP_SELECTION"),
				click(start(results).findViewById(R.id.try_again)).getAction());
		assertEquals(action("SHOW_HOME"), click(start(results).findViewById(R.id.home)).getAction());
	}

	@Test
	public void resultsShowTheTruncatedPercentAndTheTimeTaken() {
		setPreference("TIMER", true);
		// The session is built by hand with three answers, the one at i == 1 wrong, so 2 of 3 are
		// right.
		SessionData session = app().createSessionData(new int[] { 1, 2, 3 });
		for (int i = 0; i < 3; i++) {
			session.setIndex(i);
			session.addAnswer(new Answer(i + 1, "farsi_alphabet", "x", i != 1));
		}
		// Robolectric's clock moves 125 seconds between start and stop, which the results screen
		// shows as 02:05.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(125));
		session.stop();
		Activity results = start(new Intent(action("SHOW_QUIZ_RESULTS")).putExtra("data", session)
				.putExtra("QuizActivityType", com.torrevio.mobile.strict.StrictMultipleChoiceQuizActivity.class));
		// 2 of 3 is 66.67%, shown as 66: the percent is truncated, not rounded.
		assertEquals("66", text(results, "correct_percentage"));
		assertEquals(app().getString(R.string.time_elapsed) + "02:05", text(results, "time_elapsed"));

		setPreference("TIMER", false);
		// With TIMER off, the elapsed-time row is hidden.
		assertFalse(start(new Intent(action("SHOW_QUIZ_RESULTS")).putExtra("data", session))
				.findViewById(R.id.time_elapsed_row).isShown());
	}

	@Test
	public void practisesTheFavoritesTrimmedToTheQuizSize() {
		// With no favorites, the button shows a toast and starts nothing.
		Activity practice = openPractice();
		practice.findViewById(R.id.favorites).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.empty_favorites), ShadowToast.getTextOfLatestToast());

		int[] favorites = { 3, 9, 17, 22, 30, 38 };
		for (int id : favorites) {
			app().getDataSource().setFavoriteState(id, true);
		}
		setPreference("QUIZ_SIZE", 5);
		Intent intent = click(practice.findViewById(R.id.favorites));
		// With six favorites and QUIZ_SIZE 5, the intent carries all six ids in order; the quiz
		// itself keeps five of them, each still a favorite.
		assertArrayEquals(favorites, session(intent));
		CoreDataActivity quiz = (CoreDataActivity) start(intent);
		int[] practised = quiz.getSessionData().getData();
		assertEquals(5, practised.length);
		for (int id : practised) {
			assertTrue(app().getDataSource().isFavorite(id));
		}
		assertEquals("1/5", text(quiz, "progress"));
	}

	@Test
	public void cumulativePracticeDrawsEarlierLessonsLessOften() {
		setPreference("CUMULATIVE", true);
		Activity practice = openPractice();
		// Indexed by the element's grp value, so indexes run from 0 to 10. Over 100 lesson-3
		// sessions, no id from group 4 is drawn, and groups 1, 2 and 3 have strictly rising
		// counts.
		int[] drawn = new int[11];
		for (int i = 0; i < 100; i++) {
			for (int id : session(click(practice.findViewById(R.id.group3)))) {
				drawn[app().getDataSource().getElement(id).getInt(Field.grp)]++;
			}
		}
		assertEquals(0, drawn[4]);
		assertTrue(drawn[1] < drawn[2] && drawn[2] < drawn[3]);
	}

	@Test
	public void settingsShowAndStoreTheirValues() {
		Intent intent = click(PersianApp.launch().findViewById(R.id.SettingsIcon));
		PreferenceActivity settings = (PreferenceActivity) start(intent);
		// Each pair is a preference key and the summary it shows on first start, before anything
		// is stored.
		String[][] summaries = { { "ORDER_TYPE", "In order" }, { "QUIZ_SIZE", "10" },
				{ "PRACTICE_FIELD", string("farsi_alphabet") },
				{ "TIMER", string("timer_summary") },
				{ "VIBRATE_MODE", string("vibrate_summary") },
				{ "SHOW_FARSI", string("show_farsi_summary") },
				{ "SHOW_FARSI_ALPHABET", string("show_farsi_alphabet_summary") },
				{ "CUMULATIVE", string("cumulative_summary") } };
		for (String[] summary : summaries) {
			assertEquals(summary[0], summary[1], settings.findPreference(summary[0]).getSummary());
		}
		ListPreference practiceField = (ListPreference) settings.findPreference("PRACTICE_FIELD");
		// PRACTICE_FIELD offers farsi_alphabet and the random value.
		assertArrayEquals(new CharSequence[] { "farsi_alphabet", string("random_preference_value") },
				practiceField.getEntryValues());

		// the user picks Shuffle in the order dialog
		ListPreference order = (ListPreference) settings.findPreference("ORDER_TYPE");
		// ListPreference.setValue alone skips the change listener, so the listener is called
		// first, as the dialog would, and the value is stored only when it returns true.
		if (order.getOnPreferenceChangeListener().onPreferenceChange(order, "Shuffle")) {
			order.setValue("Shuffle");
		}
		assertEquals("Shuffle", order.getSummary());
		// The stored "Shuffle" string maps to OrderType.Shuffle through Utils.getExaminationOrder.
		assertEquals(OrderType.Shuffle, Utils.getExaminationOrder(app()));

		// The home button finishes the settings screen.
		settings.findViewById(R.id.home).performClick();
		assertTrue(settings.isFinishing());
	}
}
