/*
 * Decides whether two media URLs refer to the same file on one of several known hosts, and whether
 * a single URL belongs to those hosts at all. isSameMediaUrl rejects an empty or null input and
 * then ORs ten host-specific comparers, stopping at the first true; isKnownCdnUrl ORs ten
 * detectors in the same way. Each comparer keeps only the part of both URLs that stays stable for
 * its host, such as the text from the host marker up to the query, and compares it exactly. Every
 * helper catches its own exceptions and returns false, so a malformed URL never escapes as an
 * error. The single instance is created on the first getInstance call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class DuplicateUrlChecker {

    /**
     * Filled by getInstance on first use; the class holds no other state, so all callers share one
     * checker.
     */
    private static DuplicateUrlChecker instance;

    private DuplicateUrlChecker() {
    }

    /**
     * Tries two rules: the text from the first host marker up to the last '?' must match, or
     * failing that the text from the first '/video/' to the end. For example 'a.H/x/1?t=1' and
     * 'b.H/x/1?t=2', with H the marker, both cut to 'H/x/1' and match.
     */
    private boolean sameDailymotionUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("dailymotion.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("dailymotion.com")) {

                // If the last '?' sits before the marker, substring throws; the catch then returns
                // false without trying the '/video/' rule below.
                String origin = arg1.substring(arg1.indexOf("dailymotion.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("dailymotion.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }

            // Runs only when the query-based rule did not match, so URLs whose pre-query text
            // differs still get compared by their '/video/' tail.
            if (!sameMediaUrl) {
                if (arg1.contains("dailymotion.com") && arg1.contains("/video/") && arg2.contains("/video/") && arg2.contains("dailymotion.com")) {
                    // The tail keeps everything after '/video/', query included, so two URLs that
                    // differ only in their query do not match under this rule.
                    String origin = arg1.substring(arg1.indexOf("/video/"));
                    String dest = arg2.substring(arg2.indexOf("/video/"));
                    if (origin.equals(dest)) {
                        sameMediaUrl = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Unlike the other comparers, keeps everything from the start of the URL up to the first '?',
     * so scheme and full host must match as well as the path.
     */
    private boolean sameInstagramUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("scontent.cdninstagram.com/") && arg1.contains("?") && arg2.contains("?") && arg2.contains("scontent.cdninstagram.com/")) {

                String origin = arg1.substring(0, arg1.indexOf("?"));
                String dest = arg2.substring(0, arg2.indexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    private boolean samePhncdnUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("phncdn.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("phncdn.com")) {

                // Throws when the last '?' precedes the marker; the catch turns that into false.
                String origin = arg1.substring(arg1.indexOf("phncdn.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("phncdn.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Same rule as samePhncdnUrl with its own marker: the text from the marker to the last '?'
     * must be equal on both sides.
     */
    private boolean samePhprcdnUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("phprcdn.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("phprcdn.com")) {

                String origin = arg1.substring(arg1.indexOf("phprcdn.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("phprcdn.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Same marker-to-last-'?' rule as samePhncdnUrl, with this host's marker.
     */
    private boolean sameRdtcdnUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("rdtcdn.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("rdtcdn.com")) {

                String origin = arg1.substring(arg1.indexOf("rdtcdn.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("rdtcdn.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Needs no '?': drops the first 8 characters of the shorter URL and checks that the longer one
     * ends with what remains. With a 30-character and a 34-character URL, the last 22 characters
     * of the first must end the second. On equal lengths the else branch treats arg2 as the
     * shorter one. Both inputs contain the 11-character marker, so substring(8) cannot go out of
     * range here.
     */
    private boolean sameCdn13Url(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("b.cdn13.com") && arg2.contains("b.cdn13.com")) {

                if (arg1.length() < arg2.length()) {
                    String origin = arg1.substring(8);
                    if (arg2.endsWith(origin)) {
                        sameMediaUrl = true;
                    }
                } else {
                    String origin = arg2.substring(8);
                    if (arg1.endsWith(origin)) {
                        sameMediaUrl = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Same marker-to-last-'?' rule as samePhncdnUrl, with this host's marker.
     */
    private boolean sameT8cdnUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("t8cdn.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("t8cdn.com")) {

                String origin = arg1.substring(arg1.indexOf("t8cdn.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("t8cdn.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * The first rule compares the text between the first host marker and the last
     * 'cdn_creation_time' parameter name, so everything from that parameter onward is ignored. If
     * that fails, both URLs must carry two further markers and match from the first occurrence of
     * the second one to the end. Its first marker is a substring of the one sameCdn13Url looks
     * for, and this comparer runs earlier in isSameMediaUrl, so such a pair can be accepted here
     * first.
     */
    private boolean sameCdn13OrXhamsterUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("cdn13.com") && arg1.contains("cdn_creation_time") && arg2.contains("cdn_creation_time") && arg2.contains("cdn13.com")) {

                // Throws if the parameter name occurs only before the marker; the catch returns
                // false and the second rule is skipped.
                String origin = arg1.substring(arg1.indexOf("cdn13.com"), arg1.lastIndexOf("cdn_creation_time"));
                String dest = arg2.substring(arg2.indexOf("cdn13.com"), arg2.lastIndexOf("cdn_creation_time"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }

            if (!sameMediaUrl) {
                if (arg1.contains(".xhcdn.com") && arg1.contains(".xhamster.com") && arg2.contains(".xhcdn.com") && arg2.contains(".xhamster.com")) {
                    // The compared tail includes path and query, so the leading host parts may
                    // differ but everything from the marker on must be identical.
                    String origin = arg1.substring(arg1.indexOf(".xhamster.com"));
                    String dest = arg2.substring(arg2.indexOf(".xhamster.com"));

                    if (origin.equals(dest)) {
                        sameMediaUrl = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Checks the page host first and returns true at once on a match; otherwise applies the same
     * marker-to-last-'?' rule to the delivery host.
     */
    private boolean sameYoujizzUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("youjizz.com") && arg1.contains("?") && arg2.contains("youjizz.com") && arg2.contains("?")) {

                String origin = arg1.substring(arg1.indexOf("youjizz.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("youjizz.com"), arg2.lastIndexOf("?"));

                if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(dest) && origin.equals(dest)) {
                    return true;
                }
            }

            // Reached when the first rule did not apply or did not match; an exception thrown in
            // the first rule skips this one.
            if (arg1.contains("yjcontentdelivery.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("yjcontentdelivery.com")) {

                String origin = arg1.substring(arg1.indexOf("yjcontentdelivery.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("yjcontentdelivery.com"), arg2.lastIndexOf("?"));

                if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(dest) && origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Same marker-to-last-'?' rule as samePhncdnUrl, with this host's marker.
     */
    private boolean sameYpncdnUrl(Context context, String arg1, String arg2) {
        boolean sameMediaUrl = false;

        try {
            if (arg1.contains("ypncdn.com") && arg1.contains("?") && arg2.contains("?") && arg2.contains("ypncdn.com")) {

                String origin = arg1.substring(arg1.indexOf("ypncdn.com"), arg1.lastIndexOf("?"));
                String dest = arg2.substring(arg2.indexOf("ypncdn.com"), arg2.lastIndexOf("?"));

                if (origin.equals(dest)) {
                    sameMediaUrl = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sameMediaUrl;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DuplicateUrlChecker getInstance() {
        if (instance == null) {
            instance = new DuplicateUrlChecker();
        }
        return instance;
    }

    /**
     * Mirrors the two preconditions of sameDailymotionUrl: the marker together with either a '?'
     * or a '/video/' path.
     */
    private boolean isDailymotionUrl(String url) {
        try {
            if (url.contains("dailymotion.com") && url.contains("?")) {
                return true;
            }

            if (url.contains("dailymotion.com") && url.contains("/video/")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isInstagramUrl(String url) {
        try {
            if (url.contains("scontent.cdninstagram.com/") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isPhncdnUrl(String url) {
        try {
            if (url.contains("phncdn.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isPhprcdnUrl(String url) {
        try {
            if (url.contains("phprcdn.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isRdtcdnUrl(String url) {
        try {
            if (url.contains("rdtcdn.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches the marker alone, with no '?' needed, just as sameCdn13Url does.
     */
    private boolean isCdn13Url(String url) {
        try {
            if (url.contains("b.cdn13.com")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isT8cdnUrl(String url) {
        try {
            if (url.contains("t8cdn.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when either of the two rules of sameCdn13OrXhamsterUrl could apply to this URL.
     */
    private boolean isCdn13OrXhamsterUrl(String url) {
        try {
            if (url.contains("cdn13.com") && url.contains("cdn_creation_time")) {
                return true;
            }

            if (url.contains(".xhcdn.com") && url.contains(".xhamster.com")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True for either of the two hosts that sameYoujizzUrl compares.
     */
    private boolean isYoujizzUrl(String url) {
        try {
            if (url.contains("youjizz.com") && url.contains("?")) {
                return true;
            }

            if (url.contains("yjcontentdelivery.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isYpncdnUrl(String url) {
        try {
            if (url.contains("ypncdn.com") && url.contains("?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false for null or empty input before any detector runs, so the contains calls never
     * see null. Each detector tests, for one URL, the same condition its comparer demands of both
     * URLs, so true means at least one comparer can examine the URL; it does not mean a duplicate
     * exists.
     */
    public boolean isKnownCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return (isPhncdnUrl(url) || isYpncdnUrl(url) || isCdn13OrXhamsterUrl(url) ||
                isPhprcdnUrl(url) || isDailymotionUrl(url) || isRdtcdnUrl(url) ||
                isInstagramUrl(url) || isYoujizzUrl(url) || isT8cdnUrl(url) ||
                isCdn13Url(url));
    }


    /**
     * One empty or null URL makes the answer false. A pair matching under several hosts' rules
     * still yields one true, and the order of the chain does not change the result, because each
     * comparer depends only on the two strings.
     */
    public boolean isSameMediaUrl(Context context, String arg1, String arg2) {
        if (TextUtils.isEmpty(arg1) || TextUtils.isEmpty(arg2)) return false;

        return (samePhncdnUrl(context, arg1, arg2) || sameYpncdnUrl(context, arg1, arg2)
                || sameCdn13OrXhamsterUrl(context, arg1, arg2) || samePhprcdnUrl(context, arg1, arg2)
                || sameDailymotionUrl(context, arg1, arg2) || sameRdtcdnUrl(context, arg1, arg2)
                || sameInstagramUrl(context, arg1, arg2) || sameYoujizzUrl(context, arg1, arg2)
                || sameT8cdnUrl(context, arg1, arg2) || sameCdn13Url(context, arg1, arg2));
    }
}
