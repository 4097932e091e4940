/*
 * Turns blog XML into DetailAndRenderBlogObject values. Both parsers build a DOM with
 * getDocumentFromStringXml and walk root children whose names contain "provider". They read each
 * child whose name contains "item" by tag name, turning created_at into a "dd MMM yyyy" date.
 * parseBlogListByXml collects every complete item and reads a "pagination" element into
 * InAppProperties, storing the total count and that tab's page count; parseBlogItemByXml returns
 * the first complete item. Each parser catches its own exceptions and hands back a fallback value
 * in their place.
 */
package com.jaldalia.forexdigest.Code;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.jaldalia.forexdigest.Code.Objects.DetailAndRenderBlogObject;
import com.jaldalia.forexdigest.ConfigData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ContentManager
{
	/**
	 * Treats the literal text "null" as missing, like null and "".
	 */
	private static boolean stringIsNotNull(String value)
	{
		return value != null && !value.isEmpty() && !value.equals("null");
	}

	/**
	 * Reads time as UTC in "yyyy-MM-dd HH:mm:ss" and prints the same instant in the device zone,
	 * so 12:00:00 becomes 15:00:00 on a UTC+3 device. On a parse error the input is returned
	 * unchanged.
	 */
	private String convertTime(String time)
	{
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = sdf.parse(time);
			TimeZone currentTimeZone = TimeZone.getDefault();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			sdFormat.setTimeZone(currentTimeZone);

			return sdFormat.format(date);
		}
		catch (Exception e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
			return time;
		}
	}

	/**
	 * tabIndex only selects which page-count field a pagination element updates.
	 */
	public ArrayList<DetailAndRenderBlogObject> parseBlogListByXml(String xml, String tabIndex)
	{
		try
		{
			Document doc = getDocumentFromStringXml(xml);
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getChildNodes();

			ArrayList<DetailAndRenderBlogObject> result = new ArrayList<>();

			// A root with no children yields an empty list.
			if (nodeList != null && nodeList.getLength() > 0)
			{
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						Element element = (Element) nodeList.item(i);

						// contains matches any element whose name includes the word, not only one
						// named exactly "provider".
						if (element.getNodeName().contains("provider"))
						{
							NodeList nodeListItems = element.getChildNodes();

							if (nodeListItems != null && nodeListItems.getLength() > 0)
							{
								for (int j = 0; j < nodeListItems.getLength(); j++)
								{
									if (nodeListItems.item(j).getNodeType() == Node.ELEMENT_NODE)
									{
										Element elementItem = (Element) nodeListItems.item(j);

										if (elementItem.getNodeName().contains("item"))
										{
											DetailAndRenderBlogObject newItem = new DetailAndRenderBlogObject();
											// Every tag read here must exist in the item: item(0)
											// of a missing tag is null, the read throws, and the
											// outer catch returns an empty list for the whole
											// document.
											newItem.text = elementItem.getElementsByTagName("full_text").item(0).getTextContent();
											newItem.shortDescription = elementItem.getElementsByTagName("short_text").item(0).getTextContent();
											newItem.title = elementItem.getElementsByTagName("title").item(0).getTextContent();
											newItem.image = elementItem.getElementsByTagName("thumbnail").item(0).getTextContent();
											newItem.authorImg = elementItem.getElementsByTagName("avatar").item(0).getTextContent();
											newItem.author = elementItem.getElementsByTagName("full_name").item(0).getTextContent();
											newItem.popularity = elementItem.getElementsByTagName("popularity").item(0).getTextContent();
											newItem.articleUrl = elementItem.getElementsByTagName("url").item(0).getTextContent();
											newItem.videoUrl = elementItem.getElementsByTagName("video").item(0).getTextContent();
											newItem.categoryUrl = elementItem.getElementsByTagName("category").item(0).getTextContent();
											String time = elementItem.getElementsByTagName("created_at").item(0).getTextContent();

											// A blank full_name becomes "Author", so the item can
											// still pass the completeness check below.
											if (newItem.author.isEmpty())
												newItem.author = "Author";

											// Keep only the last URL if the thumbnail holds several
											int httpIndex = newItem.image.lastIndexOf("http");
											if (httpIndex > 1)
												newItem.image = newItem.image.substring(httpIndex);

											try
											{
												// The date is parsed and printed in the device zone
												// with no UTC shift, and the month name follows the
												// device locale. If parsing fails, at most the first
												// 10 characters are used.
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
												Date parsedDate = formatter.parse(time);
												SimpleDateFormat displayFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
												newItem.date = displayFormatter.format(parsedDate);
											}
											catch (Exception ex)
											{
												// A created_at that fails to parse keeps its first
												// 10 characters, or all of it when shorter.
												newItem.date = time.substring(0, Math.min(10, time.length()));
												FirebaseCrash.logcat(Log.ERROR, "err", "exception");
												FirebaseCrash.report(ex);
											}


											// articleUrl, videoUrl and categoryUrl are not
											// checked, so they may be empty.
											boolean isOk = stringIsNotNull(newItem.text) && stringIsNotNull(newItem.title) && stringIsNotNull(newItem.image)
													&& stringIsNotNull(newItem.authorImg) && stringIsNotNull(newItem.author)
													&& stringIsNotNull(newItem.date) && stringIsNotNull(newItem.shortDescription)
													&& stringIsNotNull(newItem.popularity);

											// contains relies on the item class's equals, so items
											// equal under it are added once; skipped items are
											// only printed.
											if (isOk && !result.contains(newItem))
												result.add(newItem);
											else
												System.out.println("BLOG ITEM SKIPPED");
										}
									}
								}
							}
						}

						if (element.getNodeName().contains("pagination") && element.getNodeType() == Node.ELEMENT_NODE)
						{
							String totalCount = element.getElementsByTagName("totalCount").item(0).getTextContent();
							// A non-numeric totalCount throws here and discards the whole result
							// through the outer catch.
							int count = Integer.parseInt(totalCount);
							InAppProperties.getInstance().blogItemCount = count;

							int currentTab = -1;
							// A null tabIndex makes this String switch throw, which also ends in
							// the empty-list catch. Any unlisted key leaves currentTab at -1.
							switch (tabIndex)
							{
								case ConfigData.CATEGORY_BEGINNER:
									currentTab = 0;
									break;
								case ConfigData.CATEGORY_PRO:
									currentTab = 1;
									break;
								case ConfigData.CATEGORY_INVESTOR:
									currentTab = 2;
									break;
								case ConfigData.CATEGORY_EXPERT_OPINION:
									currentTab = 3;
									break;
							}

							// 10 items per page, rounded up
							switch (currentTab)
							{
								case 0:
									// A count of 25 gives 2 + 1 = 3 pages, 20 gives 2, and 0 gives
									// 0.
									InAppProperties.getInstance().beginnerMaxPage = count / 10 + (count % 10 == 0 ? 0 : 1);
									break;
								case 1:
									InAppProperties.getInstance().proMaxPage = count / 10 + (count % 10 == 0 ? 0 : 1);
									break;
								case 2:
									InAppProperties.getInstance().investorMaxPage = count / 10 + (count % 10 == 0 ? 0 : 1);
									break;
								case 3:
									InAppProperties.getInstance().partnerMaxPage = count / 10 + (count % 10 == 0 ? 0 : 1);
									break;
								default:
									// Tab -1 stores into allMaxPage.
									InAppProperties.getInstance().allMaxPage = count / 10 + (count % 10 == 0 ? 0 : 1);
									break;
							}
						}
					}
				}
			}

			return result;
		}
		catch (Exception e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
			return new ArrayList<>();
		}
	}

	/**
	 * Returns the first item whose fields are present, null when there is none, and a new empty
	 * object when parsing throws.
	 */
	public DetailAndRenderBlogObject parseBlogItemByXml(String xml)
	{
		try
		{
			Document doc = getDocumentFromStringXml(xml);
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getChildNodes();

			if (nodeList != null && nodeList.getLength() > 0)
			{
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						Element element = (Element) nodeList.item(i);
						if (element.getNodeName().contains("provider"))
						{
							NodeList nodeListItems = element.getChildNodes();
							if (nodeListItems != null && nodeListItems.getLength() > 0)
							{
								for (int j = 0; j < nodeListItems.getLength(); j++)
								{
									if (nodeListItems.item(j).getNodeType() == Node.ELEMENT_NODE)
									{
										Element elementItem = (Element) nodeListItems.item(j);
										if (elementItem.getNodeName().contains("item"))
										{
											DetailAndRenderBlogObject newItem = new DetailAndRenderBlogObject();
											// Each tag read must exist; a missing one throws, and
											// the catch below returns an empty object instead of
											// null.
											newItem.text = elementItem.getElementsByTagName("full_text").item(0).getTextContent();
											newItem.title = elementItem.getElementsByTagName("title").item(0).getTextContent();
											newItem.image = elementItem.getElementsByTagName("thumbnail").item(0).getTextContent();
											newItem.authorImg = elementItem.getElementsByTagName("avatar").item(0).getTextContent();
											newItem.author = elementItem.getElementsByTagName("full_name").item(0).getTextContent();
											newItem.popularity = elementItem.getElementsByTagName("popularity").item(0).getTextContent();
											String time = elementItem.getElementsByTagName("created_at").item(0).getTextContent();

											if (newItem.author.isEmpty())
												newItem.author = "Author";

											try
											{
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
												Date parsedDate = formatter.parse(time);
												SimpleDateFormat displayFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
												newItem.date = displayFormatter.format(parsedDate);
											}
											catch (Exception ex)
											{
												newItem.date = time.substring(0, Math.min(10, time.length()));
												FirebaseCrash.logcat(Log.ERROR, "err", "exception");
												FirebaseCrash.report(ex);
											}


											// Only the first item that passes this check is
											// returned. shortDescription is never read, and
											// popularity is read but not checked.
											if (stringIsNotNull(newItem.text) && stringIsNotNull(newItem.title) && stringIsNotNull(newItem.image)
													&& stringIsNotNull(newItem.authorImg) && stringIsNotNull(newItem.author)
													&& stringIsNotNull(newItem.date))
												return newItem;
										}
									}
								}
							}
						}
					}
				}
			}

			return null;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			return new DetailAndRenderBlogObject();
		}
	}

	/**
	 * Returns null when the builder cannot be made or the text is not well-formed XML. Callers
	 * then throw on getDocumentElement and fall into their own catch.
	 */
	private Document getDocumentFromStringXml(String xml)
	{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// Block DOCTYPE declarations and entity expansion where the parser supports it
		try
		{
			domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException ignored)
		{
		}
		domFactory.setExpandEntityReferences(false);
		DocumentBuilder builder;

		try
		{
			builder = domFactory.newDocumentBuilder();
			// Encodes the text as UTF-8 bytes for the parser. A null xml throws
			// NullPointerException, which is caught by the calling parser, not here.
			return builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		}
		catch (ParserConfigurationException e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
		}
		catch (SAXException e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
		}
		catch (IOException e)
		{
			FirebaseCrash.logcat(Log.ERROR, "err", "exception");
			FirebaseCrash.report(e);
		}
		return null;
	}
}
