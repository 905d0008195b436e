package miteren;

/**
 * Plain holder of an inner class's name, outer name, inner name and access flags.
 */
public final class InnerClassInfo {
	
	public String name,outerName,innerName;
	public int access;
	
	public InnerClassInfo(final String name,final String outerName,final String innerName,final int access) {
		
		this.name = name;
		this.outerName = outerName;
		this.innerName = innerName;
		this.access = access;
		
	}

}
