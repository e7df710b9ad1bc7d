/*
 * Bridges OkHttp to java.net cookie storage. Response cookies go as Set-Cookie values into the
 * default CookieHandler, and each request reads that handler's headers for its address back as
 * OkHttp cookies. A default handler must be installed before the first call; an IOException leaves
 * cookies unsaved or unsent.
 */
package de.bririlix.lib.net;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookies kept in the app's default CookieHandler, so that Retrofit's calls and the backend tasks share
 * one session.
 */
public final class CookieHandlerJar implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<String> headers = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Each cookie is turned back into its Set-Cookie string.
            headers.add(cookie.toString());
        }
        try {
            CookieHandler.getDefault().put(url.uri(), Collections.singletonMap("Set-Cookie", headers));
        } catch (IOException ignored) {
            // the cookie is not kept, as when the server sets none
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            Map<String, List<String>> headers = CookieHandler.getDefault().get(url.uri(), Collections.<String, List<String>>emptyMap());
            for (List<String> values : headers.values()) {
                for (String value : values) {
                    // A value such as "sid=abc; lang=de" splits into two pairs, each parsed as a
                    // cookie for the request's address; a pair that does not parse gives null and
                    // is dropped.
                    for (String pair : value.split(";")) {
                        Cookie cookie = Cookie.parse(url, pair.trim());
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // no cookies are sent
        }
        return cookies;
    }
}
