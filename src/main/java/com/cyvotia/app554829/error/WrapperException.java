package com.cyvotia.app554829.error;

/**
 * Exception that wraps another cause.
 */
public final class WrapperException extends AppException {

	public WrapperException() {
		super();
	}
	
	/**
	 * Lets any throwable travel as a checked AppException.
	 */
	public WrapperException(Throwable cause) {
		super(cause);
	}
}
