package miteren;

/**
 * Subclasses report validity through isValid.
 */
public abstract class AbstractCheck extends CheckBase {

	public abstract boolean isValid();

}
