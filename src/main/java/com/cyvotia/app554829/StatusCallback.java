/*
 * Reports an outcome to a caller: onDone on completion, or onError with an int code.
 */
package com.cyvotia.app554829;

public interface StatusCallback {
	
	void onDone();
	
	void onError(int error);

}
