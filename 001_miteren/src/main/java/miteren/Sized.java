package miteren;

/**
 * A value of the data-flow analysis; its size is the number of slots it takes.
 */
public interface Sized {

	int getSize();
}
