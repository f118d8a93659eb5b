/*
 * Launches the app from the manifest's launcher intent and checks that it reaches Home with its
 * imported words: 40 elements, the first being salâm in group 1. The tracker's log lines under the
 * tag ActivityTracker show that tracking began and Home was reported. The test then prints each
 * shown TextView and draws the window's root view into a PNG; NATIVE graphics mode gives real
 * Bitmap and Canvas drawing. Last, each Home icon is clicked and the action of the intent it
 * starts is checked.
 */
package com.torrevio.mobile.persian;

import static com.torrevio.mobile.persian.PersianApp.action;
import static com.torrevio.mobile.persian.PersianApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * P1: the app starts from its manifest, imports its words and shows Home. Run alone, it is the
 * README's start: it prints the texts on screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Rule
	public PersianApp persianApp = new PersianApp();

	@Test
	public void startsToHomeWithItsWords() throws IOException {
		Activity home = PersianApp.launch();
		assertTrue(home instanceof Home);
		// The logs for the tag are joined into one string, so that both phrases can be searched in
		// it.
		String tracked = ShadowLog.getLogsForTag("ActivityTracker").toString();
		assertTrue(tracked.contains("tracking starts") && tracked.contains("screen started: Home"));

		DataSource data = PersianApp.app().getDataSource();
		assertEquals(40, data.getSize());
		assertEquals("salâm", data.getElement(1).getString(Field.farsi_alphabet));
		assertEquals(1, data.getElement(1).getInt(CommonFields.grp));

		View root = home.getWindow().getDecorView();
		printTexts(root);
		screenshot(root, new File("target/home.png"));

		// Each icon's intent is only checked, not started.
		assertEquals(action("STUDY_GROUP_SELECTION"), click(home.findViewById(R.id.StudyIcon)).getAction());
		assertEquals(action("PRACTICE_GROUP_SELECTION"), click(home.findViewById(R.id.PracticeIcon)).getAction());
		assertEquals(action("SHOW_PREFERENCES"), click(home.findViewById(R.id.SettingsIcon)).getAction());
	}

	/**
	 * A shown TextView is printed; any ViewGroup has its children visited in order. Hidden
	 * TextViews and other views are skipped.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("[screen] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void screenshot(View view, File file) throws IOException {
		// The bitmap takes the view's laid-out width and height; a zero size makes createBitmap
		// throw. The target directory must already exist, or FileOutputStream throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] screenshot: " + file.getAbsolutePath());
	}
}
