package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * A GL matrix stack kept on the client side. The levels lie in one array, 16 doubles each in GL's
 * column-major order, the top at (depth - 1) * 16. A copy, made for a display list's context, also
 * logs every change so a call of the list can repeat them on the caller's stack.
 */
public class MatrixStack {
	public final int mode;
	public final int maxDepth;
	public int depth = 1;
	public double[] data;
	/** Changed since prepare last uploaded it. */
	public boolean dirty;
	/** Operations of a list's copy: a 16-double array multiplies, PUSH, POP and RESET stand alone. */
	public final List log;

	static final double[] PUSH = new double[0], POP = new double[0], RESET = new double[0];

	public MatrixStack(int mode, int maxDepth) {
		this.mode = mode;
		this.maxDepth = maxDepth;
		this.data = Matrix4.IDENTITY.clone();
		this.log = null;
	}

	public MatrixStack(MatrixStack stack) {
		this.mode = stack.mode;
		this.maxDepth = stack.maxDepth;
		this.depth = stack.depth;
		this.data = stack.data.clone();
		this.dirty = stack.dirty;
		this.log = new ArrayList(0);
	}
}
