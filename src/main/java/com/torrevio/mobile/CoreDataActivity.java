package com.torrevio.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Base screen that shows session elements as cards in a ViewFlipper. It keeps at most three cards
 * (previous, current, next) and reuses them as the user moves through the session. Subclasses
 * supply the layouts and view ids.
 */
public abstract class CoreDataActivity extends CoreActivity implements View.OnClickListener, Animation.AnimationListener {
	private static final int SLIDE_ANIMATION_DURATION = 400;
	
	protected ViewFlipper flipper;
	
	protected DataSource dataSource;
	private SessionData sessionData;
	
	protected DataActivityListener listener;

	protected LayoutInflater inflater;

	Animation slideInLeft, slideInRight, slideOutLeft, slideOutRight;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getActivityLayout());
		inflater = getLayoutInflater();
		final View header = findViewById(getHeaderElementContainerId());
		inflater.inflate(getHeaderLayout(), (ViewGroup) header);
		
		dataSource = getCoreApp().getDataSource();
		
		// Must be set before onStart and onResume run, because both read the current index from
		// it.
		sessionData = initSessionData(savedInstanceState);
				
		slideInLeft = AnimationUtils.makeInAnimation(this, true);
		slideInLeft.setDuration(SLIDE_ANIMATION_DURATION);
		slideInRight = AnimationUtils.makeInAnimation(this, false);
		slideInRight.setDuration(SLIDE_ANIMATION_DURATION);
		slideOutLeft = AnimationUtils.makeOutAnimation(this, false);
		slideOutLeft.setDuration(SLIDE_ANIMATION_DURATION);
		slideOutRight = AnimationUtils.makeOutAnimation(this, true);
		slideOutRight.setDuration(SLIDE_ANIMATION_DURATION);

		
		flipper = (ViewFlipper) findViewById(getFlipperElementId());
		flipper.setAnimation(slideInRight);
		flipper.setAnimateFirstView(true);

		// Only the slide-in animations get a listener. onAnimationEnd tells them apart by
		// identity, so these fields must keep the same instances.
		slideInRight.setAnimationListener(this);
		slideInLeft.setAnimationListener(this);
		
		// The application object must implement DataActivityListener, or this cast throws.
		listener = (DataActivityListener) getApplication();
		listener.onCreate(this);		
	}



	@Override
	protected void onResume() {
		super.onResume();
		// On first launch onStart has just created the only card, so this refill only happens once
		// more than one card exists.
		if(flipper.getChildCount()> 1) {
			prepareNext(flipper, sessionData.getIndex()+1);
		}
	}
	
	protected SessionData initSessionData(final Bundle savedInstanceState) {
		SessionData result;
		// Saved state is checked before the intent extra, so progress saved on recreation wins
		// over the data the activity was started with.
		if(savedInstanceState != null && savedInstanceState.containsKey("data")) {
			result = (SessionData) savedInstanceState.get("data");
		}else if(getIntent().hasExtra("data")) {
			result = (SessionData) getIntent().getSerializableExtra("data");
		}else {
			result = getCoreApp().createSessionData();
		}
		return result;
	}
	
	/**
	 * Runs after a card finishes sliding in. The neighbour cards are refilled for the new index
	 * here, not before the flip.
	 */
	public void onAnimationEnd(final Animation anim) {
		if (anim == slideInRight) {
			// 1st case. Sliding to the right
			//
			// Swipe from the right.
			// 1- Do whatever is needed after the flip
			doPostFlipStuff();
			// 2- Prepare the next card
			prepareNext(flipper, sessionData.getIndex()+1);
			// 3- Prepare the previous card
			if(flipper.getChildCount() == 2) {
				// check if the left does not exist
				preparePrev(flipper,sessionData.getIndex()-1);
			}
		}
		else if (anim == slideInLeft) {
			// 2nd case. Sliding to the left 
			// 
			// Swipe from the left.
			// 1- Do whatever is needed after the flip
			doPostFlipStuff();
			// 2- Prepare the previous card
			preparePrev(flipper, sessionData.getIndex()-1);
		}
	}

	public void onAnimationRepeat(final Animation animation) {
		// Nothing to do
	}

	public void onAnimationStart(final Animation animation) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Uses the current index, not index + 1. With an empty flipper this creates and fills the
		// first visible card.
		prepareNext(flipper, sessionData.getIndex());
		
	}
	
	

	protected void onNextElement() {
		// An id of -1 ends the session through finishFlip instead of flipping.
		if (sessionData.getNextId() == -1) {
			finishFlip();
		}else {
			flipper.setInAnimation(slideInRight);
			flipper.showNext();
		}
	}

	protected void onPrevElement() {
		if (sessionData.getPreviousId() == -1) {
			finishFlip();
		}else {
			flipper.setInAnimation(slideInLeft);
			flipper.showPrevious();		
		}
	}


	/**
	 * Cards form a ring of three. If the displayed child is d, the next card is (d + 1) % 3 and
	 * the previous is (d + 2) % 3. For example, when child 2 is shown, child 0 is next and child 1
	 * is previous. Until three children exist, a new card is appended instead.
	 */
	private void preparePrev(final ViewFlipper flipper, final int dataIndex) {
		if(sessionData.hasPreviousElement()) {
			final ViewGroup prevCard;
			if (flipper.getChildCount() < 3) {
				prevCard = createCard(flipper, getCardLayout());
			}else {
				prevCard = (ViewGroup) flipper.getChildAt((flipper.getDisplayedChild() + 2) % 3);
			}
			final Element element = dataSource.getElement(sessionData.getData()[dataIndex]);
			fillCardData(prevCard, element, dataIndex, getCoreApp().getDataFields());
		}		
	}



	protected void prepareNext(final ViewFlipper flipper, final int dataIndex) {
		// The single-element case lets a one-element session still get its only card while the
		// flipper is empty.
		if (sessionData.hasNextElement() || (sessionData.getData().length == 1 && flipper.getChildCount() == 0)) {
			final ViewGroup nextCard;
			if (flipper.getChildCount() < 3) {
				nextCard = createCard(flipper, getCardLayout());
			}else {
				nextCard = (ViewGroup) flipper.getChildAt((flipper.getDisplayedChild() + 1) % 3);
			}
			final Element element = dataSource.getElement(sessionData.getData()[dataIndex]);
			fillCardData(nextCard, element, dataIndex, getCoreApp().getDataFields());
		}
	}


	/**
	 * Fills the contents of the card passed with the data of the element passed taking into consideration which fields
	 * to show.
	 *
	 * @param card
	 *            the card view which is being filled in.
	 * @param element
	 *            the element model object.
	 * @param dataIndex
	 *            the data index in the data array of the {@link SessionData} for the session managed by this activity.
	 * @param fieldsToShow
	 *            the fields that should be shown on this card.
	 */
	protected void fillCardData(final View card, final Element element, final int dataIndex, final List<CoreField> fieldsToShow) {
		final ViewGroup elementLayout = (ViewGroup) card.findViewById(getElementLayoutContainerId());
		fillKnownElementLayout(elementLayout, element, fieldsToShow);
		listener.onFillCard(card, element);
	}

	protected ViewGroup createCard(final ViewFlipper flipper, final int layout) {
		// Passing the flipper as root attaches the inflated card as its last child, which is why
		// the next line reads the child at count - 1.
		inflater.inflate(layout, flipper);
		final ViewGroup card = (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
		final ViewGroup elementViewLayout = (ViewGroup) card.findViewById(getElementLayoutContainerId());
		inflater.inflate(getElementLayout(), elementViewLayout);
		listener.onCreateCard(this, card);
		return card;
	}

	protected void doPostFlipStuff() {
		listener.onDoPostFlipStuff(this);
	}

	/**
	 * This method is called after all the elements in the session are flipped. By default it just does nothing but can
	 * be overrided in sub-classes to show a results page, for example.
	 */
	public void finishFlip() {

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// The key "data" must match what initSessionData reads back.
		outState.putSerializable("data", sessionData);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each field is matched to a TextView whose tag equals the field name. Fields the element
	 * lacks are hidden with GONE, views without a matching tag are left untouched, and a null
	 * layout is skipped.
	 */
	protected void fillKnownElementLayout(final ViewGroup elementLayout, final Element element, final List<CoreField> fieldsToShow) {
		if (elementLayout != null) {
			for (final CoreField field : fieldsToShow) {
				final TextView fieldView = (TextView) elementLayout.findViewWithTag(field.getName());
				if (fieldView != null) {
					if (element.has(field)) {
						fieldView.setText(getFormattedFieldValue(field, element));
						fieldView.setVisibility(View.VISIBLE);
					} else {
						fieldView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	protected CharSequence getFormattedFieldValue(final CoreField field, final Element element) {
		return getCoreApp().getFormattedFieldValue(field, element, true);
	}

	/**
	 * Notifies the listener that the activity is being destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listener.onDestroy(this);
	}

	public void onClick(final View v) {
		listener.onClick(this, v);
	}
	
	public SessionData getSessionData() {
		return sessionData;
	}

	protected abstract int getActivityLayout();

	protected abstract int getHeaderLayout();

	protected abstract int getCardLayout();

	protected abstract int getElementLayout();

	protected abstract int getFlipperElementId();

	protected abstract int getHeaderElementContainerId();

	protected abstract int getElementLayoutContainerId();
	
	public View getCurrentCard() {
		return flipper.getCurrentView();
	}
}
