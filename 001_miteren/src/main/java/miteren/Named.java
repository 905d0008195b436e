package miteren;

/**
 * Anything with a name.
 */
public interface Named {
	
	public String getName();

}
