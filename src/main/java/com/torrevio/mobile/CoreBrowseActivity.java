/*
 * Browses dataset elements one at a time, with previous, next and home controls and, when the
 * application enables them, horizontal swipe gestures. A link whose last path segment is an
 * element id opens a one-element session. Leaving the flip returns to the home screen and closes
 * this activity.
 */
package com.torrevio.mobile;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CoreBrowseActivity extends CoreDataActivity {

	private GestureDetector gestureDetector;

	@Override
	public void finishFlip() {
		super.finishFlip();
		startActivity(getHomeIntent());
		finish();
	}

	@Override
	protected SessionData initSessionData(Bundle savedInstanceState) {
		SessionData result;
		String elementIdStr = getIntent().getDataString();
		// A link is honoured only on a fresh start; with saved state, the restored session is
		// kept. For ".../items/42" the id is 42, and a non-numeric last segment throws.
		if (elementIdStr != null && savedInstanceState == null) {
			int elementId = Integer.parseInt(elementIdStr.substring(elementIdStr.lastIndexOf('/') + 1));
			result = getCoreApp().createSessionData(new int[]{elementId});
		} else {
			result = super.initSessionData(savedInstanceState);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int elementId = v.getId();
		if (elementId == getPrevControlElementId()) {
			onPrevElement();
		}
		else if (elementId == getNextControlElementId()) {
			onNextElement();
		}
		else if (elementId == getHomeControlElementId()) {
			finishFlip();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(getPrevControlElementId()).setOnClickListener(this);
		findViewById(getNextControlElementId()).setOnClickListener(this);
		findViewById(getHomeControlElementId()).setOnClickListener(this);
		if (getCoreApp().isGesturesEnabled()) {
			// Only fling is handled; every other callback declines the event.
			gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent motionEvent) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					boolean result = false;
					// A fling counts only when its horizontal speed is more than twice the
					// vertical one. With velocityX -800 and velocityY 300, 400 > 300 holds and the
					// negative velocityX selects the next element.
					if (Math.abs(velocityX) / 2 > Math.abs(velocityY)) {
						//horizontal swipe only, no scrolling
						if (velocityX < 0) {
							//next element
							onNextElement();
						} else {
							//previous element
							onPrevElement();
						}
						result = true;
 					}
					return result;
				}

				@Override
				public void onLongPress(MotionEvent motionEvent) {}

				@Override
				public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent motionEvent) {}

				@Override
				public boolean onSingleTapUp(MotionEvent motionEvent) {
					return false;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		if (gestureDetector != null) {
			// The detector sees every touch first, but its result is ignored, so normal dispatch
			// to views still happens.
			gestureDetector.onTouchEvent(motionEvent);
		}
		return super.dispatchTouchEvent(motionEvent);
	}


	protected abstract int getPrevControlElementId();

	protected abstract int getNextControlElementId();

	protected abstract int getHomeControlElementId();

}
