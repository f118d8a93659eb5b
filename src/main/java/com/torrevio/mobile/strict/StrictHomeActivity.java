/*
 * Gives CoreHomeActivity its home layout and the id of the view that holds the menu. The class is
 * abstract, so a concrete subclass still has to be supplied.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CoreHomeActivity;

public abstract class StrictHomeActivity extends CoreHomeActivity {

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "home");
	}

	@Override
	protected int getMenuContainerId() {
		return Utils.getIdentifier(this, "menu");
	}

}
