package com.cyvotia.app554829.error;

/**
 * Base class of the application's checked exceptions.
 */

public class AppException extends Exception {

	public AppException() {
		super();
	}
	
	/**
	 * Keeps the given throwable as this exception's cause.
	 */
	public AppException(Throwable cause) {
		super(cause);
	}
}
