/*
 * A task moves from PENDING to RUNNING on the calling thread, where onPreExecute also runs, and to
 * FINISHED on the main thread just before onPostExecute. status and cancelled are volatile since
 * the worker and main threads both read them. execute queues on one shared single-thread executor,
 * so those tasks run in order.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work that runs doInBackground on an executor and then reports onPostExecute on the main thread,
 * in the manner of AsyncTask. A cancelled task skips doInBackground if it has not started, and
 * never reports onPostExecute.
 */
public abstract class BackgroundTask {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use by getSerialExecutor and never shut down.
     */
    private static ExecutorService sSerialExecutor;

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;

    public static ExecutorService createExecutor(int threadCount) {
        return Executors.newFixedThreadPool(threadCount);
    }

    private static synchronized ExecutorService getSerialExecutor() {
        if (sSerialExecutor == null) {
            sSerialExecutor = createExecutor(1);
        }
        return sSerialExecutor;
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    public final void execute(Object... params) {
        executeOnExecutor(getSerialExecutor(), params);
    }

    public final void executeOnExecutor(Executor executor, final Object... params) {
        // A task runs once: any second execute throws.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    final Object finalResult = result;
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // FINISHED is set even for a cancelled task, which only skips the
                            // callback.
                            status = Status.FINISHED;
                            if (!cancelled) {
                                onPostExecute(finalResult);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void cancel() {
        // Only a flag: a doInBackground already running is not interrupted, and can poll
        // isCancelled.
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isFinished() {
        return status == Status.FINISHED;
    }
}
