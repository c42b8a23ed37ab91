/*
 * Holds the shared async HTTP client, the current user's info, the cookie store and the API root
 * that every endpoint subclass in this package builds on. Constructing any subclass stores the
 * context in a static field, sets timeouts and retries on the one shared client, and attaches a
 * persistent cookie store. Static request methods then read that context and client, so an
 * instance must be constructed before they run. Subclasses prefix each request path with apiRoot()
 * and send it through client.post. syncCookie later copies the client's session cookies into the
 * WebView cookie manager.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sollavio.fishapp.library.api.model.CustomerInfoModel;
import com.sollavio.fishapp.library.httpzoid.Http;
import com.sollavio.fishapp.library.httpzoid.HttpFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class APIManager {

    /**
     * One client instance is shared by every subclass; the arguments tell AsyncHttpClient not to
     * replace its SSL socket factory and to use port 80 for HTTP and 443 for HTTPS.
     */
    public static final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    /**
     * Static, so each constructor call replaces the context that all subclasses and their static
     * methods read.
     */
    protected static Context context;

    public static CustomerInfoModel userInfo;

    public static PersistentCookieStore cookieStore;

    /**
     * Read once when the class loads, and a system property of this name overrides the production
     * root.
     */
    static String productionUrl  = System.getProperty("fishapp.api.root", "https://www.shop.example/index.php/v3/");
    static String debugUrl = "http://staging.example/index.php/v1/";

    static boolean debug = false;

    protected Http service;

    /**
     * Each call reconfigures the same shared client and swaps in a new PersistentCookieStore over
     * the given context.
     */
    public APIManager(Context applicationContext) {
        context = applicationContext;

        client.setConnectTimeout(30 * 1000); // 30 s
        client.setTimeout(30 *1000); // 30 s
        client.setResponseTimeout(30 *1000);
        // Allows two retries, waiting 10 s between attempts.
        client.setMaxRetriesAndTimeout(2, 10 * 1000);
        service = HttpFactory.create(context);

        cookieStore = new PersistentCookieStore(applicationContext);
        client.setCookieStore(cookieStore);

        // Before Lollipop, a CookieSyncManager instance has to exist before
        // CookieSyncManager.getInstance() is called, so syncCookie can rely on it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
    }

    /**
     * Evaluated during static initialization after debug and both URLs are set; changing debug
     * later does not change api_root.
     */
    private static String api_root = (debug) ? debugUrl : productionUrl;

    protected static String apiRoot() {
        return api_root;
    }

    /** A typed value as it goes into a request URL's query. */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }


    /**
     * Copies the HTTP client's cookies into the WebView cookie manager.
     */
    public static void syncCookie() {
        // Reads the store that setCookieStore attached in the constructor, so an APIManager must
        // have been constructed first.
        CookieStore httpCookieStore = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
        List<Cookie> cookies = httpCookieStore.getCookies();


        if (!cookies.isEmpty()) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            for (Cookie c : cookies) {
                String urlString = "https://www.shop.example";
                // Only the name, value and domain are carried over, e.g. a cookie session=abc on
                // domain shop gives "session=abc; domain=shop".
                String cookieString = c.getName()+ "=" + c.getValue() + "; domain=" + c.getDomain();

                cookieManager.setCookie(urlString, cookieString);
                CookieSyncManager.getInstance().sync();
            }
        }

        // Lollipop and later persist cookies with flush; older versions rely on
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
