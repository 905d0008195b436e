package miteren;

/**
 * What the compile of a display list touched, kept on the list's context so a call of the list can
 * bring the caller's cached state up to date.
 */
public class ListCompileRecord {
	/** The normal was set. */
	public boolean normal;
	/** The viewport was set. */
	public boolean viewport;
	/** The colour was set. */
	public boolean color;
	public boolean activeTextureDirty;
	/** The matrix mode was set. */
	public boolean matrixMode;
	/** Capabilities enabled or disabled on the context. */
	public final IntHashSet caps = new IntHashSet();
	/** Per texture unit, created when the unit is first touched. */
	public final RenderFlags[] frames = new RenderFlags[64];
}
