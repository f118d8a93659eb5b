/*
 * Application object for the Persian app. It supplies the field lists, the SQLite data source, an
 * in-memory RawMediaManager and an analytics tracker, and it customises cards. On each activity
 * creation it asks the media manager to fetch medias for the session's element ids. After every
 * flip it releases the old player and requests the current element's audio media. The play button
 * starts that player if one was created. Filling a card shows or hides the alphabet image and the
 * Farsi text by preference, and gives Farsi and English the same text size.
 */
package com.torrevio.mobile.persian;

import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevio.mobile.ActivityTracker;
import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreDataActivity;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.GenericSQLiteDataSource;
import com.torrevio.mobile.GoogleAnalitycsActivityTracker;
import com.torrevio.mobile.media.Media;
import com.torrevio.mobile.media.MediaCallback;
import com.torrevio.mobile.media.MediaManager;
import com.torrevio.mobile.media.RawMediaManager;
import com.torrevio.mobile.strict.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Persian extends CoreApplication<Field> {

	private MediaPlayer player;
	private ActivityTracker activityTracker;
	private MediaManager mediaManager;

	public Persian() {
	}

	@Override
	protected void initApplicationData() {
		super.initApplicationData();
		// The returned data source is discarded. The call only obtains the instance during
		// initialisation.
		getDataSource();
	}

	@Override
	public void onClick(CoreDataActivity coreDataActivity, View view) {
		switch (view.getId()) {
		case R.id.play:
			// player is null until the current element's audio has arrived, or after its lookup
			// failed, so a click then does nothing.
			if (player != null) {
				player.start();
			}
			break;
		}
	}

	@Override
	public void onCreate(CoreDataActivity coreDataActivity) {
		super.onCreate(coreDataActivity);
		List<String> mediaIds = new ArrayList<String>();
		int[] data = coreDataActivity.getSessionData().getData();
		// Each session element id becomes a string media id.
		for (int id : data) {
			mediaIds.add(String.valueOf(id));
		}
		getMediaManager().fetchMedias(mediaIds);
	}

	@Override
	public List<Field> getDataFields() {
		return Field.DATA_FIELDS;
	}

	@Override
	public List<Field> getTestFields() {
		return Field.TEST_FIELDS;
	}

	@Override
	public List<Field> getSearchFields() {
		return Collections.emptyList();
	}

	@Override
	public void onCreateCard(CoreDataActivity coreDataActivity, View card) {
		card.findViewById(R.id.play).setOnClickListener(coreDataActivity);
	}

	@Override
	public void onDoPostFlipStuff(final CoreDataActivity coreDataActivity) {
		super.onDoPostFlipStuff(coreDataActivity);
		// The old player is released before the new lookup, so at most one player is held at a
		// time.
		if (player != null) {
			player.release();
			player = null;
		}
		final int id = coreDataActivity.getSessionData().getId();
		getMediaManager().getMedia(getDataSource().getElement(id).getString(Field.audio_id), new MediaCallback() {
			@Override
			public void onMediaAvailable(Media media, boolean fromPersistentStorage) {
				// only create the player if the card has not changed in the meantime
				int id = coreDataActivity.getSessionData().getId();
				// The check avoids binding a stale sound. For example, if the user flipped from an
				// element with audio_id "12" to one with "15" before this ran, the ids differ and
				// no player is made.
				if (media.getId().equals(getDataSource().getElement(id).getString(Field.audio_id))) {
					player = MediaPlayer.create(Persian.this,
							Utils.getRawIdentifier(Persian.this, media.getUrl()));
				}
			}

			// On failure, player stays null, so play does nothing for this card.
			@Override
			public void onMediaFailure(Media media, Exception ex) {
			}
		});
	}

	@Override
	public boolean isGesturesEnabled() {
		return true;
	}

	@Override
	public void onFillCard(View card, Element elementToShow) {
		super.onFillCard(card, elementToShow);
		View farsiAlphabetContainer = card.findViewById(R.id.farsi_alphabet_container);
		if (Utils.getBooleanPreference("SHOW_FARSI_ALPHABET", this)) {
			// The alphabet image resource name is "f" followed by the audio id. For example,
			// audio_id 7 gives "f7".
			String drawable = "f" + elementToShow.getString(Field.audio_id);
			((ImageView) card.findViewById(R.id.farsi_alphabet)).setImageResource(Utils.getDrawableIdentifier(
					this, drawable));
			farsiAlphabetContainer.setVisibility(View.VISIBLE);
		} else {
			farsiAlphabetContainer.setVisibility(View.GONE);
		}
		// Both texts get the smaller size. For example, a 3-word Farsi text gives 20 and an 8-word
		// English text gives 16, so both are shown at 16sp.
		float textSize = Math.min(calculateTextSize(card, elementToShow, Field.farsi),
				calculateTextSize(card, elementToShow, Field.english));
		TextView farsiView = (TextView) card.findViewWithTag(Field.farsi.getName());
		View farsiContainer = card.findViewById(R.id.farsi_container);
		// The Farsi view may be missing from a layout. In that case, or when SHOW_FARSI is off,
		// the container is hidden if it exists.
		if ((farsiView != null) && (Utils.getBooleanPreference("SHOW_FARSI", this))) {
			farsiContainer.setVisibility(View.VISIBLE);
			farsiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		} else if (farsiContainer != null) {
			farsiContainer.setVisibility(View.GONE);
		}
		TextView englishView = (TextView) card.findViewWithTag(Field.english.getName());
		englishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	private float calculateTextSize(View card, Element elementToShow, Field field) {
		String text = elementToShow.getString(field);
		// Words are counted by splitting on single spaces. Fewer than 6 words gives 20sp,
		// otherwise 16sp. An empty text counts as one word and gives 20sp.
		int wordCount = text.split(" ").length;
		float textSize;
		if (wordCount < 6) {
			textSize = 20;
		} else {
			textSize = 16;
		}
		return textSize;
	}

	@Override
	public DataSource getDataSource() {
		return GenericSQLiteDataSource.getInstance(this);
	}

	@Override
	public MediaManager getMediaManager() {
		// Created on first use and then reused for the application's lifetime.
		if (mediaManager == null) {
			mediaManager = new RawMediaManager(this);
		}
		return mediaManager;
	}

	@Override
	protected ActivityTracker getActivityTracker() {
		if (activityTracker == null) {
			activityTracker = new GoogleAnalitycsActivityTracker(this);
		}
		return activityTracker;
	}

	@Override
	public CharSequence getFormattedFieldValue(CoreField field, Element element, boolean labeled) {
		CharSequence formatted;
		// Group numbers are shown with a label. For example, grp 4 is formatted as "Lesson 4".
		if (field.equals(Field.grp)) {
			formatted = "Lesson " + element.getString(Field.grp);
		} else {
			formatted = super.getFormattedFieldValue(field, element, labeled);
		}
		return formatted;
	}

}
