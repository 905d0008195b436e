package miteren;

import java.util.List;

/**
 * State of one update check; finished is set only after status holds the result.
 */
public final class VersionCheck {
	public static final Named log = new NamedMarker("VersionCheck");
	/**
	 * Environment strings sent after the system properties; entries not known are sent as "null".
	 */
	public static final String[] environment = new String[3];
	/**
	 * Public key of the update messages; this build holds none, so no message passes.
	 */
	public static final byte[] signingKey = null;
	public volatile int status;
	public volatile boolean finished;
	public volatile List messages;
}
