/*
 * Connectivity states held by ConnectivityModule: a normal connection or airplane mode.
 */
package com.cyvotia.app554829.modules;

public enum ConnectionState {
	CONNECTED,
	AIRPLANE_MODE
}
