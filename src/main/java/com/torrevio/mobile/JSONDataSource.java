/*
 * Parses the whole dataset once, in the private constructor that getInstance reaches, and answers
 * every query with a linear pass over the in-memory list. Ids from the filters and favourites come
 * out in data order. Sorting works on a copy, so the stored list keeps the order it was read in,
 * which createSessionData uses when it does not shuffle. Each stored answer opens and closes its
 * own database.
 */
package com.torrevio.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrevio.mobile.strict.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * The default data source: the elements of the raw resource "data" ({"data": [elements]}) held in
 * memory. Favourites are kept in the default shared preferences, answers through
 * AnswersDatabaseAdapter.
 */
public class JSONDataSource extends BaseDataSource {
	private static final String DATA_JSON_FILENAME = "data";
	private static final String FAVORITE_PREFIX = "favorite_";
	/**
	 * The shared instance, created once under getInstance's lock.
	 */
	private static JSONDataSource instance;

	private final CoreApplication<CoreField> app;
	private final List<Element> elements = new ArrayList<Element>();
	private final AnswersDatabaseAdapter answersAdapter;

	@SuppressWarnings("unchecked")
	private JSONDataSource(Context context) {
		app = (CoreApplication<CoreField>) context.getApplicationContext();
		// Reads and parses the raw resource synchronously, so the first getInstance call blocks
		// until every element is loaded.
		JSONArray data = Utils.getJSONArray(Utils.getJSONObject(Utils.readRawResource(app, DATA_JSON_FILENAME)),
				CommonFields.data);
		for (int i = 0; i < data.length(); i++) {
			elements.add(new JSONElement(Utils.getJSONObject(data, i)));
		}
		answersAdapter = new AnswersDatabaseAdapter(app);
	}

	/**
	 * The context of the first call is kept for the process lifetime.
	 */
	public static synchronized DataSource getInstance(Context context) {
		if (instance == null) {
			instance = new JSONDataSource(context);
		}
		return instance;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public Element getElement(int id) {
		// Linear scan on the id field; with duplicate ids, the first one in data order wins.
		for (Element element : elements) {
			if (element.getInt(CommonFields.id) == id) {
				return element;
			}
		}
		return null;
	}

	public Iterator<Element> getElements(final CoreField field) {
		// Sorts a copy, so the shared list keeps data order.
		List<Element> sorted = new ArrayList<Element>(elements);
		Collections.sort(sorted, new Comparator<Element>() {
			public int compare(Element e1, Element e2) {
				// INT fields compare as numbers, so 9 sorts before 10, while as text "10" would
				// sort before "9".
				if (field.getType() == FieldType.INT) {
					return Integer.valueOf(e1.getInt(field)).compareTo(e2.getInt(field));
				}
				// Text compares by char value and is case-sensitive, so "Z" sorts before "a".
				return e1.getString(field).compareTo(e2.getString(field));
			}
		});
		return sorted.iterator();
	}

	public int[] filterElements(CoreField field, String expression) {
		List<Element> matches = new ArrayList<Element>();
		for (Element element : elements) {
			// Exact, case-sensitive equality on the field's string value.
			if (element.getString(field).equals(expression)) {
				matches.add(element);
			}
		}
		return toIds(matches);
	}

	/**
	 * As SQL's LIKE: % stands for any text, _ for one character, letters match in either case.
	 */
	public int[] filterElements(String searchTerm, List<CoreField> fields, ProgressDialog dialog) {
		StringBuilder regex = new StringBuilder();
		// The lookarounds split before and after each % or _ and keep them as parts of their own,
		// so "a%b_" gives "a", "%", "b", "_".
		for (String part : searchTerm.split("((?<=[%_])|(?=[%_]))")) {
			// Literal parts are quoted so regex characters in the term match as themselves; "a%b_"
			// becomes \Qa\E.*\Qb\E.
			regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
		}
		// matches() needs the whole value to match, as LIKE does, and DOTALL lets % span line
		// breaks.
		Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		List<Element> matches = new ArrayList<Element>();
		int searched = 0;
		for (Element element : elements) {
			for (CoreField field : fields) {
				// An element is added once, at the first field that matches.
				if (pattern.matcher(element.getString(field)).matches()) {
					matches.add(element);
					break;
				}
			}
			// Progress counts elements, not fields, and reaches getSize() after the last one.
			dialog.setProgress(++searched);
		}
		return toIds(matches);
	}

	private int[] toIds(List<Element> matches) {
		int[] result = new int[matches.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = matches.get(i).getInt(CommonFields.id);
		}
		return result;
	}

	public int getSize() {
		return elements.size();
	}

	/**
	 * Stored as GenericSQLiteDataSource stores it: 1 for right, -1 for wrong, with the time.
	 */
	public synchronized void storeAnswer(int elementId, CoreField missingField, boolean right) {
		// The database is opened and closed for each answer; close runs even when opening failed
		// or the insert threw.
		try {
			if (answersAdapter.openToWrite()) {
				answersAdapter.insert(System.currentTimeMillis(), elementId, right ? 1 : -1, missingField.getName());
			}
		} finally {
			answersAdapter.close();
		}
	}

	/**
	 * All elements in the order of the data, shuffled when the order type is Shuffle.
	 */
	public SessionData createSessionData() {
		// Ids come from the unsorted list, so without shuffling they follow data order; every
		// order type other than Shuffle, SmartStudy included, gives that order here.
		int[] ids = toIds(elements);
		if (Utils.getExaminationOrder(app) == OrderType.Shuffle) {
			Utils.shuffleArray(ids);
		}
		return app.createSessionData(ids);
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	public boolean isFavorite(int id) {
		// An id never set counts as not a favourite; the key is, for example, favorite_42.
		return getPreferences().getBoolean(FAVORITE_PREFIX + id, false);
	}

	public int[] getFavorites() {
		List<Element> favorites = new ArrayList<Element>();
		for (Element element : elements) {
			if (isFavorite(element.getInt(CommonFields.id))) {
				favorites.add(element);
			}
		}
		return toIds(favorites);
	}

	public void setFavoriteState(int id, boolean favorite) {
		// commit() writes synchronously, so isFavorite sees the new state at once.
		getPreferences().edit().putBoolean(FAVORITE_PREFIX + id, favorite).commit();
	}
}
