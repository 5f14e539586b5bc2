/*
 * Caps ad impressions per calendar day using a counter and a last-reset timestamp kept in
 * Preference, with the cap from AdServerData's max count; a cap of 0 or less turns the feature
 * off.
 */
package com.google.android.gms.ads.util;

import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.data.Preference;

import java.util.Calendar;

/**
 * 广告展示限制工具类
 * 用于控制广告展示频率，避免过度展示
 */
public class AdLimitUtils {

    /**
     * 记录一次广告展示
     */
    public static void recordImpression() {
        if (!isLimitEnabled()) return;
        // The counter is not reset here; the day rollover is handled only in isDailyLimitReached.
        int count = Preference.getInt2("kU5xlGs1", 0);
        Preference.putInt2("kU5xlGs1", count + 1);
    }

    /**
     * 判断是否达到每日展示上限
     *
     * @return true 表示已达到上限，不应再展示广告
     */
    public static boolean isDailyLimitReached() {
        if (!isLimitEnabled()) return false;

        long now = System.currentTimeMillis();
        long lastTime = Preference.getLong2("kys0jTeL", 0L);

        // 如果不是同一天，重置计数
        if (!isSameDay(now, lastTime)) {
            Preference.putLong2("kys0jTeL", now);
            Preference.putInt2("kU5xlGs1", 0);
            return false;
        }

        int count = Preference.getInt2("kU5xlGs1", 0);
        int maxCount = AdServerData.getInstance().getMaxCount();
        return count >= maxCount;
    }

    /**
     * 判断两个时间戳是否为同一天
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        // Both day-of-year and year must match, in the device's default time zone.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 判断限制功能是否启用
     *
     * @return true 表示限制开启（上限大于0时开启）
     */
    private static boolean isLimitEnabled() {
        return AdServerData.getInstance().getMaxCount() > 0;
    }
}
