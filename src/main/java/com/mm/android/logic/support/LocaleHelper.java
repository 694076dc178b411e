/*
 * Builds a locale code from the device's current language: the prefix "en" followed by an
 * upper-case region chosen from the language, with "enUS" as the fallback.
 */
package com.mm.android.logic.support;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {
    public LocaleHelper() {
    }

    public static String getLocaleCode(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Languages not listed here, English included, keep US.
        String locCode = "US";
        // Chinese picks CN only when the country is CN; any other Chinese region, such as HK,
        // gives TW.
        if (language.endsWith("zh")) {
            locCode = locale.getCountry().equalsIgnoreCase("CN") ? "CN" : "TW";
        } else if (language.endsWith("es")) {
            locCode = "ES";
        } else if (language.endsWith("ko")) {
            locCode = "KO";
        } else if (language.endsWith("vi")) {
            locCode = "VN";
        } else if (language.endsWith("pt")) {
            locCode = "PT";
        } else if (language.endsWith("nl")) {
            locCode = "NL";
        } else if (language.endsWith("bg")) {
            locCode = "BG";
        } else if (language.endsWith("cs")) {
            locCode = "CZ";
        } else if (language.endsWith("de")) {
            locCode = "DE";
        } else if (language.endsWith("ru")) {
            locCode = "RU";
        } else if (language.endsWith("sr")) {
            locCode = "SR";
        } else if (language.endsWith("it")) {
            locCode = "IT";
        } else if (language.endsWith("da")) {
            // Several codes differ from the language code: da gives DK, nb gives NO, sv gives SE,
            // ja gives JP, cs gives CZ and vi gives VN.
            locCode = "DK";
        } else if (language.endsWith("nb")) {
            locCode = "NO";
        } else if (language.endsWith("sv")) {
            locCode = "SE";
        } else if (language.endsWith("fi")) {
            locCode = "FI";
        } else if (language.endsWith("tr")) {
            locCode = "TR";
        } else if (language.endsWith("pl")) {
            locCode = "PL";
        } else if (language.endsWith("hu")) {
            locCode = "HU";
        } else if (language.endsWith("fr")) {
            locCode = "FR";
        } else if (language.endsWith("ja")) {
            locCode = "JP";
        } else if (language.endsWith("sk")) {
            locCode = "SK";
        } else if (language.endsWith("th")) {
            locCode = "TH";
        }

        // The prefix is added for every language, so German returns "enDE" and Chinese in China
        // returns "enCN".
        locCode = "en" + locCode;
        return locCode;
    }
}
