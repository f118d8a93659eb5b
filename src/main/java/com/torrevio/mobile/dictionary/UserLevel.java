package com.torrevio.mobile.dictionary;

/**
 * The name of a user level, the share of words the user is taken to know (0 to 1).
 */
public enum UserLevel {
	Beginner(0.25F),
	Elementary(0.5F),
	Intermediate(0.75F),
	Advanced(Float.MAX_VALUE);

	private final float below;

	UserLevel(float below) {
		this.below = below;
	}

	/**
	 * E.g. 0.7 gives Intermediate.
	 */
	public static UserLevel getLevel(float userLevel) {
		for (UserLevel level : values()) {
			if (userLevel < level.below) {
				return level;
			}
		}
		return Advanced;
	}
}
