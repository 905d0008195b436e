/*
 * Daemon thread that runs tasks from MiteRenHelper's shared queue and publishes the running task
 * in currentTask. It blocks when the queue is empty. After about a millisecond of continuous work,
 * it drains MiteRenHelper's buffer and then yields.
 */
package miteren;

final class WorkerThread extends Thread {
	public volatile Runnable currentTask;

	public WorkerThread(int index) {
		super("FC worker #" + String.valueOf(index));
		setDaemon(true);
		// MIN_PRIORITY + 1 is priority 2, just above the lowest.
		setPriority(MIN_PRIORITY + 1);
	}

	@Override
	public final void run() {
		Runnable task;
		Runnable task2;
		long nanoTime = System.nanoTime();
		for (;;)
			try {
				for (;;) {
					synchronized (MiteRenHelper.getTaskQueue()) {
						if ((task = (Runnable) MiteRenHelper.getTaskQueue().poll()) == null) {
							currentTask = null;
							task = (Runnable) MiteRenHelper.getTaskQueue().take();
							nanoTime = System.nanoTime();
						}
						currentTask = task;
					}
					task.run();
					// The timer restarts only after a blocking take or a yield. With tasks of 0.3
					// ms each, 1.2 ms have passed after the fourth, so the drain-and-yield path
					// runs.
					if (System.nanoTime() - nanoTime < 1000000) {
						continue;
					}
					// after a millisecond of work, drain the buffered tasks and yield
					for (;;) {
						synchronized (MiteRenHelper.getTaskQueue()) {
							if ((task2 = (Runnable) MiteRenHelper.pollBuffer(MiteRenHelper.getTaskQueue())) == null) {
								break;
							}
							currentTask = task2;
						}
						task2.run();
					}
					currentTask = null;
					Thread.yield();
					nanoTime = System.nanoTime();

				}

			} catch (InterruptedException e) {
				// An interrupt ends the thread only when getWorkerState() is positive. Otherwise
				// the loop resumes, as it also does after printing any other failure.
				if (MiteRenHelper.getWorkerState() > 0) {
					return;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

	}
}
