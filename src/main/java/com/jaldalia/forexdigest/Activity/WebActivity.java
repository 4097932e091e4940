/*
 * Shows the web page whose address arrives in the launching intent's "url" extra, inside a WebView
 * under a toolbar with an up arrow. onCreate reads the address, then binds the views, sets up the
 * toolbar and finally configures and loads the WebView, so the views must be bound before either
 * setup step runs. The client shows the progress bar while a page loads and turns main-document
 * load failures into a toast and a faded finish. Back and up walk the WebView history first, and
 * onDestroy releases the WebView before the view references are dropped.
 */
package com.jaldalia.forexdigest.Activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crash.FirebaseCrash;
import com.jaldalia.forexdigest.R;

public class WebActivity extends AppCompatActivity
{
	protected Toolbar toolbar;
	protected RelativeLayout mWebViewBox;
	protected String UrlString;
	protected WebView mWebview;
	protected ProgressBar mPB;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		// Without extras or a "url" string, the activity is finished with the fade transition
		// instead of being given an address.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("url") != null)
			UrlString = extras.getString("url");
		else goFinish();

		initElements();
		initToolbar();
		initWebView();
	}

	protected void initElements()
	{
		toolbar = findViewById(R.id.web_toolbar);
		mWebViewBox = findViewById(R.id.content_view_web);
		mWebview = findViewById(R.id.target_webview);
		mPB = findViewById(R.id.toolbar_progress_bar);
	}

	protected void initToolbar()
	{
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// The empty string replaces the default activity title in the toolbar.
			getSupportActionBar().setTitle("");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView()
	{
		// destroyWebView pauses timers, and pauseTimers acts on every WebView in the process, so
		// they are resumed before this page loads.
		mWebview.resumeTimers();

		final WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String defaultUserAgentString = webSettings.getUserAgentString();
		String packageName = getApplicationContext().getPackageName();
		// Appends "; app:" and the package name to the stock agent, so every request from this
		// WebView carries it.
		String modifiedUserAgentString = defaultUserAgentString + "; app:" + packageName;
		webSettings.setUserAgentString(modifiedUserAgentString);

		mWebview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Failed scripts and styles are ignored; any other failure closes the screen
				if (!failingUrl.toLowerCase().contains(".js") &&
						!failingUrl.toLowerCase().contains(".css"))
				{
					view.stopLoading();
					view.loadData("", "text/html", "utf-8");
					Toast.makeText(WebActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
					goFinish();
				}

				// The base call runs for every error, including the ignored .js and .css failures.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				// This request-based callback also fires for subresources such as scripts and
				// styles. Routing it to the older signature sends both through one error path and
				// its file-type filter.
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				try
				{
					// The null check covers callbacks that arrive after onDestroy has cleared mPB.
					if (mPB != null)
						mPB.setVisibility(View.VISIBLE);
				}
				catch (Exception e)
				{
					FirebaseCrash.logcat(Log.ERROR, "err", "err");
					FirebaseCrash.report(e);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				try
				{
					if (mPB != null)
						mPB.setVisibility(View.GONE);
				}
				catch (Exception e)
				{
					FirebaseCrash.logcat(Log.ERROR, "err", "err");
					FirebaseCrash.report(e);
				}
			}
		});
		// The page loads once the agent, JavaScript and the client are set.
		mWebview.loadUrl(UrlString);
	}

	@Override
	public void onDestroy()
	{
		toolbar = null;
		mPB = null;
		// destroyWebView still reads mWebViewBox, so that field is cleared only after it returns.
		destroyWebView();
		mWebViewBox = null;
		super.onDestroy();
	}

	public void destroyWebView()
	{
		// Detaches the WebView from its container before it is cleared and destroyed.
		mWebViewBox.removeAllViews();

		if (mWebview != null)
		{
			mWebview.clearHistory();
			mWebview.clearCache(true);

			// Делаем пустую страницу
			if (Build.VERSION.SDK_INT < 18)
				mWebview.clearView();
			else
				mWebview.loadUrl("about:blank");

			mWebview.freeMemory();
			mWebview.pauseTimers();
			mWebview.destroy();
			// Nulling the field lets the null check above skip a second teardown.
			mWebview = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// With no history, the up arrow closes the screen and consumes the event. Otherwise it
			// steps back a page and still passes the item to the superclass.
			if (!mWebview.canGoBack())
			{
				goFinish();
				return true;
			}
			System.out.println("canGoBack");
			mWebview.goBack();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		if (mWebview.canGoBack())
			mWebview.goBack();
		else
		{
			super.onBackPressed();
			// Uses the same fade pair as goFinish, so leaving by back looks like leaving by up.
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}

	protected void goFinish()
	{
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
