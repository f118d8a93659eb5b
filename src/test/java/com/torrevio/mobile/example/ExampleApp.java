package com.torrevio.mobile.example;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.CoreAction;
import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.FieldType;
import com.torrevio.mobile.R;
import com.torrevio.mobile.strict.StrictHomePracticeSelectDialogActivity;
import com.torrevio.mobile.strict.StrictIndexActivity;

import java.util.Arrays;
import java.util.List;

/**
 * An example caller of the core: an app that keeps CoreApplication's defaults (the JSON data source
 * over raw data.json, the SQLite media manager) and writes only its fields and two screens.
 */
public class ExampleApp extends CoreApplication<ExampleApp.Word> {

	public enum Word implements CoreField {
		english, farsi, farsi_alphabet, grp(FieldType.INT);

		private final FieldType type;

		Word() {
			this(FieldType.TEXT);
		}

		Word(FieldType type) {
			this.type = type;
		}

		public String getName() {
			return toString();
		}

		public boolean isLabelless() {
			return false;
		}

		public FieldType getType() {
			return type;
		}
	}

	@Override
	public List<Word> getDataFields() {
		return Arrays.asList(Word.values());
	}

	@Override
	public List<Word> getSearchFields() {
		return Arrays.asList(Word.english, Word.farsi_alphabet);
	}

	@Override
	public List<Word> getTestFields() {
		return Arrays.asList(Word.farsi_alphabet, Word.english);
	}

	/** A home whose one item practises. */
	public static class Home extends StrictHomePracticeSelectDialogActivity {
		@Override
		protected int[] getMenuViews() {
			return new int[] { R.id.PracticeIcon };
		}

		@Override
		protected CoreAction[] getMenuActions() {
			return new CoreAction[] { Action.START_QUIZ };
		}
	}

	/** The index, by transliteration. */
	public static class Index extends StrictIndexActivity {
		@Override
		protected CoreField getSortFieldName() {
			return Word.farsi_alphabet;
		}
	}
}
