/*
 * One-shot future that is completed once by setResult or setFailure. get blocks on the instance
 * monitor until completion, and each completion call wakes all waiters with notifyAll. All three
 * fields are read and written only under that same lock.
 */
package miteren;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleFuture implements Future {

    private Object result;
    private boolean completed;
    private ExecutionException failure;

    public final synchronized void setResult(Object result) {
        // A second completion of either kind throws, so result and failure are never both set.
        if (completed) throw new IllegalStateException();
        this.result = result;
        completed = true;
        notifyAll();
    }

    public final synchronized void setFailure(Throwable t) {
        if (completed) throw new IllegalStateException();
        // The cause is wrapped once here, so every later get rethrows this same
        // ExecutionException.
        failure = new ExecutionException(t);
        completed = true;
        notifyAll();
    }

    // Cancelling is not supported
    @Override
    public boolean cancel(boolean interrupt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return completed;
    }

    /**
     * Waits in a loop on completed, which covers spurious wakeups, then rethrows any stored
     * failure before returning the result.
     */
    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!completed) wait();
        if (failure != null) throw failure;
        return result;
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        if (!completed) {
            // The relative timeout becomes an absolute System.nanoTime deadline.
            timeout = System.nanoTime() + unit.toNanos(timeout);
            while (!Helpers.waitUntil(this, timeout))
                if (completed) break;

            if (!completed) throw new TimeoutException();
        }
        if (failure != null) throw failure;
        return result;
    }
}
