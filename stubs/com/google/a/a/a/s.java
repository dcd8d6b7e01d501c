/*
 * Stand-in for the analytics service's exception parser type.
 */
package com.google.a.a.a;

public interface s {

	/** describes an exception thrown on the named thread */
	String a(String thread, Throwable e);
}
