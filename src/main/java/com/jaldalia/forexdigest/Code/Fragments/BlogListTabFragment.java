/*
 * Shows one category's posts in a RecyclerView. load fetches and parses on a worker thread and
 * posts the result to the main thread, where loaded records the page number in InAppProperties,
 * stores the posts in BlogCache and feeds the adapter. onResume either reuses what BlogCache holds
 * or loads page 1, and the scroll listener asks for the next page once the last row appears. The
 * loading flag is read and written only on the main thread and keeps at most one request per tab
 * in flight. The page counters are shared across tabs through InAppProperties and picked by
 * category.
 */
package com.jaldalia.forexdigest.Code.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalia.forexdigest.Code.Adapters.BlogAdapter;
import com.jaldalia.forexdigest.Code.BlogCache;
import com.jaldalia.forexdigest.Code.ContentManager;
import com.jaldalia.forexdigest.Code.CustomDividerItemDecoration;
import com.jaldalia.forexdigest.Code.HttpManager;
import com.jaldalia.forexdigest.Code.InAppProperties;
import com.jaldalia.forexdigest.Code.Objects.BlogObject;
import com.jaldalia.forexdigest.Code.Objects.DetailAndRenderBlogObject;
import com.jaldalia.forexdigest.Code.Objects.GetUrlDataObject;
import com.jaldalia.forexdigest.ConfigData;
import com.jaldalia.forexdigest.R;

import java.util.ArrayList;

/**
 * One category's posts (the "category" argument), loaded page by page from the site and kept in
 * BlogCache, so a recreated tab shows them without loading.
 */
public class BlogListTabFragment extends Fragment {

    /**
     * This field is read from the arguments in onCreateView. Every method below uses it as the key
     * into BlogCache and to pick the page counters.
     */
    private String category;
    private BlogAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * It stays true from the start of load until loaded runs, whether the fetch succeeded or
     * failed.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "category"; a fragment created without arguments fails here.
        category = getArguments().getString("category");

        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_blog_list, container, false);
        // The layout manager is kept in a field because the scroll listener asks it for the last
        // visible row.
        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new CustomDividerItemDecoration(getActivity()));
        adapter = new BlogAdapter(category, getActivity());
        list.setAdapter(adapter);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last row is in sight: load the next page while the site has one
                if (!loading && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && getCurrentPage() < getMaxPage()) {
                    // For example, with 10 rows, current page 1 and max page 2, reaching row 9
                    // loads page 2. Once page 2 is stored, current equals max and further
                    // scrolling loads nothing.
                    load(getCurrentPage() + 1);
                }
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();

        InAppProperties properties = InAppProperties.getInstance();
        // Settings changed the language: every tab drops what it holds and starts again
        if (properties.requireBlogUpdate) {
            properties.requireBlogUpdate = false;
            BlogCache.getInstance().clear();
            properties.allCurrentPage = properties.beginnerCurrentPage = properties.proCurrentPage
                    = properties.investorCurrentPage = properties.partnerCurrentPage = 1;
        }

        // getShortBlog gives null while the tab has nothing cached
        ArrayList<BlogObject> cached = BlogCache.getInstance().getShortBlog(category);
        if (cached != null) {
            adapter.addAll(cached);
        } else if (!loading) {
            // If a load is already running, for instance because the tab resumed again before it
            // finished, nothing new starts, and that load's loaded call fills the list.
            load(1);
        }
    }

    /**
     * Fetches and parses the page off the main thread, then shows it on the main thread.
     */
    private void load(final int page) {
        loading = true;
        // The application context is taken now, on the main thread, because the fragment may be
        // detached by the time the worker finishes; the toast in loaded uses this context.
        final Context context = getActivity().getApplicationContext();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getBlogData returns its result directly, so the request runs on this worker
                // thread rather than the main one.
                GetUrlDataObject data = new HttpManager().getBlogData(category, page);
                // A failed fetch (condition false) maps to null, which loaded treats as an error.
                final ArrayList<DetailAndRenderBlogObject> items = data.condition
                        ? new ContentManager().parseBlogListByXml(data.data, category) : null;

                // Posting to the main looper brings the result back to the thread that owns the
                // adapter and the loading flag.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loaded(context, page, items);
                    }
                });
            }
        }).start();
    }

    private void loaded(Context context, int page, ArrayList<DetailAndRenderBlogObject> items) {
        // The flag is cleared first so that a failed page can be retried by the next scroll or
        // resume.
        loading = false;
        InAppProperties properties = InAppProperties.getInstance();

        if (items == null) {
            // One toast for all the tabs, until a list is shown again
            if (!properties.errorShown) {
                // errorShown lives in the shared InAppProperties, so this check holds across all
                // tabs.
                properties.errorShown = true;
                Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The counter advances only on success. After a failure it stays put, so getCurrentPage()
        // + 1 asks for the same page again.
        setCurrentPage(page);
        BlogCache.getInstance().put(category, items);

        // Page 1 goes through addAll and later pages through addToList. Both are given the cache's
        // whole short list for the category, not only the new page.
        if (page == 1) {
            adapter.addAll(BlogCache.getInstance().getShortBlog(category));
        } else {
            adapter.addToList(BlogCache.getInstance().getShortBlog(category));
        }
    }

    private int getCurrentPage() {
        InAppProperties properties = InAppProperties.getInstance();
        // This maps the category to one of five shared counters; any category other than the four
        // named ones, "all" included, uses the all counters. getCurrentPage, setCurrentPage and
        // getMaxPage must keep the same mapping. A null category throws NullPointerException in
        // the switch.
        switch (category) {
            case ConfigData.CATEGORY_BEGINNER:
                return properties.beginnerCurrentPage;
            case ConfigData.CATEGORY_PRO:
                return properties.proCurrentPage;
            case ConfigData.CATEGORY_INVESTOR:
                return properties.investorCurrentPage;
            case ConfigData.CATEGORY_EXPERT_OPINION:
                return properties.partnerCurrentPage;
            default:
                return properties.allCurrentPage;
        }
    }

    /**
     * The same mapping as getCurrentPage, so a page stored here is the one read back there.
     */
    private void setCurrentPage(int page) {
        InAppProperties properties = InAppProperties.getInstance();
        switch (category) {
            case ConfigData.CATEGORY_BEGINNER:
                properties.beginnerCurrentPage = page;
                break;
            case ConfigData.CATEGORY_PRO:
                properties.proCurrentPage = page;
                break;
            case ConfigData.CATEGORY_INVESTOR:
                properties.investorCurrentPage = page;
                break;
            case ConfigData.CATEGORY_EXPERT_OPINION:
                properties.partnerCurrentPage = page;
                break;
            default:
                properties.allCurrentPage = page;
                break;
        }
    }

    /**
     * Paging stops once the current page reaches this value.
     */
    private int getMaxPage() {
        InAppProperties properties = InAppProperties.getInstance();
        switch (category) {
            case ConfigData.CATEGORY_BEGINNER:
                return properties.beginnerMaxPage;
            case ConfigData.CATEGORY_PRO:
                return properties.proMaxPage;
            case ConfigData.CATEGORY_INVESTOR:
                return properties.investorMaxPage;
            case ConfigData.CATEGORY_EXPERT_OPINION:
                return properties.partnerMaxPage;
            default:
                return properties.allMaxPage;
        }
    }
}
