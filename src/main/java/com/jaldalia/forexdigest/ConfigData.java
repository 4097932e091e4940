/*
 * Holds the app's fixed settings as static constants: content category codes, an analytics tracker
 * id, the package names of sibling apps, feature flags, links and an image cache limit. getSite()
 * also picks a localized site root from the language preference held by the InAppProperties
 * singleton.
 */
package com.jaldalia.forexdigest;

import com.jaldalia.forexdigest.Code.InAppProperties;

public class ConfigData {
    /**
     * The value is already percent-encoded, so it can go into another URL as a single parameter
     * value without being encoded again.
     */
    public static final String APP_REFFER = "utm_source%3Dforexblog%26utm_medium%3Dcrosspromo";

    /**
     * The codes are three-letter strings, so callers must compare them by value, not by the
     * constant names.
     */
    public static final String CATEGORY_BEGINNER = "beg";
    public static final String CATEGORY_ALL = "all";
    public static final String CATEGORY_PRO = "pro";
    public static final String CATEGORY_INVESTOR = "inv";
    public static final String CATEGORY_EXPERT_OPINION = "prt";

    public static final String GOOGLE_ANALYTICS_TRACKER_ID = "UA-XXXXXXXX-X";

    public static final String APP_PACKAGE_NAME_CABINET = "com.ittrendex.jaldalia";
    public static final String ANALYTICS_APP_PACKAGE_NAME = "com.clawshorns.liteforexanalytics";
    public static final String CURRENCIES_APP_PACKAGE_NAME = "com.jaldalia.forexcurrencies";
    public static final String SIGNALS_APP_PACKAGE_NAME = "com.jaldalia.forexsignals";
    public static final String STRATEGIES_APP_PACKAGE_NAME = "com.jaldalia.forexstrategies";
    public static final String CALENDAR_APP_PACKAGE_NAME = "com.jaldalia.forexcalendar";

    public static final boolean TELEGRAM_LINK_ENABLE = true;
    public static final int TELEGRAM_LINK_ON_LAUNCH = 2;

    /**
     * These are compile-time constants, so Java inlines them into the classes that read them, and
     * changing one means rebuilding those classes.
     */
    public static final boolean SHOW_MENU_ANALYTICS_APP = true;
    public static final boolean SHOW_MENU_GET_BONUS = true;
    public static final boolean SHOW_WHATS_NEW = false;

    public static final String INFO_GET_BONUS = "https://go.onelink.me/XXXX/XXXXXXXX";
    public static final String INFO_GET_BONUS_RIGHT = "50%";

    public static final String ABOUT_LICENSE = "Example Brokerage Company";
    public static final String URL_PRIVACY_POLICY = "https://www.broker.example/mobile-privacy-policy/";

    public static final int IMAGES_CACHE_LIMIT = 30;


    /**
     * The roots are private, and getSite() is the only way the rest of the program reaches them.
     */
    private static final String DE_SITE = "https://de.broker.example";
    private static final String ES_SITE = "https://es.broker.example";
    private static final String MS_SITE = "https://ms.broker.example";
    private static final String PT_SITE = "https://br.broker.example";
    /**
     * This root serves the "id" code, and PT_SITE serves "pt", so the constant prefixes are not
     * the language codes.
     */
    private static final String IN_SITE = "https://id.broker.example";
    private static final String PL_SITE = "https://pl.broker.example";
    private static final String RU_SITE = "https://ru.broker.example";
    private static final String EN_SITE = "https://www.broker.example";

    /**
     * Matching is exact and case-sensitive. For example, "pt" gives the br host, while "RU", "fr"
     * or "en" fall to EN_SITE. A null preference makes the string switch throw
     * NullPointerException.
     */
    public static String getSite() {
        switch (InAppProperties.getInstance().language_preferences) {
            case "ru":
                return RU_SITE;
            case "ms":
                return MS_SITE;
            case "id":
                return IN_SITE;
            case "pt":
                return PT_SITE;
            case "es":
                return ES_SITE;
            case "de":
                return DE_SITE;
            case "pl":
                return PL_SITE;
            default:
                return EN_SITE;
        }
    }


}
