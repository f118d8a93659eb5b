package com.torrevio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torrevio.mobile.strict.Utils;

/**
 * Base of every screen: reaches the application and its data source, reports its start to the
 * tracker and offers the options menu, whose item ids name the Action they start.
 */
public abstract class CoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCoreApp().trackActivityStart(this);
	}

	@SuppressWarnings("unchecked")
	public CoreApplication<CoreField> getCoreApp() {
		return (CoreApplication<CoreField>) getApplication();
	}

	public DataSource getDataSource() {
		return getCoreApp().getDataSource();
	}

	protected Intent getHomeIntent() {
		return new Intent(Utils.getAction(this, Action.SHOW_HOME));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Utils.getMenuIdentifier(this, "options_menu"), menu);
		return true;
	}

	/**
	 * The item's resource name is the name of the Action to start, e.g. SHOW_ABOUT.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String actionName = getResources().getResourceEntryName(item.getItemId());
		startActivity(new Intent(Utils.getAction(this, Action.valueOf(actionName))));
		return true;
	}
}
