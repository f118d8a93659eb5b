/*
 * Tests, in the Persian app, the order of sessions built without a data extra, and when a shipped
 * dataset is imported over the stored one. Sessions are reached as a user reaches them, from the
 * launch screen through Study and the How-to page to one of its script actions, so the started
 * screen must build its own session from the order preference.
 */
package com.torrevio.mobile.persian;

import static com.torrevio.mobile.persian.PersianApp.action;
import static com.torrevio.mobile.persian.PersianApp.app;
import static com.torrevio.mobile.persian.PersianApp.nextStarted;
import static com.torrevio.mobile.persian.PersianApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.HtmlPage;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.strict.Utils;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P10: the study order of a session that no screen hands on; P11: dataset updates.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Rule
	public PersianApp persianApp = new PersianApp();

	/**
	 * Study → How to, then one of its script links.
	 */
	private static int[] sessionFromHowTo(String action) throws InterruptedException {
		// The page's script handler is called directly, as a link on it would; the intent it
		// starts carries no data, so the session read back was built by the started screen.
		Activity study = start(PersianApp.click(PersianApp.launch().findViewById(R.id.StudyIcon)));
		Activity howTo = start(PersianApp.click(study.findViewById(R.id.explanation)));
		StudyTest.loadedPage(howTo);
		((HtmlPage.JSHandler) shadowOf((WebView) howTo.findViewById(R.id.web_view)).getJavascriptInterface("handler"))
				.doAction(action);
		Intent intent = nextStarted();
		assertFalse(intent.hasExtra("data"));
		return ((CoreDataActivity) start(intent)).getSessionData().getData();
	}

	@Test
	public void howToLinksStudyInTheOrderSet() throws InterruptedException {
		// In the set order SHOW_DATA gives ids 1 to 40 in sequence, while START_QUIZ makes a
		// session of 10.
		int[] inOrder = sessionFromHowTo("SHOW_DATA");
		assertEquals(40, inOrder.length);
		for (int i = 0; i < inOrder.length; i++) {
			assertEquals(i + 1, inOrder[i]);
		}
		assertEquals(10, sessionFromHowTo("START_QUIZ").length);

		// Shuffled ids differ in order but sort back to exactly 1 to 40.
		Utils.storeStringPreference(Preference.ORDER_TYPE, app(), "Shuffle");
		int[] shuffled = sessionFromHowTo("SHOW_DATA");
		assertNotEquals(Arrays.toString(inOrder), Arrays.toString(shuffled));
		Arrays.sort(shuffled);
		assertEquals(Arrays.toString(inOrder), Arrays.toString(shuffled));
	}

	@Test
	public void smartStudyPutsTheWeakestFirstAndLeavesTheKnownOut() throws InterruptedException {
		DataSource data = app().getDataSource();
		data.storeAnswer(7, Field.farsi_alphabet, false);
		Utils.storeStringPreference(Preference.ORDER_TYPE, app(), "SmartStudy");
		// one answer is too few to weigh: all the words, shuffled
		int[] shuffled = data.createSessionData().getData();
		int[] sorted = shuffled.clone();
		Arrays.sort(sorted);
		assertEquals(40, sorted[39]);
		assertNotEquals(Arrays.toString(sorted), Arrays.toString(shuffled));
		// With a second answer, id 3, answered right, is left out, 39 ids remain and id 7,
		// answered wrong, leads; the word-boundary pattern finds a lone 3 without matching 39 or
		// 30.
		data.storeAnswer(3, Field.farsi_alphabet, true);
		int[] smart = sessionFromHowTo("SHOW_DATA");
		assertEquals(7, smart[0]);
		assertEquals(39, smart.length);
		assertFalse(Arrays.toString(smart).matches(".*\\b3\\b.*"));
	}

	@Test
	public void importsADatasetOnlyWhenItIsNewer() {
		PersianApp.waitForImport();
		DataSource data = app().getDataSource();
		data.setFavoriteState(1, true);
		// Word 1's English is changed straight in the database file, to see whether a restart
		// reimports it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(app().getPackageName() + ".db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues changed = new ContentValues();
		changed.put("english", "hi");
		db.update("DATA", changed, "id = ?", new String[] { "1" });
		db.close();

		// the same version again: nothing is imported
		PersianApp.restart();
		assertEquals("hi", app().getDataSource().getElement(1).getString(Field.english));

		// the stored version is older than the shipped one: the rows are updated, stars kept
		Utils.storeIntPreference(Preference.STORED_DATASET_VERSION, app(), 0);
		PersianApp.restart();
		app().getDataSource();
		PersianApp.waitForImport();
		data = app().getDataSource();
		assertEquals("hello", data.getElement(1).getString(Field.english));
		assertTrue(data.isFavorite(1));
		assertEquals(40, data.getSize());
	}
}
