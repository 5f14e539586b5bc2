/*
 * Holds the user-agent string, fetched once from the UserAgentProvider singleton at class
 * initialization.
 */
package unnamed;

/**
 * App information.
 */
public class AppInfo
{
    public static String userAgent = UserAgentProvider.getInstance().getUserAgent();
}
