/*
 * Supplies quiz data from a SQLite table named DATA, which is filled from a JSON raw resource, and
 * imports media descriptors from a second JSON resource. It also records answers and builds the id
 * list for each quiz session. createSessionData picks an order from settings: plain ascending ids,
 * shuffled ids, or a smart-study order weighted by stored answer history. storeAnswer and
 * setupSmartStudy share one lazily created AnswersDatabaseAdapter, and each opens and closes it
 * around its own use. One shared instance is handed out by getInstance.
 */
package com.torrevio.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrevio.mobile.media.ElementMedia;
import com.torrevio.mobile.media.Media;
import com.torrevio.mobile.strict.Utils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericSQLiteDataSource extends BaseSQLiteDataSource {
	private static GenericSQLiteDataSource instance;
	private static final String DATA_JSON_FILENAME = "data";
	private static final String MEDIA_JSON_FILENAME = "media";
	private static final String DATA_TABLE_NAME = "DATA";
	private AnswersDatabaseAdapter answersAdapter;

	protected GenericSQLiteDataSource(Context context) {
		super(context);
	}
	
	@Override
	protected Cursor getSessionDataCursor(SQLiteDatabase db, String columns[]) {
		// Sorting by the id field ascending gives the default order that getIds later returns.
		return db.query(helper.getDataTableName(), columns, null, null, null, null,
				CommonFields.id.getName() +" ASC");
	}

	@Override
	protected BaseSQLiteOpenHelper createHelper(Context context) {
		return new BaseSQLiteOpenHelper(context, getDbName(context), null, datasetVersion) {
			
			@Override
			public String getDataTableName() {
				return DATA_TABLE_NAME;
			}
		};
	}
		
	@Override
	protected String getDatasetFileName() {
		return DATA_JSON_FILENAME;
	}

	@Override
	protected ElementReader createElementReader(InputStream inputStream) {
		try {
			return new JSONElementReader(inputStream);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected ContentValues buildAnswerRow(boolean success, Element dataElement) {
		// Throws if called; this class writes answers through storeAnswer and the answers adapter
		// rather than building a row here.
		throw new IllegalStateException("Unreachable code.");
	}

	@Override
	protected void importMedias() {
		JSONObject jsonDataset = Utils.getJSONObject(Utils.readRawResource(app, MEDIA_JSON_FILENAME));
		JSONArray mediaDescriptors = Utils.getJSONArray(jsonDataset, CommonFields.media);
		Media mediaList[] = new Media[mediaDescriptors.length()];
		// Each descriptor in the media array becomes an ElementMedia around a JSONElement, and the
		// full array goes to the media manager in one call.
		for (int i = 0; i < mediaDescriptors.length(); i++) {
			mediaList[i] = new ElementMedia(new JSONElement(Utils.getJSONObject(mediaDescriptors, i)));
		}
		app.getMediaManager().addOrUpdateMedias(mediaList);
	}

	@Override
	public void storeAnswer(int elementId, CoreField practiceField, boolean success) {
		AnswersDatabaseAdapter adapter = getAnswersAdapter();
		try {
			// A correct answer is stored as 1 and a wrong one as -1, with the current time and the
			// practice field name; if openToWrite returns false nothing is inserted, but close
			// still runs in finally.
			if (adapter.openToWrite()) {
				adapter.insert(System.currentTimeMillis(), elementId, success ? 1 : -1,
						practiceField.getName());
			}
		} finally {
			adapter.close();
		}
	}
	
	private AnswersDatabaseAdapter getAnswersAdapter() {
		if (answersAdapter == null) {
			answersAdapter = new AnswersDatabaseAdapter(app);
		}
		return answersAdapter;
	}
	
	@Override 	
	public SessionData createSessionData() {
		SessionData sessionData;
		switch (Utils.getExaminationOrder(app)) {
		case Shuffle:
			sessionData = app.createSessionData(setupShuffle());
			break;
		case SmartStudy:
			sessionData = app.createSessionData(setupSmartStudy());
			break;
		default:
			// Any other order setting falls back to the ids in ascending id order.
			sessionData = app.createSessionData(getIds());
		}
		return sessionData;
	}
	
	private int[] getIds() {
		// The base class session is built only to read its id array.
		return super.createSessionData().getData();
	}
	private int[] setupShuffle() {
		int data[] = getIds();
		Utils.shuffleArray(data);
		return data;
	}
	
	private int[] setupSmartStudy() {
		int data[];
		try {
			getAnswersAdapter().openToRead();
			
			Cursor answers = getAnswersAdapter().getAllAnswers();
			
			int answersCount = answers.getCount();
			
			// With fewer than two answers there is no time span to weight against, so the ids are
			// shuffled instead.
			if (answersCount < 2) {
				answers.close();
				data = setupShuffle();
				return data;
			}
		
			AnswerWithWeight answersInfo[] = new AnswerWithWeight[answersCount];
			
			answers.moveToFirst();
			for (int i = 0; i < answersInfo.length; i++) {
				answersInfo[i] = new AnswerWithWeight(answers);
				answers.moveToNext();
			}
			answers.close();
			
			// Sorting by time puts the earliest answer first and the latest last, and these two
			// times are the range passed to setWeight.
			Arrays.sort(answersInfo, new Comparator<AnswerWithWeight>() {
				public int compare(AnswerWithWeight object1, AnswerWithWeight object2) {
					return Long.valueOf(object1.time).compareTo(Long.valueOf(object2.time));
				}
			});
			
			long timeEarliest = answersInfo[0].time;
			long timeLatest = answersInfo[answersInfo.length - 1].time;
			
			data = getIds();
			HashMap<Integer,Question> qs = new HashMap<Integer, Question>();
			
			for (int count = data.length, i=0; i<count; i++) {
				qs.put(data[i], new Question(data[i]));
			}
			// Each answer's weight is added to its question's total; answers whose dataId is not
			// among the current ids are ignored.
			for (AnswerWithWeight answer : answersInfo) {
				answer.setWeight(timeEarliest, timeLatest);
				Question q = qs.get(answer.dataId);
				if (q != null) {
					q.weight += answer.weight;
				}
			}
			
			Collection<Question> questionCollection = qs.values();
			
			Iterator<Question> iterator = questionCollection.iterator();
			while (iterator.hasNext()) {
				Question q = iterator.next();
				// Questions whose summed weight exceeds 0.5 are dropped, and the rest are ordered
				// by ascending weight; for example, totals 0.2, 0.7 and 0.4 keep two questions,
				// ordered 0.2 then 0.4.
				if (q.weight > 0.5) {
					iterator.remove();
				}
			}

			Question[] questions = questionCollection.toArray(new Question[0]);
			Arrays.sort(questions, new Comparator<Question>() {
				public int compare(Question object1, Question object2) {
					return Double.valueOf(object1.weight).compareTo(Double.valueOf(object2.weight));
				}
			});
			data = new int[questions.length];
			int j  = 0;
			for (Question q : questions) {
				data[j++] = q.dataId;
			}
			
			// If every question was dropped, a shuffle of all ids is returned instead of an empty
			// session.
			if (data.length == 0) {
				data = setupShuffle();
				return data;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			data = new int[0];
		} finally {
			getAnswersAdapter().close();
		}
		return data;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; once it exists, the
	 * context argument is ignored.
	 */
	public synchronized static DataSource getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			instance = new GenericSQLiteDataSource(context);
			return instance;
		}
	}
}
