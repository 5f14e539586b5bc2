package unnamed;

import android.content.Context;

public class SettingsPrefs
{

    public static boolean isAdBlockEnabled(Context context)
    {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("AdBlock", true);
    }

    public static int getSearchMode(Context context)
    {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("search", 0);
    }

    public static int getAgentChoice(Context context)
    {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("agentchoose", 3);
    }

    private static void putBooleanSetting(Context context, String key, boolean value)
    {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    private static void putIntSetting(Context context, String key, int value)
    {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * The Me screen's compact layout (five tiles in rows of three, with the status saver) instead of four tiles in rows
     * of two. Written for its only caller, MeFragment; what turned it on is not in the tree (no writer of such a
     * setting exists), so it reads as off: the four-tile layout.
     */
    public static boolean isCompact(Context context)
    {
        return false;
    }

    public static void setAdBlockEnabled(Context context, boolean enabled)
    {
        putBooleanSetting(context, "AdBlock", enabled);
    }

    public static void setSearchMode(Context context, int mode)
    {
        putIntSetting(context, "search", mode);
    }

    public static void setAgentChoice(Context context, int choice)
    {
        putIntSetting(context, "agentchoose", choice);
    }


}
