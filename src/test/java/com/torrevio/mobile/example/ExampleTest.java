/*
 * Exercises the example app on the core's default JSON data source over raw data.json: quizzing,
 * favorites that outlive a new source, ordering and pattern filtering, the search screen, the
 * letter index and its links, and the home's practice-field dialog. Screens are started through
 * Caller.start, and the ones they launch are fetched with nextStarted, which idles the main looper
 * until an intent shows up.
 */
package com.torrevio.mobile.example;

import static com.torrevio.mobile.example.Caller.action;
import static com.torrevio.mobile.example.Caller.choices;
import static com.torrevio.mobile.example.Caller.idle;
import static com.torrevio.mobile.example.Caller.nextStarted;
import static com.torrevio.mobile.example.Caller.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevio.mobile.AnswersDatabaseAdapter;
import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.JSONDataSource;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.R;
import com.torrevio.mobile.SessionData;
import com.torrevio.mobile.example.ExampleApp.Word;
import com.torrevio.mobile.strict.StrictBrowseActivity;
import com.torrevio.mobile.strict.StrictMultipleChoiceQuizActivity;
import com.torrevio.mobile.strict.StrictSearchActivity;
import com.torrevio.mobile.strict.Utils;

import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * L1 to L4: an app on the core's defaults browses, searches, indexes and practises raw data.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleTest {
	@Rule
	public Caller caller = new Caller();

	private static ExampleApp app() {
		return (ExampleApp) RuntimeEnvironment.getApplication();
	}

	private static String english(CoreDataActivity cards) {
		return ((TextView) cards.getCurrentCard().findViewWithTag("english")).getText().toString();
	}

	@Test
	public void browsesPractisesAndKeepsFavoritesWithTheJsonDataSource() {
		DataSource data = app().getDataSource();
		assertTrue(data instanceof JSONDataSource);
		// The JSON source holds 40 words, and browsing without a data extra shows all 40, opening
		// on hello.
		assertEquals(40, data.getSize());

		StrictBrowseActivity cards = start(StrictBrowseActivity.class, new Intent(action("SHOW_DATA")));
		assertEquals(40, cards.getSessionData().getSize());
		assertEquals("hello", english(cards));

		StrictMultipleChoiceQuizActivity quiz = start(StrictMultipleChoiceQuizActivity.class,
				new Intent(action("START_QUIZ.MultipleChoice")).putExtra("data", app().createSessionData(new int[] { 5, 6, 7, 8 })));
		Element element = data.getElement(quiz.getSessionData().getId());
		TextView choice = choices(quiz).get(0);
		CoreField asked = (CoreField) quiz.getCurrentCard().getTag();
		choice.performClick();
		// One click stores exactly one answer row, right or not.
		AnswersDatabaseAdapter answers = new AnswersDatabaseAdapter(app());
		answers.openToRead();
		assertEquals(1, answers.getAllAnswers().getCount());
		answers.close();
		assertEquals(choice.getText().toString().equals(element.getString(asked)) ? 1 : 0,
				quiz.getSessionData().getCorrectAnswers());
		// words that show only two texts between them get two choices
		quiz = start(StrictMultipleChoiceQuizActivity.class,
				new Intent(action("START_QUIZ.MultipleChoice")).putExtra("data", app().createSessionData(new int[] { 5, 6, 5, 6 })));
		assertEquals(2, choices(quiz).size());

		data.setFavoriteState(5, true);
		data.setFavoriteState(9, true);
		data.setFavoriteState(9, false);
		// Clearing the JSONDataSource instance makes getDataSource build a new source, which must
		// still report 5 as the only favorite, since 9 was starred and then unstarred.
		caller.after();
		data = app().getDataSource();
		assertTrue(data.isFavorite(5));
		assertArrayEquals(new int[] { 5 }, data.getFavorites());
	}

	@Test
	public void ordersFiltersAndShufflesAsTheSqlSourceDoes() {
		DataSource data = app().getDataSource();
		// Iterating by the INT field grp must give non-decreasing groups over all 40 words, ending
		// at group 10.
		Iterator<Element> byGroup = data.getElements(Word.grp);
		int previous = 0;
		int count = 0;
		while (byGroup.hasNext()) {
			int group = byGroup.next().getInt(Word.grp);
			assertTrue(group >= previous);
			previous = group;
			count++;
		}
		assertEquals(40, count);
		assertEquals(10, previous);
		assertEquals("How are you?", data.getElements(Word.english).next().getString(Word.english));

		assertArrayEquals(new int[] { 29, 30, 31, 32 }, data.filterElements(Word.grp, "8"));
		java.util.List<com.torrevio.mobile.CoreField> fields = java.util.Arrays.<com.torrevio.mobile.CoreField>asList(Word.english, Word.farsi_alphabet);
		// The patterns behave as in SQL LIKE over English and the transliteration: _ stands for
		// one character, so h_nd finds 26; GOOD% matches at the start despite the upper case,
		// finding 3, 39 and 40; %night matches at the end, finding 22 and 40.
		assertArrayEquals(new int[] { 26 }, data.filterElements("h_nd", fields, new android.app.ProgressDialog(app())));
		assertArrayEquals(new int[] { 3, 39, 40 }, data.filterElements("GOOD%", fields, new android.app.ProgressDialog(app())));
		assertArrayEquals(new int[] { 22, 40 }, data.filterElements("%night", fields, new android.app.ProgressDialog(app())));

		// With Shuffle, a session still holds 40 ids, the largest 40; the order itself is not
		// checked.
		Utils.storeStringPreference(Preference.ORDER_TYPE, app(), "Shuffle");
		int[] shuffled = data.createSessionData().getData();
		assertEquals(40, shuffled.length);
		java.util.Arrays.sort(shuffled);
		assertEquals(40, shuffled[39]);
	}

	@Test
	public void searchesByTermWithEnterOrTheIcon() throws Exception {
		StrictSearchActivity search = start(StrictSearchActivity.class, new Intent(action("SHOW_SEARCH")));
		EditText box = (EditText) search.findViewById(Utils.getIdentifier(search, "search_box"));

		// Two spaces count as an empty request and get a toast at once.
		box.setText("  ");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Enter a request", ShadowToast.getTextOfLatestToast());

		box.setText("zzz");
		search.findViewById(Utils.getIdentifier(search, "search")).performClick();
		// The icon runs the same search as Enter; its result may arrive from another thread, so
		// the test waits for the toast.
		Caller.await(() -> "Nothing found.".equals(ShadowToast.getTextOfLatestToast()));

		// Upper-case BOOK still finds id 35; the search passes the ids to the browse screen in the
		// data extra and finishes itself.
		box.setText("BOOK");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent found = nextStarted();
		assertEquals(action("SHOW_DATA"), found.getAction());
		assertArrayEquals(new int[] { 35 }, ((SessionData) found.getSerializableExtra("data")).getData());
		assertEquals("book", english(start(StrictBrowseActivity.class, found)));
		assertTrue(search.isFinishing());
	}

	@Test
	public void indexesTheElementsByLetterAndLinksEach() throws Exception {
		ExampleApp.Index index = start(ExampleApp.Index.class, new Intent(action("SHOW_INDEX")));
		String html = shadowOf((WebView) index.findViewById(Utils.getIdentifier(index, "index_view"))).getLastLoadDataWithBaseURL().data;
		// Letters come in order, some linking to section anchors; J, K and L appear as plain text.
		assertTrue(html.startsWith("A <a href='#B'>B</a> <a href='#C'>C</a> <a href='#D'>D</a> <a href='#E'>E</a> <a href='#F'>F</a> <a href='#G'>G</a> <a href='#H'>H</a> <a href='#I'>I</a> J K L <a href='#M'>M</a>"));
		// Each word links to its id under a scheme that is the package name; id 5, one, is filed
		// under O.
		String link = app().getPackageName() + "://show/5";
		assertTrue(html.contains("<h2><a name='O'>O</a></h2><a href='" + link + "'>one</a><br/>"));

		// the link opens the screen that the manifest registers for it
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		String screen = app().getPackageManager().resolveActivity(view, 0).activityInfo.name;
		CoreDataActivity cards = start(Class.forName(screen).asSubclass(CoreDataActivity.class), view);
		assertTrue(cards instanceof StrictBrowseActivity);
		assertArrayEquals(new int[] { 5 }, cards.getSessionData().getData());
		assertEquals("one", english(cards));
	}

	@Test
	public void homeSearchesIndexesAndAsksForThePracticeFieldBeforeTheQuiz() {
		ExampleApp.Home home = start(ExampleApp.Home.class, new Intent(action("SHOW_HOME")));
		home.findViewById(Utils.getIdentifier(home, "SearchIcon")).performClick();
		assertEquals(action("SHOW_SEARCH"), nextStarted().getAction());
		home.findViewById(Utils.getIdentifier(home, "IndexIcon")).performClick();
		assertEquals(action("SHOW_INDEX"), nextStarted().getAction());

		// The practice icon opens a dialog instead of the quiz: the labels of getTestFields in
		// order, transliteration then English, followed by Random, with nothing started yet.
		home.findViewById(R.id.PracticeIcon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals("Transliteration", dialog.getListView().getAdapter().getItem(0));
		assertEquals("English", dialog.getListView().getAdapter().getItem(1));
		assertEquals("Random", dialog.getListView().getAdapter().getItem(2));
		assertFalse(shadowOf(app()).getNextStartedActivity() != null);

		// Picking item 1 and confirming stores english as the practice field, which Utils maps
		// back to Word.english, and only then starts the multiple-choice quiz.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("english", Utils.getStringPreference(Preference.PRACTICE_FIELD, app()));
		assertEquals(Word.english, Utils.getPracticeField(app()));
		assertEquals(action("START_QUIZ.MultipleChoice"), nextStarted().getAction());
		idle();
	}
}
