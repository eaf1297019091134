/*
 * Stand-in for MessageTask of saki4510t's libcommon (a GL helper library that no registry serves):
 * a Runnable with its own request queue, run on the thread the caller starts. Only the members that
 * com.renvivex.libscreencamera calls.
 */
package com.serenegiant.utils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageTask implements Runnable {
    /** Thrown by processRequest to end the task's loop. */
    public static class TaskBreak extends RuntimeException {
    }

    // what of a request that carries a Runnable queued through queueEvent
    private static final int REQUEST_RUN = Integer.MIN_VALUE;

    private static final class Request {
        final int what;
        final int arg1;
        final int arg2;
        final Object obj;

        Request(int what, int arg1, int arg2, Object obj) {
            this.what = what;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.obj = obj;
        }
    }

    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    private volatile boolean released;

    /** Runs on the task's thread before the first request. */
    protected abstract void onStart();

    /** Runs on the task's thread once the loop has ended. */
    protected abstract void onStop();

    /** Handles a request queued with offer. */
    protected abstract Object processRequest(int what, int arg1, int arg2, Object obj) throws TaskBreak;

    /** An exception thrown on the task's thread; true ends the task. */
    protected boolean onError(Throwable e) {
        return true;
    }

    /** Queues a request for processRequest; refused once the task is released. */
    public boolean offer(int what, Object obj) {
        return offer(new Request(what, 0, 0, obj));
    }

    /** Queues a Runnable to run on the task's thread. */
    public boolean queueEvent(Runnable task) {
        return task != null && offer(new Request(REQUEST_RUN, 0, 0, task));
    }

    /** Drops every queued request with this what. */
    public void removeRequest(int what) {
        queue.removeIf(request -> request.what == what);
    }

    /** The loop ends after the request that is running, and onStop() runs. */
    public void releaseSelf() {
        released = true;
        queue.offer(new Request(REQUEST_RUN, 0, 0, null));
    }

    private boolean offer(Request request) {
        return !released && queue.offer(request);
    }

    @Override
    public void run() {
        boolean stop = false;
        try {
            onStart();
        } catch (Throwable e) {
            stop = onError(e);
        }
        while (!stop && !released) {
            Request request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            try {
                if (request.what != REQUEST_RUN) {
                    processRequest(request.what, request.arg1, request.arg2, request.obj);
                } else if (request.obj != null) {
                    ((Runnable) request.obj).run();
                }
            } catch (TaskBreak e) {
                stop = true;
            } catch (Throwable e) {
                stop = onError(e);
            }
        }
        released = true;
        queue.clear();
        onStop();
    }
}
