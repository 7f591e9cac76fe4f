package com.velralio.eoutdoor.personal.exception;

/**
 * An exception to indicate that an address is malformed.
 */
public class XXAdressMalformedException  extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>XXAdressMalformedException</code>.
	 * 
	 * @param msg
	 *            the message to describe the exception.
	 */
	public XXAdressMalformedException(String msg) {
		super(msg);
	}
}
