package com.torrevio.mobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torrevio.mobile.strict.Utils;

public abstract class CoreSearchActivity extends CoreActivity implements View.OnClickListener,
View.OnKeyListener, Runnable {

	private DataSource dataSource;
	private ProgressDialog progressDialog;
	private EditText searchBox;
	/**
	 * Runs on the thread that created the activity and receives results from run(). A what of 1
	 * carries the matching ids; any other value means nothing matched.
	 */
	private Handler searchResultsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int []selectedDataIds = (int [])msg.obj;
				SessionData sessionData = getCoreApp().createSessionData(selectedDataIds);
				Intent browseIntent = new Intent(Utils.getAction(CoreSearchActivity.this,
						Action.SHOW_DATA));
				// The ids are passed both raw under "DataSubset" and wrapped in a session under
				// "data".
				browseIntent.putExtra("DataSubset", selectedDataIds);
				browseIntent.putExtra("data", sessionData);
				startActivity(browseIntent);
				getProgressDialog().dismiss();
				finish();
			} else {
				getProgressDialog().dismiss();
				Toast.makeText(CoreSearchActivity.this, "Nothing found.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Otherwise it is null. After
	 * onCreate(Bundle) always followed by onStart().
	 * 
	 * @param savedInstanceState
	 *            The Bundle containing the activity's previous state, if that
	 * 			  state was captured. Otherwise null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		dataSource = getCoreApp().getDataSource();
		searchBox = (EditText) this.findViewById(getSearchBoxId());
		searchBox.setOnKeyListener(this);
		findViewById(getSearchIconId()).setOnClickListener(this);
		View tmpView = this.findViewById(getHomeIconId());
		if (tmpView != null) tmpView.setOnClickListener(this);
	}

	public void onClick(View view) {
		final int id = view.getId();
		if (id == getSearchIconId()) {
			startSearchThread();
		} else if (id == getHomeIconId()){
			finish();
		}
	}

	public boolean onKey(View view, int keycode, KeyEvent keyevent) {
		boolean result = false;
		// Only the key-down of Enter searches, so the matching key-up does not start a second
		// search. Returning true consumes the event.
		if (keycode == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			startSearchThread();
			result = true;
		}
		return result;
	}

	private void startSearchThread() {
		String textFilter = this.searchBox.getText().toString();
		// Blank input shows a hint and starts no thread.
		if (Utils.isBlank(textFilter)) {
			Toast.makeText(this, "Enter a request", Toast.LENGTH_SHORT).show();
		} else {
			getProgressDialog().setProgress(0);
			getProgressDialog().show();
			new Thread(this).start();
		}
	}

	/**
	 * Created once on first use. Its maximum is the data source size read at that moment, and
	 * filterElements receives it to report progress.
	 */
	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Search in progress");
			progressDialog.setMax(dataSource.getSize());
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		return progressDialog;
	}

	/**
	 * Runs on the worker thread started by startSearchThread and hands the result back through
	 * searchResultsHandler.
	 */
	public void run() {
		String textFilter = this.searchBox.getText().toString();
		int []selectedDataIds = dataSource.filterElements(textFilter, getCoreApp().getSearchFields(),
				getProgressDialog());
		if (selectedDataIds.length == 0) {
			searchResultsHandler.sendMessage(Message.obtain(searchResultsHandler, 0, null));
		} else {
			searchResultsHandler.sendMessage(Message.obtain(searchResultsHandler, 1, selectedDataIds));
		}
	}

	protected abstract int getHomeIconId();
	protected abstract int getSearchIconId();
	protected abstract int getSearchBoxId();
	protected abstract int getActivityLayout();
}
