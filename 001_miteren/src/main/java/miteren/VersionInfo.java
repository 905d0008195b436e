/*
 * Holds version numbers parsed from a dotted string, with build and environment details stored as
 * passed.
 */
package miteren;

import java.util.Set;

public final class VersionInfo {
	public final int major, minor;
	private int patch;
	public final Set flags;
	public final String mcVersion;
	public final byte[] jarHash;
	public int nonce;
	private int nextId;
	public final String osName, osVersion, osArch, javaVersion, displayName, summary, website;

	public VersionInfo(String version, Set flags, String mcVersion, byte[] jarHash, String osName,
					   String osVersion, String osArch, String javaVersion, String displayName, String summary, String website) {
		this.nonce = 0;
		this.nextId = 1;
		int a = version.indexOf('.');
		int b = version.indexOf('.', a + 1);
		this.major = Integer.parseInt(version.substring(0, a));
		this.minor = Integer.parseInt(version.substring(a+1, b));
		this.patch = Integer.parseInt(version.substring(b+1));
		this.flags = flags;
		this.mcVersion = mcVersion;
		this.jarHash = jarHash;
		this.osName = osName;
		this.osVersion = osVersion;
		this.osArch = osArch;
		this.javaVersion = javaVersion;
		this.displayName = displayName;
		this.summary = summary;
		this.website = website;
	}
}
