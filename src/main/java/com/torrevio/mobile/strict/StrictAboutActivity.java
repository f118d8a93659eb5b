/*
 * Supplies CoreAboutActivity with the about screen's layout, three string ids and the three view
 * ids that show them. Each getter passes a fixed name to a Utils lookup on every call and keeps
 * nothing between calls.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CoreAboutActivity;

public class StrictAboutActivity extends CoreAboutActivity {

	/**
	 * The overrides come in pairs by name: a string id for the version, description or app name,
	 * and the id of the view named to hold it.
	 */
	@Override
	protected int getAppVersionString() {
		return Utils.getStringIdentifier(this, "app_version");
	}

	@Override
	protected int getVersionElementId() {
		return Utils.getIdentifier(this, "version");
	}

	@Override
	protected int getAppDescriptionString() {
		return Utils.getStringIdentifier(this, "app_description");
	}

	@Override
	protected int getDescriptionElementId() {
		return Utils.getIdentifier(this, "description");
	}

	@Override
	protected int getAppNameString() {
		return Utils.getStringIdentifier(this, "app_name");
	}

	@Override
	protected int getTitleElementId() {
		return Utils.getIdentifier(this, "title");
	}

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "about");
	}

}
