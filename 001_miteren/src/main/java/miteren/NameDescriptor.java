package miteren;

/**
 * Plain holder of owner, label, descriptor and access flags.
 */
public final class NameDescriptor {
	
	public String owner,label,desc;
	public int access;
	
	public NameDescriptor(final String owner,final String label,final String desc,final int access) {
		
		this.owner = owner;
		this.label = label;
		this.desc = desc;
		this.access = access;
		
	}

}
