package com.talretec.libpincode.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background. Each task gets a thread of its own, so tasks that wait on the
 * network run side by side.
 */
public class b_2 {

    private static final String TAG = "b_2";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pincode-task");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs task.i() on a background thread, then t(result) on success or s(error) if i() threw,
     * on that same thread.
     */
    public static <T> void M(final e_2<T> task) {
        EXECUTOR.execute(() -> {
            T result;
            try {
                result = task.i();
            } catch (Throwable e) {
                task.s(e);
                return;
            }
            task.t(result);
        });
    }

    /**
     * A background task: i() does the work, t(result) takes its result, s(error) its failure.
     */
    public abstract static class e_2<T> {

        public abstract T i() throws Throwable;

        public abstract void t(T result);

        public void s(Throwable e) {
            Log.e(TAG, "task failed", e);
        }
    }
}
