/*
 * Checks the app with no server answering on the blog host. Starting MainActivity is expected to
 * show the connection-error toast once, though both tabs fail, and to leave the first tab's list
 * empty. A direct HttpManager.getBlogData call is expected to report failure with code 0 and empty
 * data.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jaldalia.forexdigest.Activity.MainActivity;
import com.jaldalia.forexdigest.Code.HttpManager;
import com.jaldalia.forexdigest.Code.Objects.GetUrlDataObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The site stand-in is not running here.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() throws Exception {
        // Clears the app's singletons so that cached posts or flags left by another test in the
        // same sandbox cannot hide the toast.
        TestApp.reset();
    }

    @Test
    public void anUnreachableSiteGivesOneErrorToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // the second tab's load fails too, without a second toast
        Thread.sleep(1000);
        TestApp.waitFor(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, BlogListTest.list(activity, 0).getAdapter().getItemCount());

        GetUrlDataObject data = new HttpManager().getBlogData("all", 1);
        assertFalse(data.condition);
        assertEquals(0, data.code);
        assertEquals("", data.data);
    }
}
