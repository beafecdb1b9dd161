/*
 * Checked exception with only pass-through Exception constructors and a fixed serialVersionUID, so
 * callers must catch or declare it.
 */
package cn.garrilix.lib.exception;

public class SDCardFullException extends Exception {

	private static final long serialVersionUID = -1387209667953537584L;

	public SDCardFullException() {
		super();
	}

	public SDCardFullException(String msg) {
		super(msg);
	}

	public SDCardFullException(Throwable exception) {
		super(exception);
	}

	public SDCardFullException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
