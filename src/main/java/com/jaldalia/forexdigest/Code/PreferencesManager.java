/*
 * Wraps the app's default SharedPreferences, seeding missing settings and copying some of them
 * into InAppProperties. setDefaults writes defaults for language, font size, link status and the
 * What's New flag, and counts launches. It then refreshes InAppProperties through sync, either
 * directly or via commitAll. The setters save with apply, except setStringSet, which uses commit.
 */
package com.jaldalia.forexdigest.Code;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalia.forexdigest.Code.Fragments.SettingsFragment;
import com.jaldalia.forexdigest.ConfigData;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

public class PreferencesManager extends AppCompatActivity {

    public static String SHOW_WHATS_NEW_KEY ="news_1_12";
    public  String DEFAULT_LANGUAGE = "en";
    public  String DEFAULT_BLOG_FONT_SIZE = "17";

    private SharedPreferences SP;

    public PreferencesManager(Context mContext) {
        this.SP = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Copies only language, font size, link status and the What's New flag (while ConfigData allows
     * it). Missing keys become "", 0 or false. launchCounter
     * is set directly by setDefaults.
     */
    public static void sync(SharedPreferences ctxSP) {
        InAppProperties properties = InAppProperties.getInstance();
        properties.language_preferences = ctxSP.getString("language_preferences", "");
        properties.blog_font_size = ctxSP.getString("blog_font_size", "");
        properties.telegramLinkStatus = ctxSP.getInt("telegram_link_status", 0);
        // What's New stays off whenever ConfigData.SHOW_WHATS_NEW is false, whatever is stored.
        properties.showWhatsNew = ConfigData.SHOW_WHATS_NEW && ctxSP.getBoolean(SHOW_WHATS_NEW_KEY, false);
    }

    public void setDefaults(){
        boolean commit = false;

        if (!this.SP.contains("telegram_link_status")) {
            this.setInteger("telegram_link_status", 0);
            commit = true;
        }

        // This default doesn't set commit, so on its own it leads to the plain sync path.
        if (!this.SP.contains(SHOW_WHATS_NEW_KEY)) {
            this.setBoolean(SHOW_WHATS_NEW_KEY, true);
        }

        if (!this.SP.contains("language_preferences")) {

            // Example: a device language listed in SettingsFragment.AppLanguagesKeyList is kept;
            // any other falls back to "en".
            String curLang = Locale.getDefault().getLanguage();

            if (Arrays.asList(SettingsFragment.AppLanguagesKeyList).contains(curLang)) {
                this.setString("language_preferences", curLang);
            } else {
                this.setString("language_preferences", DEFAULT_LANGUAGE);
            }

            commit = true;
        }

        // The first run stores 0, and each later call adds 1, so the third launch stores 2;
        // InAppProperties gets the same value.
        if (!this.SP.contains("launchCounter")) {
            this.setInteger("launchCounter", 0);
            InAppProperties properties = InAppProperties.getInstance();
            properties.launchCounter = 0;
        } else {
            int launchCounter = this.getInteger("launchCounter");
            launchCounter += 1;
            this.setInteger("launchCounter", launchCounter);
            InAppProperties properties = InAppProperties.getInstance();
            properties.launchCounter = launchCounter;
        }

        if (!this.SP.contains("blog_font_size")) {
            this.setString("blog_font_size", DEFAULT_BLOG_FONT_SIZE);
            commit = true;
        }

        // Both branches end in sync, so InAppProperties is refreshed on every call.
        if (commit == true) {
            this.commitAll();
        } else {
            sync(this.SP);
        }
    }

    public String getString(String key) {
        return this.SP.getString(key, "");
    }

    /**
     * Missing keys read as 0 for ints, as "" for strings in getString.
     */
    public int getInteger(String key) {
        return this.SP.getInt(key, 0);
    }

    public void setInteger(String key, int value) {
        SharedPreferences.Editor edit = this.SP.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor edit = this.SP.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor edit = this.SP.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getBoolean(String key, boolean returnThis) {
        return this.SP.getBoolean(key, returnThis);
    }

    public void setStringSet(String key, Set <String> value) {
        SharedPreferences.Editor edit = this.SP.edit();
        edit.putStringSet(key, value);
        edit.commit();
    }

    public void commitAll() {
        // The setters have already applied their own edits; the sync after this reloads
        // InAppProperties from the stored values.
        this.SP.edit().apply();
        sync(this.SP);
    }
}
