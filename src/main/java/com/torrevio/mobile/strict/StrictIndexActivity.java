package com.torrevio.mobile.strict;

import com.torrevio.mobile.CoreIndexActivity;

/**
 * Supplies the index screen's layout and the id of the web view that shows the index.
 */
public class StrictIndexActivity extends CoreIndexActivity {

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "search_index");
	}

	@Override
	protected int getIndexWebViewId() {
		return Utils.getIdentifier(this, "index_view");
	}

}
