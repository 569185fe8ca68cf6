// Small replacement of android-startup (com.rousetime.android_startup): runs startups in dependency order.
package com.rousetime.android_startup;

import android.content.Context;
import android.util.Log;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StartupManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;
    private final StartupConfig config;
    private final List<Startup<?>> sorted = new ArrayList<>();
    private final Map<Class<?>, CountDownLatch> done = new HashMap<>();
    private final List<CostTimesModel> costs = new CopyOnWriteArrayList<>();
    private final CountDownLatch awaited;
    /** Startups left plus one for start() itself, so onCompleted waits for the main-thread cost too. */
    private final AtomicInteger remaining;
    private volatile long mainThreadCost;

    private StartupManager(Context context, StartupConfig config, List<Startup<?>> startups) {
        this.context = context;
        this.config = config;
        Map<Class<?>, Startup<?>> byClass = new HashMap<>();
        int waits = 0;
        for (Startup<?> s : startups) {
            byClass.put(s.getClass(), s);
            done.put(s.getClass(), new CountDownLatch(1));
            if (s.waitOnMainThread() && !s.callCreateOnMainThread()) waits++;
        }
        for (Startup<?> s : startups) sort(s, byClass);
        awaited = new CountDownLatch(waits);
        remaining = new AtomicInteger(startups.size() + 1);
    }

    /** Depth-first: every dependency lands in the list before the startup that names it. */
    private void sort(Startup<?> s, Map<Class<?>, Startup<?>> byClass) {
        if (sorted.contains(s)) return;
        // Checks for neither cycles nor missing dependencies, unlike android-startup, which throws
        // a StartupException for them; here a cycle recurses until the stack overflows, and a
        // dependency that was never added fails with a NullPointerException.
        for (Class<? extends Startup<?>> dep : s.dependencies()) sort(byClass.get(dep), byClass);
        sorted.add(s);
    }

    public StartupManager start() {
        long begin = System.currentTimeMillis();
        for (Startup<?> s : sorted) {
            if (s.callCreateOnMainThread()) run(s);
            else EXECUTOR.execute(() -> run(s));
        }
        mainThreadCost = System.currentTimeMillis() - begin;
        finished();
        return this;
    }

    /** Blocks until every background startup with waitOnMainThread() has finished, or the await timeout passes. */
    public void await() {
        try {
            awaited.await(config.awaitTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(Startup<?> s) {
        try {
            for (Class<? extends Startup<?>> dep : s.dependencies()) done.get(dep).await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        long begin = System.currentTimeMillis();
        s.create(context);
        CostTimesModel cost = new CostTimesModel(s.getClass().getSimpleName(), System.currentTimeMillis() - begin);
        costs.add(cost);
        if (config.loggerLevel == LoggerLevel.DEBUG) Log.d("StartupManager", cost.toString());
        done.get(s.getClass()).countDown();
        if (s.waitOnMainThread() && !s.callCreateOnMainThread()) awaited.countDown();
        finished();
    }

    private void finished() {
        if (remaining.decrementAndGet() == 0 && config.listener != null) {
            config.listener.onCompleted(mainThreadCost, new ArrayList<>(costs));
        }
    }

    public static class Builder {
        private StartupConfig config = new StartupConfig.Builder().build();
        private final List<Startup<?>> startups = new ArrayList<>();

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public Builder addStartup(Startup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, config, startups);
        }
    }
}
