/*
 * Sets up the toolbar with an up arrow and a title that matches the chosen page, then puts the
 * page's framework fragment into the container. The up arrow and the back key both end in
 * onBackPressed, so leaving the screen always uses the fade animation.
 */
package com.jaldalia.forexdigest.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalia.forexdigest.Code.Fragments.InfoFragment;
import com.jaldalia.forexdigest.Code.Fragments.SettingsFragment;
import com.jaldalia.forexdigest.R;

/**
 * Holds the page that the "mode" extra names: "settings", else the info page.
 */
public class FragmentManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_manager);

        // Calling equals on the literal gives false rather than throwing when the extra is absent,
        // so a missing or unknown mode falls back to the info page.
        boolean settings = "settings".equals(getIntent().getStringExtra("mode"));

        setSupportActionBar(findViewById(R.id.fragment_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(settings ? R.string.d_menu_settings : R.string.d_menu_info);

        // On recreation the fragment manager has already restored the fragment, so the transaction
        // runs only on a first start; replacing again would swap the restored fragment for a fresh
        // one.
        if (savedInstanceState == null) {
            // This uses the framework getFragmentManager, not the support one, because both
            // InfoFragment (android.app.Fragment) and SettingsFragment (PreferenceFragment) are
            // framework fragments.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, settings ? new SettingsFragment() : new InfoFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it leaves the screen with the same fade as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed has started finishing the activity, and replaces the
        // default exit animation with the fade.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
