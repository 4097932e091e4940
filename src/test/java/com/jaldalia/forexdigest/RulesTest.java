/*
 * Calls ContentManager's XML parsing, BlogCache and PreferencesManager.setDefaults directly, with
 * no activities, on answers built by the item and answer helpers. Parsing also writes each
 * category's page count into the InAppProperties singleton, so every test starts from
 * TestApp.reset and sees no counts or posts from an earlier test.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jaldalia.forexdigest.Code.BlogCache;
import com.jaldalia.forexdigest.Code.ContentManager;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.Objects.DetailAndRenderBlogObject;
import com.jaldalia.forexdigest.Code.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The rules the app rests on: parsing the site's answer, the cache of the tabs, the stored defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Captured when the test object is made, before a test changes the JVM-wide default, so that
     * tearDown can restore it for later tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Builds one post's elements, varying only title, thumbnail, popularity and author; full_text
     * is entity-escaped, so the parser receives it as HTML text.
     */
    private static String item(String title, String thumbnail, String popularity, String author) {
        return "<item><full_text>&lt;p&gt;text&lt;/p&gt;</full_text><short_text>short " + title + "</short_text>"
                + "<title>" + title + "</title><thumbnail>" + thumbnail + "</thumbnail>"
                + "<avatar>https://www.broker.example/avatars/ava1.png</avatar><full_name>" + author + "</full_name>"
                + "<popularity>" + popularity + "</popularity><url></url><video></video><category>for-beginners</category>"
                + "<created_at>2026-11-28 09:30:00</created_at></item>";
    }

    private static String answer(String items, int totalCount) {
        return "<?xml version=\"1.0\"?><response><provider>" + items + "</provider>"
                + "<pagination><totalCount>" + totalCount + "</totalCount></pagination></response>";
    }

    @Test
    public void parsingKeepsCompleteItemsAndCountsTheCategorysPages() {
        // Only the first item is expected to survive, because the second has an empty popularity
        // and the third has the literal title null. The kept one also has an empty author and two
        // space-separated thumbnails.
        String items = item("Kept", "https://a.example/1.jpg https://a.example/2.jpg", "5", "")
                + item("No popularity", "https://a.example/3.jpg", "", "Anna")
                + item("null", "https://a.example/4.jpg", "5", "Anna");

        ArrayList<DetailAndRenderBlogObject> result = new ContentManager().parseBlogListByXml(answer(items, 25), "beg");

        assertEquals(1, result.size());
        DetailAndRenderBlogObject kept = result.get(0);
        assertEquals("Kept", kept.title);
        // full_text comes back unescaped as HTML, and the second of the two thumbnail URLs becomes
        // the image. The empty full_name becomes Author, and created_at is reformatted to day,
        // short month name and year.
        assertEquals("<p>text</p>", kept.text);
        assertEquals("https://a.example/2.jpg", kept.image);
        assertEquals("Author", kept.author);
        assertEquals("28 Nov 2026", kept.date);
        // The total of 25 is stored as 3 pages under beginnerMaxPage because the category passed
        // is beg, which fits ten posts a page rounded up. allMaxPage keeps its reset value of 0.
        assertEquals(3, InAppProperties.getInstance().beginnerMaxPage);
        assertEquals(0, InAppProperties.getInstance().allMaxPage);
        assertEquals("Kept", new ContentManager().parseBlogItemByXml(answer(items, 25)).title);

        // An empty provider still sets the page count: 30 under all gives 3.
        new ContentManager().parseBlogListByXml(answer("", 30), "all");
        assertEquals(3, InAppProperties.getInstance().allMaxPage);
    }

    @Test
    public void aBadAnswerParsesToNoItems() {
        String good = item("Kept", "https://a.example/1.jpg", "5", "Anna");
        ContentManager manager = new ContentManager();

        // Each malformed answer is expected to give an empty list rather than an exception or
        // partial items. The four cases are non-XML text, a DOCTYPE declaration, an item without
        // its video element and a non-numeric totalCount.
        assertTrue(manager.parseBlogListByXml("<html>Bad gateway", "all").isEmpty());
        assertTrue(manager.parseBlogListByXml("<!DOCTYPE response>" + answer(good, 1), "all").isEmpty());
        assertTrue(manager.parseBlogListByXml(answer(good.replace("<video></video>", ""), 1), "all").isEmpty());
        assertTrue(manager.parseBlogListByXml(answer(good, 1).replace(">1<", ">many<"), "all").isEmpty());
    }

    private static DetailAndRenderBlogObject post(String shortDescription, String date) {
        DetailAndRenderBlogObject post = new DetailAndRenderBlogObject();
        post.shortDescription = shortDescription;
        post.date = date;
        return post;
    }

    @Test
    public void theCacheAddsOnlyNewPostsAndFallsBackToTheCurrentTab() {
        BlogCache cache = BlogCache.getInstance();
        assertNull(cache.getShortBlog("pro"));

        // The second put holds b dated 1 again and a new b dated 2. The repeat is skipped and only
        // the new post is appended, so the count is 3 and index 2 holds date 2.
        cache.put("pro", new ArrayList<>(Arrays.asList(post("a", "1"), post("b", "1"))));
        cache.put("pro", new ArrayList<>(Arrays.asList(post("b", "1"), post("b", "2"))));
        assertEquals(3, cache.getCount("pro"));
        assertEquals("2", cache.get("pro").get(2).date);

        // getShortBlog is expected to clear errorShown as a side effect.
        InAppProperties.getInstance().errorShown = true;
        assertEquals(3, cache.getShortBlog("pro").size());
        assertFalse(InAppProperties.getInstance().errorShown);

        // An unknown tab key falls back to the tab of currentTabIndex, here 2, which is expected
        // to be pro. The call returns the very same object, not a copy.
        InAppProperties.getInstance().currentTabIndex = 2;
        assertSame(cache.get("pro").get(1), cache.getItemByPosition(1, "gone"));

        cache.clear("pro");
        assertEquals(0, cache.getCount("pro"));
        // After clear the tab reads as unknown again, giving null rather than an empty list.
        assertNull(cache.getShortBlog("pro"));
    }

    @Test
    public void defaultsTakeAKnownDeviceLanguageAndKeepStoredChoices() {
        // With no stored preferences, a supported device language becomes the site language and
        // ConfigData switches to that language's host.
        Locale.setDefault(Locale.GERMANY);
        new PreferencesManager(RuntimeEnvironment.getApplication()).setDefaults();
        assertEquals("de", InAppProperties.getInstance().language_preferences);
        assertEquals("https://de.broker.example", ConfigData.getSite());

        // Only the font size is stored here, so an unsupported device language is expected to fall
        // back to en while the stored size survives setDefaults.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putString("blog_font_size", "21").commit();
        Locale.setDefault(Locale.FRANCE);
        new PreferencesManager(RuntimeEnvironment.getApplication()).setDefaults();
        assertEquals("en", InAppProperties.getInstance().language_preferences);
        assertEquals("21", InAppProperties.getInstance().blog_font_size);
        assertEquals("https://www.broker.example", ConfigData.getSite());
    }
}
