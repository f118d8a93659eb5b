package com.torrevio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrevio.mobile.strict.Utils;

import java.nio.IntBuffer;

/**
 * Base results activity
 */
public abstract class CoreQuizResultsActivity extends CoreActivity implements View.OnClickListener {
    /**
     * Every branch starts the next screen and then the activity always finishes, so results never
     * stay on the back stack. A click on any other view just closes it.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == getTryAgainViewId()) {
            // Restarts the quiz class that the launching intent passed under "QuizActivityType";
            // that extra must hold a Class.
            Intent intent = new Intent(this, (Class<?>)(getIntent().getExtras().get("QuizActivityType")));
            startActivity(intent);
        } else if (id == getReviewViewId()) {
            SessionData session = getSessionData();

            //out of questions answered find wrong ones
            Answer answers[] = session.getAnswers();
            // Sized for the case where every answer is wrong; position() afterwards gives the real
            // count.
            IntBuffer wrong = IntBuffer.allocate(answers.length);

            for (Answer ans : answers) {
                if (!ans.isRight()) wrong.put(ans.getElementId());
            }

            // Copies only the filled part. For example, 10 answers with 3 wrong give a 3-element
            // subset in answer order.
            int subsetSize = wrong.position();
            wrong.position(0);
            int subset[] = new int[subsetSize];
            wrong.get(subset, 0, subsetSize);
            SessionData data = getCoreApp().createSessionData(subset);
            Intent intent = new Intent(Utils.getAction(this, Action.SHOW_DATA));
            intent.putExtra("data", data);
            startActivity(intent);
        } else if (id == getHomeViewId()) {
            startActivity(getHomeIntent());
        }
        finish();
    }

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

        TextView timeTextView = (TextView)this.findViewById(getTimeTextViewId());
        SessionData session = getSessionData();
        int correct = session.getCorrectAnswers();
        int wrong = session.getWrongAnswers();
        // Time is kept in milliseconds and shown as zero-padded minutes and seconds, e.g. 125000
        // ms gives "02:05". Minutes are not capped, so 100 minutes prints "100".
        long secs = session.getTimeRequired() / 1000;
        timeTextView.setText(getString(getTimeRequiredStringId()) +
                (secs / 60 > 9 ? "" : "0") +
                (secs / 60) + ":" +
                (secs % 60 > 9 ? "" : "0") +
                (secs % 60));
        // Integer division truncates: 2 of 3 correct gives 66, not 67.
        long percentage = correct * 100 / (correct + wrong);

        TextView correctPercentTextView = (TextView)this
                .findViewById(getCorrectPercentageTextViewId());
        correctPercentTextView.setText(percentage + getPercentPostfix());
        // Home, try-again and review buttons are optional in the layout; only those present get
        // the listener.
        View tmpView = findViewById(getHomeViewId());
        if (tmpView != null) {
            tmpView.setOnClickListener(this);
        }
        tmpView = findViewById(getTryAgainViewId());
        if (tmpView != null) {
            tmpView.setOnClickListener(this);
        }
        tmpView = findViewById(getReviewViewId());
        if (tmpView != null) tmpView.setOnClickListener(this);
        // Ads are shown only when the layout has a view with the resource name "adview".
        View adLayout = findViewById(Utils.getIdentifier(this, "adview"));
        if (adLayout != null) {
            getCoreApp().showAds(adLayout);
        }
    }

    protected String getPercentPostfix() {
        return getString(R.string.correct_percent_postfix);
    }

    protected SessionData getSessionData() {
        return (SessionData) getIntent().getExtras().get("data");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so the elapsed-time row always follows the
        // current timer setting.
        if (Utils.isTimerEnabled(this)) {
            this.findViewById(getTimeElapsedRowId()).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(getTimeElapsedRowId()).setVisibility(View.GONE);
        }
    }

    protected abstract int getHomeViewId();
    protected abstract int getTryAgainViewId();
    protected abstract int getReviewViewId();
    protected abstract int getTimeTextViewId();
    protected abstract int getCorrectPercentageTextViewId();
    protected abstract int getTimeElapsedRowId();
    protected abstract int getTimeRequiredStringId();
    protected abstract int getActivityLayout();
}
