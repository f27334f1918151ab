/*
 * Speaks text through one shared TextToSpeech engine, created on first use. Text requested before
 * the engine finishes initializing is held as a single pending string, so only the latest such
 * request is spoken once the engine is ready. If initialization fails, the engine is discarded and
 * the next call creates a fresh one.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech）
 */
public class MscSpeechUtils {

    private static final String TAG = "MscSpeechUtils";
    private static TextToSpeech mTts;
    private static boolean isReady;
    /**
     * 引擎初始化完成前要播报的内容
     */
    private static String mPendingText;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void speech(Context context, String text) {
        LogUtil.e(TAG, "语音播报：" + text);
        if (mTts == null) {
            mPendingText = text;
            mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(final int status) {
                    // The init result is re-posted to the main looper, so onTtsInit changes the
                    // shared fields on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTtsInit(status);
                        }
                    });
                }
            });
        } else if (isReady) {
            speak(text);
        } else {
            mPendingText = text;
        }
    }

    private static void onTtsInit(int status) {
        if (mTts == null) {
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            mTts.setLanguage(Locale.CHINA);
            isReady = true;
            if (mPendingText != null) {
                speak(mPendingText);
                mPendingText = null;
            }
        } else {
            // 初始化失败，下次播报时重新创建
            LogUtil.e(TAG, "语音引擎初始化失败: " + status);
            mTts.shutdown();
            mTts = null;
        }
    }

    private static void speak(String text) {
        // QUEUE_FLUSH drops whatever is still being spoken, so each new text interrupts the
        // previous one.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
    }
}
