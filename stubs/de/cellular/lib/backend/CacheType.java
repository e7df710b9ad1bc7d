// Stand-in for the in-house backend library de.cellular.lib (not served): where a response came from.
package de.cellular.lib.backend;

public enum CacheType {
    CONTENT_SERVED_FROM_NETWORK,
    CONTENT_SERVED_FROM_CACHE_DUE_OFFLINE
}
