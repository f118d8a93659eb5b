package com.torrevio.mobile;

/**
 * The type of a field's value. The constant's name is also written as the SQL column type.
 */
public enum FieldType {
	TEXT,
	INT,
	BOOLEAN,
	REAL
}
