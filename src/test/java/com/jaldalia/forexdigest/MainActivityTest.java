/*
 * Robolectric tests of MainActivity's start-up, drawer items and dialogs. Each test works the
 * drawer through TestApp.select and then checks the default SharedPreferences the activity writes,
 * the intents started (through shadowOf), the dialogs (through ShadowDialog) and the toasts
 * (through ShadowToast). TestApp.install marks companion packages as installed, which switches an
 * item from opening a store page or link to launching the app.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jaldalia.forexdigest.Activity.MainActivity;
import com.jaldalia.forexdigest.Code.BlogCache;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.PreferencesManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    public static SiteStandIn site = new SiteStandIn();

    /**
     * The tests seed and check values in this store around each start.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start, resume and the first layout, so the tabs' loads begin. Each call
     * builds a new activity, and tests call it again to act as a later launch.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsToolbarDrawerAndTabsAndStoresDefaults() {
        MainActivity activity = start();

        assertTrue(activity.getSupportActionBar() != null);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The drawer has 13 entries, the five tab items used in drawerTabItemsSwitchThePager among
        // them.
        assertEquals(13, menu.size());
        assertEquals("Economic calendar", menu.findItem(R.id.nav_calendar_link).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"All", "Beginners", "Professionals", "Investors", "Experts' opinion"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // The first start writes these defaults, and the font size is also copied into
        // InAppProperties.
        assertEquals("en", preferences.getString("language_preferences", null));
        assertEquals("17", preferences.getString("blog_font_size", null));
        assertEquals(0, preferences.getInt("launchCounter", -1));
        assertEquals(0, preferences.getInt("telegram_link_status", -1));
        assertTrue(preferences.getBoolean(PreferencesManager.SHOW_WHATS_NEW_KEY, false));
        assertEquals("17", InAppProperties.getInstance().blog_font_size);

        // The second start raises launchCounter from 0 to 1.
        start();
        assertEquals(1, InAppProperties.getInstance().launchCounter);
    }

    @Test
    public void drawerTabItemsSwitchThePager() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int[] items = {R.id.nav_all, R.id.nav_beginner, R.id.nav_pro, R.id.nav_investor, R.id.nav_partner};

        // The order is shuffled so that each item is shown to pick its own index rather than just
        // the next one.
        for (int index : new int[]{2, 4, 0, 3, 1}) {
            TestApp.select(activity, items[index]);
            assertEquals(index, pager.getCurrentItem());
            // currentTabIndex must follow the pager's current item.
            assertEquals(index, InAppProperties.getInstance().currentTabIndex);
        }
    }

    @Test
    public void getBonusOpensTheAffiliateAppOrTheLinkOrSaysOffline() {
        MainActivity activity = start();

        TestApp.select(activity, R.id.nav_get_bonus);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://go.onelink.me/p2J4/919222bd", link.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline: nothing starts and
        // the connection-error toast shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestApp.select(activity, R.id.nav_get_bonus);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        // Offline is still in force here, yet with the cabinet app installed its launch intent is
        // started instead of the link.
        TestApp.install(ConfigData.APP_PACKAGE_NAME_CABINET);
        TestApp.select(activity, R.id.nav_get_bonus);
        assertEquals(ConfigData.APP_PACKAGE_NAME_CABINET, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void companionAppsLaunchWhenInstalledElseTheirStorePage() {
        MainActivity activity = start();
        int[] items = {R.id.nav_market_link, R.id.nav_calendar_link, R.id.nav_currencies_link, R.id.nav_strategies_link, R.id.nav_signals_link};
        String[] packages = {ConfigData.ANALYTICS_APP_PACKAGE_NAME, ConfigData.CALENDAR_APP_PACKAGE_NAME,
                ConfigData.CURRENCIES_APP_PACKAGE_NAME, ConfigData.STRATEGIES_APP_PACKAGE_NAME, ConfigData.SIGNALS_APP_PACKAGE_NAME};

        // For each companion: while it is not installed, the item opens its Play Store page with
        // the referrer; after TestApp.install the app itself is launched.
        for (int i = 0; i < items.length; i++) {
            TestApp.select(activity, items[i]);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + packages[i]
                    + "&referrer=" + ConfigData.APP_REFFER, store.getDataString());

            TestApp.install(packages[i]);
            TestApp.select(activity, items[i]);
            assertEquals(packages[i], shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    @Test
    public void telegramPromptShowsOnceFromLaterStartsWhenTelegramIsInstalled() {
        // Seeding 1 makes this start a later launch; with Telegram not installed, no prompt
        // appears.
        preferences.edit().putInt("launchCounter", 1).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        TestApp.install("org.telegram.messenger");
        // The counter is seeded again so this start sees the same count as the one above.
        preferences.edit().putInt("launchCounter", 1).commit();
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // telegram_link_status is set to 1 as the prompt shows, and the third start below relies
        // on it to stay silent.
        assertEquals(1, preferences.getInt("telegram_link_status", 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, so the Telegram intent is
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tg://resolve?domain=jaldalia", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clearing the recorded dialogs makes the next assertNull apply to the third start only.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whatsNewStaysOffInThisBuild() {
        start();
        // The stored flag stays true while InAppProperties.showWhatsNew is false, and no dialog
        // appears.
        assertTrue(preferences.getBoolean(PreferencesManager.SHOW_WHATS_NEW_KEY, false));
        assertFalse(InAppProperties.getInstance().showWhatsNew);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The wait lets the all tab's first load fill BlogCache, so the final assertion shows that
        // exiting clears it.
        TestApp.waitFor(() -> BlogCache.getInstance().getCount("all") > 0);

        // With the drawer open, back only closes it and no dialog appears; passing false for
        // animate makes the drawer change at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the exit finishes the activity, and the all list is no longer held in
        // BlogCache.
        assertTrue(activity.isFinishing());
        assertNull(BlogCache.getInstance().get("all"));
    }
}
