/*
 * Fields common to every dataset. Each one's column name is its constant name, its type is TEXT
 * unless given, and none is labelless.
 */
package com.torrevio.mobile;

public enum CommonFields implements CoreField {
		data,
		id(FieldType.INT),
		questions,
		name,
		media,
		url,
		version(FieldType.INT),
		grp,
		favorite(FieldType.BOOLEAN);

		private FieldType type;

		CommonFields(){
			this(FieldType.TEXT);
		}

		CommonFields(FieldType type) {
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
