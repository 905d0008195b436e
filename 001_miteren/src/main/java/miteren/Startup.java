package miteren;

/**
 * What pre-initialization starts first.
 */
final class Startup {
	/**
	 * Starts the update check, and on the client the client-side tools.
	 */
	static void init() {
		MiteRenHelper.startVersionThread(MiterenModContainer.versionCheck = new VersionCheck());
		MiteRenHelper.initClient();
	}
}
