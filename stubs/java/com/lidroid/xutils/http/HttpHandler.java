// Stand-in for xUtils 2 (com.lidroid.xutils): a running HttpUtils request that can be cancelled.
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile Future<?> future;

    /** After cancel() no callback is delivered. */
    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }
}
