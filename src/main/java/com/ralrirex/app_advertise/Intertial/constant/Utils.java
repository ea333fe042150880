/*
 * Holds the app's fixed endpoint and page URLs as public static strings and a URL format check.
 * The service address is joined from single-character fields and the host at class initialisation,
 * and the API, logo and banner addresses are built from it. urlValidator tests a string against
 * one precompiled pattern.
 */
package com.ralrirex.app_advertise.Intertial.constant;

import java.util.regex.Pattern;

public class Utils {

    private static final String URL_REGEX =
            "^((((https?|ftps?|gopher|telnet|nntp)://)|(mailto:|news:|api))"
                    + "(%[0-9A-Fa-f]{2}|[-()_.!~*';/?:@&=+$,A-Za-z0-9])+)"
                    + "([).!';/?:,]\\p{Blank})?$";

    public static String main0 = "h";
    public static String main1 = "p";
    public static String main10 = "o";
    public static String main11 = "d";
    public static String main12 = "l";
    public static String main14 = "y";
    public static String main156 = "c";
    public static String main17 = "m";
    public static String main18 = "b";
    public static String main2 = "t";
    public static String main21 = "n";
    public static String main22 = "s";
    public static String main24 = "?";
    public static String main25 = "k";
    public static String main277 = ")";
    public static String main28 = "=";
    public static String main29 = "S";
    public static String main3 = "/";
    public static String main30 = "(";
    public static String main300 = "9";
    public static String main333 = "&";
    public static String main335 = "_";
    public static String main4 = "a";
    public static String main455 = "w";
    public static String main5 = ":";
    public static String main555 = "877";
    public static String main6 = "i";
    public static String main7 = ".";
    public static String main8 = "e";
    public static String main9 = "r";

    public static String host = "api.ads-backend.example";

    /**
     * Changing any mainN field used here changes every URL derived from base_url.
     */
    public static String base_url = Utils.main0 + Utils.main2 + Utils.main2 + Utils.main1 + Utils.main22 +
            Utils.main5 + Utils.main3 + Utils.main3 + host +
            Utils.main3 + Utils.main2 + Utils.main10 + Utils.main1 + Utils.main3;


    public static String main_api_adver = Utils.base_url + "contactdata.php?key=YOUR_API_KEY&app_id=YOUR_APP_ID";


    public static String privacy_policy = "https://blog.example/2020/11/privacy-policy-for-magic-face-makeover.html";
    public static String about_us = "https://blog.example/2021/09/about-for-magic-face-makeover-beauty.html";
    public static String disclaimer = "https://blog.example/2021/09/disclaimer-for-magic-face-makeover.html";
    /**
     * Fixed once at class initialisation, so later reassigning base_url does not update this or
     * app_banner_url.
     */
    public static String app_logo_url = base_url+"AppLogo/";
    public static String app_banner_url = base_url + "AppBanner/";

    /**
     * Returns false for null; otherwise the whole string must match, not just a part of it.
     */
    public static boolean urlValidator(final String url) {
        if (url == null) {
            return false;
        }

        return URL_PATTERN.matcher(url).matches();
    }

    /**
     * Initialised after the URL fields, so no static field above may call urlValidator during
     * class setup.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(URL_REGEX);
}
