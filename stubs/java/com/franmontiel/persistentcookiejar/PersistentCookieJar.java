// Stand-in for PersistentCookieJar (not served): a small working okhttp3.CookieJar that keeps the
// cookies responses set, sends the matching unexpired ones, and keeps the persistent ones across
// restarts.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        for (Cookie cookie : persistor.loadAll()) {
            cache.add(cookie);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cache.add(cookie);
            // A session cookie replacing a persistent one must not come back after a restart.
            if (cookie.persistent()) {
                persistor.save(cookie);
            } else {
                // The library's jar only saves the persistent cookies and leaves a stored one with
                // the same identity in place; this stub drops it.
                persistor.remove(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<Cookie>();
        Iterator<Cookie> it = cache.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                persistor.remove(cookie);
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
