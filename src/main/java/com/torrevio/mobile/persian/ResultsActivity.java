package com.torrevio.mobile.persian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.strict.StrictQuizResultsActivity;
import com.torrevio.mobile.strict.Utils;

/**
 * Quiz results screen with an empty percent postfix. The try-again view goes back to practice
 * group selection and finishes this screen. Any other click is handled by the superclass.
 */
public class ResultsActivity extends StrictQuizResultsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected String getPercentPostfix() {
		return "";
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == getTryAgainViewId()) {
			Intent intent = new Intent(Utils.getAction(this, Action.PRACTICE_GROUP_SELECTION));
			startActivity(intent);
			finish();
		} else {
			super.onClick(view);
		}

	}

}
