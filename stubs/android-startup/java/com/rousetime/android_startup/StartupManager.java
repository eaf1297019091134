/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
 * here serves.
 */
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-ups in dependency order (added order among those ready together): those that ask
 * for the main thread there, the others one after another on a background thread. await() blocks
 * until every start-up that asks to be waited on has run.
 */
public class StartupManager {
    private static final String TAG = "StartupManager";
    private final Context context;
    private final List<Startup<?>> ordered;
    private final boolean debug;
    private final Map<Class<?>, CountDownLatch> done = new HashMap<>();
    private final List<CountDownLatch> awaited = new ArrayList<>();

    private StartupManager(Context context, List<Startup<?>> ordered, boolean debug) {
        this.context = context;
        this.ordered = ordered;
        this.debug = debug;
        for (Startup<?> startup : ordered) {
            CountDownLatch latch = new CountDownLatch(1);
            done.put(startup.getClass(), latch);
            if (startup.waitOnMainThread() && !startup.callCreateOnMainThread()) {
                awaited.add(latch);
            }
        }
    }

    public StartupManager start() {
        // Start-ups off the main thread run one after another on this single thread, so none
        // overlaps another; the android-startup library hands each to the executor from
        // createExecutor, where independent ones can run at the same time.
        ExecutorService background = Executors.newSingleThreadExecutor();
        Handler main = new Handler(Looper.getMainLooper());
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Startup<?> startup : ordered) {
            Runnable job = () -> run(startup);
            if (!startup.callCreateOnMainThread()) {
                background.execute(job);
            } else if (onMain) {
                job.run();
            } else {
                main.post(job);
            }
        }
        background.shutdown();
        return this;
    }

    private void run(Startup<?> startup) {
        try {
            List<Class<? extends Startup<?>>> dependencies = startup.dependencies();
            if (dependencies != null) {
                for (Class<? extends Startup<?>> dependency : dependencies) {
                    CountDownLatch latch = done.get(dependency);
                    if (latch != null) {
                        latch.await();
                    }
                }
            }
            Object result = startup.create(context);
            if (debug) {
                Log.d(TAG, startup.getClass().getSimpleName() + " created: " + result);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log.e(TAG, startup.getClass().getSimpleName() + " failed", e);
        } finally {
            done.get(startup.getClass()).countDown();
        }
    }

    public void await() {
        try {
            for (CountDownLatch latch : awaited) {
                // Waits with no time limit, unlike the library, whose await gives up after the
                // await timeout set in its StartupConfig.
                latch.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class Builder {
        private final List<Startup<?>> startups = new ArrayList<>();
        private StartupConfig config = new StartupConfig.Builder().build();

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public Builder addStartup(Startup<?> startup) {
            startups.add(startup);
            return this;
        }

        /**
         * Orders the start-ups so each comes after its dependencies; a cycle or a dependency on
         * a start-up that was not added is an error.
         */
        public StartupManager build(Context context) {
            Map<Class<?>, Startup<?>> byClass = new HashMap<>();
            for (Startup<?> startup : startups) {
                byClass.put(startup.getClass(), startup);
            }
            List<Startup<?>> ordered = new ArrayList<>();
            List<Startup<?>> pending = new ArrayList<>(startups);
            while (!pending.isEmpty()) {
                Startup<?> ready = null;
                for (Startup<?> startup : pending) {
                    if (dependenciesIn(startup, ordered, byClass)) {
                        ready = startup;
                        break;
                    }
                }
                if (ready == null) {
                    throw new IllegalStateException("start-up dependency cycle in " + pending);
                }
                ordered.add(ready);
                pending.remove(ready);
            }
            return new StartupManager(context, ordered, config.getLoggerLevel() == LoggerLevel.DEBUG);
        }

        private static boolean dependenciesIn(Startup<?> startup, List<Startup<?>> ordered,
                                              Map<Class<?>, Startup<?>> byClass) {
            List<Class<? extends Startup<?>>> dependencies = startup.dependencies();
            if (dependencies == null) {
                return true;
            }
            for (Class<? extends Startup<?>> dependency : dependencies) {
                Startup<?> required = byClass.get(dependency);
                if (required == null) {
                    throw new IllegalStateException(dependency.getName() + " was not added");
                }
                if (!ordered.contains(required)) {
                    return false;
                }
            }
            return true;
        }
    }
}
