package com.torrevio.mobile;

/**
 * A field of an element. Its name is the JSON key, the SQL column and the view tag the field is
 * shown in.
 */
public interface CoreField {
	public String getName();

	/**
	 * A labelless field is shown as its bare value, without a label before it.
	 */
	public boolean isLabelless();

	public FieldType getType();
}
