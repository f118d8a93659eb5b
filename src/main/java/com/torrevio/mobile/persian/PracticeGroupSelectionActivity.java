/*
 * Lets the user choose a lesson group, or the favorites, to practice, and starts the quiz with the
 * chosen element ids sorted. Group buttons carry their group number as a tag. With the CUMULATIVE
 * preference, elements of every group up to that number are sampled at random, with earlier groups
 * less likely. Otherwise, only the tagged group's elements are used.
 */
package com.torrevio.mobile.persian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.CoreActivity;
import com.torrevio.mobile.Element;
import com.torrevio.mobile.strict.Utils;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Iterator;

public class PracticeGroupSelectionActivity extends CoreActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_group_selection);
		int[] clickableIds = new int[] { R.id.home, R.id.group1, R.id.group2, R.id.group3, R.id.group4, R.id.group5,
				R.id.group6, R.id.group7, R.id.group8, R.id.group9, R.id.group10, R.id.favorites };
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
		} else if (id == R.id.favorites) {
			int[] favorites = getDataSource().getFavorites();
			// With no favorites, only a toast is shown and no quiz starts.
			if (favorites.length > 0) {
				startQuiz(favorites);
			} else {
				Toast.makeText(this, getString(R.string.empty_favorites), Toast.LENGTH_SHORT).show();
			}
		} else if (view.getTag() != null) {
			final int[] ids;
			if (Utils.getBooleanPreference("CUMULATIVE", getCoreApp())) {

				// pick elements of all groups up to the selected one, earlier groups with lower probability
				int tag = Integer.parseInt(view.getTag().toString());
				Iterator<Element> elements = getDataSource().getElements(Field.grp);
				
				int group = 0;
				double chance = 0;
				// The buffer has room for every element. Its position counts the ids picked so
				// far.
				IntBuffer picked = IntBuffer.allocate(getDataSource().getSize());
				while (elements.hasNext()) {
					Element element = elements.next();
					// chance is recomputed each time grp changes, and the loop stops at the first
					// group above the tag, so the elements are expected in ascending grp order.
					if (element.getInt(Field.grp) != group) {
						group = element.getInt(Field.grp);
						if (group > tag) {
							break;
						}
						// Chance is 1.6^-(tag-group+1). With tag 3: group 3 ≈ 0.63, group 2 ≈ 0.39,
						// group 1 ≈ 0.24.
						chance = Math.pow(1.6, -(tag - group + 1));
					}

					if (Math.random() < chance) {
						picked.put(element.getInt(CommonFields.id));
					}
				}
				// The array is sized by the number of picks. The position is then reset to 0 so
				// the bulk get copies from the first pick.
				ids = new int[picked.position()];
				((Buffer) picked).position(0);
				picked.get(ids);
			} else {
				ids = getDataSource().filterElements(Field.grp, view.getTag().toString());
			}
			startQuiz(ids);
		}
	}

	private void startQuiz(final int[] ids) {
		// Sorts the passed array in place before it goes into the session data.
		Arrays.sort(ids);
		Intent intent = new Intent(Utils.getAction(this, Action.START_QUIZ));
		intent.putExtra("data", getCoreApp().createSessionData(ids));
		startActivity(intent);
	}

}
