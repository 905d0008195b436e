/*
 * Daemon thread, started by its own constructor, that blocks on ResourceLeakCheck.referenceQueue
 * and logs each leaked instance's type name and label. An interrupt ends it quietly; any other
 * error is logged once and ends the loop.
 */
package miteren;

final class ResourceLeakReaper extends Thread {
	@Override
	public final void run() {
		try {
			while (true) {
				ResourceCleaner cleaner;
				AsmUtil.logMessage(ResourceLeakCheck.log, "Instance of %s leaked (%s).", (cleaner = (ResourceCleaner) ResourceLeakCheck.referenceQueue.remove()).type.getName(), cleaner.label);
			}
		} catch (InterruptedException interrupted) {
			return;
		} catch (Throwable error) {
			AsmUtil.logMessage(ResourceLeakCheck.log, "Error processing ref queue.", error);
		}
	}

	public ResourceLeakReaper() {
		super("res leak checking thread");
		this.setDaemon(true);
		this.start();
	}

}
