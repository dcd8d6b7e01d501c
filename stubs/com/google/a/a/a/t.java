/*
 * Stand-in for the analytics service's uncaught-exception reporter: it keeps the parser handed to it
 * and reports nothing.
 */
package com.google.a.a.a;

public class t implements Thread.UncaughtExceptionHandler {

	private s parser;

	/** sets the exception parser */
	public void a(s exceptionParser) {
		parser = exceptionParser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
	}
}
