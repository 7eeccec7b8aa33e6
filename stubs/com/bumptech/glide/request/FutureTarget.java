// Stand-in for Glide's FutureTarget (see com.bumptech.glide.Glide): the pending result of a request.
package com.bumptech.glide.request;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureTarget<R> {
    private final Future<R> future;

    public FutureTarget(Future<R> future) {
        this.future = future;
    }

    public R get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
