/*
 * Fills the about screen. After the base onCreate reports the start to the tracker, the subclass's
 * layout is set, and three text views, found by the subclass's view ids, get its name, version and
 * description string resources.
 */
package com.torrevio.mobile;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the application's name, version and description.
 */
public abstract class CoreAboutActivity extends CoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, or they find no views.
		setContentView(getActivityLayout());
		((TextView) findViewById(getTitleElementId())).setText(getAppNameString());
		((TextView) findViewById(getVersionElementId())).setText(getAppVersionString());
		((TextView) findViewById(getDescriptionElementId())).setText(getAppDescriptionString());
	}

	/**
	 * Each getter returns a resource id: string ids for the three texts, view ids for the
	 * elements, and a layout id for the screen.
	 */
	protected abstract int getAppVersionString();

	protected abstract int getVersionElementId();

	protected abstract int getAppDescriptionString();

	protected abstract int getDescriptionElementId();

	protected abstract int getAppNameString();

	protected abstract int getTitleElementId();

	protected abstract int getActivityLayout();
}
