// Stand-in for PersistentCookieJar's cookie store (not served): a small working replacement that
// keeps each persistent cookie in SharedPreferences as its Set-Cookie string.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /** The cookie's identity: its domain (which holds no '/'), its path and its name. */
    private static String key(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('/'));
            // The Set-Cookie string holds the path and the secure flag; the url gives the domain.
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(domain).build();
            cookies.add(Cookie.parse(url, (String) entry.getValue()));
        }
        return cookies;
    }

    /** Stores the cookie, replacing the one with the same identity. */
    public void save(Cookie cookie) {
        prefs.edit().putString(key(cookie), cookie.toString()).apply();
    }

    public void remove(Cookie cookie) {
        prefs.edit().remove(key(cookie)).apply();
    }
}
