/*
 * Sets up the shared Universal Image Loader and supplies the display options that rows use for
 * thumbnails. initImageLoader must run before any ImageLoader display call. It installs an
 * MD5-named disk cache, LIFO task order and disk-only caching as defaults.
 * getThumbnailCacheOptions builds fresh options on each call, sized from the display density kept
 * in InAppProperties.
 */
package com.jaldalia.forexdigest.Code;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldalia.forexdigest.ConfigData;
import com.jaldalia.forexdigest.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImagesManager {

    private static DisplayImageOptions getDefaultCacheOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getThumbnailCacheOptions() {

        InAppProperties properties = InAppProperties.getInstance();
        // Converts 250×150 dp to pixels, with +0.5f rounding to nearest: density 1.5 gives 375.5 →
        // 375 by 225.5 → 225. Density must be set in InAppProperties beforehand, as its default is
        // 0.
        final int widthPixels = (int) (250 * properties.displayMetricsDensity + 0.5f);
        final int heightPixels = (int) (150 * properties.displayMetricsDensity + 0.5f);

        // The same placeholder shows while loading, on failure and for an empty URI;
        // resetViewBeforeLoading clears a recycled view's old image first.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.graphic_cap)
                .showImageOnFail(R.mipmap.graphic_cap)
                .showImageOnLoading(R.mipmap.graphic_cap)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // Scales each decoded bitmap to exactly that size, ignoring its aspect
                        // ratio, without filtering.
                        return Bitmap.createScaledBitmap(bitmap, widthPixels, heightPixels, false);
                    }
                })
                .build();
    }

    public static void initImageLoader(Context context) {
        DisplayImageOptions options = getDefaultCacheOptions();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // IMAGES_CACHE_LIMIT megabytes: 30 * 1024 * 1024 = 31,457,280 bytes of disk cache.
        config.diskCacheSize(ConfigData.IMAGES_CACHE_LIMIT * 1024 * 1024);
        // LIFO serves the newest requests first, such as rows just scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(options);
        ImageLoader.getInstance().init(config.build());
    }
}
