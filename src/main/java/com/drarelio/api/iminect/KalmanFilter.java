/*
 * Smooths a stream of 2-D points with a Kalman-style filter that uses one shared variance for both
 * axes. When the raw point has jumped far, the filtered point is then pulled back toward it. A
 * negative variance marks the filter as uninitialized: process sets it on an out-of-range y and
 * reseeds the filter on the next valid sample.
 */
package com.drarelio.api.iminect;

import android.util.Log;

public class KalmanFilter {
    private static final String TAG = "KalmanFilter";
    public static final float MIN_ACCURACY = 3.0f;
    private float mLastRx;
    private float mNewRx;
    private float mLastRy;
    private float mNewRy;
    private float mVariance = -1f;
    private long mLastTimeStamp;
    private float mLastDuration;
    private final float DISTANCE_MIN = 64;
    private final float DISTANCE_MAX = (800 - 50);

    public void setInitState(float x, float y, long timeStamp, float accuracy) {
        mLastRx = mNewRx = x;
        mLastRy = mNewRy = y;
        mLastTimeStamp = timeStamp;
        mVariance = accuracy * accuracy;
        mLastDuration = 30;
    }
    public void process(float x, float y, long timeStamp, int height) {
        // An out-of-range y passes the raw point straight through and clears the state, but leaves
        // the last raw point and timestamp untouched.
        if ((y < 0) || (y >= height)) {
            mVariance = -1;
            mNewRx = x;
            mNewRy = y;
        }else {
            if (mVariance < 0) {
                setInitState(x, y, timeStamp, MIN_ACCURACY);
            }else {
                //the variance is valid, update the varience
                float distance = (float) Math.sqrt(
                        Math.pow((x - mLastRx), 2) + Math.pow((y - mLastRy), 2));
                float duration = timeStamp - mLastTimeStamp;
                float speed = distance / duration;
                Log.d("ImiSdk", "[Alex]LINE_57: " + "duration = " + duration);
                if (duration > 0) {
                    // This is skipped when duration is not positive, so a repeated timestamp adds
                    // nothing. Example: 30 px in 30 ms after a 30 ms step adds 30·2·1·1/60 = 1.
                    mVariance += duration * 2 * speed * speed / (mLastDuration + duration);
                }

                //Update the state
                float gain = mVariance / (mVariance + MIN_ACCURACY * MIN_ACCURACY);
                mNewRx += gain * (x - mNewRx);
                mNewRy += gain * (y - mNewRy);
                mVariance *= (1 - gain);

                //Use distance to adjust the output rate
                float adjRate = 0f;
                if (distance < DISTANCE_MIN) {
                    adjRate = 0f;
                }else if (distance > DISTANCE_MAX){
                    adjRate = 1f;
                }else {
                    // A logistic curve centred on 343 px gives 0.5 at 343 and about 0.99 at 400.
                    // Below 64 the filtered point is kept, and above 750 the raw point replaces
                    // it.
                    adjRate = (float) (1 / (1 + Math.exp(-1 * (distance - 343f) / 11f)));
                }

                mNewRx = adjRate * x + (1 - adjRate) * mNewRx;
                mNewRy = adjRate * y + (1 - adjRate) * mNewRy;


                // These store the raw input, not the filtered output, so the next distance
                // measures raw motion.
                mLastRx = x;
                mLastRy = y;
                mLastTimeStamp = timeStamp;
                mLastDuration = duration;
            }
        }
    }

    public float getNewRx() {
        return mNewRx;
    }

    public float getNewRy() {
        return mNewRy;
    }
}
