package com.cyvotia.app554829.cache.marker;

/**
 * Marker interface.
 *
 */
public interface CacheMarker {
}
