package com.torrevio.mobile;

import android.view.View;

/**
 * Lets the application take part in what a CoreDataActivity does with its cards.
 */
public interface DataActivityListener {
	public void onCreate(CoreDataActivity activity);

	public void onDestroy(CoreDataActivity activity);

	public void onCreateCard(CoreDataActivity activity, View card);

	public void onDoPostFlipStuff(CoreDataActivity activity);

	public void onFillCard(View card, Element element);

	public void onClick(CoreDataActivity activity, View v);
}
