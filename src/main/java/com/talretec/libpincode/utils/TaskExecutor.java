/*
 * All tasks share one static cached pool, which makes a thread when none is idle and reuses idle
 * ones, so a waiting task never queues behind another. The threads are daemons named pincode-task.
 */
package com.talretec.libpincode.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background. Each task gets a thread of its own, so tasks that wait on the
 * network run side by side.
 */
public class TaskExecutor {

    private static final String TAG = "TaskExecutor";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pincode-task");
        // Daemon threads do not keep the process alive for tasks still running.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs task.doInBackground() on a background thread, then onSuccess(result), or onError(error)
     * if doInBackground() threw,
     * on that same thread.
     */
    public static <T> void execute(final Task<T> task) {
        EXECUTOR.execute(() -> {
            T result;
            try {
                result = task.doInBackground();
            } catch (Throwable e) {
                task.onError(e);
                return;
            }
            // onSuccess runs outside the try, so an exception it throws never reaches onError.
            task.onSuccess(result);
        });
    }

    /**
     * A background task: doInBackground() does the work, onSuccess(result) takes its result,
     * onError(error) its failure.
     */
    public abstract static class Task<T> {

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void onError(Throwable e) {
            Log.e(TAG, "task failed", e);
        }
    }
}
