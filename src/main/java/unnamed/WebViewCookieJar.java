/*
 * Connects OkHttp's cookie handling to the WebView CookieManager singleton, so HTTP requests and
 * web views share one cookie store. Saving writes each response cookie under the request URL.
 * Loading reads the stored cookie string for that URL and parses it back into Cookie objects.
 */
package unnamed;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebViewCookieJar implements CookieJar {
    private CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl pageUrl, List<Cookie> list) {
        try {
            final String url = pageUrl.toString();
            for (Cookie cookie : list) {
                cookieManager.setCookie(url, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl pageUrl) {
        try {
            final String url = pageUrl.toString();
            String cookiesString = cookieManager.getCookie(url);
            if (cookiesString != null && !cookiesString.isEmpty()) {
                // getCookie returns name=value pairs joined by semicolons, so each piece is parsed
                // as its own cookie against the URL, and pieces that fail to parse are dropped.
                String[] cookieHeaders = cookiesString.split(";");
                List<Cookie> cookies = new ArrayList<>();
                for (String header : cookieHeaders) {
                    final Cookie cookie = Cookie.parse(pageUrl, header);
                    if (cookie != null) cookies.add(cookie);
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing is stored or an exception occurred, so callers get an empty list
        // rather than null.
        return Collections.emptyList();
    }
}
