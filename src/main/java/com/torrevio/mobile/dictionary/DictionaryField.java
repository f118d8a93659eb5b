package com.torrevio.mobile.dictionary;

import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.FieldType;

/**
 * The fields of a dictionary word: its text and definition, the right and wrong answers given for
 * it, and the prior and posterior chance that the user knows it.
 */
public enum DictionaryField implements CoreField {
	word,
	definition,
	right(FieldType.INT),
	wrong(FieldType.INT),
	prior(FieldType.REAL),
	posterior(FieldType.REAL);

	private final FieldType type;

	DictionaryField() {
		this(FieldType.TEXT);
	}

	DictionaryField(FieldType type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return toString();
	}

	@Override
	public boolean isLabelless() {
		return false;
	}

	@Override
	public FieldType getType() {
		return type;
	}
}
