package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Built-in defaults of the downloader's site patterns, scripts and header, used when the remote
 * config gives nothing. The built-in values are hidden strings, so each reads as "" (and the
 * built-in regex set is empty).
 */
public class PatternSettings {

    public static String getDefaultMethod39Version(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod40JsVersion(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod42JsVersion(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod62Js(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod63Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod72Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod76Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod78Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod93Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultMethod111Value(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDefaultStJs(Context context) {
        return StringDecoder.decode("", "");
    }

    /** The built-in ad domains: their values are unknown, so the list is empty (no entry "" that every site contains). */
    public static List<String> getAdDomainRegexes(Context context) {
        return new ArrayList<>();
    }

    /** The two built-in restricted sites: their values are unknown, so the list is empty. */
    public static List<String> getRestrictedSites(Context context) {
        return new ArrayList<>();
    }

    public static String getDualThreadPattern(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getSingleThreadPattern(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getHeaderName(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getHeaderValue(Context context) {
        return StringDecoder.decode("", "");
    }

    public static HashSet<String> getMuRegexSet(Context context) {
        return new HashSet<>();
    }
}
