package miteren;

/**
 * Results of the version check; failures are logged as status - 1.
 */
public final class VersionStatus {
	public static final int RUNNING = 0;
	public static final int LATEST = 1;
	public static final int OUTDATED = 2;
	public static final int TRUNCATED = 3;
	public static final int INVALID_RESPONSE = 4;
	public static final int BAD_SIGNATURE = 5;
	public static final int UNKNOWN_COMMAND = 6;
	public static final int NO_RESULT = 7;
	public static final int UNKNOWN_HOST = 8;
	public static final int PORT_UNREACHABLE = 9;
	public static final int TIMEOUT = 10;
	public static final int UNEXPECTED_ERROR = 11;
}
