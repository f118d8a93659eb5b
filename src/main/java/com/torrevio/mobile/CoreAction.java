package com.torrevio.mobile;

/**
 * Something a screen can be started for. The name ends the intent action that Utils.getAction
 * builds.
 */
public interface CoreAction {
	public String getName();
}
