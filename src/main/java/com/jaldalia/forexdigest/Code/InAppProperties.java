/*
 * Holds app-wide mutable state in one lazily created instance: language, font size, display
 * density, launch count, paging per blog category and assorted flags. Only instance creation is
 * synchronized; the public fields are read and written directly by callers. Current pages start at
 * 1 and max pages at 0.
 */
package com.jaldalia.forexdigest.Code;

public class InAppProperties {

    public String language_preferences = "";
    public float displayMetricsDensity = 0;

    public boolean requireBlogUpdate = false;
    private static InAppProperties mInstance;

    public boolean showWhatsNew = false;

    public int currentTabIndex = 0;

    public int allCurrentPage = 1;
    public int beginnerCurrentPage = 1;
    public int proCurrentPage = 1;
    public int investorCurrentPage = 1;
    public int partnerCurrentPage = 1;

    public int allMaxPage = 0;
    public int beginnerMaxPage = 0;
    public int proMaxPage = 0;
    public int investorMaxPage = 0;
    public int partnerMaxPage = 0;

    public boolean displayTelegramLink = false;
    public int telegramLinkStatus = 0;

    public int launchCounter = 0;
    public int blogItemCount = 0;
    public String blog_font_size = "";

    public boolean errorShown = false;

    protected InAppProperties() { }

    public static synchronized InAppProperties getInstance() {
        if (null == mInstance) {
            mInstance = new InAppProperties();
        }
        return mInstance;
    }
}
