/*
 * Provides shared background and main-thread execution: a general scheduled pool, a
 * single-threaded pool for work that must not overlap, and a Handler on the main looper. init must
 * run before the execute and schedule methods, because both pools stay null until then; the
 * main-thread helpers work without it. A rejected task throws with the class name of the task's
 * enclosing object, so the message shows where the task came from.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 20;
    private static ScheduledThreadPoolExecutor mExecutor;
    private static ScheduledThreadPoolExecutor mSerialExecutor;
    private static Handler mMainHandler;
    private static boolean initialized;

    /**
     * One counter is shared by both pools, so threads from either pool are numbered in a single
     * sequence.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };

    public static void executeSerial(Runnable runnable) {
        mSerialExecutor.execute(runnable);
    }

    public static void scheduleSerial(Runnable runnable, long delay) {
        mSerialExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public static void schedule(Runnable runnable, long delay) {
        mExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void postToMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delay) {
        getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * Created on first use; it is always bound to the main looper, whichever thread makes the
     * call.
     */
    public static Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * ScheduledThreadPoolExecutor keeps its core threads and queues extra work without bound, so
     * the pool does not grow toward maxPoolSize, and rejection happens once the executor is shut
     * down.
     */
    private static ScheduledThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize, ThreadFactory threadFactory) {
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
        executor.setMaximumPoolSize(maxPoolSize);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                String thisName;
                try {
                    // name the enclosing instance of an inner runnable when there is one
                    Field field = r.getClass().getDeclaredField("this$0");
                    field.setAccessible(true);
                    Object outer = field.get(r);
                    // A missing field, a denied access or a null enclosing instance all fall back
                    // to the runnable's own class name.
                    thisName = outer != null ? outer.getClass().getName() : r.getClass().getName();
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    thisName = r.getClass().getName();
                }

                throw new RejectedExecutionException("Task " + thisName + " rejected from " + executor.toString());
            }
        });
        return executor;
    }

    public static void removeFromMain(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * Repeat calls leave the existing pools in place. The serial pool has one thread, so its tasks
     * run one at a time, in order of submission or scheduled time.
     */
    public static void init() {
        if (!initialized) {
            mExecutor = createExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, threadFactory);
            mSerialExecutor = createExecutor(1, 1, threadFactory);
            initialized = true;
        }
    }
}
