/*
 * Supplies exception descriptions to Google Analytics: unless AppConfig.releaseMode is set it
 * returns just "DEVMODE", otherwise "Exception: " followed by the full printed stack trace.
 */
package com.zaltabex.mpcdl;

import com.google.analytics.tracking.android.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceExceptionParser implements ExceptionParser
{
	@Override
	public String getDescription(String threadName, Throwable e)
	{
		String result="";
		if (!AppConfig.releaseMode)
			result= "DEVMODE";
		else
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			result= "Exception: " + sw.toString();
		}
		return result;
	}
}
