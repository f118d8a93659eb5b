/*
 * Configures a dictionary caller of the core: every DictionaryField is stored, only the word is
 * searched and tested, and words come from the shared DictionaryDataSource instance. Its Home
 * takes its layout by name at run time and lists one menu view, the practice icon, next to one
 * action, starting the quiz.
 */
package com.torrevio.mobile.example;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.CoreAction;
import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.DataSource;
import com.torrevio.mobile.R;
import com.torrevio.mobile.dictionary.DictionaryDataSource;
import com.torrevio.mobile.dictionary.DictionaryField;
import com.torrevio.mobile.dictionary.UserLevelUpdateHomeActivity;
import com.torrevio.mobile.strict.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * An example dictionary caller: its words come from raw definitions.csv through
 * DictionaryDataSource; its home shows the user's level.
 */
public class DictionaryApp extends CoreApplication<DictionaryField> {

	@Override
	public List<DictionaryField> getDataFields() {
		return Arrays.asList(DictionaryField.values());
	}

	@Override
	public List<DictionaryField> getSearchFields() {
		return Arrays.asList(DictionaryField.word);
	}

	@Override
	public List<DictionaryField> getTestFields() {
		return Arrays.asList(DictionaryField.word);
	}

	@Override
	public DataSource getDataSource() {
		// Each call goes through getInstance; Caller.after clears its INSTANCE field after every
		// test, so each test gets a fresh source.
		return DictionaryDataSource.getInstance(this);
	}

	public static class Home extends UserLevelUpdateHomeActivity {
		@Override
		protected int getActivityLayout() {
			return Utils.getLayoutIdentifier(this, "dictionary_home");
		}

		@Override
		protected int[] getMenuViews() {
			return new int[] { R.id.PracticeIcon };
		}

		@Override
		protected CoreAction[] getMenuActions() {
			return new CoreAction[] { Action.START_QUIZ };
		}
	}
}
