/*
 * Keeps one list of blog entries per tab key in a synchronized map for the whole process. put
 * merges newly downloaded entries into a tab's list, skipping those with the same short
 * description and date. The getters return a list whole, by position, as a count, or as lighter
 * BlogObject copies. getItemByPosition falls back to the current tab's category list when the
 * given key fails.
 */
package com.jaldalia.forexdigest.Code;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.jaldalia.forexdigest.Code.Objects.BlogObject;
import com.jaldalia.forexdigest.Code.Objects.DetailAndRenderBlogObject;
import com.jaldalia.forexdigest.ConfigData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/* Singleton Pattern
 *  Кеш блогов, хранящийся по ключу вкладки.
 */
public class BlogCache
{
	/**
	 * volatile, so a thread that sees a non-null instance in the double-checked getInstance also
	 * sees it fully constructed.
	 */
	private static volatile BlogCache instance;
	private static Object monitor = new Object();

	/**
	 * Only single map calls are synchronized; the lists inside are plain ArrayLists shared with
	 * callers.
	 */
	private Map<String, ArrayList<DetailAndRenderBlogObject>> cache = Collections.synchronizedMap(new HashMap<String, ArrayList<DetailAndRenderBlogObject>>());

	/* Private Constructor */
	private BlogCache()
	{
		//	Создание инстанса происходит в методе getInstance();
	}

	// Для безопастного извлечения инстанса из памяти
	public static BlogCache getInstance()
	{
		if (instance == null)
		{
			synchronized (monitor)
			{
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating an instance.
				if (instance == null)
				{
					instance = new BlogCache();
				}
			}
		}

		return instance;
	}

	// берем значение по параметру окладки
	public ArrayList<DetailAndRenderBlogObject> get(String keyOfTab)
	{
		return cache.get(keyOfTab);
	}

	public ArrayList<BlogObject> getShortBlog(String keyOfTab)
	{
		ArrayList<BlogObject> listBlog = new ArrayList<>();

		ArrayList<DetailAndRenderBlogObject> detailCache = cache.get(keyOfTab);

		if (detailCache != null)
		{
			for (int i = 0; i < detailCache.size(); i++)
			{
				// Copies only the fields the list needs, mapping authorImg to authorImgUrl; text
				// and URLs are left out.
				BlogObject blogObject = new BlogObject();
				blogObject.author = detailCache.get(i).author;
				blogObject.date = detailCache.get(i).date;
				blogObject.image = detailCache.get(i).image;
				blogObject.title = detailCache.get(i).title;
				blogObject.authorImgUrl = detailCache.get(i).authorImg;
				blogObject.popularity = detailCache.get(i).popularity;
				blogObject.shortDescription = detailCache.get(i).shortDescription;
				listBlog.add(blogObject);
			}

			// Reading any cached list resets the shared errorShown flag.
			InAppProperties.getInstance().errorShown = false;

			return listBlog;
		}
		// null rather than an empty list tells the caller that nothing is cached for this key.
		return null;
	}

	// ф-ия встявляет данный в кеш по ключу
	public void put(String keyOfTab, ArrayList<DetailAndRenderBlogObject> listExtracted)
	{
		ArrayList<DetailAndRenderBlogObject> freshList = cache.get(keyOfTab);

		if (freshList == null)
		{
			// The first list for a key is stored as given, so the caller's list becomes the cached
			// one, and duplicates within it are kept.
			freshList = listExtracted;
			cache.put(keyOfTab, freshList);
		}
		else
		{
			for (DetailAndRenderBlogObject item : listExtracted)
			{
				// A linear scan per item: merging 10 new items into 30 cached ones makes up to 300
				// comparisons.
				if (!isContain(freshList, item))
					freshList.add(item);
			}
			cache.put(keyOfTab, freshList);
		}
	}

	private boolean isContain(ArrayList<DetailAndRenderBlogObject> freshList, DetailAndRenderBlogObject item)
	{
		for (DetailAndRenderBlogObject blogObject : freshList)
		{
			if (blogObject.shortDescription.equals(item.shortDescription) && blogObject.date.equals(item.date))
				return true;
		}

		return false;
	}

	// берем колличество блогов в массиве по ключу окладки
	public int getCount(String keyOfTab)
	{
		if (cache.get(keyOfTab) == null)
			return 0;

		return cache.get(keyOfTab).size();
	}

	// берем значение в кеше по параметру окладки из массива и позиции
	public DetailAndRenderBlogObject getItemByPosition(int position, String keyOfTab)
	{
		try
		{
			// Throws when the key has no list or the position is out of range, and both cases land
			// in the catch.
			return get(keyOfTab).get(position);
		}
		catch (Exception e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
			// Retries with the category for currentTabIndex: 1 beginner, 2 pro, 3 investor, 4
			// expert opinion, anything else all. The retry itself is not guarded.
			switch (InAppProperties.getInstance().currentTabIndex)
			{
				case 1:
					return get(ConfigData.CATEGORY_BEGINNER).get(position);
				case 2:
					return get(ConfigData.CATEGORY_PRO).get(position);
				case 3:
					return get(ConfigData.CATEGORY_INVESTOR).get(position);
				case 4:
					return get(ConfigData.CATEGORY_EXPERT_OPINION).get(position);
				default:
					return get(ConfigData.CATEGORY_ALL).get(position);
			}
		}
	}

	// очистка кеша по ключу вкладки
	public void clear(String keyOfTab)
	{
		// Stores null rather than removing the key, so getCount returns 0 and put starts a fresh
		// list.
		cache.put(keyOfTab, null);
	}

	// полная отстка кеша
	public void clear()
	{
		cache.clear();
	}
}
