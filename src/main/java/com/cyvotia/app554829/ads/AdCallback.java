/*
 * Reports an ad load result: onLoaded on success, or onError with a code and message.
 */
package com.cyvotia.app554829.ads;

public interface AdCallback {
	
	void onLoaded();	
	
	void onError(int error, String msg);	
	
}
