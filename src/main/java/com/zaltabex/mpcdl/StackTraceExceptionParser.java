package com.zaltabex.mpcdl;

import com.google.a.a.a.s;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceExceptionParser implements s
{
	@Override
	public String a(String thread, Throwable e)
	{
		String result="";
		// Outside release mode only the marker "DEVMODE" is returned. In release mode the full
		// stack trace follows "Exception: ".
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
