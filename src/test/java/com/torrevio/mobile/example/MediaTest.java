/*
 * Runs a local HTTP server serving one picture and checks the default SQLiteMediaManager and
 * ImageAdapter against it. A registered media is downloaded on another thread at its first request
 * and reported with immediate false; later requests answer at once with immediate true and no new
 * download, which the server's counter proves. Failed downloads and unknown ids end in
 * onMediaFailure, and ImageAdapter shows a placeholder until its drawable arrives and drops an id
 * whose download fails.
 */
package com.torrevio.mobile.example;

import static com.torrevio.mobile.example.Caller.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.ImageAdapter;
import com.torrevio.mobile.media.Media;
import com.torrevio.mobile.media.MediaCallback;
import com.torrevio.mobile.media.MediaManager;
import com.torrevio.mobile.media.RawMediaManager;
import com.torrevio.mobile.media.SQLiteMediaManager;
import com.torrevio.mobile.media.SimpleMedia;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * L5: the default media manager downloads a media once and keeps it; ImageAdapter shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class MediaTest {
	@Rule
	public Caller caller = new Caller();

	private HttpServer server;
	/**
	 * Counted from the server's threads, and only for the picture, so a second download would
	 * show.
	 */
	private final AtomicInteger downloads = new AtomicInteger();
	private String base;

	/** Serves the alphabet picture f1_1 at /f1_1.png on this machine; any other path is 404. */
	@Before
	public void serve() throws Exception {
		final byte[] picture;
		try (InputStream in = app().getResources().openRawResource(com.torrevio.mobile.persian.R.drawable.f1_1)) {
			picture = in.readAllBytes();
		}
		// Port 0 lets the system pick a free port; base uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/f1_1.png");
			if (found) {
				downloads.incrementAndGet();
			}
			// A length of -1 sends no body, so any other path gets an empty 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : -1);
			if (found) {
				exchange.getResponseBody().write(picture);
			}
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static ExampleApp app() {
		return (ExampleApp) RuntimeEnvironment.getApplication();
	}

	/** Remembers what the manager answers. */
	private static class Answers implements MediaCallback {
		/**
		 * Each entry holds the media and either the immediate flag or the exception, so the second
		 * item's type tells success from failure.
		 */
		final List<Object[]> calls = new ArrayList<Object[]>();

		public void onMediaAvailable(Media media, boolean immediate) {
			calls.add(new Object[] { media, immediate });
		}

		public void onMediaFailure(Media media, Exception exception) {
			calls.add(new Object[] { media, exception });
		}
	}

	@Test
	public void downloadsAMediaOnceAndAnswersLaterCallsAtOnce() throws Exception {
		MediaManager manager = app().getMediaManager();
		assertTrue(manager instanceof SQLiteMediaManager);
		manager.addOrUpdateMedias(new SimpleMedia("pic", 1, "", "", base + "f1_1.png", null),
				new SimpleMedia("gone", 1, "", "", base + "missing.png", null));
		assertFalse(manager.isMediaAvailable("pic"));

		final Answers first = new Answers();
		manager.getMedia("pic", first);
		// The first answer comes from another thread, so the test waits; it reports immediate
		// false and a file that exists.
		await(() -> first.calls.size() == 1);
		Media media = (Media) first.calls.get(0)[0];
		assertEquals(false, first.calls.get(0)[1]);
		assertTrue(new File(media.getFile()).isFile());
		assertTrue(manager.isMediaAvailable("pic"));

		Answers again = new Answers();
		manager.getMedia("pic", again);
		// No wait here: the answer arrives before getMedia returns, and still only one download
		// was made.
		assertEquals(true, again.calls.get(0)[1]);
		assertEquals(1, downloads.get());

		final Answers failed = new Answers();
		manager.getMedia("gone", failed);
		await(() -> failed.calls.size() == 1);
		assertTrue(failed.calls.get(0)[1] instanceof Exception);
		assertFalse(manager.isMediaAvailable("gone"));

		Answers unknown = new Answers();
		// An unknown id fails at once, for the SQLite and the raw manager alike, and the failure
		// still carries a media with that id.
		manager.getMedia("nothing", unknown);
		assertEquals("nothing", ((Media) unknown.calls.get(0)[0]).getId());
		assertTrue(unknown.calls.get(0)[1] instanceof Exception);
		Answers unknownRaw = new Answers();
		new RawMediaManager(app()).getMedia("nothing", unknownRaw);
		assertEquals("nothing", ((Media) unknownRaw.calls.get(0)[0]).getId());
		assertTrue(unknownRaw.calls.get(0)[1] instanceof Exception);

		// a batch fetch passes over an unknown id and downloads the rest
		manager.addOrUpdateMedia(new SimpleMedia("again", 1, "", "", base + "f1_1.png", null));
		// The unknown first id must not stop the batch, so again still becomes available.
		manager.fetchMedias(Arrays.asList("nothing", "again"));
		await(() -> manager.isMediaAvailable("again"));
	}

	@Test
	public void imageAdapterShowsItsPlaceholderThenTheDrawableAndDropsAFailedOne() throws Exception {
		app().getMediaManager().addOrUpdateMedias(new SimpleMedia("pic", 1, "", "", base + "f1_1.png", null),
				new SimpleMedia("gone", 1, "", "", base + "missing.png", null));
		final Drawable placeholder = new ColorDrawable(0xff888888);
		// Arrays.asList alone is fixed-size; the ArrayList copy can shrink when the failed id
		// leaves the list.
		final ImageAdapter adapter = new ImageAdapter(app(), new ArrayList<String>(Arrays.asList("pic", "gone"))) {
			@Override
			protected List<String> parseResources(Element dataElement) {
				return new ArrayList<String>();
			}

			@Override
			public Drawable getLoadingIndicatorImage() {
				return placeholder;
			}
		};
		FrameLayout parent = new FrameLayout(app());
		// The placeholder shows as soon as the view is made, and is swapped once the download
		// ends.
		final ImageView picture = (ImageView) adapter.getView(0, null, parent);
		assertSame(placeholder, picture.getDrawable());
		await(() -> picture.getDrawable() != placeholder);
		assertNotSame(placeholder, picture.getDrawable());

		adapter.getView(1, null, parent);
		// The failing id's view leads to its removal, leaving a count of 1 and only pic.
		await(() -> adapter.getCount() == 1);
		assertEquals(Arrays.asList("pic"), adapter.getResources());
	}
}
