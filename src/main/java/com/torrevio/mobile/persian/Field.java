/*
 * Defines the element columns as CoreField constants. Each is labelless and named by its constant
 * name, and is TEXT unless a type is given, as grp and id are INT. DATA_FIELDS and TEST_FIELDS are
 * unmodifiable subsets.
 */
package com.torrevio.mobile.persian;

import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.FieldType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum Field implements CoreField {

	audio_id, english, farsi, farsi_alphabet, grp(FieldType.INT), id(FieldType.INT);

	private FieldType type;

	Field() {
		this(FieldType.TEXT);
	}

	Field(FieldType type) {
		this.type = type;
	}
	
	/**
	 * This order is what Persian.getDataFields returns. id is not included.
	 */
	public static final List<Field> DATA_FIELDS = Collections.unmodifiableList(Arrays.asList(new Field[] { english,
		farsi, farsi_alphabet, grp, audio_id }));

	public static final List<Field> TEST_FIELDS = Collections.unmodifiableList(Arrays.asList(new Field[] { farsi_alphabet }));

	@Override
	public String getName() {
		return toString();
	}

	@Override
	public boolean isLabelless() {
		return true;
	}

	@Override
	public FieldType getType() {
		return type;
	}
}
