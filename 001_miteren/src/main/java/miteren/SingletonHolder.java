package miteren;

/**
 * One shared INSTANCE, created at class load, holding a private flag that starts false.
 */
public final class SingletonHolder {
	private boolean enabled = false;

	public static final SingletonHolder INSTANCE = new SingletonHolder();
}
