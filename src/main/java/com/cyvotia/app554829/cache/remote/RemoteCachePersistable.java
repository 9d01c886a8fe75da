package com.cyvotia.app554829.cache.remote;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.cache.store.AndroidCachePersistable;
import com.cyvotia.app554829.cache.task.LoadableItem;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.modules.ConnectionState;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.loader.TextSource;
import com.cyvotia.app554829.util.DigestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link RemoteCachePersistable} defines an item that is also persisted in the local cache.  These items
 * are built from a url that is checked against the cache to see if its contents are stored locally.
 */
 public abstract class RemoteCachePersistable extends AndroidCachePersistable implements LoadableItem, TextSource {
    protected String url;
    /**
     * Result before any load; TaskQueueCache masks it with 0x11000000 to decide whether to load.
     */
    protected int result = 17895697;
    protected int attempts = 0;
    /**
     * Stays -1 until a fetch succeeds; persisted as lastTimeLoadedFromProvider.
     */
    protected long lastLoadTime = -1;

    /**
     * @return the url, used as the cache key
     */
    @Override
    public final Comparable getKey() {
        // Items are keyed by url, so it needs to be set before the item is stored.
        return this.url;
    }

    @Override
    public final String getText() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getResult() {
        return result;
    }

    @Override
    public final void setResult(int result) {
        this.result = result;
    }

    @Override
    public final String getFileName() {
        // The file name is the MD5 hex of the url, so each url maps to one cache file.
        return DigestUtil.md5Hex(url);
    }

    @Override
    public final void fromMap(Map data) {
        // Expects the keys written by toMap. A missing or non-numeric result or
        // lastTimeLoadedFromProvider throws NumberFormatException.
        result = Integer.parseInt((String) data.get("result"));
        lastLoadTime = Long.parseLong((String) data.get("lastTimeLoadedFromProvider"));
        url = (String) data.get("url");
    }

    @Override
    public final Map toMap() {
        Map m = new HashMap();
        // Numbers are stored as strings, which fromMap parses back.
        m.put("result", String.valueOf(result));
        m.put("url", url);
        m.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadTime));
        return m;
    }

    @Override
    public final int loadValue( Context context, StatusListener listener ) {
		int value = getCacheState( context );
		// A masked state of 268435456 triggers a fetch. The load time is recorded only when the
		// fetched result, masked, equals 16777216.
		if ((value & 0x11000000) == 268435456) {
			value = fetchIfConnected( context, listener );
			if ((value & 0x11000000) == 16777216) lastLoadTime = System.currentTimeMillis( );
		} else if (value == 256) {
			MetricsModule.getMetrics( ).warn( url + " has expired, force load from provider..." );
			// On failure the expired state is kept
			int fetched = fetchIfConnected( context, listener );
			if ((fetched & 0x11000000) == 16777216) {
				lastLoadTime = System.currentTimeMillis( );
				value = fetched;
			}
		}

		return value;
	}

	private int fetchIfConnected( Context context, StatusListener callback ) {
		int value;
		if (SystemManager.getInstance( ).getConnectivityModule( ).getConnectionState( ).equals( ConnectionState.CONNECTED )) {
            value = fetchFromProvider( context, callback );
		} else {
			// Returned without contacting the provider when not CONNECTED.
			value = 268439824;
		}
		return value;
	}

	/**
	 * Checks whether the contents of this item has been stored locally and hasn't expired, or if it is missing or
	 * has expired.
	 *
	 * @param context Context
	 * @return int The state of the cache
	 */
	protected abstract int getCacheState( final Context context );

    /**
     * Fetches the contents from the provider and stores them locally.
     *
     * @param context Context
     * @param listener StatusListener
     * @return int The resulting state of the cache
     */
    protected abstract int fetchFromProvider( final Context context, final StatusListener listener );

    @Override
    public final boolean read( final Context context ) {
		// Does not read the file; always returns true.
		return true;
    }

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts++;
    }

}
