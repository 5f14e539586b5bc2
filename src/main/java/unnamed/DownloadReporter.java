/*
 * Turns parse and download outcomes into analytics events keyed by the site a URL belongs to. Site
 * checks go through NetworkUtils2 in a fixed order, and the first match picks the event name. Flat
 * name/value events pass through recordEvent, which samples against
 * DownloadSettings.getStatsSamplingPercent, or through recordEventLocal, which does not sample.
 * Both also write every event to the debug log and the crash log. Multi-field events go through
 * reportEvent, which cuts long URLs and messages into pieces of at most 99 characters with the
 * segment helpers. No state is shared except the eventKey string used by each StatsStore.logEvent
 * call.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

/**
 * 统计下载与解析相关的事件
 */
public class DownloadReporter {
    /**
     * Key passed with every StatsStore.logEvent call here; it is public and mutable, so
     * reassigning it changes the key for all later events.
     */
    public static String eventKey = "eventKey";

    /**
     * Writes null under the "download_finish_count" property; this class never reads that property
     * itself.
     */
    public static void resetDownloadFinishCount(Context context) {
        StatsStore.setProperty(context, "download_finish_count", null);
    }

    /**
     * Records a parse outcome for the site that url matches, then files a detailed failure report
     * when videoCount is exactly 0. Example: a url matching isYouUrl with suffixStr "_a" and
     * videoCount 3 records event "parseY_a" with value "parseSuccess" and event "parseY_a_number"
     * with value "3", and sends no failure report.
     */
    public static void parseAndReport(Context context, String url, int videoCount, String suffixStr, String parseFailedEventType) {
        // An empty or null url returns before anything is recorded, so even a zero videoCount
        // produces no failure report.
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        String logEventBody;
        String logEventName;
        // Four site checks share the single name "parsePoR"; the else chain below is tried only
        // when none of them match, and the first check that matches wins.
        if (NetworkUtils2.isPorn1Url(context, url) || NetworkUtils2.isPorn1MirrorUrl(context, url)
                || NetworkUtils2.isRedUrl(context, url) || NetworkUtils2.isPorn2Url(context, url)) {
            logEventName = "parsePoR";
        } else {
            if (NetworkUtils2.isYouUrl(context, url)) {
                logEventName = "parseY";
            } else if (NetworkUtils2.isXhUrl(context, url)) {
                logEventName = "parseXh";
            } else if (NetworkUtils2.isX1Url(context, url)
                    || NetworkUtils2.isX2Url(context, url)) {
                logEventName = "parseX";
            } else if (NetworkUtils2.isVimUrl(context, url)) {
                logEventName = "parseVim";
            } else if (NetworkUtils2.isDailyUrl(context, url)) {
                logEventName = "parseDaily";
            } else if (NetworkUtils2.isTb8Url(context, url)) {
                logEventName = "parseTb8";
            } else if (NetworkUtils2.isSbUrl(context, url)) {
                logEventName = "parseSB";
            } else if (NetworkUtils2.isYjzUrl(context, url)) {
                logEventName = "parseYjz";
            } else if (NetworkUtils2.isTwUrl(context, url)) {
                logEventName = "parseTw";
            } else if (NetworkUtils2.isTtUrl(context, url)) {
                logEventName = "parseTt";
            } else if (NetworkUtils2.isPtUrl(context, url)) {
                logEventName = "parsePt";
            } else if (NetworkUtils2.isItUrl(context, url)) {
                // This branch records at once and also posts a ChallengeEvent on the default
                // EventBus when parseFailedEventType equals "challenge". It then clears the name
                // so the shared recording step below does not log it a second time.
                logEventName = "parseIt";
                logEventBody = logEventName + suffixStr;
                recordParseResult(context, logEventBody, videoCount);
                if (TextUtils.equals(parseFailedEventType, "challenge")) {
                    EventBus.getDefault().post(new ChallengeEvent());
                }
                // already recorded above
                logEventName = null;
            } else if (NetworkUtils2.isFbUrl(context, url)) {
                logEventName = "parseFb";
            } else if (NetworkUtils2.isTzUrl(context, url)) {
                logEventName = "parseTz";
            } else if (NetworkUtils2.isP3Url(context, url)) {
                logEventName = "parseP3";
            } else if (NetworkUtils2.isApUrl(context, url)) {
                logEventName = "parseAP";
            } else if (NetworkUtils2.isAsUrl(context, url)
                    || NetworkUtils2.isAsMirrorUrl(context, url)) {
                logEventName = "parseAS";
            } else if (NetworkUtils2.isCwUrl(context, url)) {
                logEventName = "parseCW";
            } else if (NetworkUtils2.isBhUrl(context, url)) {
                logEventName = "parseBH";
            } else if (NetworkUtils2.isJuUrl(context, url)) {
                logEventName = "parseJU";
            } else if (NetworkUtils2.isBoUrl(context, url)) {
                logEventName = "parseBO";
            } else if (NetworkUtils2.isXtUrl(context, url)) {
                logEventName = "parseXT";
            } else if (NetworkUtils2.isFcUrl(context, url)) {
                logEventName = "parseFC";
            } else if (NetworkUtils2.isEpUrl(context, url)) {
                logEventName = "parseEp";
            } else if (NetworkUtils2.isNaUrl(context, url)) {
                logEventName = "parseNa";
            } else if (NetworkUtils2.isTuUrl(context, url)) {
                logEventName = "parseTu";
            } else if (NetworkUtils2.isTokUrl(context, url)) {
                logEventName = "parseTok";
            } else if (NetworkUtils2.isVkUrl(context, url)) {
                logEventName = "parseVk";
            } else if (NetworkUtils2.isOkxUrl(context, url)) {
                logEventName = "parseOKX";
            } else if (NetworkUtils2.isYxxUrl(context, url)) {
                logEventName = "parseYXX";
            } else if (NetworkUtils2.isBnvUrl(context, url)) {
                logEventName = "parseBnV";
            } else if (NetworkUtils2.isBhnUrl(context, url)) {
                logEventName = "parseBhN";
            } else if (NetworkUtils2.isXvpUrl(context, url)) {
                logEventName = "parseXvp";
            } else if (NetworkUtils2.isXvvUrl(context, url)) {
                logEventName = "parseXvv";
            }else if (NetworkUtils2.isVeoUrl(context, url) || NetworkUtils2.isPoiUrl(context, url)) {
                logEventName = "parseVeo";
            } else if (NetworkUtils2.isTedUrl(context, url)) {
                logEventName = "parseTed";
            } else if (NetworkUtils2.isNamUrl(context, url)) {
                logEventName = "parseNam";
            } else if (NetworkUtils2.isHqpUrl(context, url)) {
                logEventName = "parseHqp";
            } else if (NetworkUtils2.isXxdUrl(context, url)) {
                logEventName = "parseXxd";
            } else if (NetworkUtils2.isBluUrl(context, url)) {
                logEventName = "parseBlu";
            } else if (NetworkUtils2.isXhpUrl(context, url)) {
                logEventName = "parseXhp";
            } else if (NetworkUtils2.isFriUrl(context, url)) {
                logEventName = "parseFri";
            } else if (NetworkUtils2.isXsvUrl(context, url)) {
                logEventName = "parseXsv";
            } else if (NetworkUtils2.isTufUrl(context, url)) {
                logEventName = "parseTuf";
            } else if (NetworkUtils2.isMrvUrl(context, url)) {
                logEventName = "parseMrv";
            } else if (NetworkUtils2.isTxxUrl(context, url)) {
                logEventName = "parseTxx";
            } else if (NetworkUtils2.isPngUrl(context, url)) {
                logEventName = "parsePng";
            } else if (NetworkUtils2.isCmuUrl(context, url)) {
                logEventName = "parseCmu";
            } else if (NetworkUtils2.isBttUrl(context, url)) {
                logEventName = "parseBtt";
            } else if (NetworkUtils2.isModUrl(context, url)) {
                logEventName = "parseMod";
            } else if (NetworkUtils2.isPoyUrl(context, url)) {
                logEventName = "parsePoy";
            } else {
                // An unmatched url records no parse event, but a zero videoCount still reaches
                // reportParseFailure below.
                logEventName = null;
            }
        }

        // The event name is the site name plus suffixStr; recordParseResult turns it into two
        // events, the outcome and the count.
        if (logEventName != null) {
            logEventBody = logEventName + suffixStr;
            recordParseResult(context, logEventBody, videoCount);
        }

        // Only exactly zero counts as a failure here; a negative count is logged as "parseFailed"
        // by recordParseResult but files no report.
        if (videoCount == 0) {
            reportParseFailure(context, url, parseFailedEventType);
        }
    }

