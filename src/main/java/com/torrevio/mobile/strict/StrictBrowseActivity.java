/*
 * Gives CoreBrowseActivity the resources for the browse screen: the home, previous and next
 * controls, the flipper that holds cards, and the card, header and element layouts with their
 * containers. Every value comes from a Utils lookup with a fixed name, made again on each call.
 */
package com.torrevio.mobile.strict;

import com.torrevio.mobile.CoreBrowseActivity;

public class StrictBrowseActivity extends CoreBrowseActivity {

	@Override
	protected int getHomeControlElementId() {
		return Utils.getIdentifier(this, "home");
	}

	@Override
	protected int getPrevControlElementId() {
		return Utils.getIdentifier(this, "prev");
	}

	@Override
	protected int getNextControlElementId() {
		return Utils.getIdentifier(this, "next");
	}

	@Override
	protected int getCardLayout() {
		return Utils.getLayoutIdentifier(this, "browse_card");
	}

	@Override
	protected int getHeaderLayout() {
		return Utils.getLayoutIdentifier(this, "browse_header");
	}

	@Override
	protected int getActivityLayout() {
		return Utils.getLayoutIdentifier(this, "data_activity");
	}

	@Override
	protected int getElementLayout() {
		return Utils.getLayoutIdentifier(this, "browse_element_layout");
	}

	/**
	 * The element container, flipper and header names are the same ones StrictPracticeActivity
	 * uses, so layouts for both screens must define views with these names.
	 */
	@Override
	protected int getElementLayoutContainerId() {
		return Utils.getIdentifier(this, "element_layout");
	}

	@Override
	protected int getFlipperElementId() {
		return Utils.getIdentifier(this, "data_flipper");
	}

	@Override
	protected int getHeaderElementContainerId() {
		return Utils.getIdentifier(this, "header");
	}
}
