/*
 * Kinds of session; the constant's name is stored and selects the send URL.
 */
package com.cyvotia.app554829.session;

public enum SessionType {

	DOWNLOAD,
	OPEN;
}
