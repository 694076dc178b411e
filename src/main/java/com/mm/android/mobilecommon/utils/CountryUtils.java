/*
 * Parses an XML resource of country items into name/value maps held in a static list, looks up a
 * name by its value, reads the device locale's country, and checks a code against a fixed list.
 * loadCountries must run before getCountryName, because getCountryName reads the list that
 * loadCountries builds.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.mobilecommon.MobileCommonR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryUtils {

    private static List<Map<String,String>> countryList;

    private static List<String> countryCodes = Arrays.asList("KH","TH","SA","VN");

    public static List<Map<String,String>> loadCountries(Context context) {

        // Each call replaces the shared list. Lists returned earlier keep their contents, but
        // lookups use the new list.
        countryList = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(MobileCommonR.ResArray.countries);
        try {
            if (parser != null) {
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    // Each <item> start tag becomes one map from its name attribute and its
                    // element text. nextText moves the parser to the end tag, and next() then
                    // advances past it.
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("item")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("name", parser.getAttributeValue(null, "name"));
                            map.put("value", parser.nextText());
                            countryList.add(map);
                        }
                    }
                    parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error, the entries gathered so far are still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return countryList;
    }

    public static String getCountryName(String value) {
        String currentCountry = "";
        // A null or empty value returns "". Otherwise the first entry whose value matches exactly
        // wins, and "" is returned when none does.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0;i<countryList.size();i++) {
                if (value.equals(countryList.get(i).get("value"))) {
                    currentCountry = countryList.get(i).get("name");
                    break;
                }
            }
        }
        LogUtils.debug("32752","getCountryName->" + currentCountry);
        return currentCountry;
    }

    public static String getLocaleCountry(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first locale in the list is used, and older versions read the single
            // configuration locale. The returned country code may itself be empty.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if(locale != null){
            LogUtils.debug("32752 lanaguage", locale.getLanguage() + " | " + locale.getCountry() + " | " + locale.getDisplayCountry());
            return locale.getCountry();
        } else {
            LogUtils.debug("32752 lanaguage", "local == null");
            return "";
        }
    }

    public static boolean isInCountryCodes(String countryCode) {
        // Exact, case-sensitive match against the four codes.
        return countryCodes.contains(countryCode);
    }
}
