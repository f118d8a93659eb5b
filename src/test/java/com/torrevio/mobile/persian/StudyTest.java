/*
 * Walks the Study side: Home to Study, a lesson's cards, the settings that hide the Farsi fields,
 * audio play, starring a favorite, and the info pages. openLesson checks the SHOW_DATA action
 * before it starts the activity, and card contents are read by view tag from the card now shown.
 * loadedPage is shared with MenuTest. It idles the main looper until the page's HTML has been
 * handed to the WebView, then tells the WebView client that the page finished.
 */
package com.torrevio.mobile.persian;

import static com.torrevio.mobile.persian.PersianApp.action;
import static com.torrevio.mobile.persian.PersianApp.app;
import static com.torrevio.mobile.persian.PersianApp.click;
import static com.torrevio.mobile.persian.PersianApp.clickThrough;
import static com.torrevio.mobile.persian.PersianApp.drawableOf;
import static com.torrevio.mobile.persian.PersianApp.idle;
import static com.torrevio.mobile.persian.PersianApp.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.SessionData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * P2 to P5: Home → Study → a lesson, its cards' play and star, Favorites and the info pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	@Rule
	public PersianApp persianApp = new PersianApp();

	private static Activity openStudy() {
		return start(click(PersianApp.launch().findViewById(R.id.StudyIcon)));
	}

	/**
	 * groupId is a view id on the Study screen, such as R.id.group2.
	 */
	private static CoreDataActivity openLesson(Activity study, int groupId) {
		Intent browse = click(study.findViewById(groupId));
		assertEquals(action("SHOW_DATA"), browse.getAction());
		return (CoreDataActivity) start(browse);
	}

	/**
	 * Reads the TextView found by tag on the card now shown; a card without that tag gives a
	 * NullPointerException.
	 */
	private static String text(CoreDataActivity cards, String tag) {
		return ((TextView) cards.getCurrentCard().findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void studiesALessonCardByCard() {
		CoreDataActivity cards = openLesson(openStudy(), R.id.group2);
		assertEquals("one", text(cards, "english"));
		assertEquals("یک", text(cards, "farsi"));
		assertTrue(cards.getCurrentCard().findViewById(R.id.farsi_container).isShown());
		// The first card's alphabet image is f2_1 and the second's is f2_2.
		assertEquals(R.drawable.f2_1, drawableOf(cards.getCurrentCard().findViewById(R.id.farsi_alphabet)));

		// clickThrough ends the card animations, so the next card is current when it is read.
		clickThrough(cards, R.id.next);
		assertEquals("two", text(cards, "english"));
		assertEquals(R.drawable.f2_2, drawableOf(cards.getCurrentCard().findViewById(R.id.farsi_alphabet)));
		clickThrough(cards, R.id.prev);
		assertEquals("one", text(cards, "english"));
		for (String english : new String[] { "two", "three", "four" }) {
			clickThrough(cards, R.id.next);
			assertEquals(english, text(cards, "english"));
		}

		// past the last card the lesson goes home
		cards.findViewById(R.id.next).performClick();
		// The home intent is read from the application's started queue, because the click finishes
		// the lesson instead of moving to another card.
		assertEquals(action("SHOW_HOME"), shadowOf(app()).getNextStartedActivity().getAction());
		assertTrue(cards.isFinishing());
	}

	@Test
	public void hidesFarsiAndItsAlphabetWhenTheSettingsSaySo() {
		// Both flags are written before the lesson opens.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("SHOW_FARSI", false).putBoolean("SHOW_FARSI_ALPHABET", false).commit();
		CoreDataActivity cards = openLesson(openStudy(), R.id.group1);
		assertEquals("hello", text(cards, "english"));
		assertFalse(cards.getCurrentCard().findViewById(R.id.farsi_container).isShown());
		assertFalse(cards.getCurrentCard().findViewById(R.id.farsi_alphabet_container).isShown());
	}

	@Test
	public void playsTheCardsAudio() {
		// The device decodes the raw audio; here its raw resource is registered as playable.
		ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
				"android.resource://" + app().getPackageName() + "/" + R.raw.mm2_1), new ShadowMediaPlayer.MediaInfo(300, 0));
		// Each MediaPlayer the card creates is captured through the create listener, so that the
		// first one's state can be checked after the click.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});

		CoreDataActivity cards = openLesson(openStudy(), R.id.group2);
		cards.getCurrentCard().findViewById(R.id.play).performClick();
		// STARTED shows that playback began on the resource registered above, whose duration is
		// 300 ms.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void starsAWordAndStudiesTheFavorites() {
		Activity study = openStudy();
		// With nothing starred, Favorites shows a toast and starts nothing.
		study.findViewById(R.id.favorites).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.empty_favorites), ShadowToast.getTextOfLatestToast());

		CoreDataActivity cards = openLesson(study, R.id.group3);
		// The second card of lesson 3 is element 10, which the later checks expect.
		clickThrough(cards, R.id.next);
		View star = cards.getCurrentCard().findViewById(R.id.favorite);
		assertEquals(R.drawable.rate_off, drawableOf(star));
		star.performClick();
		assertEquals(R.drawable.rate_on, drawableOf(star));

		// the star is stored and survives a restart
		PersianApp.restart();
		// After restart() the data source is built anew from the stored database, so the star must
		// have been written there.
		DataSource data = app().getDataSource();
		assertTrue(data.isFavorite(10));
		assertArrayEquals(new int[] { 10 }, data.getFavorites());

		Intent favorites = click(study.findViewById(R.id.favorites));
		assertEquals(action("SHOW_DATA"), favorites.getAction());
		// The Favorites intent carries exactly the starred id.
		assertArrayEquals(new int[] { 10 }, ((SessionData) favorites.getSerializableExtra("data")).getData());
		CoreDataActivity favoriteCards = (CoreDataActivity) start(favorites);
		assertEquals("father", text(favoriteCards, "english"));
		star = favoriteCards.getCurrentCard().findViewById(R.id.favorite);
		assertEquals(R.drawable.rate_on, drawableOf(star));
		star.performClick();
		// The click clears the favorite in the data source read above.
		assertFalse(data.isFavorite(10));
	}

	@Test
	public void showsTheInfoPages() throws InterruptedException {
		Activity study = openStudy();
		// Each row pairs the page extra with a word its HTML must contain; buttons lists the
		// matching view ids in the same order.
		String[][] pages = { { "trivia", "Farsi" }, { "history", "cuneiform" }, { "howto", "SmartStudy" } };
		int[] buttons = { R.id.triviva, R.id.history, R.id.explanation };
		for (int i = 0; i < buttons.length; i++) {
			Intent intent = click(study.findViewById(buttons[i]));
			assertEquals(action("SHOW_HTML"), intent.getAction());
			assertEquals(pages[i][0], intent.getStringExtra("page"));
			Activity page = start(intent);
			assertTrue(loadedPage(page).contains(pages[i][1]));
			assertFalse(page.isFinishing());
			// Only the last page's home button is tried, since clicking it finishes the page.
			if (i == buttons.length - 1) {
				assertEquals(action("SHOW_HOME"), click(page.findViewById(R.id.home)).getAction());
				assertTrue(page.isFinishing());
			}
		}
	}

	/**
	 * Waits for HtmlPage's task to load the page, then finishes loading it as the WebView would.
	 */
	static String loadedPage(Activity page) {
		WebView webView = (WebView) page.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(webView);
		// Waits up to 10 seconds of wall time, idling the main looper so that the loading task's
		// result can post. If no page arrives by then, the next dereference throws.
		long end = System.currentTimeMillis() + 10000;
		while (shadow.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
			idle();
		}
		// onPageFinished is called by hand with the page's base URL, as the WebView would on a
		// device; idle() then runs whatever it posts.
		shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadDataWithBaseURL().baseUrl);
		idle();
		return shadow.getLastLoadDataWithBaseURL().data;
	}
}
