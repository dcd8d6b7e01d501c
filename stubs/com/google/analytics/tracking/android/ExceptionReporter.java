/*
 * Stand-in for the analytics service's uncaught-exception reporter: it keeps the parser handed to it
 * and reports nothing.
 */
package com.google.analytics.tracking.android;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private ExceptionParser parser;

	public void setExceptionParser(ExceptionParser exceptionParser) {
		parser = exceptionParser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
	}
}
