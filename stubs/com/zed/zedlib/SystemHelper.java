// Stand-in for the Zed device helper library (com.zed.zedlib, a vendor jar not served by Maven
// Central). The real ZedShutdownSys powers the terminal off through vendor privileges, which can't
// be had here; this records the call (getShutdownCount() and a log line) and must not end the
// process or the JVM the app runs in. Written from LogoutActivity.shutdownSys.
package com.zed.zedlib;

import android.content.Context;
import android.util.Log;

public class SystemHelper {
    private static final String TAG = "SystemHelper";
    private static volatile int shutdownCount;

    public static void ZedShutdownSys(Context context) {
        shutdownCount++;
        Log.w(TAG, "ZedShutdownSys: power-off requested by " + context.getPackageName() + " (" + shutdownCount + ")");
    }

    /**
     * How many times ZedShutdownSys was called.
     */
    public static int getShutdownCount() {
        return shutdownCount;
    }
}
