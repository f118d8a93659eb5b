/*
 * Extends the strict browse screen with a favorite toggle on each card and with locking of the
 * prev/next controls during a flip. Cards made by createCard send favorite clicks to onClick.
 * fillCardData shows the stored favorite state of the element being filled. onNextElement and
 * onPrevElement disable both navigation views before the superclass moves. doPostFlipStuff enables
 * them again after its superclass work.
 */
package com.torrevio.mobile.persian;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.strict.StrictBrowseActivity;

import java.util.List;

public final class BrowseActivity extends StrictBrowseActivity {

	private View next;
	private View prev;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are dereferenced by setNavigationControlsEnabled, so they must be found here
		// before any navigation happens.
		prev = findViewById(getPrevControlElementId());
		next = findViewById(getNextControlElementId());
	}

	@Override
	protected ViewGroup createCard(ViewFlipper flipper, final int layout) {
		ViewGroup card = super.createCard(flipper, layout);
		// Each new card needs this listener so that its favorite icon reaches onClick below.
		card.findViewById(R.id.favorite).setOnClickListener(this);
		return card;
	}

	@Override
	protected void fillCardData(View card, Element elementToShow, int elementPosition,
			List<CoreField> dataFieldsToShow) {
		super.fillCardData(card, elementToShow, elementPosition, dataFieldsToShow);
		ImageView image = (ImageView) card.findViewById(R.id.favorite);
		// The favorite state is looked up by the element's id field.
		boolean fav = getDataSource().isFavorite(elementToShow.getInt(CommonFields.id));
		if (fav) {
			image.setImageResource(R.drawable.rate_on);
		} else {
			image.setImageResource(R.drawable.rate_off);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.favorite:
			// The toggle acts on the current session element. The icon is set to the opposite of
			// the stored state, and then that opposite is stored. For example, a favorite shows
			// rate_off and is saved as not favorite.
			int elementId = getSessionData().getId();
			DataSource ds = getDataSource();
			boolean fav = ds.isFavorite(elementId);
			if (fav) {
				((ImageView) view).setImageResource(R.drawable.rate_off);
			} else {
				((ImageView) view).setImageResource(R.drawable.rate_on);
			}
			ds.setFavoriteState(elementId, !fav);
		}
	}

	@Override
	protected void onNextElement() {
		// The controls are disabled before the superclass starts the move. They stay disabled
		// until doPostFlipStuff runs.
		setNavigationControlsEnabled(false);
		super.onNextElement();
	}

	@Override
	protected void onPrevElement() {
		setNavigationControlsEnabled(false);
		super.onPrevElement();
	}

	private void setNavigationControlsEnabled(boolean state) {
		prev.setEnabled(state);
		next.setEnabled(state);
	}

	@Override
	protected void doPostFlipStuff() {
		super.doPostFlipStuff();
		setNavigationControlsEnabled(true);
	}

}
