package com.torrevio.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.torrevio.mobile.media.MediaManager;
import com.torrevio.mobile.media.SQLiteMediaManager;

import java.io.File;
import java.util.List;

public abstract class CoreApplication<T extends CoreField> extends Application
		implements DataActivityListener {

    public static final String CLIENT_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX";
	public static final String COMPANY_NAME = "ExampleCo, LLC";
	
	private static final String TORREVIO_EXTERNAL_DIR = "ExampleCo";
	private ActivityTracker tracker;
	private MediaManager mediaManager;

    @Override
	public void onCreate() {
		super.onCreate();
		tracker = getActivityTracker();
		if (tracker != null) {
			tracker.startTracking();
		}
        // initApplicationData runs on a background thread. Overrides must not touch views and may
        // still be running when the first activity starts.
        new InitAppTask().execute(this);
	}

    protected void initApplicationData() {
        // to be overriden in subclasses
    }

    /**
     * Returning null disables activity tracking; every tracker call below checks for it.
     */
    protected ActivityTracker getActivityTracker() {
		return null;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (tracker != null) {
			tracker.stopTracking();
		}
	}

	public void trackActivityStart(Activity activity) {
		if (tracker != null) {
			tracker.trackActivityStart(activity);
		}
	}

	public void onCreate(CoreDataActivity activity) {}

	public void onDestroy(CoreDataActivity activity) {}

	public void onCreateCard(CoreDataActivity activity, View card) {

	}

    public void onDoPostFlipStuff(CoreDataActivity activity) {

    }

	public void onFillCard(View card, Element element) {}

	public void onClick(CoreDataActivity activity, View v) {}

	/**
	 * Returns a human readable formatted value of the field that particular application wants to.
	 * It may be just an element value or some value modified or constructed from multiple fields. 
	 * @param field a field to be represented by a formatted value
	 * @param element an element containing that field value
	 * @param labeled if true then the field value should be prepended by the field label.
	 * e.g. 'Name: George Washington' or 'Born: 1732'
	 * @return a formatted value of the provided element's field 
	 */
	public CharSequence getFormattedFieldValue(CoreField field, Element element, boolean labeled) {
		return element.getString(field);
	}
	
	public CoreField getGroupField() {
		return CommonFields.grp;
	}

	public abstract List<T> getDataFields();

	public abstract List<T> getSearchFields();

    public abstract List<T> getTestFields();

    /**
     * Linear search by name over the test fields; returns null when no field matches.
     */
    public CoreField getTestField(String fieldName) {
        for (CoreField testField : getTestFields()) {
            if (testField.getName().equals(fieldName)) {
                return testField;
            }
        }
        return null;
    }

    public synchronized SessionData createSessionData() {
		return getDataSource().createSessionData();
	}

	/**
	 * The new session is cleared and started before it is returned, so callers receive it ready to
	 * use.
	 */
	public SessionData createSessionData(int[] elementIds) {
		SessionData result = new SessionData(elementIds);
		result.clear();
		result.start();
		return result;
	}

	/**
	 * The JSON data source is the default; subclasses can return a SQLite-backed one instead.
	 */
	public DataSource getDataSource() {
		return JSONDataSource.getInstance(this);
	}

	/**
	 * Created on first use. Overriding this with a RawMediaManager makes BaseSQLiteDataSource
	 * import media every time it is constructed.
	 */
	public MediaManager getMediaManager() {
		if (mediaManager == null) {
			mediaManager = new SQLiteMediaManager(this);
		}
		return mediaManager;
	}

	public void storeAnswer(int elementId, CoreField practiceField, boolean right) {
		getDataSource().storeAnswer(elementId, practiceField, right);
	}

	/**
	 * Resolves to the external storage directory, then ExampleCo, then the package name, creating
	 * the directories when missing.
	 */
	public File getExternalAppDir() {
		File extDir = Environment.getExternalStorageDirectory();
		File result = new File(extDir, TORREVIO_EXTERNAL_DIR + File.separator + getPackageName());
		if (!result.exists()) {
			result.mkdirs();
		}
		return result;
	}

	public boolean isGesturesEnabled(){
		return false;
	}

	public void showAds(View adMobView ) {
        // application's default behaviour is doing nothing
    }

    public String getAdsKeywords() {
        return getString(R.string.keywords);
    }

    public String getAdsChannelId() {
        return getString(R.string.ads_channel_id);
    }

    /**
     * Static, so the task holds no implicit reference to an outer instance; each passed
     * application is initialised in turn.
     */
    private static class InitAppTask extends AsyncTask<CoreApplication<?>, Void, Void>{
        @Override
        protected Void doInBackground(CoreApplication<?>... params) {
            for (CoreApplication<?> app : params) {
                app.initApplicationData();
            }
            return null;
        }
    }

}
