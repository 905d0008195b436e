package miteren;

/**
 * Runs the update check and logs its result.
 */
final class VersionCheckTask implements Runnable {
	private final VersionCheck check;

	VersionCheckTask(VersionCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		MiteRenHelper.runVersionCheck(check);
		MiteRenHelper.checkVersion(check);
	}
}
