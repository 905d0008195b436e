package miteren;

/**
 * Pairs a position with a value.
 */
public interface Indexed {

	public int index();
	
	public Object value();
	
}
