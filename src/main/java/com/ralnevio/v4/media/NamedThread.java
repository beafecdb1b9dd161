/*
 * Thread subclass whose only addition is a constructor that requires a thread name.
 */
package com.ralnevio.v4.media;

public class NamedThread extends Thread {

	public NamedThread(String name) {
		super(name);
	}
}
