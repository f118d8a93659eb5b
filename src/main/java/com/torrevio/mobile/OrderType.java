package com.torrevio.mobile;

/**
 * The order in which a session goes through the elements. The stored ORDER_TYPE value is the
 * constant's name.
 */
public enum OrderType {
	/** In the order of the element ids. */
	Sequential,
	Shuffle,
	/** The weakest answered elements first, see GenericSQLiteDataSource. */
	SmartStudy
}
