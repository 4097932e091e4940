/*
 * Shows one image in a zoomable PhotoView. onCreate takes the URL from the "imageUrl" extra of the
 * launching intent, then installUI passes it and the view to the shared ImageLoader singleton, and
 * onDestroy drops all three references.
 */
package com.jaldalia.forexdigest.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaldalia.forexdigest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewerActivity extends AppCompatActivity {

    private String imageUrl;
    private PhotoView imgDisplay;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // Get image url from calling intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
        } else {
            finish();
        }

        installUI();

    }

    protected void installUI() {
        imgDisplay = findViewById(R.id.imgDisplay);
        imageLoader = ImageLoader.getInstance();
        // displayImage loads and draws asynchronously and needs the singleton configured first,
        // which MainActivity does through ImagesManager.initImageLoader at startup.
        imageLoader.displayImage(imageUrl, imgDisplay);
    }

    @Override
    protected void onDestroy() {
        System.out.println("Image Viewer has been destroyed");
        imageUrl = null;
        imgDisplay = null;
        imageLoader = null;
        super.onDestroy();
    }
}
