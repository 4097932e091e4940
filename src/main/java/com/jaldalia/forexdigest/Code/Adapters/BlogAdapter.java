/*
 * Feeds a RecyclerView with blog entries of one category, filling each blog_list_item row with
 * title, date, author, summary, a thumbnail and an author avatar. On API 21 and up, thumbnails
 * load through the shared Universal Image Loader. Older devices use one static Picasso instance
 * built over OkHttp with a custom socket factory, and fall back to the Image Loader when that
 * setup fails. Avatars come from bundled drawables when the URL's file name matches one, else from
 * the network. Tapping or long-pressing a row opens ViewBlogActivity with the row position and
 * this adapter's category.
 */
package com.jaldalia.forexdigest.Code.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.jaldalia.forexdigest.Activity.ViewBlogActivity;
import com.jaldalia.forexdigest.Code.DownloadHelper;
import com.jaldalia.forexdigest.Code.ImagesManager;
import com.jaldalia.forexdigest.Code.Objects.BlogObject;
import com.jaldalia.forexdigest.Code.tlsSocketFactory.TLSSocketFactory;
import com.jaldalia.forexdigest.R;
import com.jaldalia.forexdigest.RounderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.TGViewHolder> {

    private Context mContext;
    private String mCategory = "";
    /**
     * Stays null until addAll is called; getItemCount reports 0 meanwhile, and addToList needs it
     * already set.
     */
    private ArrayList<BlogObject> blogObjectList;
    // Below API 21 only; Picasso keeps the application context, not the activity.
    private static Picasso picasso;

    // Author avatars bundled as drawable resources
    private static ArrayList<String> CACHED_AVATARS  = new ArrayList<String>(Arrays.asList("ava1", "author_one", "ava11", "ava12", "ava13", "ava14", "ava15", "ava16", "ava17", "ava18", "ava19", "author_two", "ava2", "ava23", "ava3", "ava4", "ava5", "ava6", "ava8", "author_three", "author_four", "author_five", "photo_2017-08-23_10-02-36", "author_six", "author_seven", "author_eight", "author_nine", "author_ten", "author_eleven", "author_twelve", "author_thirteen", "author_fourteen", "author_fifteen"));

    public BlogAdapter(String category, Context context) {
        this.mCategory = category;
        this.mContext = context;
    }

    /**
     * Keeps the row's views, found once per inflated blog_list_item, so binding does no view
     * lookups.
     */
    static class TGViewHolder extends RecyclerView.ViewHolder {

        View v;

        TextView mTitle;
        TextView mAuthor;
        CoordinatorLayout mElementLayout;
        ImageView mImage;
        TextView mDate;
        RounderImageView mAuthorImg;
        TextView mShortDescription;

        TGViewHolder(View view) {
            super(view);

            v = view;

            mElementLayout = view.findViewById(R.id.tv_box);
            mTitle = view.findViewById(R.id.tv_title);
            mImage = view.findViewById(R.id.iv_list_image);
            mAuthor = view.findViewById(R.id.tv_author);
            mDate = view.findViewById(R.id.tv_date);
            mAuthorImg = view.findViewById(R.id.riv_author_image);
            mShortDescription = view.findViewById(R.id.tv_title_short_text);


        }
    }

    /**
     * Copies the entries into the list already held, so a prior addAll must have set one; the
     * caller's list itself is not kept.
     */
    public void addToList(ArrayList<BlogObject> inputList){

        this.blogObjectList.clear();
        this.blogObjectList.addAll(inputList);
        this.notifyDataSetChanged();

    }

    public String getCategory(){
        return this.mCategory;
    }

    @Override
    public void onBindViewHolder(final TGViewHolder holder, int position) {

        // Reads the holder's current adapter position rather than the position argument.
        final BlogObject element = blogObjectList.get(holder.getAdapterPosition());

        holder.mTitle.setText(element.title);
        holder.mDate.setText(element.date);
        holder.mAuthor.setText(element.author);
        holder.mShortDescription.setText(element.shortDescription);

        final String elementsImage = element.image;

        ImageLoader imageLoader = ImageLoader.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageLoader.displayImage(elementsImage, holder.mImage, ImagesManager.getThumbnailCacheOptions());
        } else {

            // Older devices load through Picasso with a custom TLS socket factory
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);

                SSLSocketFactory factory;

                // API 19 and below get the TLSSocketFactory wrapper; API 20 uses the context's
                // factory directly.
                if (Build.VERSION.SDK_INT <= 19) {
                    factory = new TLSSocketFactory(sslContext.getSocketFactory());
                } else {
                    factory = sslContext.getSocketFactory();
                }

                X509TrustManager x509TrustManager = DownloadHelper.provideX509TrustManager();

                if (x509TrustManager != null) {
                    // One OkHttp client and Picasso instance, built on the first bind, serve every
                    // list on these devices.
                    if (picasso == null) {
                        OkHttpClient client = new OkHttpClient.Builder()
                                .sslSocketFactory(factory, x509TrustManager)
                                .build();

                        picasso = new Picasso.Builder(holder.mTitle.getContext())
                                .downloader(new OkHttp3Downloader(client))
                                .build();
                    }
                    picasso.load(elementsImage).fit().centerCrop().into(holder.mImage);

                } else {
                    imageLoader.displayImage(elementsImage, holder.mImage, ImagesManager.getThumbnailCacheOptions());
                }
            } catch (Exception e) {
                // Any failure in the TLS or Picasso setup also falls back to the Image Loader for
                // this row.
                e.printStackTrace();
                imageLoader.displayImage(elementsImage, holder.mImage, ImagesManager.getThumbnailCacheOptions());
            }
        }

        // Uses the adapter's context for the drawable lookup, not the row's.
        displayAuthorImage(mContext, holder.mAuthorImg, element.authorImgUrl);

        // Listeners are set anew on every bind and read the position at click time, so a row that
        // has moved opens the entry now shown in it.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapOnRecyclerViewElement(v, holder.getAdapterPosition(), holder);
            }
        });
        holder.v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tapOnRecyclerViewElement(v, holder.getAdapterPosition(), holder);
                return true;
            }
        });
    }


    /**
     * Shows an author's avatar: a bundled drawable when one matches its file name, else the
     * downloaded image.
     */
    public static void displayAuthorImage(Context context, ImageView view, String authorImgUrl) {
        // Example: ".../Author-Name%20B.png" gives "author_name_b": the text between the last "/"
        // and the last "." with "-", " " and "%20" turned to "_" and lowercased. A URL lacking
        // either character, or with no "." after the last "/", gives "".
        String name = getAvatarName(authorImgUrl);

        // An unusable URL gives "", which no entry matches, so it goes to download. A name must
        // equal a drawable's resource name exactly to be used.
        if (CACHED_AVATARS.contains(name)) {
            // Looks up the drawable by its full "package:type/name" form.
            int id = context.getResources().getIdentifier("com.jaldalia.forexdigest:drawable" + "/" + name, null, null);
            view.setImageResource(id);
        } else {
            ImageLoader.getInstance().displayImage(authorImgUrl, view, ImagesManager.getThumbnailCacheOptions());
        }
    }

    private static String getAvatarName(String url) {
        int start = url.lastIndexOf("/");
        int end = url.lastIndexOf(".");

        String result = "";

        if (start != -1 && end > start) {
            result =  url.substring(start + 1,end).replaceAll("-", "_").replace(" ", "_").replace("%20", "_").toLowerCase();
        }

        return result;
    }

    /**
     * Adopts the caller's list by reference after emptying the one held before, so later changes
     * to the caller's list show on the next rebind.
     */
    public void addAll(ArrayList<BlogObject> list) {
        if (blogObjectList != null) {
            blogObjectList.clear();
        }
        blogObjectList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return blogObjectList == null ? 0 : blogObjectList.size();
    }

    @Override
    public TGViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_item, parent, false);
        return new TGViewHolder(v);
    }

    @Override
    public long getItemId(int i) {
        // Derived from the entry's hashCode, so entries with equal hashes give equal ids.
        return this.blogObjectList.get(i).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one blog_list_item layout.
        return 0;
    }

    private void tapOnRecyclerViewElement(View v, int position, TGViewHolder holder) {
        // itemId carries the list position, not an id from the entry, and is passed with the
        // category. The cast to Activity below needs the row's context to be an Activity.
        Intent intent = new Intent(v.getContext(), ViewBlogActivity.class);
        intent.putExtra("itemId", position);
        intent.putExtra("category", mCategory);
        v.getContext().startActivity(intent);
        ((Activity) v.getContext()).overridePendingTransition(R.anim.list_fadein, R.anim.list_fadeout);
    }
}
