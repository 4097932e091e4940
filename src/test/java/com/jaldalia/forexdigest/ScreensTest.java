/*
 * Drives WebActivity and ImageViewerActivity through Robolectric while the blog site process runs
 * under SiteStandIn. ShadowWebView only records loads, so the web tests call the WebViewClient
 * callbacks and fill the back history themselves. They then check the progress bar, back
 * navigation and when the screen closes. The viewer test waits for the downloaded image to appear,
 * both before and after the activity is recreated.
 */
package com.jaldalia.forexdigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaldalia.forexdigest.Activity.ImageViewerActivity;
import com.jaldalia.forexdigest.Activity.WebActivity;
import com.jaldalia.forexdigest.Code.ImagesManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @ClassRule
    public static SiteStandIn site = new SiteStandIn();

    private static final String PAGE = "https://www.broker.example/glossary/stop-orders/";

    /**
     * A null url leaves the extra out, so the screen can be tested when started without one.
     */
    private static WebActivity web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void webActivityShowsThePageWithTheAppsAgentAndGoesBackThroughItsHistory() {
        WebActivity activity = web(PAGE);
        WebView webView = activity.findViewById(R.id.target_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The app's package is appended to the existing user agent, so only the ending is checked.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("; app:com.jaldalia.forexdigest"));

        View progress = activity.findViewById(R.id.toolbar_progress_bar);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());

        // With two entries, the first back press is expected to step back in the history and keep
        // the screen open. The second has nothing left to go back to, so it finishes the screen.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "next/");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webActivityClosesOnAFailedPageButNotOnAFailedScriptOrWithoutUrl() {
        WebActivity activity = web(PAGE);
        WebView webView = activity.findViewById(R.id.target_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A failure for a URL other than the loaded page,
        // such as a stylesheet, is ignored. A failure for the page itself finishes the screen and
        // shows the connection-error toast.
        client.onReceivedError(webView, -2, "failed", "https://www.broker.example/style.css");
        assertFalse(activity.isFinishing());
        client.onReceivedError(webView, -2, "failed", PAGE);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        assertTrue(web(null).isFinishing());
    }

    @Test
    public void imageViewerShowsItsImageAndClosesWithoutExtras() throws Exception {
        // Sets up the app's image loader before the viewer is built, since this test starts the
        // viewer directly.
        ImagesManager.initImageLoader(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("imageUrl", "https://www.broker.example/images/chart.png");
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup();
        assertFalse(viewer.get().isFinishing());
        final PhotoView image = viewer.get().findViewById(R.id.imgDisplay);
        // Polls until the centre pixel is within 4 per channel of the served image's colour, which
        // tells the downloaded bitmap apart from the grey placeholder.
        TestApp.waitFor(() -> TestApp.shows(image, 0x2e9e4f));
        // turned, the screen is made anew from its saved state and shows the image again
        final PhotoView turned = viewer.recreate().get().findViewById(R.id.imgDisplay);
        TestApp.waitFor(() -> TestApp.shows(turned, 0x2e9e4f));

        // Started without the imageUrl extra, the viewer is expected to finish at once.
        assertTrue(Robolectric.buildActivity(ImageViewerActivity.class).setup().get().isFinishing());
    }
}
