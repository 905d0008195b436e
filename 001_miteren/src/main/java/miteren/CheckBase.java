package miteren;

/**
 * Class visitor of a visitor hook: forwards every event to nextVisitor, the visitor it is bound to.
 */
public abstract class CheckBase extends ClassVisitorBase {

	public void reset() {
	}

}
