/*
 * Follows the drawer from MainActivity into the settings and info screens while the blog site
 * process runs under SiteStandIn. Changing language and font size in SettingsFragment must reach
 * the shared preferences and ConfigData at once. On resume the main list must reload in the new
 * language, and the post screen must use the chosen size. The info screen must show version and
 * licence and open the privacy policy in WebActivity.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldalia.forexdigest.Activity.FragmentManagerActivity;
import com.jaldalia.forexdigest.Activity.MainActivity;
import com.jaldalia.forexdigest.Activity.ViewBlogActivity;
import com.jaldalia.forexdigest.Activity.WebActivity;
import com.jaldalia.forexdigest.Code.Fragments.SettingsFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsInfoTest {

    @ClassRule
    public static SiteStandIn site = new SiteStandIn();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Robolectric records started activities instead of starting them, so the intent produced by
     * the drawer pick is read from the shadow and used to build the target activity.
     */
    private static <T extends android.app.Activity> T openFromDrawer(MainActivity main, int itemId, Class<T> type) {
        TestApp.select(main, itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsChangeTheSiteLanguageAndThePostFontSize() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final RecyclerView all = BlogListTest.list(main, 0);
        // The first tab first fills with one page of ten posts from the site.
        TestApp.waitFor(() -> all.getAdapter().getItemCount() == 10);

        FragmentManagerActivity settings = openFromDrawer(main, R.id.nav_settings, FragmentManagerActivity.class);
        assertEquals("settings", settings.getIntent().getStringExtra("mode"));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof SettingsFragment);
        ((ListPreference) fragment.findPreference("language_preferences")).setValue("de");
        ((ListPreference) fragment.findPreference("blog_font_size")).setValue("21");

        // Setting a ListPreference's value saves it to the default shared preferences, and the
        // site host has switched before the screen is left.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("language_preferences", null));
        assertEquals("https://de.broker.example", ConfigData.getSite());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // Pausing and resuming is expected to reload the list for the new language, for which the
        // site holds two posts.
        controller.pause().resume();
        TestApp.waitFor(() -> all.getAdapter().getItemCount() == 2 && all.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Stopp-Orders", BlogListTest.title(all, 0));

        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewBlogActivity post = Robolectric.buildActivity(ViewBlogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView text = post.findViewById(R.id.tv_blog_text);
        // getTextSize is in pixels, so dividing by scaledDensity gives back the 21 sp chosen
        // above.
        assertEquals(21f, text.getTextSize() / post.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void infoShowsTheLicenceAndOpensThePrivacyPolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManagerActivity info = openFromDrawer(main, R.id.nav_info, FragmentManagerActivity.class);

        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.info_version)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.info_license)).getText().toString().contains(ConfigData.ABOUT_LICENSE));

        // The privacy policy link should open WebActivity, passing the policy URL in its url
        // extra.
        info.findViewById(R.id.info_privacy_policy).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ConfigData.URL_PRIVACY_POLICY, intent.getStringExtra("url"));
    }
}
