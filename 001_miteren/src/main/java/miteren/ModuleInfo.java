package miteren;

/**
 * The module a class declares: name, access and version.
 */
public final class ModuleInfo extends ModuleVisitorBase {

	public String name;
	public int access;
	public String version;

	public ModuleInfo(String name, int access, String version) {
		this.name = name;
		this.access = access;
		this.version = version;
	}
}
