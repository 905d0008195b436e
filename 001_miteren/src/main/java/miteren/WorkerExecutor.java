/*
 * ExecutorService backed by WorkerThread instances, one per available processor, created and
 * started when the class initialises INSTANCE. Submitted tasks go into the shared
 * OverflowRingBuffer queue, shutdown is handed to MiteRenHelper.shutdownWorkers, and the lifecycle
 * is read from the volatile state byte: any positive value means shut down and 2 means terminated.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public final class WorkerExecutor extends AbstractExecutorService {

    public static volatile byte state;

    public static final WorkerExecutor INSTANCE;

    public static final List workers = new ArrayList();

    public static final OverflowRingBuffer queue = new OverflowRingBuffer();

    @Override
    public void execute(Runnable task) {
        queue.add(task);
    }

    @Override
    public void shutdown() {
        MiteRenHelper.shutdownWorkers(false);
    }

    @Override
    public boolean isShutdown() {
        if (state > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        long startTime;
        if (state == 2) {
            return true;
        }
        long timeoutNanos = unit.toNanos(timeout);
        startTime = System.nanoTime();
        // Polls every millisecond instead of waiting on a signal; because of the do-while, a zero
        // or negative timeout still parks once before state is checked again.
        do {
            LockSupport.parkNanos(1000000L);
        } while (state != 2 && ((System.nanoTime() - startTime) < timeoutNanos));
        if (state == 2) {
            return true;
        }
        return false;
    }

    @Override
    public List shutdownNow() {
        MiteRenHelper.shutdownWorkers(true);
        // Returns a new list copied from whatever the queue still holds at this point.
        return new ArrayList(queue);
    }

    @Override
    public boolean isTerminated() {
        if (state == 2) {
            return true;
        }
        return false;
    }

    public static int threadCount = 0;

    /**
     * Each construction starts another set of threads and appends them to the static workers list.
     */
    public WorkerExecutor() {
        int numProcs = Runtime.getRuntime().availableProcessors();
        for (int i = 0; i < numProcs; ++i) {
            WorkerThread thread = new WorkerThread(i);
            workers.add(thread);
            thread.start();
        }
    }

    public static Future submitTask(WorkerExecutor service, Runnable task, int offset) {
        RunnableFuture future;
        // newTaskFor wraps the task in a RunnableFuture that is queued through
        // MiteRenHelper.enqueueTask with the given offset, not through execute.
        MiteRenHelper.enqueueTask(future = service.newTaskFor(task, null), offset);
        return future;
    }

    static {
        INSTANCE = new WorkerExecutor();
    }

}
