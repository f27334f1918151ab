/*
 * Static logging facade. Each level has three overloads that funnel into a tag, message and
 * throwable version. That version checks the constant switch and the level, appends the current
 * time in milliseconds to the tag, and forwards to the installed LogImpl or else to
 * android.util.Log. Levels run from 1 (error) to 5 (verbose), and a message is written when the
 * current level is at least its own.
 */
package com.drarelio.api.iminect;

import android.util.Log;

/**
 * <p>ImiLog是提供相应的日志开关,日志接口<p>
 * <p>可使用 {@code setLogImpl}接口设置自定义属性</p>
 * 
**/
public final class ImiLog {
	/**
	 * Constant switch; when false, every method returns before it builds a tag.
	 */
	private static final boolean ENABLE_LOG = true;	
	//Warning last log LEVEL is LOG_LEVEL_VERBOSE
	private static final int LOG_LEVEL_ERROR = 1;	
	private static final int LOG_LEVEL_WARN = 2;	
	private static final int LOG_LEVEL_INFO = 3;	
	private static final int LOG_LEVEL_DEBUG = 4;	
	private static final int LOG_LEVEL_VERBOSE = 5;	

	/**
	 * With the level fixed at DEBUG (4), error, warn, info and debug messages are written and
	 * verbose (5) is dropped.
	 */
	private static final int CURRENT_LOG_LEVEL = LOG_LEVEL_DEBUG;	

	public static final String LOG_TAG = "@@@@@";

	public interface LogImpl {
		void v(String tag, String info, Throwable throwable);
		void d(String tag, String info, Throwable throwable);
		void i(String tag, String info, Throwable throwable);
		void w(String tag, String info, Throwable throwable);
		void e(String tag, String info, Throwable throwable);
	}

	/**
	 * Static and unsynchronized, so one sink is shared by all threads; null selects
	 * android.util.Log.
	 */
	private static LogImpl mLogImpl = null;

	/**
	 * Passing null restores output through android.util.Log.
	 */
	public static void setLogImpl(LogImpl impl) {
		mLogImpl = impl;
	}

	/**
	 * <p>获取当前LOG开关状态</p>
	 * @return
	 */
	public static boolean isLogEnabled() {
		return ENABLE_LOG;
	}

	public static int getLogLevel() {
		return CURRENT_LOG_LEVEL;
	}

	public static void v(final String message) {
		v(LOG_TAG, message, null);
	}

	public static void v(final String tag, final String message) {
		v(tag, message, null);
	}

	public static void v(final String tag, final String message, final Throwable throwable) {
		if (!isLogEnabled() ) {
			return;
		}

		// With the current level at 4, 4 < 5 holds, so verbose calls stop here.
		if (getLogLevel() < LOG_LEVEL_VERBOSE) {
			return;
		}

		// Exceptions from either sink are swallowed here, whereas the other levels retry through
		// android.util.Log.
		try {
			if (mLogImpl != null) {
				// A tag "cam" logged at 12345 ms reaches the sink as "cam[12345]".
				mLogImpl.v(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
			else {
				Log.v(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
		} catch(Exception e) {
		}
	}

	public static void d(final String message) {
		d(LOG_TAG, message, null);
	}

	public static void d(final String tag, final String message) {
		d(tag, message, null);
	}

	public static void d(final String tag, final String message, final Throwable throwable) {
		if (!isLogEnabled() ) {
			return;
		}

		if (getLogLevel() < LOG_LEVEL_DEBUG) {
			return;
		}

		try {
			if (mLogImpl != null) {
				mLogImpl.d(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
			else {
				Log.d(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
		} catch(Exception e) {
			// If the sink threw, the message is written again through android.util.Log with a
			// fresh timestamp; an exception from this retry reaches the caller.
			Log.d(tag + "[" + System.currentTimeMillis() + "]", message,
					throwable);
		}
	}

	public static void i(final String message) {
		i(LOG_TAG, message, null);
	}

	public static void i(final String tag, final String message) {
		i(tag, message, null);
	}

	public static void i(final String tag, final String message, final Throwable throwable) {
		if (!isLogEnabled() ) {
			return;
		}

		if (getLogLevel() < LOG_LEVEL_INFO) {
			return;
		}

		try {
			if (mLogImpl != null) {
				mLogImpl.i(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
			else {
				Log.i(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
		} catch(Exception e)
		{
			Log.i(tag + "[" + System.currentTimeMillis() + "]", message,
					throwable);
		}
	}

	public static void w(final String message) {
		w(LOG_TAG, message, null);
	}

	public static void w(final String tag, final String message) {
		w(tag, message, null);
	}

	public static void w(final String tag, final String message, final Throwable throwable) {
		if (!isLogEnabled() ) {
			return;
		}

		if (getLogLevel() < LOG_LEVEL_WARN) {
			return;
		}

		try {
			if (mLogImpl != null) {
				mLogImpl.w(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
			else {
				Log.w(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
		}catch(Exception e) {
			Log.w(tag + "[" + System.currentTimeMillis() + "]", message,
					throwable);
		}
	}

	public static void e(final String message) {
		e(LOG_TAG, message, null);
	}

	public static void e(final String tag, final String message) {
		e(tag, message, null);
	}

	public static void e(final String tag, final String message, final Throwable throwable) {
		if (!isLogEnabled() ) {
			return;
		}

		// Error is the lowest level (1), so errors are written whenever logging is enabled.
		if (getLogLevel() < LOG_LEVEL_ERROR) {
			return;
		}

		try {
			if (mLogImpl != null) {
				mLogImpl.e(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
			else {
				Log.e(tag + "[" + System.currentTimeMillis() + "]", message, throwable);
			}
		}catch(Exception e) {
			Log.e(tag + "[" + System.currentTimeMillis() + "]", message,
					throwable);
		}
	}
}
