package com.torrevio.mobile.example;

import static com.torrevio.mobile.example.Caller.action;
import static com.torrevio.mobile.example.Caller.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.dictionary.DictionaryField;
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
 * L6: the dictionary imports its definitions, weighs the answers and picks the weakest words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DictionaryApp.class)
public class DictionaryTest {
	@Rule
	public Caller caller = new Caller();

	private static DictionaryApp app() {
		return (DictionaryApp) RuntimeEnvironment.getApplication();
	}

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
		Utils.storeStringPreference(Preference.QUIZ_SIZE, app(), "2");
		// user level 0.7: the words with a posterior under 0.3, the highest first
		assertArrayEquals(new int[] { 3, 2 }, data.createSessionData().getData());

		data.storeAnswer(3, DictionaryField.word, true);
		Element paradise = data.getElement(3);
		assertEquals(1, paradise.getInt(DictionaryField.right));
		assertEquals((0.5 + 1) / 3, paradise.getDouble(DictionaryField.posterior), 1e-9);
		assertArrayEquals(new int[] { 2, 1 }, data.createSessionData().getData());

		data.storeAnswer(1, DictionaryField.word, false);
		assertEquals(1, data.getElement(1).getInt(DictionaryField.wrong));
		assertEquals(0.2 / 3, data.getElement(1).getDouble(DictionaryField.posterior), 1e-6);

		// a higher level leaves too few words: the lowest posteriors instead
		Utils.storeFloatPreference(Preference.USER_LEVEL, app(), 0.95F);
		assertArrayEquals(new int[] { 1, 2 }, data.createSessionData().getData());
	}

	@Test
	public void homeShowsTheUserLevel() {
		ActivityController<DictionaryApp.Home> controller = Robolectric.buildActivity(DictionaryApp.Home.class,
				new Intent(action("SHOW_HOME"))).setup();
		TextView level = (TextView) controller.get().findViewById(Utils.getIdentifier(controller.get(), "user_level"));
		assertEquals("Current level: Intermediate", level.getText().toString());

		// a level changed elsewhere shows on return; 0.25 is no longer a beginner's
		Utils.storeFloatPreference(Preference.USER_LEVEL, app(), 0.25F);
		controller.pause().resume();
		assertEquals("Current level: Elementary", level.getText().toString());
	}
}
