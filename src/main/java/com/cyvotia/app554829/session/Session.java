/*
 * A saved session whose start time, end time and type are flattened into a string map together
 * with any extra attributes. toMap writes the typed fields into attributes and returns that same
 * map; fromMap copies a stored map back and parses the typed fields, falling back to -1 and OPEN
 * for missing or unknown values.
 */
package com.cyvotia.app554829.session;

import com.cyvotia.app554829.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
	/**
	 * -1 marks a time that has not been set.
	 */
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private boolean started = false;
	private SessionType sessionType = SessionType.OPEN;

	protected final Map attributes = new HashMap();
	
	protected Session(String name) {
		super(name);
	}

	public Session(SessionType sessionType) {
		// The name is the lower-cased type followed by the current millisecond clock.
		this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
	}
	
	public Session(String name, SessionType sessionType) {
		super(name, "session_");
		this.sessionType = sessionType;
	}
	
	@Override
	public final Map toMap() {
		attributes.put("startTimeMS", String.valueOf(startTimeMS));
		attributes.put("endTimeMS", String.valueOf(endTimeMS));
		attributes.put("sessionType", sessionType.name());
		return attributes;
	}

	@Override
	public final void fromMap(Map map) {
		// Stored keys go back into attributes, so subclass flags such as sent survive a read.
		attributes.putAll(map);
		// A missing key gives -1; a value that is not a number makes Long.parseLong throw
		// NumberFormatException out of fromMap.
		startTimeMS = map.get("startTimeMS") == null ? -1 : Long.parseLong((String) map.get("startTimeMS"));
		endTimeMS = map.get("endTimeMS") == null ? -1 : Long.parseLong((String) map.get("endTimeMS"));
		String sessionType = (String) map.get("sessionType");
		// An absent key leaves the current type unchanged, while a name no constant matches resets
		// it to OPEN.
		if(sessionType != null) {
			try {
				this.sessionType = SessionType.valueOf(sessionType);
			} catch(Exception e) {
				e.printStackTrace();
				this.sessionType = SessionType.OPEN;
			}
		}
	}

	public final long getStartTimeMS() {
		return startTimeMS;
	}

	public final void start() {
		startTimeMS = System.currentTimeMillis();
		endTimeMS = -1;
		started = true;
	}
	
	public boolean shouldSend() {
		return true;
	}

	public final SessionType getSessionType() {
		return sessionType;
	}
}
