/*
 * Stand-in for MessageTask of saki4510t's libcommon (a GL helper library that no registry serves):
 * a Runnable with its own request queue, run on the thread the caller starts. Only the members that
 * com.renvivex.libscreencamera calls, under the names it calls them by.
 */
package com.serenegiant.utils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageTask implements Runnable {
    /** Thrown by processRequest to end the task's loop. */
    public static class TaskBreak extends RuntimeException {
    }

    // what of a request that carries a Runnable queued through x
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

    /** onStart: runs on the task's thread before the first request. */
    protected abstract void u();

    /** onStop: runs on the task's thread once the loop has ended. */
    protected abstract void v();

    /** processRequest: handles a request offered with n. */
    protected abstract Object w(int what, int arg1, int arg2, Object obj) throws TaskBreak;

    /** onError: an exception thrown on the task's thread; true ends the task. */
    protected boolean r(Throwable e) {
        return true;
    }

    /** offer: queues a request for w; refused once the task is released. */
    public boolean n(int what, Object obj) {
        return offer(new Request(what, 0, 0, obj));
    }

    /** queueEvent: queues a Runnable to run on the task's thread. */
    public boolean x(Runnable task) {
        return task != null && offer(new Request(REQUEST_RUN, 0, 0, task));
    }

    /** removeRequest: drops every queued request with this what. */
    public void B(int what) {
        queue.removeIf(request -> request.what == what);
    }

    /** releaseSelf: the loop ends after the request that is running, and v() runs. */
    public void A() {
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
            u();
        } catch (Throwable e) {
            stop = r(e);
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
                    w(request.what, request.arg1, request.arg2, request.obj);
                } else if (request.obj != null) {
                    ((Runnable) request.obj).run();
                }
            } catch (TaskBreak e) {
                stop = true;
            } catch (Throwable e) {
                stop = r(e);
            }
        }
        released = true;
        queue.clear();
        v();
    }
}
