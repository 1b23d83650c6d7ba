/*
 * Wrappers over android.util.Log print only while the public flag mbLog is true. It defaults to
 * false, so nothing is logged until something sets it, such as FuncFactory.setParams.
 */
package com.jalvebex.extrafunc.utils;

import android.util.Log;

/**
 * 打log功能
 * @ClassName: KasLog
 */
public class KasLog
{
	public static boolean mbLog = false;
	public static void i(String tag, String msg)
	{
		if(mbLog)
			Log.i(tag,msg);
	}
	public static void d(String tag, String msg)
	{
		if(mbLog)
			Log.d(tag,msg);
	}
	public static void e(String tag, String msg)
	{
		if(mbLog)
			Log.e(tag,msg);
	}
	public static void v(String tag, String msg) 
	{
		if(mbLog)
			Log.v(tag,msg);
	}
	public static void w(String tag, String msg)
	{
		if(mbLog)
			Log.w(tag,msg);
	}

}
