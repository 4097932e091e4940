/*
 * Robolectric tests of the blog lists and the post screen, run against the answers of the
 * SiteStandIn class rule. They start MainActivity, wait for background loads with TestApp.waitFor,
 * and reach each tab's list through its pager fragment tag. From there they check the rows,
 * paging, HttpManager's results and the intents started from a post.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldalia.forexdigest.Activity.ImageViewerActivity;
import com.jaldalia.forexdigest.Activity.MainActivity;
import com.jaldalia.forexdigest.Activity.ViewBlogActivity;
import com.jaldalia.forexdigest.Activity.WebActivity;
import com.jaldalia.forexdigest.Code.HttpManager;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.Objects.GetUrlDataObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlogListTest {

    @ClassRule
    public static SiteStandIn site = new SiteStandIn();

    @Before
    public void setUp() throws Exception {
        // The tests assert exact page counters and toast counts, so each one starts from
        // TestApp.reset.
        TestApp.reset();
    }

    /**
     * The pager creates the current page and its neighbour, so tabs 0 and 1 both have fragments;
     * the fragment's root view is the RecyclerView.
     */
    static RecyclerView list(MainActivity activity, int tab) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers first
     * wait until the row is on screen.
     */
    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void tabsListTheirCategoryPageByPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView all = list(activity, 0);
        // Both conditions are needed: the 10 rows of page 1 and a bound row 1, because the avatar
        // check below reads row 1.
        TestApp.waitFor(() -> all.getAdapter().getItemCount() == 10 && all.findViewHolderForAdapterPosition(1) != null);

        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Stop orders", title(all, 0));
        assertEquals("Anna Berg", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("Stop orders: the short of it.", ((TextView) row.findViewById(R.id.tv_title_short_text)).getText().toString());
        // getCreatedFromResId proves the avatar came from a bundled drawable rather than a
        // download.
        assertEquals(R.drawable.ava1, shadowOf(((ImageView) row.findViewById(R.id.riv_author_image)).getDrawable()).getCreatedFromResId());
        // the thumbnail and an avatar that isn't bundled (John Smith's, row 1, at an address with no
        // file extension) come from the site
        final ImageView thumbnail = row.findViewById(R.id.iv_list_image);
        final ImageView avatar = all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.riv_author_image);
        // TestApp.shows compares each image with an expected colour; the wait gives the image
        // loader's background downloads time to finish.
        TestApp.waitFor(() -> TestApp.shows(thumbnail, 0x2f6fd0) && TestApp.shows(avatar, 0x8a4fc3));
        // Page 1's answer tells the app that "all" has 2 pages.
        assertEquals(2, InAppProperties.getInstance().allMaxPage);

        // the Beginners tab holds only its own category: 4 of the 15 English posts
        final RecyclerView beginners = list(activity, 1);
        // Tab 1 exists as the pager's neighbour page and loaded its own category by itself.
        TestApp.waitFor(() -> beginners.getAdapter().getItemCount() == 4);

        // what the list is told of the next page adds up to the rows it holds
        final int[] rows = {all.getAdapter().getItemCount()};
        // The observer mirrors what the adapter reports: onChanged resets to the full count and
        // inserts add their size. The final total of 15 matches only if page 2's notifications
        // describe exactly its 5 new rows.
        all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = all.getAdapter().getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }
        });
        // Row 9 is the last row of page 1, so bringing it into view makes the scroll listener load
        // page 2.
        all.scrollToPosition(9);
        TestApp.waitFor(() -> all.getAdapter().getItemCount() == 15);
        assertEquals(15, rows[0]);
        all.scrollToPosition(14);
        TestApp.waitFor(() -> all.findViewHolderForAdapterPosition(14) != null);
        assertEquals("Bond yields", title(all, 14));
        // allCurrentPage now equals allMaxPage, so no further page is requested.
        assertEquals(2, InAppProperties.getInstance().allCurrentPage);
        // No connection-error toast appeared during the whole run.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void httpManagerAsksForTheCategoryAndFailsSoftlyOnABadAnswer() {
        GetUrlDataObject data = new HttpManager().getBlogData("inv", 1);
        assertTrue(data.condition);
        assertEquals(200, data.code);
        // Both counts are 4, so every post in the answer belongs to the for-investors category.
        assertEquals(4, data.data.split("<category>").length - 1);
        assertEquals(4, data.data.split("<category>for-investors</category>").length - 1);

        // page 0 is refused by the site
        data = new HttpManager().getBlogData("all", 0);
        // A refused page comes back as condition false, code 0 and an empty body rather than as an
        // exception.
        assertFalse(data.condition);
        assertEquals(0, data.code);
        assertEquals("", data.data);
    }

    @Test
    public void aRowOpensItsPostWhoseImageAndLinkOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView all = list(activity, 0);
        TestApp.waitFor(() -> all.findViewHolderForAdapterPosition(1) != null);

        // The row's click starts ViewBlogActivity with its position and category, which the post
        // screen reads back from BlogCache.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBlogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("itemId", -1));
        assertEquals("all", intent.getStringExtra("category"));

        // The captured intent is replayed into a new ViewBlogActivity, which finds the post in the
        // cache filled by MainActivity's load.
        ViewBlogActivity post = Robolectric.buildActivity(ViewBlogActivity.class, intent).setup().get();
        assertEquals("Reading a candle chart", ((TextView) post.findViewById(R.id.tv_title)).getText().toString());
        TextView text = post.findViewById(R.id.tv_blog_text);
        assertTrue(text.getText().toString().contains("Reading a candle chart, in full."));
        // getTextSize is in pixels, so dividing by scaledDensity gives back the 17 sp from
        // blog_font_size.
        assertEquals(17f, text.getTextSize() / post.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        post.findViewById(R.id.iv_blog_image).performClick();
        Intent image = shadowOf(post).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://www.broker.example/images/thumbnail.jpg", image.getStringExtra("imageUrl"));

        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // There is one span for the inline image and one for the link, because the link's URLSpan
        // was removed.
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(text);
        }
        Intent link = shadowOf(post).getNextStartedActivity();
        Intent inlineImage = shadowOf(post).getNextStartedActivity();
        // The test does not rely on the order getSpans returns, so the two intents are swapped
        // when the first one is the image viewer.
        if (link.getComponent().getClassName().equals(ImageViewerActivity.class.getName())) {
            Intent swap = link;
            link = inlineImage;
            inlineImage = swap;
        }
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.broker.example/glossary/reading-a-candle-chart/", link.getStringExtra("url"));
        assertEquals("https://www.broker.example/images/chart.png", inlineImage.getStringExtra("imageUrl"));

        post.onBackPressed();
        // onBackPressed finishes the post screen.
        assertTrue(post.isFinishing());
    }
}
