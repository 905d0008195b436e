package miteren;

import java.util.List;

/**
 * Holds method references and name; the lists start null.
 */
public final class MethodInfo2 {
	
	public LabelRef owner,superType,returnType;
	public List exceptionTypes,annotations;
	public String name;
	
	public MethodInfo2(final LabelRef owner,final LabelRef superType,final LabelRef returnType,final String name) {
	
		this.owner = owner;
		this.superType = superType;
		this.returnType = returnType;
		this.name = name;
		
	}

}
