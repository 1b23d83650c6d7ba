/*
 * Stand-in for the Flurry Analytics client: the served Flurry SDKs lack onStartSession(Context, String)
 * and the analytics server can't be reached. It keeps the session and its events in memory and, in place
 * of the upload, writes the session's report through android.util.Log under tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one session key and its events in static fields until onEndSession writes them as one log
 * entry and clears both. Events logged while no key is set wait for the next report.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean captureUncaughtExceptions, logEnabled, reportLocation;
	private static int logLevel;
	private static String apiKey;
	private static final List<Event> events = new ArrayList<>();

	private static final class Event {
		final String id;
		final Map<String, String> params;
		final boolean timed;
		final long start = System.currentTimeMillis();
		long duration = -1;

		Event(String id, Map<String, String> params, boolean timed) {
			this.id = id;
			this.params = params;
			this.timed = timed;
		}
	}

	public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	/**
	 * Unlike the Flurry SDK, where this switches the SDK's own logging, the stub only stores the
	 * flag.
	 */
	public static synchronized void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static synchronized void setLogLevel(int level) {
		logLevel = level;
	}

	public static synchronized void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
	}

	public static synchronized void onEndSession(Context context) {
		if (apiKey == null) {
			return;
		}
		StringBuilder report = new StringBuilder("session ").append(apiKey)
				.append(" captureUncaughtExceptions=").append(captureUncaughtExceptions)
				.append(" logEnabled=").append(logEnabled)
				.append(" logLevel=").append(logLevel)
				.append(" reportLocation=").append(reportLocation);
		for (Event e : events) {
			report.append("\nevent ").append(e.id).append(' ').append(e.params);
			if (e.timed) {
				report.append(e.duration < 0 ? " still open" : " duration=" + e.duration + "ms");
			}
		}
		Log.i(TAG, report.toString());
		apiKey = null;
		events.clear();
	}

	public static void logEvent(String id) {
		logEvent(id, null, false);
	}

	public static void logEvent(String id, Map<String, String> params) {
		logEvent(id, params, false);
	}

	public static synchronized void logEvent(String id, Map<String, String> params, boolean timed) {
		events.add(new Event(id, params == null ? Map.of() : new LinkedHashMap<>(params), timed));
	}

	public static synchronized void endTimedEvent(String id) {
		for (int i = events.size() - 1; i >= 0; i--) {
			Event e = events.get(i);
			if (e.timed && e.duration < 0 && e.id.equals(id)) {
				e.duration = System.currentTimeMillis() - e.start;
				return;
			}
		}
	}
}
