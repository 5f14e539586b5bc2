/*
 * Keeps the app's per-user settings in memory and stores them as a single JSON object. Building an
 * instance reads the stored JSON and copies each key into a field through the setters. Callers
 * then change fields through the setters, and nothing is written back until saveSettings, which
 * rebuilds and stores the whole object. The JSON is kept in MMKV under "user_new", with
 * SharedPreferences "user_info" used as the fallback and as the migration source. loadSettings and
 * saveSettings must use the same key for a field, or that field returns to its default on the next
 * start.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is public, so besides the cached instance from getInstance a caller can build
 * another instance. Each instance loads its own copy of the stored JSON, and its changes are
 * invisible to the others until one of them saves and a later load reads it.
 */
public class UserSettings {
    /**
     * Read first in loadSettings and checked in both loadSettings and saveSettings, so bigCard,
     * full and rv are read and written only while it is true.
     */
    private boolean enableDebug = false;

    private String bigCard = "";
    private String full = "";
    private String rv = "";
    private long lastShowFullAdTime;
    private int downloadFinishedNumber;
    private boolean syncToGallery = true;
    private int downloadFinishedNotSeen;
    private int notificationTips;
    private int showRateUs;
    private int rateUsDownloadNum;
    /**
     * -1 is both the field default and the load default when "language" is absent, so a missing
     * key and a never-set value look the same.
     */
    private int language = -1;
    private long firstOpenAppTime;
    private boolean useMobileData;
    /**
     * Starts true, and loadSettings also uses true when "new_user" is missing from otherwise valid
     * JSON.
     */
    private boolean newUser = true;
    private int versionNewUser = 0;
    private String fileDir = "";
    private int playWithMp3Player;
    private String requestWith = "";
    private boolean enableSpecialAd;
    /**
     * Entries from "finished_id_list" are appended in stored order and duplicates are kept.
     * Entries that are not integers load as 0.
     */
    private ArrayList<Integer> finishedIdList;

    private boolean usePrivate;
    private boolean clickPrivate;
    private String pinCode = "";
    private String emailAddress = "";

    private boolean enablePremium;
    //统计第几次打开app
    private int appOpenTimes;

    //premium类型的用户
    private int premiumUserType;
    private String lifeTimePrice;
    private int themeNew = 0;
    private boolean haveSeenWallpaper;

    private int lastDownloadQuality;


    private boolean haveBackFromFinished;
    private boolean haveBackFromReview;
    private boolean appInfoException;
    private boolean alreadyShowShareToFriend;
    private boolean showShareToFriend;

    private long firstShowRateUsTime;
    private boolean haveShowStatusHelp;
    private boolean socialSiteFilterEnabled;
    private int rateUsLateDownloadNum;
    private long addDownloadNums;
    private boolean haveShowGuide;
    private long allowRetryTime;
    private int batteryGuideTip;
    private long lastNotiGuideTime;
    private long lastCloseBatteryGuideTime;
    private int showSatisfiedTimes;
    private boolean haveShowSatisfied;
    private int rateFiveStar;
    private long lastShowSatisify;

    private String channelId;

    private boolean continueOpenWebSite;

    private boolean haveShowNoCopyrightInquiry;

    private boolean haveShowNoCopyrightAd;

    private boolean haveShowDownloadPopupAd;

    private boolean mainB;
    private boolean filesB;

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static UserSettings instance;

    public UserSettings(Context context) {
        // Must be created before loadSettings, because loading appends the stored ids straight
        // into this list.
        finishedIdList = new ArrayList<>();
        loadSettings(context);
    }

