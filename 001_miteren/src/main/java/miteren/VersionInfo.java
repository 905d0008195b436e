package miteren;

import java.util.Set;

public final class VersionInfo {
	public final int major, minor;
	private int patch;
	public final Set dependencies;
	public final String name;
	public final byte[] data;
	public int refCount;
	private int nextId;
	public final String author, homepage, license, sourceUrl, displayName, summary, website;

	public VersionInfo(String version, Set dependencies, String name, byte[] data, String author,
					   String homepage, String license, String sourceUrl, String displayName, String summary, String website) {
		this.refCount = 0;
		this.nextId = 1;
		// version must be "major.minor.patch", e.g. "1.7.10" gives 1, 7, 10; a missing dot or a
		// non-numeric part throws.
		int a = version.indexOf('.');
		int b = version.indexOf('.', a + 1);
		this.major = Integer.parseInt(version.substring(0, a));
		this.minor = Integer.parseInt(version.substring(a+1, b));
		this.patch = Integer.parseInt(version.substring(b+1));
		this.dependencies = dependencies;
		this.name = name;
		this.data = data;
		this.author = author;
		this.homepage = homepage;
		this.license = license;
		this.sourceUrl = sourceUrl;
		this.displayName = displayName;
		this.summary = summary;
		this.website = website;
	}
}