    /**
     * Shortcut that passes an empty reason; succeeded takes the same codes as describeResultCode
     * (0, 1 or 2).
     */
    public static void reportDownloadResult(Context context, DownloadInfo downloadInfo, int succeeded) {
        reportDownloadEvent(context, downloadInfo, succeeded, "");
    }

    /**
     * Records a download result as one event named after the site of downloadInfo's page URL, with
     * the site name plus the result word as its value. A null context or downloadInfo, or a page
     * URL that matches no site, records nothing.
     */
    public static void reportDownloadEvent(Context context, DownloadInfo downloadInfo, int result, String reason) {
        if (context == null || downloadInfo == null) {
            return;
        }

        // Sites in the first group join the result word with an underscore. Example: an X1 page
        // with result 1 gives event "downX1" and value "downX1_right".
        String isRightStr = "_" + describeResultCode(result);
        final String firstUrl;

        // Checks run in this order and the first match wins, so moving a check can change which
        // event name a URL gets.
        if (NetworkUtils2.isX1Url(context, downloadInfo.getPageUrl())){
            firstUrl = "downX1";
        } else if (NetworkUtils2.isX2Url(context, downloadInfo.getPageUrl())) {
            firstUrl = "downX2";
        } else if (NetworkUtils2.isPorn1Url(context, downloadInfo.getPageUrl())
                || NetworkUtils2.isPorn1MirrorUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downPorn1";
        } else if (NetworkUtils2.isPorn2Url(context, downloadInfo.getPageUrl())) {
            firstUrl = "downPorn2";
        } else if (NetworkUtils2.isRedUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downRed";
        } else if (NetworkUtils2.isYouUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downYou";
        } else if (NetworkUtils2.isTuMirrorUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downTu";
        } else if (NetworkUtils2.isVimUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downVim";
        } else if (NetworkUtils2.isDailyUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downDaily";
        } else if (NetworkUtils2.isYjzUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downYJZ";
        } else if (NetworkUtils2.isSbUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downSB";
        } else if (NetworkUtils2.isXhUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downlXH";
        }else if (NetworkUtils2.isTwUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downlTw";
        } else if (NetworkUtils2.isPtUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downlPt";
        } else if (NetworkUtils2.isItUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downlIt";
        }else if (NetworkUtils2.isFbUrl(context, downloadInfo.getPageUrl())) {
            firstUrl = "downlFb";
        } else {
            // the remaining sites append the result name without a separator
            isRightStr = describeResultCode(result);
            // Example for this group: a Tz page with result 2 gives event "downlTz" and value
            // "downlTzwrong".
            if (NetworkUtils2.isTzUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTz";
            } else if (NetworkUtils2.isP3Url(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlP3";
            } else if (NetworkUtils2.isApUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlAP";
            } else if (NetworkUtils2.isAsUrl(context, downloadInfo.getPageUrl())
                    || NetworkUtils2.isAsMirrorUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlAS";
            } else if (NetworkUtils2.isCwUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlCW";
            } else if (NetworkUtils2.isBhUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBH";
            } else if (NetworkUtils2.isJuUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlJU";
            }else if (NetworkUtils2.isTtUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTT";
            } else if (NetworkUtils2.isBoUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBO";
            } else if (NetworkUtils2.isXtUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXT";
            } else if (NetworkUtils2.isFcUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlFC";
            } else if (NetworkUtils2.isEpUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlEp";
            } else if (NetworkUtils2.isNaUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlNa";
            } else if (NetworkUtils2.isTuUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTu";
            } else if (NetworkUtils2.isTokUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTok";
            } else if (NetworkUtils2.isVkUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlVk";
            } else if (NetworkUtils2.isOkxUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlOKX";
            } else if (NetworkUtils2.isYxxUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlYXX";
            } else if (NetworkUtils2.isBnvUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBhV";
            } else if (NetworkUtils2.isBhnUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBhN";
            } else if (NetworkUtils2.isCnnUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlCnn";
            }  else if (NetworkUtils2.isXvpUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXvp";
            } else if (NetworkUtils2.isXvvUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXvv";
            } else if (NetworkUtils2.isVeoUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlVeo";
            } else if (NetworkUtils2.isTedUrl(context, downloadInfo.getPageUrl())) {
                // the value uses a different prefix than the event name here
                recordEvent(context, "downlTed", "downlTub" + isRightStr);
                return;
            } else if (NetworkUtils2.isNamUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlNam";
            } else if (NetworkUtils2.isHqpUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlHqp";
            } else if (NetworkUtils2.isXxdUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXxd";
            } else if (NetworkUtils2.isBluUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBlu";
            } else if (NetworkUtils2.isXhpUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXhp";
            } else if (NetworkUtils2.isFriUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlFri";
            } else if (NetworkUtils2.isOnlUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlOnl";
            } else if (NetworkUtils2.isPoiUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlPoi";
            } else if (NetworkUtils2.isXsvUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlXsv";
            } else if (NetworkUtils2.isTufUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTuf";
            } else if (NetworkUtils2.isMrvUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlMrv";
            } else if (NetworkUtils2.isTxxUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlTxx";
            } else if (NetworkUtils2.isPngUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlPng";
            } else if (NetworkUtils2.isCmuUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlCmu";
            } else if (NetworkUtils2.isBttUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlBtt";
            } else if (NetworkUtils2.isModUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlMod";
            } else if (NetworkUtils2.isPoyUrl(context, downloadInfo.getPageUrl())) {
                firstUrl = "downlPoy";
            } else {
                return ;
            }
        }

        // Reached by every matched site except the Ted branch, which records its event and returns
        // early.
        recordEvent(context, firstUrl, firstUrl + isRightStr);
    }

    /**
     * Maps result codes to words: 0 "add", 1 "right", 2 "wrong"; any other int gives "unknown".
     */
    private static String describeResultCode(int result) {
        switch (result) {
            case 0:
                return "add";
            case 1:
                return "right";
            case 2:
                return "wrong";
            default:
                return "unknown";
        }
    }

    /**
     * Returns the first piece of input for a multi-field event; null or empty input gives "".
     */
    private static String firstSegment(String input) {
        try {
            if (TextUtils.isEmpty(input)) {
                return "";
            }
            // Input of 99 characters or fewer is returned whole.
            if (input.length() < 100) {
                return input;
            }
            // Input of 100 or more characters gives its first 99 characters (indices 0 to 98), so
            // the first piece never exceeds 99 characters.
            return input.substring(0, 99);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the second 99-character piece, characters 99 to 197, or "" when input is shorter
     * than 100. Example: a 250-character string gives indices 99 to 197, which is 99 characters.
     */
    private static String secondSegment(String input) {
        try {
            // A 100-character input gives a one-character piece, because firstSegment kept only 99
            // characters of it.
            if (!TextUtils.isEmpty(input) && input.length() >= 100) {
                if (input.length() > 198) {
                    return input.substring(99, 198);
                } else {
                    return input.substring(99);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns characters 198 to 295, at most 98 characters, or "" when input is shorter than 199.
     * Anything past index 295 appears in none of the three pieces. Example: a 250-character string
     * gives indices 198 to 249, which is 52 characters.
     */
    private static String thirdSegment(String input) {
        try {
            if (!TextUtils.isEmpty(input) && input.length() >= 199) {
                if (input.length() > 296) {
                    return input.substring(198, 296);
                } else {
                    return input.substring(198);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports a download that could not start. The tag is a fixed Chinese label; the father URL is
     * split into two pieces and the download URL and error message into three pieces each.
     */
    public static void reportDownloadNotStarted(Context context, String fatherUrl, String downloadUrl, String errorMsg) {
        String tag = "无法开始下载";

        reportEvent(context, tag,
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3", "errorMsg1", "errorMsg2", "errorMsg3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl), firstSegment(errorMsg),
                        secondSegment(errorMsg), thirdSegment(errorMsg)});
    }

    /**
     * Reports a failed download with the same nine fields as reportDownloadNotStarted, with reason
     * in the error-message fields.
     */
    public static void reportDownloadFailed(Context context, String fatherUrl, String downloadUrl, String reason) {
        reportEvent(context, "下载失败",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3", "errorMsg1", "errorMsg2", "errorMsg3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl), firstSegment(reason),
                        secondSegment(reason),
                        thirdSegment(reason)});
    }

    /**
     * Reports a finished download with domain and URL pieces only, without error fields.
     */
    public static void reportDownloadComplete(Context context, String fatherUrl, String downloadUrl) {
        reportEvent(context, "下载完成",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl)});
    }

    /**
     * Reports a download under the fixed "below 3MB" label. The size check belongs to the caller,
     * because this method only reports.
     */
    public static void reportVideoTooSmall(Context context, String fatherUrl, String downloadUrl) {
        reportEvent(context, "下载低于3MB的视频",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl)});
    }

    /**
     * Records a name/value event. A null context or empty name is ignored. The StatsStore write is
     * sampled, but the debug log and crash log receive every call that gets past the guard.
     */
    public static void recordEvent(Context context, String eventName, String value) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // nextDouble() is in [0, 1), so the scaled value lies in [0, 100). A sampling percent of
        // 100 logs every event, 0 logs none, and 25 logs about one in four.
        if (new Random().nextDouble() * 100 < DownloadSettings.getStatsSamplingPercent(context)) {
            StatsStore.logEvent(context, eventName, eventKey, value);
        }
        // The debug and crash log lines join the name and value with "..." and run whether or not
        // the sample above hit.
        Analytics.appendDebugLog(context, eventName + "..." + value);
        CrashReporter.getInstance().log(context, eventName + "..." + value);
    }

    /**
     * Logs a multi-field event whose labels and values pair up by index. Null or empty arrays do
     * nothing, and any exception is caught and printed. value must be at least as long as label.
     * Otherwise the index error thrown in the loop is caught after the sampled event may already
     * have gone out, and the debug log line is skipped.
     */
    private static void reportEvent(Context context, String tag, String[] label, String[] value) {
        if (context == null) {
            return;
        }

        try {
            if (label == null || label.length == 0 || value == null || value.length == 0) {
                return ;
            }

            // Uses the same sampling rule as recordEvent; Math.random() is also in [0, 1).
            if (Math.random() * 100 < DownloadSettings.getStatsSamplingPercent(context)) {
                AnalyticsHelper.logEvent(context, tag, label, value);
            }

            // Builds one debug line by joining each pair as label...value, with no separator
            // between pairs. Example: "domain...a.comfatherUrl1...".
            StringBuilder valueForEventBus = new StringBuilder();
            for (int i = 0; i < label.length; i++) {
                valueForEventBus.append(label[i]).append("...").append(value[i]);
            }
            Analytics.appendDebugLog(context, valueForEventBus.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as recordEvent but without sampling, so each call with a non-null context and a
     * non-empty name reaches StatsStore.
     */
    public static void recordEventLocal(Context context, String eventName, String value) {
        if (context != null && !TextUtils.isEmpty(eventName)) {
            StatsStore.logEvent(context, eventName, eventKey, value);
            Analytics.appendDebugLog(context, eventName + "..." + value);
            CrashReporter.getInstance().log(context, eventName + "..." + value);
        } else {
            return;
        }
    }

    /**
     * Records the given URL as the value of a "remote_hosting" event; the event is sampled by
     * recordEvent.
     */
    public static void reportRemoteHosting(Context context, String url) {
        recordEvent(context, "remote_hosting", url);
    }

    /**
     * Reports an expired download link with the same nine fields as reportDownloadFailed.
     */
    public static void reportLinkExpired(Context context, String fatherUrl, String downloadUrl, String reason) {
        reportEvent(context, "下载链接过期",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3", "errorMsg1", "errorMsg2", "errorMsg3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl), firstSegment(reason),
                        secondSegment(reason),
                        thirdSegment(reason)});
    }

    /**
     * Records two sampled events: eventName with "parseSuccess" or "parseFailed", and eventName
     * plus "_number" with the count as a decimal string. Example: "parseX_b" with count 0 gives
     * "parseFailed" and "0".
     */
    private static void recordParseResult(Context context, String eventName, int videoCount) {
        recordEvent(context, eventName, videoCount > 0 ? "parseSuccess" : "parseFailed");
        recordEvent(context, eventName + "_number", videoCount + "");
    }

    /**
     * Fields sent: domain, two pieces of url, and only the first 99 characters of reason. Called
     * by parseAndReport when videoCount is 0.
     */
    public static void reportParseFailure(Context context, String url, String reason) {
        reportEvent(context, "视频解析失败", new String[] {"domain", "fatherUrl1", "fatherUrl2", "reason"},
                new String[] {UrlUtils.getDomain(url), firstSegment(url),
                        secondSegment(url), firstSegment(reason)});
    }

    /**
     * Reports lost download progress with domain and URL pieces, in the same layout as
     * reportDownloadComplete.
     */
    public static void reportProgressLost(Context context, String fatherUrl, String downloadUrl) {
        reportEvent(context, "下载进度丢失",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl)});
    }

    /**
     * Reports a resumed download, using the same fields as reportProgressLost under its own label.
     */
    public static void reportResumeDownload(Context context, String fatherUrl, String downloadUrl) {
        reportEvent(context, "恢复下载",
                new String[] {"domain", "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                        "downloadUrl3"},
                new String[] {UrlUtils.getDomain(fatherUrl), firstSegment(fatherUrl),
                        secondSegment(fatherUrl), firstSegment(downloadUrl),
                        secondSegment(downloadUrl), thirdSegment(downloadUrl)});
    }

    /**
     * Logs a page view, a crash-log line and a debug-log line for name. None of these outputs is
     * sampled, and no StatsStore event is written.
     */
    public static void logEvent(Context context, String name) {
        PageViewTracker.trackPageView(context, name);
        // Concatenating with "" turns a null name into the string "null" for the crash log.
        CrashReporter.getInstance().log(context, name + "");
        Analytics.appendDebugLog(context, name);
    }

    /** An event with its value (category and action): recorded like recordEvent, unsampled. */
    public static void logEvent(Context context, String name, String value) {
        recordEventLocal(context, name, value);
    }
}
