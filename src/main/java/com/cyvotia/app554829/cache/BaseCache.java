/*
 * Every access to the entries map goes through synchronized methods, so the reaper's timer thread
 * and callers never see the map mid-change. Values enter through put, or through get when an item
 * factory is set, and are wrapped in a CacheEntry with the current default TTL. They leave through
 * reap or trim, which both call refresh(context, true) on each value they drop; the map's
 * insertion order is the eviction order.
 */
package com.cyvotia.app554829.cache;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keyed cache of CacheValues: entries live defaultTtl ms (reaped every reapCycle ms unless paused),
 * oldest entries are evicted over maxCapacity entries or maxCapacityBytes; get() creates missing items.
 */
public class BaseCache {
	protected Context context;
	/**
	 * LinkedHashMap keeps insertion order, and putting an existing key again keeps its old place,
	 * so trim evicts the earliest-inserted keys first.
	 */
	private final Map<Comparable, CacheEntry> entries;
	private final int maxCapacity;
	private long maxCapacityBytes;
	private long defaultTtl;
	/**
	 * Volatile because the reaper's timer thread reads it while other threads call pause and
	 * resume; pausing skips reap runs but leaves the timer scheduled.
	 */
	private volatile boolean paused;
	private Timer reaper;
	private CacheItemFactory itemFactory;

	public BaseCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		entries = new LinkedHashMap<Comparable, CacheEntry>(initialCapacity);
	}

	public void initialize(Context context) {
		this.context = context;
	}

	/** The stored value, or null; never creates. */
	public synchronized CacheValue getItem(Comparable key) {
		CacheEntry e = entries.get(key);
		return e != null ? e.getValue() : null;
	}

	/** The stored value; a missing one is made by the item factory and stored through put. */
	public synchronized CacheValue get(Comparable key) {
		CacheValue value = getItem(key);
		// With no factory, or with a factory that returns null, a miss returns null and nothing is
		// stored.
		if (value == null && itemFactory != null) {
			value = itemFactory.createItem(key);
			if (value != null) put(key, value);
		}
		return value;
	}

	public synchronized boolean put(Comparable key, CacheValue value) {
		entries.put(key, new CacheEntry(this, value, key, defaultTtl));
		trim();
		return true;
	}

	public synchronized Set keySet() {
		return new HashSet(entries.keySet());
	}

	/**
	 * Drops the entries without calling refresh on their values, unlike reap and trim.
	 */
	public synchronized void clear() {
		entries.clear();
	}

	/** Removes expired entries, then trims to capacity; removed values are purged from disk. */
	public synchronized void reap() {
		long now = System.currentTimeMillis();
		for (Iterator<CacheEntry> i = entries.values().iterator(); i.hasNext();) {
			CacheEntry e = i.next();
			if (e.isExpired() || e.getExpiryTime() < now) {
				i.remove();
				e.getValue().refresh(context, true);
			}
		}
		trim();
	}

	private void trim() {
		long bytes = 0;
		if (maxCapacityBytes > 0) {
			for (CacheEntry e : entries.values()) bytes += e.getValue().getSizeBytes(context);
		}
		// Example: maxCapacity 3 with four entries evicts only the first one inserted. With
		// maxCapacityBytes 100 and sizes 60, 30 and 40 (total 130), it evicts the 60 and stops at
		// 70.
		for (Iterator<CacheEntry> i = entries.values().iterator(); i.hasNext()
				&& ((maxCapacity > 0 && entries.size() > maxCapacity) || (maxCapacityBytes > 0 && bytes > maxCapacityBytes));) {
			CacheValue v = i.next().getValue();
			i.remove();
			bytes -= v.getSizeBytes(context);
			v.refresh(context, true);
		}
	}

	public final void setItemFactory(CacheItemFactory itemFactory) {
		this.itemFactory = itemFactory;
	}

	public final void setDefaultTtl(long ttl) {
		defaultTtl = ttl;
	}

	public final void setMaxCapacityBytes(long bytes) {
		maxCapacityBytes = bytes;
	}

	/** Restarts the reaper with the new cycle; zero or below stops it. */
	public final synchronized void setReapCycle(long cycle) {
		if (reaper != null) reaper.cancel();
		reaper = null;
		if (cycle > 0) {
			// A daemon thread, so the reaper does not keep the process alive; the first run comes
			// one cycle after scheduling.
			reaper = new Timer("CacheReaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!paused) reap();
				}
			}, cycle, cycle);
		}
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
	}
}
