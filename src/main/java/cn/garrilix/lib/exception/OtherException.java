/*
 * Plain checked exception that adds nothing to Exception beyond its four pass-through constructors
 * and a fixed serialVersionUID.
 */
package cn.garrilix.lib.exception;

public class OtherException extends Exception{

	private static final long serialVersionUID = 5509699340596599704L;

	public OtherException() {
		super();
	}

	public OtherException(String msg) {
		super(msg);
	}

	public OtherException(Throwable exception) {
		super(exception);
	}

	public OtherException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
