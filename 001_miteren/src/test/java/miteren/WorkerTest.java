package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerTest {
	static Runnable task(final List log, final String name) {
		return new Runnable() {
			public void run() {
				synchronized (log) {
					log.add(name + "@" + Thread.currentThread().getName());
				}
			}

			public String toString() {
				return name;
			}
		};
	}

	@Test
	public void ringsKeepPriorityAndOrderThroughOverflow() {
		OverflowRingBuffer queue = new OverflowRingBuffer();
		List log = new ArrayList();
		Runnable[] third = new Runnable[1500];
		for (int i = 0; i < third.length; i++) {
			queue.enqueue(third[i] = task(log, "t" + i), 5);
		}
		Runnable first = task(log, "first");
		Runnable second = task(log, "second");
		queue.add(second);
		queue.enqueue(first, 0);
		assertEquals(1502, queue.size());
		assertTrue(queue.remove(third[3]));
		assertTrue(queue.remove(third[1400]));
		assertFalse(queue.remove(third[3]));
		assertEquals(first, queue.poll());
		assertEquals(second, queue.poll());
		for (int i = 0; i < third.length; i++) {
			if (i != 3 && i != 1400) {
				assertEquals(third[i], queue.poll());
			}
		}
		assertNull(queue.poll());
		assertEquals(0, queue.size());
	}

	@Test
	public void workersRunCancelAndShutDown() throws Exception {
		final CountDownLatch hold = new CountDownLatch(1);
		final CountDownLatch go = new CountDownLatch(1);
		final Semaphore taken = new Semaphore(0);
		Runnable held = new Runnable() {
			public void run() {
				taken.release();
				try {
					hold.await();
				} catch (InterruptedException e) {
					// a worker still leaving await when the pool shuts down keeps the interrupt
					Thread.currentThread().interrupt();
				}
			}
		};
		for (int i = 1; i < MiteRenHelper.getWorkerCount(); i++) {
			MiteRenHelper.enqueueTask(held, 0);
		}
		// One worker is busy for 20 ms while tasks of every priority queue up; after that
		// millisecond of work it drains them in priority order, then is held like the others.
		MiteRenHelper.enqueueTask(new Runnable() {
			public void run() {
				taken.release();
				try {
					go.await();
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}, 0);
		assertTrue(taken.tryAcquire(MiteRenHelper.getWorkerCount(), 5, TimeUnit.SECONDS));
		List ran = new ArrayList();
		String[] names = {"bg1", "bg2", "urgent1", "normal1", "urgent2", "normal2"};
		int[] priorities = {2, 2, 0, 1, 0, 1};
		for (int i = 0; i < names.length; i++) {
			MiteRenHelper.enqueueTask(task(ran, names[i]), priorities[i]);
		}
		MiteRenHelper.enqueueTask(held, 2);
		go.countDown();
		assertTrue(taken.tryAcquire(5, TimeUnit.SECONDS));
		assertEquals("[urgent1, urgent2, normal1, normal2, bg1, bg2]", ran.toString().replaceAll("@[^,\\]]*", ""));
		List log = new ArrayList();
		Runnable cancelled = task(log, "cancelled");
		Runnable kept = task(log, "kept");
		MiteRenHelper.enqueueTask(cancelled, 2);
		MiteRenHelper.getExecutor().execute(kept);
		assertEquals(2, MiteRenHelper.getQueuedTaskCount());
		assertTrue(MiteRenHelper.cancelTask(cancelled));
		hold.countDown();
		MiteRenHelper.getExecutor().submit(task(log, "submitted")).get(5, TimeUnit.SECONDS);
		assertFalse(MiteRenHelper.cancelTask(kept));
		MiteRenHelper.getExecutor().shutdownNow();
		assertTrue(MiteRenHelper.getExecutor().awaitTermination(1, TimeUnit.SECONDS));
		for (Object worker : WorkerExecutor.workers) {
			((Thread) worker).join(1000);
			assertFalse(((Thread) worker).isAlive());
		}
		// kept was taken before submitted, so it has finished once the workers have ended
		synchronized (log) {
			assertEquals(2, log.size());
			for (Object entry : log) {
				assertTrue(((String) entry).matches("(kept|submitted)@FC worker #\\d+"));
			}
		}
	}
}
