/*
 * Hosts the main screen: a toolbar, a side drawer menu and a ViewPager with five tabs of blog-list
 * fragments, each filtered by one category. onCreate records display density and starts analytics,
 * writes default preferences on a fresh start, decides whether the Telegram prompt is due, then
 * builds the UI, which shows at most one startup dialog. Menu taps that open another screen only
 * set a flag, and the drawer's close handler acts on that flag once the drawer has closed. Other
 * shared state lives in the InAppProperties and BlogCache singletons, such as the launch counter,
 * the dialog flags and the current tab index.
 */
package com.jaldalia.forexdigest.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crash.FirebaseCrash;
import com.jaldalia.forexdigest.Code.Adapters.ViewPagerAdapter;
import com.jaldalia.forexdigest.Code.BlogCache;
import com.jaldalia.forexdigest.Code.Fragments.BlogListTabFragment;
import com.jaldalia.forexdigest.Code.ImagesManager;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.PreferencesManager;
import com.jaldalia.forexdigest.ConfigData;
import com.jaldalia.forexdigest.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled in by startGoogleAnalytics and left null if that setup throws.
     */
    GoogleAnalytics ga;
    Tracker ga_tracker;

    private ViewPager viewPager;

    /**
     * Assigned in installUI and read later by the drawer close handler and setMenuCounter, so
     * those must not run before installUI.
     */
    private NavigationView navigationView;  // Side menu

    /**
     * These three flags are set by onNavigationItemSelected and cleared in onDrawerClosed, so the
     * target screen or link opens only after the drawer has finished closing.
     */
    private boolean initOpenGetBonus = false;
    private boolean initOpenSettingsActivity = false;
    private boolean initOpenInfoActivity = false;

    /**
     * Order matters: index i is the label of adapter position i, the same index the tag lookups
     * and the drawer items use (0 all, 1 beginners, 2 professionals, 3 investors, 4 expert
     * opinion).
     */
    public String[] tabTitles; // Tab titles

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets vector drawables from resources be used in compat widgets such as the drawer and
        // menu icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_main);
        // On API 21 and above the window draws its own system bar backgrounds with a transparent
        // status bar, so the layout can show through beneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Runs before the UI is built so the cached density and the analytics tracker exist before
        // any fragment or view needs them.
        initValues();

        PreferencesManager preferencesManager = new PreferencesManager(this);

        // Set defaults only on a fresh start, not when the state is being restored
        if (null == savedInstanceState) {
            preferencesManager.setDefaults();
        }

        // Check if we need to display the telegram link dialog
        InAppProperties inAppProperties = InAppProperties.getInstance();
        // The prompt becomes due once the launch counter reaches the configured threshold while
        // the saved status is still 0. For instance, with a threshold of 5, launches 1 to 4 leave
        // the flag untouched and launch 5 sets it. Once showTelegramDialog stores status 1, the
        // prompt is never due again.
        if (inAppProperties.launchCounter >= ConfigData.TELEGRAM_LINK_ON_LAUNCH && inAppProperties.telegramLinkStatus == 0) {
            inAppProperties.displayTelegramLink = true;
        }

        // installUI reads displayTelegramLink and showWhatsNew to pick the startup dialog, so the
        // flag above must be set first.
        installUI();

        // Configures the ImageLoader singleton that ImageViewerActivity's displayImage call relies
        // on.
        ImagesManager.initImageLoader(getApplicationContext());
    }

    /**
     * Shows the "What's New" message with a single OK button. Only pressing OK persists
     * SHOW_WHATS_NEW_KEY as false, so dismissing the dialog any other way lets it appear again on
     * a later start.
     */
    private void showWhatsNew() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Disable further display of "What's New" alert
                PreferencesManager pref = new PreferencesManager(MainActivity.this);
                pref.setBoolean(PreferencesManager.SHOW_WHATS_NEW_KEY,false);
                // Without commitAll the false value would not be saved and the dialog would return
                // next launch.
                pref.commitAll();

                try {

                    // Returns null when the calendar app is not installed or has no launcher
                    // activity, which is what selects the store fallback below.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.CALENDAR_APP_PACKAGE_NAME);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name was not found
                    } else {

                        // Store page for the same package, with the app's referrer appended so the
                        // install can be attributed.
                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.CALENDAR_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);

                    }

                } catch (Exception e) {

                    // Any failure, for example no activity able to handle the VIEW intent, is
                    // logged and reported instead of crashing the dialog callback.
                    e.printStackTrace();

                    FirebaseCrash.report(e);

                }

            }
        });
        builder.setTitle(getResources().getString(R.string.whats_new_dialog_title));
        builder.setMessage(getString(R.string.whats_new));
        builder.create().show();

    }

    /**
     * Only defers to the superclass; the new intent is not stored, so getIntent() still returns
     * the one that first started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // UI helper

    protected void installUI() {

        // Create Tab labels
        tabTitles = new String[]{getString(R.string.tab_name_all), getString(R.string.tab_name_beginners), getString(R.string.tab_name_professionals), getString(R.string.tab_name_investors), getString(R.string.tab_name_experts_opinion)};

        // installUI builds the toolbar, drawer, navigation menu, pager and tabs, then chooses the
        // startup dialog. The tabTitles array built just above must exist before setupViewPager
        // reads it.
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle is subclassed so that onDrawerClosed can carry out actions chosen in the menu
        // while the drawer was open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {


                // For the bonus item, the cabinet app is launched if it is installed and has a
                // launch intent. Otherwise the web link opens, though when the app is missing this
                // only happens if a network is active; with no network a connection-error toast is
                // shown instead.
                if(initOpenGetBonus == true){

                    initOpenGetBonus = false;

                    // Check if affiliate application is installed then use it

                    String affApp = ConfigData.APP_PACKAGE_NAME_CABINET;

                    if (isAppInstalled(affApp)) {

                        // An installed package can still lack a launcher activity, so a null here
                        // also falls back to the web link.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(affApp);
                        if (launchIntent != null) {
                            startActivity(launchIntent);//null pointer check in case package name was not found
                        } else {

                            String url = "https://go.onelink.me/p2J4/919222bd";

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }

                    } else {
                        // Checked only on the not-installed path, since launching a local app
                        // needs no network.
                        if (haveNetworkConnection(MainActivity.this)) {

                            String url = "https://go.onelink.me/p2J4/919222bd";

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } else {

                            Context context = MainActivity.this;

                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    }

                }

                // Each flag is cleared before its screen starts, so a later drawer close does not
                // open the screen again.
                if(initOpenSettingsActivity == true){

                    // We need to  open Settings activity

                    initOpenSettingsActivity = false;

                    Intent i = new Intent(MainActivity.this,FragmentManagerActivity.class);

                    // The "mode" extra tells FragmentManagerActivity which content to show; this
                    // branch passes "settings", the info branch below passes "info".
                    i.putExtra("mode","settings");

                    startActivity(i);
                    // Replaces the default transition with a fade for the new screen.
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                }

                if(initOpenInfoActivity == true){

                    // We need to  open Info activity

                    initOpenInfoActivity = false;

                    Intent i = new Intent(MainActivity.this,FragmentManagerActivity.class);

                    i.putExtra("mode","info");

                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                }

                // Set not checked for menu items

                int size = navigationView.getMenu().size();

                // Clears every checked item, because onNavigationItemSelected returns true and
                // would otherwise leave the tapped item highlighted.
                for (int i = 0; i < size; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }

                super.onDrawerClosed(drawerView);
            }
        };


        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        // This activity handles item taps; see onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // Update menu items with proper text strings

        Menu navMenu = navigationView.getMenu();

        // Titles for the cross-promotion items are set from string resources here rather than
        // being left to the menu resource.
        navMenu.findItem(R.id.nav_market_link).setTitle(getString(R.string.d_menu_company_app));
        navMenu.findItem(R.id.nav_calendar_link).setTitle(R.string.d_menu_calendar);
        navMenu.findItem(R.id.nav_currencies_link).setTitle(getString(R.string.d_menu_currencies_app));
        navMenu.findItem(R.id.nav_strategies_link).setTitle(getString(R.string.d_menu_strategies_app));
        navMenu.findItem(R.id.nav_signals_link).setTitle(getString(R.string.d_menu_signals_app));

        viewPager = findViewById(R.id.viewpager);
        // Must come after tabTitles is filled, because setupViewPager reads tabTitles[0] to
        // tabTitles[4].
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from the page titles the adapter was given in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        // Keeps InAppProperties.currentTabIndex in step with the selected tab.
        clickOnTabListener(tabLayout);

        // Telegram support
        if (InAppProperties.getInstance().displayTelegramLink && InAppProperties.getInstance().showWhatsNew) {
            // When both dialogs are due, What's New takes priority and the Telegram flag is
            // dropped for this run only. The saved status stays 0, so the prompt can be due again
            // on a later launch.
            InAppProperties.getInstance().displayTelegramLink = false;
        }

        // At most one of the two dialogs is shown per installUI call.
        if (InAppProperties.getInstance().displayTelegramLink) {
            showTelegramDialog();
        } else if (InAppProperties.getInstance().showWhatsNew) {
            showWhatsNew();
        }
    }

    /**
     * Returns true whenever the system reports an active network, and false when
     * getActiveNetworkInfo returns null.
     */
    private boolean haveNetworkConnection(Context context) {
        ConnectivityManager connManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

// Check if app is installed

    private boolean isAppInstalled(String packageName) {
        // A package counts as installed when getPackageInfo succeeds; NameNotFoundException means
        // it is absent and yields false.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * If the Telegram app is missing, the method returns before showing anything, and the flag and
     * saved status stay as they were. Otherwise the dialog is shown, and the status is stored as 1
     * straight away, whatever the user answers.
     */
    private void showTelegramDialog() {
        if (!isTelegramInstalled()) {
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setMessage(R.string.telegram_link_dialog);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A tg: URI that the Telegram app resolves to a public channel or user by name.
                String link = "tg://resolve?domain=jaldalia";

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

                MainActivity.this.startActivity(intent);

                // Both answers are sent to Firebase Crash as Throwables with a marker text, so
                // each choice appears there as a report.
                FirebaseCrash.report(new Throwable("TELEGRAM POSITIVE"));
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                FirebaseCrash.report(new Throwable("TELEGRAM NEGATIVE"));
            }
        });
        builder.show();

        // builder.show() does not block, so these lines run while the dialog is still on screen
        // and do not depend on which button is pressed.
        InAppProperties.getInstance().displayTelegramLink = false;

        PreferencesManager preferencesManager = new PreferencesManager(this);

        // Status 1 stops the launch check in onCreate from setting displayTelegramLink again,
        // because that check requires status 0.
        preferencesManager.setInteger("telegram_link_status", 1);

        preferencesManager.commitAll();
    }

    private boolean isTelegramInstalled() {
        PackageManager pm = getPackageManager();
        try {
            // Looks up the Telegram client's package name; only success here lets the dialog
            // appear.
            pm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void clickOnTabListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The position of the newly selected tab (0 to 4) is published through
                // InAppProperties so other code can read which tab is current.
                InAppProperties.getInstance().currentTabIndex = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer already closed does it ask for
        // confirmation to exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);


        // Check if drawer is open - close it

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogTheme);
            builder.setMessage(R.string.want_to_exit);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // The blog cache is cleared before finishAffinity closes this activity and
                    // every activity below it in the task, so a new start loads fresh data.
                    BlogCache.getInstance().clear();

                    finishAffinity();

                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();

        }
    }


    /**
     * For each of the five pages, setupViewPager reuses a fragment already in the FragmentManager
     * or creates a new BlogListTabFragment with a category argument. All five go into the adapter
     * in position order.
     */
    protected void setupViewPager(ViewPager viewPager) {

        // Try to restore fragments by tag name
        Fragment allNewsFragment;


        // The tag has the form "android:switcher:<pager id>:<position>". For page 0 that is the
        // pager's resource id followed by ":0". A fragment found under that tag is one restored
        // after recreation, and reusing it avoids attaching a second copy of the same page.
        if (getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0") != null) {

            // This means we can reuse our fragment
            allNewsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");


        } else {

            // There is no fragment with this tag we need to create a new one
            Bundle bundle = new Bundle();
            // The "category" argument selects which posts this tab's list shows, here the
            // all-categories value.
            bundle.putString("category", ConfigData.CATEGORY_ALL);
            allNewsFragment = new BlogListTabFragment();
            allNewsFragment.setArguments(bundle);

        }

        // 1
        Fragment begNewsFragment;

        if (getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1") != null) {

            // This means we can reuse our fragment
            begNewsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");


        } else {

            // There is no fragment with this tag we need to create a new one
            Bundle args1 = new Bundle();
            args1.putString("category", ConfigData.CATEGORY_BEGINNER);
            begNewsFragment = new BlogListTabFragment();
            begNewsFragment.setArguments(args1);

        }

        //2
        Fragment proNewsFragment;

        if (getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2") != null) {

            // This means we can reuse our fragment
            proNewsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");


        } else {

            // There is no fragment with this tag we need to create a new one
            Bundle args1 = new Bundle();
            args1.putString("category", ConfigData.CATEGORY_PRO);
            proNewsFragment = new BlogListTabFragment();
            proNewsFragment.setArguments(args1);

        }

        //3

        Fragment invNewsFragment;

        if (getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3") != null) {

            // This means we can reuse our fragment
            invNewsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");


        } else {

            // There is no fragment with this tag we need to create a new one
            Bundle args1 = new Bundle();
            args1.putString("category", ConfigData.CATEGORY_INVESTOR);
            invNewsFragment = new BlogListTabFragment();
            invNewsFragment.setArguments(args1);

        }

        //4
        Fragment prtNewsFragment;

        if (getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4") != null) {

            // This means we can reuse our fragment
            prtNewsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4");


        } else {

            // There is no fragment with this tag we need to create a new one
            Bundle args1 = new Bundle();
            args1.putString("category", ConfigData.CATEGORY_EXPERT_OPINION);
            prtNewsFragment = new BlogListTabFragment();
            prtNewsFragment.setArguments(args1);

        }

        // The order of addFragment calls defines the pager positions. It must match the tag
        // indices above, tabTitles, and the setCurrentItem indices used by the drawer items.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Add layout fragments and titles to tabs

        adapter.addFragment(allNewsFragment, tabTitles[0]);
        adapter.addFragment(begNewsFragment, tabTitles[1]);
        adapter.addFragment(proNewsFragment, tabTitles[2]);
        adapter.addFragment(invNewsFragment, tabTitles[3]);
        adapter.addFragment(prtNewsFragment, tabTitles[4]);


        // Setting the adapter is what attaches the pages; tabLayout.setupWithViewPager in
        // installUI then builds one tab per page.
        viewPager.setAdapter(adapter);
    }

    // Menu creator

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated options menu visible.
        return true;
    }

    // Custom helpers
    // Menu setup helpers

    protected void setMenuCounter(int itemId, String count) {
        // The item must have an action view containing a counter_item TextView; the count text is
        // written straight into it.
        TextView view = (TextView) navigationView.getMenu().findItem(itemId).getActionView().findViewById(R.id.counter_item);
        view.setText(count);
    }

    /**
     * The display density is cached in InAppProperties once per process; 0f means it has not been
     * read yet, so later activity creations skip the lookup.
     */
    protected void initValues() {

        // Read app info from properties

        if (InAppProperties.getInstance().displayMetricsDensity == 0f) {
            InAppProperties.getInstance().displayMetricsDensity=getResources().getDisplayMetrics().density;
        }

        startGoogleAnalytics();

    }

    /**
     * Creates the analytics tracker with a 10 second local dispatch period. Any exception is
     * caught and printed, so startup continues even without analytics.
     */
    protected void startGoogleAnalytics(){
        try {
            ga = GoogleAnalytics.getInstance(this);
            ga.setLocalDispatchPeriod(10);

            ga_tracker = ga.newTracker(ConfigData.GOOGLE_ANALYTICS_TRACKER_ID);
            ga_tracker.enableExceptionReporting(true);
            // Exceptions are reported automatically, and each activity is tracked as a screen
            // without manual calls.
            ga_tracker.enableAutoActivityTracking(true);
            // Advertising-ID collection stays off for this tracker.
            ga_tracker.enableAdvertisingIdCollection(false);
        }catch (Exception err){
            System.out.println("Can't start Google Analytics");
        }
    }


    /**
     * Tab items move the pager at once with a smooth scroll. The bonus, settings and info items
     * only set a flag that onDrawerClosed acts on. The cross-promotion items launch their app at
     * once, or open its store page.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle side menu item clicks here.
        int id = item.getItemId();

        if(id == R.id.nav_get_bonus){

            // Handled in onDrawerClosed, which closeDrawer at the end of this method triggers.
            initOpenGetBonus = true;


        } else
            // Start 'All' tab
            if (id == R.id.nav_all) {

                // Pager positions 0 to 4 follow the adapter order built in setupViewPager.
                viewPager.setCurrentItem(0, true);


            }
            else
                // Start 'Beginners' tab
                if (id == R.id.nav_beginner) {

                    viewPager.setCurrentItem(1, true);


                }
                else
                    // Start 'Pro' tab
                    if (id == R.id.nav_pro) {

                        viewPager.setCurrentItem(2, true);


                    }   else
                        // Start 'Investor' tab
                        if (id == R.id.nav_investor) {

                            viewPager.setCurrentItem(3, true);

                        }   else
                            // Start 'Partner' tab
                            if (id == R.id.nav_partner) {

                                viewPager.setCurrentItem(4, true);

                            }   else if(id == R.id.nav_settings){

                                // We need to call the setting activity

                                initOpenSettingsActivity = true;

                            }   else if(id == R.id.nav_info){

                                // We need to call the info activity

                                initOpenInfoActivity = true;

                            } else if(id == R.id.nav_market_link){

                                try {

                                    // Same pattern as each link item below: launch the installed
                                    // app if it has a launch intent, otherwise open its store page
                                    // with the referrer.
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.ANALYTICS_APP_PACKAGE_NAME);

                                    if (launchIntent != null) {

                                        startActivity(launchIntent);//null pointer check in case package name was not found

                                    } else {

                                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.ANALYTICS_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);

                                    }

                                }catch (Exception e){

                                    // Can't open cross promotion activity

                                    FirebaseCrash.logcat(Log.ERROR, "err", "exception");
                                    // Failures, such as no app able to open the store link, are
                                    // reported rather than crashing the menu handler.
                                    FirebaseCrash.report(e);

                                }

                            } else if(id == R.id.nav_calendar_link){

                                try {
                                    // Try to open calendar app

                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.CALENDAR_APP_PACKAGE_NAME);

                                    if (launchIntent != null) {

                                        startActivity(launchIntent);//null pointer check in case package name was not found

                                    } else {

                                        // If we are here then we can't open application
                                        // Redirect to Google Play

                                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.CALENDAR_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);

                                    }

                                } catch (Exception e) {

                                    // The exception message is logged before the exception itself
                                    // is reported.
                                    FirebaseCrash.logcat(Log.ERROR,"sideMenuStartAnalytics",e.getMessage());
                                    FirebaseCrash.report(e);

                                }

                            }  else if(id == R.id.nav_strategies_link){

                                try {
                                    // Try to open strategies app

                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.STRATEGIES_APP_PACKAGE_NAME);

                                    if (launchIntent != null) {

                                        startActivity(launchIntent);//null pointer check in case package name was not found

                                    } else {

                                        // If we are here then we can't open application
                                        // Redirect to Google Play

                                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.STRATEGIES_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);

                                    }

                                }catch (Exception e){

                                    // Can't open cross promotion activity

                                    FirebaseCrash.logcat(Log.ERROR, "err", "exception");
                                    FirebaseCrash.report(e);


                                }

                            } else if(id == R.id.nav_currencies_link){

                                try {
                                    // Try to open currencies app

                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.CURRENCIES_APP_PACKAGE_NAME);

                                    if (launchIntent != null) {

                                        startActivity(launchIntent);//null pointer check in case package name was not found

                                    } else {

                                        // If we are here then we can't open application
                                        // Redirect to Google Play

                                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.CURRENCIES_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);

                                    }

                                }catch (Exception e){

                                    // Can't open cross promotion activity

                                    FirebaseCrash.logcat(Log.ERROR, "err", "exception");
                                    FirebaseCrash.report(e);


                                }

                            }
                            else if(id == R.id.nav_signals_link){

                                try {
                                    // Try to open signals app

                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(ConfigData.SIGNALS_APP_PACKAGE_NAME);

                                    if (launchIntent != null) {

                                        startActivity(launchIntent);//null pointer check in case package name was not found

                                    } else {

                                        // If we are here then we can't open application
                                        // Redirect to Google Play

                                        String link = "https://play.google.com/store/apps/details?id=" + ConfigData.SIGNALS_APP_PACKAGE_NAME + "&referrer=" + ConfigData.APP_REFFER;
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);

                                    }

                                }catch (Exception e){

                                    // Can't open cross promotion activity

                                    FirebaseCrash.logcat(Log.ERROR, "err", "exception");
                                    FirebaseCrash.report(e);


                                }

                            }

        // Every branch closes the drawer, which fires onDrawerClosed to act on any flag set above
        // and to uncheck the menu items.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected; the close handler then clears that
        // checked state.
        return true;

    }

}
