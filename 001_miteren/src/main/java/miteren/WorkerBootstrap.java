package miteren;

/**
 * Starts the worker threads from the calling thread.
 */
final class WorkerBootstrap implements Runnable {
	WorkerBootstrap(byte unused) {
	}

	@Override
	public void run() {
		MiteRenHelper.getExecutor();
	}
}
