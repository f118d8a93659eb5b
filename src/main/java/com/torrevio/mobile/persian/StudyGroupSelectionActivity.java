/*
 * Study menu. The group buttons and favorites open the browse screen with sorted element ids. The
 * trivia, history and explanation buttons start the SHOW_HTML action with a page name extra. Home
 * opens the home intent and finishes this screen.
 */
package com.torrevio.mobile.persian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.CoreActivity;
import com.torrevio.mobile.strict.Utils;

import java.util.Arrays;

public class StudyGroupSelectionActivity extends CoreActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_group_selection);
		int[] clickableIds = new int[] { R.id.home, R.id.group1, R.id.group2, R.id.group3, R.id.group4, R.id.group5,
				R.id.group6, R.id.group7, R.id.group8, R.id.group9, R.id.group10, R.id.triviva, R.id.history,
				R.id.explanation, R.id.favorites };
		for (int id : clickableIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			startActivity(getHomeIntent());
			finish();
		} else if (id == R.id.triviva) {

			// The "page" extra selects which HTML page is shown: "trivia", "howto" or "history".
			Intent intent = new Intent(Utils.getAction(this, Action.SHOW_HTML));
			intent.putExtra("page", "trivia");
			startActivity(intent);
		} else if (id == R.id.explanation) {

			Intent intent = new Intent(Utils.getAction(this, Action.SHOW_HTML));
			intent.putExtra("page", "howto");
			startActivity(intent);
		} else if (id == R.id.history) {
			Intent intent = new Intent(Utils.getAction(this, Action.SHOW_HTML));
			intent.putExtra("page", "history");
			startActivity(intent);
		} else if (id == R.id.favorites) {
			int[] favorites = getDataSource().getFavorites();
			// With no favorites, a toast is shown instead of opening an empty browse screen.
			if (favorites.length > 0) {
				startBrowse(favorites);
			} else {
				Toast.makeText(this, getString(R.string.empty_favorites), Toast.LENGTH_SHORT).show();
			}
		} else if (view.getTag() != null) {
			// The tag holds the group number as text and is matched against the grp field.
			startBrowse(getDataSource().filterElements(Field.grp, view.getTag().toString()));
		}
	}

	private void startBrowse(final int[] ids) {
		// Sorts the passed array in place, so the browse session lists the elements in ascending
		// id order.
		Arrays.sort(ids);
		Intent intent = new Intent(Utils.getAction(this, Action.SHOW_DATA));
		intent.putExtra("data", getCoreApp().createSessionData(ids));
		startActivity(intent);
	}

}
