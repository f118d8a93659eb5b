package com.torrevio.mobile.example;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.CoreAction;
import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.FieldType;
import com.torrevio.mobile.R;
import com.torrevio.mobile.strict.StrictHomePracticeSelectDialogActivity;
import com.torrevio.mobile.strict.StrictIndexActivity;
import com.torrevio.mobile.strict.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * An example caller of the core: an app that keeps CoreApplication's defaults (the JSON data source
 * over raw data.json, the SQLite media manager) and writes only its fields, a home and an index.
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

	/** A home whose items search, practise and show the index. */
	public static class Home extends StrictHomePracticeSelectDialogActivity {
		@Override
		protected int getActivityLayout() {
			return Utils.getLayoutIdentifier(this, "example_home");
		}

		@Override
		protected int[] getMenuViews() {
			return new int[] { Utils.getIdentifier(this, "SearchIcon"), R.id.PracticeIcon,
					Utils.getIdentifier(this, "IndexIcon") };
		}

		@Override
		protected CoreAction[] getMenuActions() {
			return new CoreAction[] { Action.SHOW_SEARCH, Action.START_QUIZ, Action.SHOW_INDEX };
		}
	}

	/** The words have no name: the index sorts them by their English. */
	public static class Index extends StrictIndexActivity {
		@Override
		protected CoreField getSortFieldName() {
			return Word.english;
		}
	}
}
