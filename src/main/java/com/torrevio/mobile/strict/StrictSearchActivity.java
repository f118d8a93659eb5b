/*
 * Gives CoreSearchActivity the search layout and the ids of its home icon, search icon and search
 * box. The class is final. The name "search" serves as both the layout and the icon id, each
 * looked up as its own kind.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CoreSearchActivity;

public final class StrictSearchActivity extends CoreSearchActivity {

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "search");
	}

	@Override
	protected int getHomeIconId() {
		return Utils.getIdentifier(this, "home");
	}

	@Override
	protected int getSearchIconId() {
		return Utils.getIdentifier(this, "search");		
	}

	@Override
	protected int getSearchBoxId() {
		return Utils.getIdentifier(this, "search_box");		
	}

}
