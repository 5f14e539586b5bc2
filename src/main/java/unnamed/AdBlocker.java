package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class AdBlocker {

    /**
     * Hosts whose exact match blocks a URL; the loader thread fills this set and shouldBlock reads
     * it from other threads.
     */
    private final Set<String> adHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * A second host set; a match here also blocks, and reports a "tobedelete" event with the host.
     */
    private final Set<String> tobeDeletedHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private boolean enabled;

    public AdBlocker(final Application application, boolean enabled) {
        if (adHosts.isEmpty()) {
            loadBlockLists(application);
        }
        this.enabled = enabled;
    }

    /**
     * Extracts a URL's hostname.
     */
    private static String extractHost(String url) throws URISyntaxException {
        // remove everything past next slash, it's unnecessary
        int slashIndex = url.indexOf('/', 8);
        if (slashIndex != -1) {
            url = url.substring(0, slashIndex);
        }

        // get host
        String host = new URI(url).getHost();
        return host == null ? url : (host.startsWith("www.") ? host.substring(4) : host);
    }

    private void loadBlockLists(final Application application) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                BufferedReader reader = null;
                BufferedReader tobeDeletedReader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(application.getResources().openRawResource(RawResources.adHostsRaw)));
                    String line;

                    long start = System.currentTimeMillis();
                    while ((line = reader.readLine()) != null) {
                        // Empty lines and lines starting with "#" are skipped; other lines are
                        // stored as read, without trimming, so a stray space stops that host from
                        // matching.
                        if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                            adHosts.add(line);
                        }
                    }
                    tobeDeletedReader = new BufferedReader(new InputStreamReader(application.getResources().openRawResource(RawResources.tobeDeletedHostsRaw)));
                    while ((line = tobeDeletedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                            tobeDeletedHosts.add(line);
                        }
                    }
                    long end = System.currentTimeMillis();
                    new StringBuilder().append("Loaded ad list in: ").append(end - start).append(" ms");
                } catch (IOException e) {
                    // An IOException stops reading, but any lines already added stay in the sets.
                    Log.wtf("AdBlock", "Reading blocked domains list from file 'hostsFile' failed.", e);
                } finally {
                    FileUtils.closeQuietly(reader);
                    FileUtils.closeQuietly(tobeDeletedReader);
                }
            }
        });
    }

    /**
     * Returns whether the view needs to block a given URL from loading.
     */
    public boolean shouldBlock(Context context, String url) {
        if (!enabled || url == null) {
            return false;
        }
        // block bidswitch.net
        if (DownloadSettings.isBlockBsEnabled(context) && url.startsWith("http:") && url.contains("bidswitch.net")) {
            return true;
        }

        // get hostname
        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException e) {
            new StringBuilder().append("URL '").append(url).append("' is invalid");
            // A URL that URI cannot parse is not blocked.
            return false;
        }

        // When the static flag is set, these ad-service hosts are exempt: shouldBlock returns
        // false before either list is consulted.
        if (blockGoogleHosts && (host.equals("pagead2.googleadservices.com")
                || host.equals("partner.googleadservices.com")
                || host.equals("googleadservices.com")
                || host.equals("googleads.g.doubleclick.net")
                || host.equals("www.googleadservices.com")
                || host.equals("adclick.g.doubleclick.net"))) {
            return false;
        }

        // Two hosts are blocked only when this setting is on; each hit is logged to Analytics with
        // the full URL.
        if ((DownloadSettings.isBlockXAd(context) && (host.equals("s3t3d2y7.ackcdn.net") || host.equals("syndication.realsrv.com")))) {
            Analytics.logEvent(context, "block:" + url);
            return true;
        }

        // check for match in block list
        if (adHosts.contains(host)) {
            new StringBuilder().append("URL '").append(url).append("' is an ad");
            return true;
        }

        boolean tobedelete = tobeDeletedHosts.contains(host);
        if (tobedelete) {
            new StringBuilder().append("URL '").append(url).append("' is an tobedelete ad");
            DownloadReporter.recordEvent(context, "tobedelete", host);
            return true;
        }
        // Reached only when tobedelete is false, so this returns false.
        return tobedelete;
    }

    /**
     * Static, so setting it changes the exemption for every AdBlocker instance at once.
     */
    public static boolean blockGoogleHosts = false;

    /**
     * Enables or disables ad blocking.
     *
     * @param enabled whether to enable ad blocking
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
