/*
 * Stand-in for the analytics service's exception parser type.
 */
package com.google.analytics.tracking.android;

public interface ExceptionParser {

	/** describes an exception thrown on the named thread */
	String getDescription(String threadName, Throwable t);
}
