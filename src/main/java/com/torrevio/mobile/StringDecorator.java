package com.torrevio.mobile;

/**
 * Decorates a word, e.g. wraps it in markup. See Utils.decorateWord.
 */
public interface StringDecorator {
	public String decorate(String string);
}
