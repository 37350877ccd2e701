/*
 * Holds shared string keys; rateShowNeedKey names the preference behind AppPrefs' rate-show flag.
 */
package com.wellalor.myCopy.util;

public final class Keys {

    public static String rateShowNeedKey = "RateShowNeed";
    public static String pageChangedKey = "page_changed";
    public static String numberPageKey = "number_page";
    public static String priceReceivedKey = "price_received";
}
