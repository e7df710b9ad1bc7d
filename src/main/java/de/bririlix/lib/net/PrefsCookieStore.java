/*
 * Persistent CookieStore. An in-memory store from CookieManager answers every lookup, while each
 * add, remove and removeAll is mirrored into a private SharedPreferences file. Entries are keyed
 * by URI and cookie name, and each cookie is Java-serialized and Base64-encoded. create starts a
 * thread that rebuilds the in-memory store from the saved entries and drops expired ones. A call
 * that arrives first does the loading itself on the same monitor, so loading happens once. A saved
 * max age is reduced by the time the cookie spent on disk when it is decoded.
 */
package de.bririlix.lib.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import timber.log.Timber;

/**
 * Stores/loads cookies to/from SharedPreferences.
 */
public final class PrefsCookieStore implements CookieStore {

	private final SharedPreferences prefs;
	/**
	 * Stays null until loadCookies runs, on the background thread or at a call that comes before
	 * it.
	 */
	private CookieStore delegate;

	private PrefsCookieStore(final Context context) {
		prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
	}

	/**
	 * Creates a new {@link CookieStore} reading saved cookies from {@link SharedPreferences}.
	 * 
	 * @param context
	 *            the <code>Context</code> to use for accessing the {@link SharedPreferences}
	 * @return CookieStore using {@link CookieManager}'s default implementation to store the cookies
	 */
	public static CookieStore create(final Context context) {
		// Using the application context keeps the store from referencing the possibly
		// shorter-lived context that was passed in.
		final PrefsCookieStore store = new PrefsCookieStore(context.getApplicationContext());
		// Reading and decoding all saved cookies happens off the calling thread.
		new Thread() {
			@Override
			public void run() {
				store.loadCookies();
			}
		}.start();
		return store;
	}

	/**
	 * The key is the URI string, or "null" for a null URI, then '|' and the cookie name.
	 * loadCookies splits keys on '|' and skips any key that doesn't give exactly two parts, such
	 * as one whose URI or name contains '|'.
	 */
	private static String cookieKey(final URI uri, final HttpCookie cookie) {
		return (uri != null ? uri.toString() : "null") + "|" + cookie.getName();
	}

	@Override
	public void add(final URI uri, final HttpCookie cookie) {
		// The memory store is updated first, so a serialization failure only leaves the cookie out
		// of the preferences.
		getDelegate().add(uri, cookie);
		try {
			final String cookieString = new SerializableHttpCookie(cookie).encode();
			prefs.edit().putString(cookieKey(uri, cookie), cookieString).apply();
		} catch (final IOException e) {
			Timber.e(e, "serializing cookie failed");
		}
	}

	@Override
	public List<HttpCookie> get(final URI uri) {
		return getDelegate().get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return getDelegate().getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return getDelegate().getURIs();
	}

	@Override
	public boolean remove(final URI uri, final HttpCookie cookie) {
		final boolean result = getDelegate().remove(uri, cookie);
		// The saved entry is removed whether or not the memory store held the cookie.
		prefs.edit().remove(cookieKey(uri, cookie)).apply();
		return result;
	}

	@Override
	public boolean removeAll() {
		final boolean result = getDelegate().removeAll();
		// clear removes every entry in the "cookies" preferences, not only the keys written by
		// add.
		prefs.edit().clear().apply();
		return result;
	}

	/**
	 * Synchronized on the same monitor as loadCookies, so readers wait until loading finishes once
	 * it has started, and load the cookies themselves before then.
	 */
	private synchronized CookieStore getDelegate() {
		if (delegate == null) {
			loadCookies();
		}
		return delegate;
	}

	private void loadCookies() {
		// Java monitors are reentrant, so the call coming from the synchronized getDelegate takes
		// this lock again without blocking.
		synchronized (this) {
			// A second loader returns here, for example the background thread after getDelegate
			// has already loaded.
			if (delegate != null) {
				return;
			}
			delegate = new CookieManager().getCookieStore();
			// Removals of expired entries are queued on one editor and applied once after the
			// loop.
			final SharedPreferences.Editor removeQueue = prefs.edit();
			for (final String key : prefs.getAll().keySet()) {
				final String[] keys = key.split("\\|");
				if (keys.length != 2) {
					continue;
				}
				final String uriStr = keys[0];
				try {
					// The "null" text written by cookieKey maps back to a null URI.
					final URI uri = "null".equals(uriStr) ? null : new URI(uriStr);
					final HttpCookie cookie = SerializableHttpCookie.decode(prefs.getString(key, ""));
					// toHttpCookie has already subtracted the time on disk, so a remaining age of
					// 0 makes hasExpired true.
					if (cookie.hasExpired()) {
						removeQueue.remove(key);
					} else {
						delegate.add(uri, cookie);
					}
				} catch (final URISyntaxException e) {
					Timber.e(e, "invalid cookie uri: %s", uriStr);
				} catch (final ClassNotFoundException e) {
					Timber.e(e, "deserializing cookie failed");
				} catch (final IOException e) {
					Timber.e(e, "deserializing cookie failed");
				}
			}
			removeQueue.apply();
		}
	}

	/**
	 * Serializable copy of an {@link HttpCookie}, encoded as Base64.
	 */
	public static class SerializableHttpCookie implements Serializable {

		private static final long serialVersionUID = 4278008529514760L;

		private String name;
		private String value;
		private String comment;
		private String commentUrl;
		private boolean discard;
		private String domain;
		private long maxAge;
		private String path;
		private String portList;
		private boolean secure;
		private int version;
		private long savedAt;

		public SerializableHttpCookie(final HttpCookie cookie) {
			this.name = cookie.getName();
			this.value = cookie.getValue();
			this.comment = cookie.getComment();
			this.commentUrl = cookie.getCommentURL();
			this.discard = cookie.getDiscard();
			this.domain = cookie.getDomain();
			this.maxAge = cookie.getMaxAge();
			this.path = cookie.getPath();
			this.portList = cookie.getPortlist();
			this.secure = cookie.getSecure();
			this.version = cookie.getVersion();
			// Save time in milliseconds, which toHttpCookie uses to age maxAge.
			this.savedAt = System.currentTimeMillis();
		}

		HttpCookie toHttpCookie() {
			final HttpCookie cookie = new HttpCookie(name, value);
			cookie.setComment(comment);
			cookie.setCommentURL(commentUrl);
			cookie.setDiscard(discard);
			cookie.setDomain(domain);
			// For example, maxAge 3600 s saved 600000 ms ago gives 3600 - 600 = 3000. After more
			// than 3600 s the result floors at 0. A maxAge of 0 or below, such as -1, is kept as
			// is.
			cookie.setMaxAge(maxAge > 0 && savedAt > 0
					? Math.max(0, maxAge - (System.currentTimeMillis() - savedAt) / 1000) : maxAge);
			cookie.setPath(path);
			cookie.setPortlist(portList);
			cookie.setSecure(secure);
			cookie.setVersion(version);
			return cookie;
		}

		public String encode() throws IOException {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(out);
				oos.writeObject(this);
			} finally {
				if (oos != null) {
					oos.close();
				}
			}
			// Base64.DEFAULT may insert line breaks; decode uses the same flag to read them back.
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		}

		public static HttpCookie decode(final String encoded) throws IOException, ClassNotFoundException {
			final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(in);
				// The decoded object is turned into a new HttpCookie whose max age already has the
				// elapsed time taken off.
				return ((SerializableHttpCookie) ois.readObject()).toHttpCookie();
			} finally {
				if (ois != null) {
					ois.close();
				}
			}
		}
	}
}
