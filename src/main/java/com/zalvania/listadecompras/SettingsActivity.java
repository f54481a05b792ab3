/*
 * Shows the preference screen from R.xml.preferences, and the checkbox value is kept in the
 * default shared preferences.
 */
package com.zalvania.listadecompras;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * One checkbox, checked_items_at_the_bottom, read by both list fragments in onResume.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
