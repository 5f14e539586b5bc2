package unnamed;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WebViewCookieJar implements CookieStorage {
    private CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void saveCookies(WebUrl pageUrl, List<WebCookie> list) {
        try {
            final String url = pageUrl.toString();
            for (WebCookie cookie : list) {
                cookieManager.setCookie(url, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<WebCookie> loadCookies(WebUrl pageUrl) {
        try {
            final String url = pageUrl.toString();
            String cookiesString = cookieManager.getCookie(url);
            if (cookiesString != null && !cookiesString.isEmpty()) {
                String[] cookieHeaders = cookiesString.split(";");
                List<WebCookie> cookies = new ArrayList<>();
                for (String header : cookieHeaders) {
                    final WebCookie cookie = WebCookie.parse(pageUrl, header);
                    if (cookie != null) cookies.add(cookie);
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
