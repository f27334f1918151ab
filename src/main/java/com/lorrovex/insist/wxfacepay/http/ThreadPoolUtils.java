/*
 * Runs background tasks on one shared pool whose threads sit idle for up to 60 s before they end.
 */
package com.lorrovex.insist.wxfacepay.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池。任务中有长时间运行的（摄像头取帧、倒计时、打印机连接），所以没有空闲线程时直接新建线程。
 */
public class ThreadPoolUtils {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 64;
    private static final long KEEP_ALIVE_TIME = 60L;

    /**
     * A SynchronousQueue holds no tasks, so once the 5 core threads are busy, each new task gets a
     * new thread, up to 64. A 65th concurrent task is refused with the default handler's
     * RejectedExecutionException.
     */
    private static final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * 移除还没有开始执行的任务
     */
    public static void removeRunnable(Runnable runnable) {
        // A task that has already been handed to a thread keeps running; removal does not
        // interrupt it.
        mExecutor.remove(runnable);
    }
}
