/*
 * On each resume, shows the stored user level, defaulting to 0.7, as a level label in the view
 * whose identifier resolves from user_level.
 */
package com.torrevio.mobile.dictionary;

import android.widget.TextView;

import com.torrevio.mobile.Preference;
import com.torrevio.mobile.strict.StrictHomeActivity;
import com.torrevio.mobile.strict.Utils;

public abstract class UserLevelUpdateHomeActivity extends StrictHomeActivity {
    @Override
    protected void onResume() {
        super.onResume();
        float userLevel = Utils.getFloatPreference(Preference.USER_LEVEL,
                0.7F, this);

        ((TextView)findViewById(Utils.getIdentifier(this, "user_level")))
            .setText("Current level: " + UserLevel.getLevel(userLevel));
    }
}
