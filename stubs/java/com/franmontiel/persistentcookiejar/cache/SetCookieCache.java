// Stand-in for PersistentCookieJar's in-memory cookie cache (not served): a small working
// replacement that holds one cookie per name, domain and path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {

    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    /** Adds the cookie, replacing the one with the same name, domain and path. */
    public void add(Cookie cookie) {
        // Unlike the library's cache, secure and host-only flags don't count toward identity.
        cookies.put(cookie.domain() + cookie.path() + "|" + cookie.name(), cookie);
    }

    /** Iterates over the cookies; its remove() drops a cookie. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
