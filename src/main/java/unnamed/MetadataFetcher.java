package unnamed;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks a found media link's server for the file's size (HEAD request, with the page as referer
 * and the item's user agent and cookie) on a worker thread, and stores it in the item.
 */
public class MetadataFetcher {

    public void fetch(final Context context, final VideoItem item) {
        if (item == null || TextUtils.isEmpty(item.getUrl()) || !item.getUrl().startsWith("http")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request.Builder builder = new Request.Builder().url(item.getUrl()).head();
                    if (!TextUtils.isEmpty(item.getPageUrl())) {
                        builder.addHeader("Referer", item.getPageUrl());
                    }
                    builder.addHeader("User-Agent", TextUtils.isEmpty(item.getUserAgent())
                            ? UserAgents.getUserAgent(context) : item.getUserAgent());
                    if (!TextUtils.isEmpty(item.getCookie())) {
                        builder.addHeader("Cookie", item.getCookie());
                    }
                    Response response = HttpClient.getInstance().newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        long size = Long.parseLong(response.header("Content-Length", "0"));
                        if (size > 0) {
                            item.setSize(size);
                        }
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
