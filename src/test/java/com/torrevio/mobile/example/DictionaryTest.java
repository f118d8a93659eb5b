/*
 * Drives the dictionary example under Robolectric: the import of definitions into words and media
 * rows, how right and wrong answers change each word's counts and posterior and so which words a
 * session picks, and the home screen's level label and practice button. Tests that read words
 * first go through imported(), and the Caller rule clears the data source singletons after each
 * test.
 */
package com.torrevio.mobile.example;

import static com.torrevio.mobile.example.Caller.action;
import static com.torrevio.mobile.example.Caller.choices;
import static com.torrevio.mobile.example.Caller.await;
import static com.torrevio.mobile.example.Caller.nextStarted;
import static com.torrevio.mobile.example.Caller.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.R;
import com.torrevio.mobile.dictionary.DictionaryField;
import com.torrevio.mobile.strict.StrictMultipleChoiceQuizActivity;
import com.torrevio.mobile.strict.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * L6: the dictionary imports its definitions, weighs the answers, picks the weakest words and
 * practises them from a home that shows the level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DictionaryApp.class)
public class DictionaryTest {
	@Rule
	public Caller caller = new Caller();

	private static DictionaryApp app() {
		return (DictionaryApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Asks for the source first, then polls until a positive dataset version is stored, which is
	 * what marks the import as done for these tests.
	 */
	private static DataSource imported() throws Exception {
		DataSource data = app().getDataSource();
		await(() -> Utils.getIntPreference(Preference.STORED_DATASET_VERSION, app()) > 0);
		return data;
	}

	@Test
	public void importsTheDefinitionsWithAMediaPerWord() throws Exception {
		DataSource data = imported();
		assertEquals(6, data.getSize());
		Element caravan = data.getElement(2);
		assertEquals("caravan", caravan.getString(DictionaryField.word));
		assertEquals("a group of travellers, with their animals", caravan.getString(DictionaryField.definition));
		assertEquals(0, caravan.getInt(DictionaryField.right));
		assertEquals(0.2, caravan.getDouble(DictionaryField.posterior), 1e-9);

		// Media rows live in a separate media.db file, keyed by the word's id as a string.
		SQLiteDatabase media = SQLiteDatabase.openDatabase(app().getDatabasePath("media.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor url = media.rawQuery("select url from media where id = ?", new String[] { "2" });
		url.moveToFirst();
		assertEquals("http://media.example/words/english/caravan.mp3", url.getString(0));
		url.close();
		media.close();
	}

	@Test
	public void answersMoveTheWordsInAndOutOfTheSession() throws Exception {
		DataSource data = imported();
		// The quiz size is a string preference, so each session below holds two ids.
		Utils.storeStringPreference(Preference.QUIZ_SIZE, app(), "2");
		// user level 0.7: the words with a posterior under 0.3, the highest first
		assertArrayEquals(new int[] { 3, 2 }, data.createSessionData().getData());

		// A right answer sets id 3's posterior to (0.5 + 1) / 3 = 0.5, above the 0.3 bound for
		// level 0.7, so the next session takes id 2 (0.2), then id 1.
		data.storeAnswer(3, DictionaryField.word, true);
		Element paradise = data.getElement(3);
		assertEquals(1, paradise.getInt(DictionaryField.right));
		assertEquals((0.5 + 1) / 3, paradise.getDouble(DictionaryField.posterior), 1e-9);
		assertArrayEquals(new int[] { 2, 1 }, data.createSessionData().getData());

		data.storeAnswer(1, DictionaryField.word, false);
		assertEquals(1, data.getElement(1).getInt(DictionaryField.wrong));
		// A wrong answer brings id 1's posterior to 0.2 / 3, about 0.067.
		assertEquals(0.2 / 3, data.getElement(1).getDouble(DictionaryField.posterior), 1e-6);

		// a higher level leaves too few words: the lowest posteriors instead
		Utils.storeFloatPreference(Preference.USER_LEVEL, app(), 0.95F);
		// Lowest first, id 1 at about 0.067 comes before id 2 at 0.2.
		assertArrayEquals(new int[] { 1, 2 }, data.createSessionData().getData());
	}

	@Test
	public void homeShowsTheLevelAndPractisesTheWords() throws Exception {
		DataSource data = imported();
		// A controller is kept so the same home can later be paused and resumed without being
		// recreated.
		ActivityController<DictionaryApp.Home> controller = Robolectric.buildActivity(DictionaryApp.Home.class,
				new Intent(action("SHOW_HOME"))).setup();
		DictionaryApp.Home home = controller.get();
		TextView level = (TextView) home.findViewById(Utils.getIdentifier(home, "user_level"));
		assertEquals("Current level: Intermediate", level.getText().toString());

		home.findViewById(R.id.PracticeIcon).performClick();
		// The click only queues an intent; nextStarted waits for it and start builds the quiz from
		// it.
		StrictMultipleChoiceQuizActivity quiz = start(StrictMultipleChoiceQuizActivity.class, nextStarted());
		int id = quiz.getSessionData().getId();
		TextView choice = choices(quiz).get(0);
		// Whether the first choice is right is worked out before the click, so the right and wrong
		// counts can be predicted either way.
		boolean right = choice.getText().toString().equals(data.getElement(id).getString(DictionaryField.word));
		choice.performClick();
		assertEquals(right ? 1 : 0, data.getElement(id).getInt(DictionaryField.right));
		assertEquals(right ? 0 : 1, data.getElement(id).getInt(DictionaryField.wrong));

		// a level changed elsewhere shows on return; 0.25 is no longer a beginner's
		Utils.storeFloatPreference(Preference.USER_LEVEL, app(), 0.25F);
		// The new 0.25 level has to show after a pause and resume of the same screen, with no new
		// create.
		controller.pause().resume();
		assertEquals("Current level: Elementary", level.getText().toString());
	}
}