    /**
     * Returns the stored settings text. It reads MMKV first, and when that is empty it copies the
     * SharedPreferences value into MMKV. If MMKV itself throws, it reads SharedPreferences without
     * migrating. The result can be "" when neither store has data.
     */
    private String loadUserJson(Context context) {
        String userJson;
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            // A missing key gives null, and TextUtils.isEmpty treats null and "" alike, so both go
            // to the migration branch.
            userJson = mmkv.decodeString("user_new");
            if (TextUtils.isEmpty(userJson)) {
                // migrate the old SharedPreferences value into MMKV
                SharedPreferences old = AppUtils.getPreferences(context);
                userJson = old.getString("user_info", "");
                // The migrated text is written even when it is "". In that case the empty check
                // still passes on later loads, and the copy repeats each time until a save stores
                // real JSON.
                mmkv.encode("user_new", userJson);
            }
        } catch (Throwable throwable) {
            // Any Throwable from MMKV, not only an exception, sends the read to SharedPreferences
            // alone, and nothing is written back.
            throwable.printStackTrace();
            userJson = AppUtils.getPreferences(context).getString("user_info", "");
        }
        return userJson;
    }

    private void loadSettings(Context context) {
        String userJson = loadUserJson(context);

        try {
            // With "" (first install, or no stored data) this throws JSONException, which is
            // caught below. Every field then keeps its declaration default, since the opt* reads
            // never run.
            JSONObject user = new JSONObject(userJson);
            // Loaded before the debug check below, so that check uses the stored flag rather than
            // the field default.
            setEnableDebug(user.optBoolean("enable_debug"));
            if (enableDebug) {
                setBigCard(user.optString("big_card"));
                setFull(user.optString("full"));
                setRv(user.optString("rv"));
            }
            // Each opt* call returns the given default when the key is missing or cannot be
            // converted. optString with no default returns "".
            setLastShowFullAdTime(user.optLong("last_show_full_ad_time", 0));
            setDownloadFinishedNumber(user.optInt("download_finished_number", 0));
            setSyncToGallery(user.optBoolean("sync_to_gallery", true));
            setDownloadFinishedNotSeen(user.optInt("download_finished_not_seen", 0));
            setNotificationTips(user.optInt("notification_tips", 0));
            setShowRateUs(user.optInt("show_rate_us", 0));
            setRateUsDownloadNum(user.optInt("rate_us_download_num", 0));
            setLanguage(user.optInt("language", -1));
            setFirstOpenAppTime(user.optLong("first_open_app_time", 0));
            setUseMobileData(user.optBoolean("use_mobile_data", false));
            setNewUser(user.optBoolean("new_user", true));
            setVersionNewUser(user.optInt("version_new_user", 0));
            setFileDir(user.optString("file_dir"));
            setPlayWithMp3Player(user.optInt("play_with_mp3player", 0));
            setRequestWith(user.optString("request_with"));
            // Defaults to true here, while the field itself starts false. So valid JSON missing
            // this key gives true, and unparseable or empty JSON gives false.
            setEnableSpecialAd(user.optBoolean("enable_special_ad", true));

            JSONArray finishedIds = user.optJSONArray("finished_id_list");
            if (finishedIds != null) {
                for (int i = 0; i < finishedIds.length(); i++) {
                    // optInt(i, 0) turns a non-numeric entry into 0 instead of skipping it.
                    finishedIdList.add(finishedIds.optInt(i, 0));
                }
            }
            setUsePrivate(user.optBoolean("use_private", false));
            setClickPrivate(user.optBoolean("click_private", false));
            setPinCode(user.optString("pin_code"));
            setEmailAddress(user.optString("email_address"));
            setEnablePremium(user.optBoolean("enable_premium", false));
            setAppOpenTimes(user.optInt("app_open_times", 0));
            setPremiumUserType(user.optInt("premium_user_type", 0));
            setLifeTimePrice(user.optString("life_time_price"));
            setThemeNew(user.optInt("theme_new", 0));
            setHaveSeenWallpaper(user.optBoolean("have_seen_wallpaper", false));
            setLastDownloadQuality(user.optInt("last_download_quality", 0));
            setHaveBackFromFinished(user.optBoolean("have_back_from_finished", false));
            setHaveBackFromReview(user.optBoolean("have_back_from_review", false));
            setAppInfoException(user.optBoolean("app_info_exception", false));
            setAlreadyShowShareToFriend(user.optBoolean("is_already_show_share_to_friend", false));
            setShowShareToFriend(user.optBoolean("is_show_share_to_friend", false));
            setFirstShowRateUsTime(user.optLong("first_show_rate_us_time", 0));
            setHaveShowStatusHelp(user.optBoolean("have_show_status_help", false));
            // Assigned directly, because the class has no setter for this field.
            socialSiteFilterEnabled = user.optBoolean("social_site_filter", false);
            setRateUsLateDownloadNum(user.optInt("rate_us_late_download_num", 0));
            setAddDownloadNums(user.optLong("add_download_nums", 0));
            setHaveShowGuide(user.optBoolean("have_show_guide", false));
            setAllowRetryTime(user.optLong("allow_retry_time", 0));
            setBatteryGuideTip(user.optInt("battery_guide_tip", 0));
            setLastNotiGuideTime(user.optLong("last_noti_guide_time", 0));
            setLastCloseBatteryGuideTime(user.optLong("last_close_battery_guide_time", 0));
            // A stored true for "have_show_satisfied" forces the count to 1, whatever count is
            // stored. For example, {"have_show_satisfied":true,"show_satisfied_times":3} loads a
            // count of 1, while the same data with false loads 3.
            if (user.optBoolean("have_show_satisfied", false)){
                setShowSatisfiedTimes(1);
            }else {
                setShowSatisfiedTimes(user.optInt("show_satisfied_times",0));
            }
            setHaveShowSatisfied(user.optBoolean("have_show_satisfied", false));
            setRateFiveStar(user.optInt("rate_five_star", 0));
            setLastShowSatisify(user.optLong("last_show_satisify", 0));
            // Absent key loads as "". getChannelId then reports "download".
            setChannelId(user.optString("channelId"));
            setContinueOpenWebSite(user.optBoolean("continueOpenWebSite", false));
            setHaveShowNoCopyrightInquiry(user.optBoolean("have_show_no_copyright_inquiry", false));
            setHaveShowNoCopyrightAd(user.optBoolean("have_show_no_copyright_ad", false));
            setHaveShowDownloadPopupAd(user.optBoolean("have_show_download_popup_ad", false));
            setMainB(user.optBoolean("main_b", false));
            setFilesB(user.optBoolean("files_b", false));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The stored settings text (the JSON saveSettings writes), for the feedback log. */
    public String getInfo() {
        // Reads MMKV only, so it shows the last successful MMKV save, not unsaved in-memory
        // changes or a value written to the SharedPreferences fallback.
        return MMKV.defaultMMKV().decodeString("user_new", "");
    }

    public static UserSettings getInstance(Context context) {
        // The Context argument is used only on the first call. Later calls return the cached
        // instance even for a different context.
        if (instance == null) {
            // The application context is passed so that the cached object does not keep a
            // reference to the caller's context.
            instance = new UserSettings(context.getApplicationContext());
        }
        return instance;
    }

    public int getPremiumUserType() {
        return premiumUserType;
    }


    public void setEnableSpecialAd(boolean enableSpecialAd) {
        this.enableSpecialAd = enableSpecialAd;
    }

    public int getRateFiveStar() {
        return rateFiveStar;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public int getRateUsDownloadNum() {
        return rateUsDownloadNum;
    }

    public void setFilesB(boolean filesB) {
        this.filesB = filesB;
    }

    public int getRateUsLateDownloadNum() {
        return rateUsLateDownloadNum;
    }

    public void addFinishedId(int id) {
        // The constructor already creates the list, so this guard matters only if the field has
        // been set to null some other way.
        if (null == finishedIdList) {
            finishedIdList = new ArrayList<>();
        }

        // Duplicates are appended, not ignored. The change stays in memory until saveSettings
        // writes it.
        finishedIdList.add(id);
    }

    public String getRequestWith() {
        return requestWith;
    }

    public void setFirstOpenAppTime(long firstOpenAppTime) {
        this.firstOpenAppTime = firstOpenAppTime;
    }

    public String getRv() {
        return rv;
    }

    public void setFirstShowRateUsTime(long firstShowRateUsTime) {
        this.firstShowRateUsTime = firstShowRateUsTime;
    }

    public int getShowRateUs() {
        return showRateUs;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public int getShowSatisfiedTimes() {
        return showSatisfiedTimes;
    }

    public void setHaveBackFromFinished(boolean haveBackFromFinished) {
        this.haveBackFromFinished = haveBackFromFinished;
    }

    public int getThemeNew() {
        return themeNew;
    }

    public void setHaveBackFromReview(boolean haveBackFromReview) {
        this.haveBackFromReview = haveBackFromReview;
    }

    public void setHaveSeenWallpaper(boolean haveSeenWallpaper) {
        this.haveSeenWallpaper = haveSeenWallpaper;
    }

    public int getVersionNewUser() {
        return versionNewUser;
    }

    public void setHaveShowDownloadPopupAd(boolean haveShowDownloadPopupAd) {
        this.haveShowDownloadPopupAd = haveShowDownloadPopupAd;
    }

    public boolean isAlreadyShowShareToFriend() {
        return alreadyShowShareToFriend;
    }

    public void setHaveShowGuide(boolean haveShowGuide) {
        this.haveShowGuide = haveShowGuide;
    }


    public boolean isAppInfoException() {
        return appInfoException;
    }

    public void setHaveShowNoCopyrightAd(boolean haveShowNoCopyrightAd) {
        this.haveShowNoCopyrightAd = haveShowNoCopyrightAd;
    }

    public boolean isClickPrivate() {
        return clickPrivate;
    }

    public void setHaveShowNoCopyrightInquiry(boolean haveShowNoCopyrightInquiry) {
        this.haveShowNoCopyrightInquiry = haveShowNoCopyrightInquiry;
    }

    public boolean isContinueOpenWebSite() {
        return continueOpenWebSite;
    }

    public void setHaveShowSatisfied(boolean haveShowSatisfied) {
        this.haveShowSatisfied = haveShowSatisfied;
    }


    public boolean isEnableDebug() {
        return enableDebug;
    }

    public void setHaveShowStatusHelp(boolean haveShowStatusHelp) {
        this.haveShowStatusHelp = haveShowStatusHelp;
    }

    public boolean isEnablePremium() {
        return enablePremium;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isEnableSpecialAd() {
        return enableSpecialAd;
    }

    public void setLastCloseBatteryGuideTime(long lastCloseBatteryGuideTime) {
        this.lastCloseBatteryGuideTime = lastCloseBatteryGuideTime;
    }

    public boolean isFilesB() {
        return filesB;
    }

    public void setLastDownloadQuality(int lastDownloadQuality) {
        this.lastDownloadQuality = lastDownloadQuality;
    }

    public boolean isHaveBackFromFinished() {
        return haveBackFromFinished;
    }

    public void setLastNotiGuideTime(long lastNotiGuideTime) {
        this.lastNotiGuideTime = lastNotiGuideTime;
    }

    public boolean isHaveBackFromReview() {
        return haveBackFromReview;
    }

    public void setLastShowFullAdTime(long lastShowFullAdTime) {
        this.lastShowFullAdTime = lastShowFullAdTime;
    }

    public boolean isHaveSeenWallpaper() {
        return haveSeenWallpaper;
    }

    public void setLastShowSatisify(long lastShowSatisify) {
        this.lastShowSatisify = lastShowSatisify;
    }

    public boolean isHaveShowDownloadPopupAd() {
        return haveShowDownloadPopupAd;
    }

    public void setLifeTimePrice(String lifeTimePrice) {
        this.lifeTimePrice = lifeTimePrice;
    }

    public boolean isHaveShowGuide() {
        return haveShowGuide;
    }

    public void setMainB(boolean mainB) {
        this.mainB = mainB;
    }

    public boolean isHaveShowNoCopyrightAd() {
        return haveShowNoCopyrightAd;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isHaveShowNoCopyrightInquiry() {
        return haveShowNoCopyrightInquiry;
    }

    public void setNotificationTips(int notificationTips) {
        this.notificationTips = notificationTips;
    }

    public void clearFinishedIds() {
        if (null == finishedIdList) {
            finishedIdList = new ArrayList<>();
        }

        // Empties the list in place, so a reference obtained earlier from getFinishedIdList sees
        // the cleared list too.
        finishedIdList.clear();
    }

    public boolean isHaveShowSatisfied() {
        return haveShowSatisfied;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public long getAddDownloadNums() {
        return addDownloadNums;
    }

    public boolean isHaveShowStatusHelp() {
        return haveShowStatusHelp;
    }

    public boolean isSocialSiteFilterEnabled() {
        return socialSiteFilterEnabled;
    }

    public void setPlayWithMp3Player(int playWithMp3Player) {
        this.playWithMp3Player = playWithMp3Player;
    }

    public long getAllowRetryTime() {
        return allowRetryTime;
    }

    public boolean isMainB() {
        return mainB;
    }

    public void setPremiumUserType(int premiumUserType) {
        this.premiumUserType = premiumUserType;
    }

    public int getAppOpenTimes() {
        return appOpenTimes;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setRateFiveStar(int rateFiveStar) {
        this.rateFiveStar = rateFiveStar;
    }

    public int getBatteryGuideTip() {
        return batteryGuideTip;
    }

    public boolean isShowShareToFriend() {
        return showShareToFriend;
    }

    public void setShowShareToFriend(boolean showShareToFriend) {
        this.showShareToFriend = showShareToFriend;
    }

    public void setRateUsDownloadNum(int rateUsDownloadNum) {
        this.rateUsDownloadNum = rateUsDownloadNum;
    }

    public String getBigCard() {
        return bigCard;
    }

    public boolean isSyncToGallery() {
        return syncToGallery;
    }

    public void setRateUsLateDownloadNum(int downloadNum) {
        this.rateUsLateDownloadNum = downloadNum;
    }

    // falls back to "download" when no channel is stored
    public String getChannelId() {
        // saveSettings stores the value returned by this getter. After one save with no channel
        // set, "download" itself is stored and later loads read it back as a real value.
        if (TextUtils.isEmpty(channelId)) {
            return "download";
        }
        return channelId;
    }

    public boolean isUseMobileData() {
        return useMobileData;
    }

    public void setRequestWith(String requestWith) {
        this.requestWith = requestWith;
    }

    public int getDownloadFinishedNotSeen() {
        return downloadFinishedNotSeen;
    }

    public boolean isUsePrivate() {
        return usePrivate;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }

    public int getDownloadFinishedNumber() {
        return downloadFinishedNumber;
    }

    public boolean isVersionNewUserSet() {
        // The default and unset value is 0, which counts as set. Only a negative value makes this
        // false; for example, after setVersionNewUser(-1) it returns false.
        return versionNewUser >= 0;
    }

    public void setShowRateUs(int showRateUs) {
        this.showRateUs = showRateUs;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setShowSatisfiedTimes(int showSatisfiedTimes) {
        this.showSatisfiedTimes = showSatisfiedTimes;
    }

    public String getFileDir() {
        return fileDir;
    }

    /**
     * Builds a new JSONObject from the current field values and replaces the stored text with it.
     * Any key not written here is lost from storage on the next save, even if it was present when
     * the settings were loaded.
     */
    public void saveSettings(Context context) {
        try {
            JSONObject user = new JSONObject();
            user.put("enable_debug", isEnableDebug());
            // While debug is off these three keys are left out entirely. The next load then leaves
            // bigCard, full and rv at their "" defaults.
            if (enableDebug) {
                user.put("big_card", getBigCard());
                user.put("full", getFull());
                user.put("rv", getRv());
            }
            user.put("last_show_full_ad_time", getLastShowFullAdTime());
            user.put("download_finished_number", getDownloadFinishedNumber());
            user.put("sync_to_gallery", isSyncToGallery());
            user.put("download_finished_not_seen", getDownloadFinishedNotSeen());
            user.put("notification_tips", getNotificationTips());
            user.put("show_rate_us", getShowRateUs());
            user.put("rate_us_download_num", getRateUsDownloadNum());
            user.put("language", getLanguage());
            user.put("first_open_app_time", getFirstOpenAppTime());
            user.put("use_mobile_data", isUseMobileData());
            user.put("new_user", isNewUser());
            user.put("version_new_user", getVersionNewUser());
            user.put("file_dir", getFileDir());
            user.put("play_with_mp3player", getPlayWithMp3Player());
            user.put("request_with", getRequestWith());
            user.put("enable_special_ad", isEnableSpecialAd());
            // The JSONArray is built from the list's contents at this moment. Changes made to the
            // list after this call are not part of this save.
            JSONArray finishedIds = new JSONArray(finishedIdList);
            user.put("finished_id_list", finishedIds);
            user.put("use_private", isUsePrivate());
            user.put("click_private", isClickPrivate());
            user.put("pin_code", getPinCode());
            user.put("email_address", getEmailAddress());
            user.put("enable_premium", isEnablePremium());
            user.put("app_open_times", getAppOpenTimes());
            user.put("premium_user_type", getPremiumUserType());
            // lifeTimePrice stays null until a setter or load sets it. org.json's put removes a
            // key whose value is null, so in that case the key is missing and optString loads it
            // back as "".
            user.put("life_time_price", getLifeTimePrice());
            user.put("theme_new", getThemeNew());
            user.put("have_seen_wallpaper", isHaveSeenWallpaper());
            user.put("last_download_quality", getLastDownloadQuality());
            user.put("have_back_from_finished", isHaveBackFromFinished());
            user.put("have_back_from_review", isHaveBackFromReview());


            user.put("app_info_exception", isAppInfoException());
            user.put("is_already_show_share_to_friend", isAlreadyShowShareToFriend());
            user.put("is_show_share_to_friend", isShowShareToFriend());

            user.put("first_show_rate_us_time", getFirstShowRateUsTime());

            user.put("have_show_status_help", isHaveShowStatusHelp());
            user.put("social_site_filter", isSocialSiteFilterEnabled());

            user.put("rate_us_late_download_num", getRateUsLateDownloadNum());

            user.put("add_download_nums", getAddDownloadNums());

            user.put("have_show_guide", isHaveShowGuide());


            user.put("allow_retry_time", getAllowRetryTime());
            user.put("battery_guide_tip", getBatteryGuideTip());

            user.put("last_noti_guide_time", getLastNotiGuideTime());
            user.put("last_close_battery_guide_time", getLastCloseBatteryGuideTime());

            // Written together with "have_show_satisfied" below. On load, a true flag replaces
            // this count with 1.
            user.put("show_satisfied_times", getShowSatisfiedTimes());

            user.put("have_show_satisfied", isHaveShowSatisfied());

            user.put("rate_five_star", getRateFiveStar());

            user.put("last_show_satisify", getLastShowSatisify());

            // Written through the getter, so an empty channel is stored as "download".
            user.put("channelId", getChannelId());

            user.put("continueOpenWebSite", isContinueOpenWebSite());
            user.put("have_show_no_copyright_inquiry", isHaveShowNoCopyrightInquiry());
            user.put("have_show_no_copyright_ad", isHaveShowNoCopyrightAd());
            user.put("have_show_download_popup_ad", isHaveShowDownloadPopupAd());

            user.put("main_b", isMainB());
            user.put("files_b", isFilesB());


            String userJson = user.toString();
            try {
                MMKV mmkv = MMKV.defaultMMKV();
                // The whole settings object is stored under the same key that loadUserJson reads
                // first.
                mmkv.encode("user_new", userJson);
            } catch (Throwable throwable) {
                // Any Throwable from MMKV sends the write to SharedPreferences "user_info" with
                // apply, which returns before the write reaches disk. loadUserJson reads this
                // fallback only when MMKV is empty or fails again.
                throwable.printStackTrace();
                SharedPreferences old = AppUtils.getPreferences(context);
                old.edit().putString("user_info", userJson).apply();
            }
        } catch (Exception e) {
            // A failure while building or storing the JSON is only printed. The in-memory fields
            // stay as they are and nothing is stored.
            e.printStackTrace();
        }
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEnablePremium(boolean enablePremium) {
        this.enablePremium = enablePremium;
    }

    public ArrayList<Integer> getFinishedIdList() {
        // Returns the live list rather than a copy. Changes a caller makes go straight into the
        // settings and are saved on the next saveSettings.
        return finishedIdList;
    }

    public void setAddDownloadNums(long addDownloadNums) {
        this.addDownloadNums = addDownloadNums;
    }
    public void setSyncToGallery(boolean syncToGallery) {
        this.syncToGallery = syncToGallery;
    }
    public long getFirstOpenAppTime() {
        return firstOpenAppTime;
    }

    public void setAllowRetryTime(long allowRetryTime) {
        this.allowRetryTime = allowRetryTime;
    }

    public void setThemeNew(int themeNew) {
        this.themeNew = themeNew;
    }

    public void setAlreadyShowShareToFriend(boolean alreadyShowShareToFriend) {
        this.alreadyShowShareToFriend = alreadyShowShareToFriend;
    }
    public void setUseMobileData(boolean useMobileData) {
        this.useMobileData = useMobileData;
    }

    public long getFirstShowRateUsTime() {
        return firstShowRateUsTime;
    }

    public void setAppInfoException(boolean appInfoException) {
        this.appInfoException = appInfoException;
    }

    public void setUsePrivate(boolean usePrivate) {
        this.usePrivate = usePrivate;
    }

    public String getFull() {
        return full;
    }

    public void setAppOpenTimes(int appOpenTimes) {
        this.appOpenTimes = appOpenTimes;
    }

    public void setVersionNewUser(int versionNewUser) {
        this.versionNewUser = versionNewUser;
    }

    public int getLanguage() {
        // -1 is the default here when nothing has been stored or set.
        return language;
    }

    public void setBatteryGuideTip(int batteryGuideTip) {
        this.batteryGuideTip = batteryGuideTip;
    }

    public long getLastCloseBatteryGuideTime() {
        return lastCloseBatteryGuideTime;
    }

    public void setBigCard(String bigCard) {
        this.bigCard = bigCard;
    }

    public int getLastDownloadQuality() {
        return lastDownloadQuality;
    }



    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getLastNotiGuideTime() {
        return lastNotiGuideTime;
    }
    public void setClickPrivate(boolean clickPrivate) {
        this.clickPrivate = clickPrivate;
    }

    public long getLastShowFullAdTime() {
        return lastShowFullAdTime;
    }

    public void setContinueOpenWebSite(boolean continueOpenWebSite) {
        this.continueOpenWebSite = continueOpenWebSite;
    }

    public long getLastShowSatisify() {
        return lastShowSatisify;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public String getLifeTimePrice() {
        return lifeTimePrice;
    }

    public void setDownloadFinishedNotSeen(int downloadFinishedNotSeen) {
        this.downloadFinishedNotSeen = downloadFinishedNotSeen;
    }

    public int getNotificationTips() {
        return notificationTips;
    }

    public void setDownloadFinishedNumber(int downloadFinishedNumber) {
        this.downloadFinishedNumber = downloadFinishedNumber;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getPlayWithMp3Player() {
        return playWithMp3Player;
    }

}
