/*
 * Drives the options menu from Home and from the Study screen through PersianApp's helpers. A menu
 * click starts an intent, nextStarted() takes it, and start() resolves it through the manifest to
 * a running activity. The About screen is checked against the app's name, version and description
 * strings. The Help page is loaded through StudyTest.loadedPage, and its JavaScript handler is
 * then called directly to open the teacher page and an external browser.
 */
package com.torrevio.mobile.persian;

import static com.torrevio.mobile.persian.PersianApp.action;
import static com.torrevio.mobile.persian.PersianApp.app;
import static com.torrevio.mobile.persian.PersianApp.click;
import static com.torrevio.mobile.persian.PersianApp.nextStarted;
import static com.torrevio.mobile.persian.PersianApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrevio.mobile.HtmlPage;
import com.torrevio.mobile.strict.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P9: About and Help from the options menu; the help page's links.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * JUnit applies a rule only through a public field; PersianApp's after() drops the data source
	 * singleton once each test ends.
	 */
	@Rule
	public PersianApp persianApp = new PersianApp();

	/**
	 * The id must name a TextView in the activity's layout, or the cast throws ClassCastException;
	 * an id not in the layout gives a NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAboutAndHelpWithItsLinks() throws InterruptedException {
		Activity home = PersianApp.launch();
		// Robolectric's shadow fires the menu item as a tap would, so the activity's own menu
		// handler starts the About intent.
		shadowOf(home).clickMenuItem(R.id.SHOW_ABOUT);
		Intent about = nextStarted();
		assertEquals(action("SHOW_ABOUT"), about.getAction());
		Activity aboutScreen = start(about);
		assertEquals(app().getString(R.string.app_name), text(aboutScreen, R.id.title));
		assertEquals(app().getString(R.string.app_version), text(aboutScreen, R.id.version));
		assertEquals(app().getString(R.string.app_description), text(aboutScreen, R.id.description));

		Activity study = start(click(home.findViewById(R.id.StudyIcon)));
		// SHOW_HELP is looked up by name at run time through Utils.getIdentifier, while SHOW_ABOUT
		// comes from R.
		shadowOf(study).clickMenuItem(Utils.getIdentifier(study, "SHOW_HELP"));
		Activity help = start(nextStarted());
		assertTrue(StudyTest.loadedPage(help).contains("Help"));
		// The page's JavaScript bridge is registered under the name handler; since Robolectric
		// runs no JavaScript, its methods are called directly in place of a link tap.
		HtmlPage.JSHandler handler = (HtmlPage.JSHandler) shadowOf((WebView) help.findViewById(R.id.web_view))
				.getJavascriptInterface("handler");
		handler.doAction("SHOW_TEACHER");
		Intent teacher = nextStarted();
		assertEquals(action("SHOW_TEACHER"), teacher.getAction());
		assertTrue(StudyTest.loadedPage(start(teacher)).contains("teacher"));

		handler.startBrowser("https://en.wikipedia.org/wiki/Persian_language");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://en.wikipedia.org/wiki/Persian_language", browser.getDataString());
		// Opening the browser also finishes the help screen.
		assertTrue(help.isFinishing());
	}
}
