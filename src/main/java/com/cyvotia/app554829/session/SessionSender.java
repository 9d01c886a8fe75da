/*
 * Delivers one session and returns true once it counts as sent.
 */
package com.cyvotia.app554829.session;

public interface SessionSender {

	public boolean send(Session session);
}
