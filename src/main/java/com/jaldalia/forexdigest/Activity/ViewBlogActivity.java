/*
 * Looks up a parsed post in the shared BlogCache by list position and category, fills the header
 * views, and loads the lead image through Universal Image Loader. It renders the HTML body into a
 * spannable text whose ClickableSpans all call open, which starts the next screen and applies the
 * fade. LinkMovementMethod is what passes taps on the text to those spans. The up arrow and the
 * back key share onBackPressed.
 */
package com.jaldalia.forexdigest.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jaldalia.forexdigest.Code.Adapters.BlogAdapter;
import com.jaldalia.forexdigest.Code.BlogCache;
import com.jaldalia.forexdigest.Code.ImagesManager;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.Objects.DetailAndRenderBlogObject;
import com.jaldalia.forexdigest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one post from BlogCache (extras itemId and category) in full. Its image and the images in
 * its text open ImageViewerActivity, the links in its text WebActivity.
 */
public class ViewBlogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_blog);

        setSupportActionBar(findViewById(R.id.view_blog_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Bundle extras = getIntent().getExtras();
        // itemId is a position within that category's cached list, as sent by a tapped row, and
        // extras.getInt gives 0 when it is absent.
        final DetailAndRenderBlogObject item = BlogCache.getInstance().getItemByPosition(extras.getInt("itemId"), extras.getString("category"));

        ((TextView) findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) findViewById(R.id.tv_author)).setText(item.author);
        ((TextView) findViewById(R.id.tv_date)).setText(item.date);
        BlogAdapter.displayAuthorImage(this, findViewById(R.id.riv_author_image), item.authorImg);

        ImageView image = findViewById(R.id.iv_blog_image);
        ImageLoader.getInstance().displayImage(item.image, image, ImagesManager.getThumbnailCacheOptions());
        // The listener captures item, which is why item is declared final.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(ViewBlogActivity.this, ImageViewerActivity.class).putExtra("imageUrl", item.image));
            }
        });

        TextView text = findViewById(R.id.tv_blog_text);
        // blog_font_size is held as a string such as "17" and is parsed into a size in scaled
        // pixels; a value that is not a number would throw NumberFormatException.
        text.setTextSize(Float.parseFloat(InAppProperties.getInstance().blog_font_size));
        text.setText(fromHtml(item.text));
        // Without a movement method, the ClickableSpans added in fromHtml would never receive
        // taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The post's HTML with its images as placeholders: a tap on an image opens it full screen, a
     * tap on a link opens it in WebActivity.
     */
    private SpannableStringBuilder fromHtml(String html) {
        // Html.fromHtml calls the ImageGetter once for each img tag, and every image gets the same
        // bundled placeholder. Its bounds are set to its intrinsic size because a drawable without
        // bounds draws nothing. The null tag handler leaves unknown tags to the default handling.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable placeholder = ContextCompat.getDrawable(ViewBlogActivity.this, R.mipmap.graphic_cap);
                placeholder.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
                return placeholder;
            }
        }, null));

        // Each ImageSpan keeps the img tag's src in getSource, so a tap opens the real image
        // rather than the placeholder. The ImageSpan itself stays, so the placeholder is still
        // drawn.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            openOnClick(text, span, new Intent(this, ImageViewerActivity.class).putExtra("imageUrl", span.getSource()));
        }
        // URLSpan is itself a ClickableSpan and would open the address outside the app. It is
        // therefore removed once its range has been copied, which leaves the new span as the only
        // one for LinkMovementMethod to fire. For a body with one image and one link, the text
        // ends up with exactly 2 ClickableSpans.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            openOnClick(text, span, new Intent(this, WebActivity.class).putExtra("url", span.getURL()));
            // Removing spans inside the loop is harmless because getSpans returned a separate
            // array.
            text.removeSpan(span);
        }
        return text;
    }

    /**
     * The span's start and end must be read while it is still attached, since they read as -1
     * after removeSpan; this is why the loop above removes the URLSpan only after this call.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at the edges out of the clickable range.
     */
    private void openOnClick(SpannableStringBuilder text, Object span, final Intent intent) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                open(intent);
            }
        }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Every tap on this screen goes through here, so each screen it opens comes in with the fade.
     */
    private void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shares the back path and its fade.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The fade replaces the default exit animation once finishing has begun.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
