package com.jaldalia.forexdigest.Code.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.PreferencesManager;
import com.jaldalia.forexdigest.R;

/**
 * The site's language and the posts' font size, on the default SharedPreferences. A change is
 * synced into InAppProperties at once; a new language makes the lists load again.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The language codes that ConfigData.getSite knows, in the order of the language_names array.
     */
    public static String[] AppLanguagesKeyList = {"en", "ru", "ms", "id", "pt", "es", "de", "pl"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        ((ListPreference) findPreference("language_preferences")).setEntryValues(AppLanguagesKeyList);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        PreferencesManager.sync(sharedPreferences);
        if ("language_preferences".equals(key)) {
            InAppProperties.getInstance().requireBlogUpdate = true;
        }
    }
}
