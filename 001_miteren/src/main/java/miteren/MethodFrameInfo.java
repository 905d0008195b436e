/*
 * Holds one Frame slot per instruction of a method. The constructor seeds frame 0 from the
 * method's access flags, owner name and declared local and stack sizes, then lets
 * ClassWriterAdapter.analyzeFrames fill the rest. It then stores in maxStack and maxLocals the
 * longest stack and locals arrays among the non-null frames. slotMap is not set here.
 */
package miteren;

// Instruction-indexed frame info.
public final class MethodFrameInfo {
    public MethodFrameInfo(final MethodInfo method, final String ownerName) {
        this.frames = new Frame[method.instructions.size];
        this.frames[0] = AsmUtil.createFrame(method.access,
            ownerName, method.maxLocals, method.maxStack);
        try {
            ClassWriterAdapter.analyzeFrames(this, method);
        } catch (final Throwable e) {
            throw e;
        }
        int maxMaxStack = 0;
        int maxMaxLocals = 0;
        for (final Frame frame : this.frames) {
            if (frame != null) {
                if (frame.stack.length > maxMaxStack) {
                    maxMaxStack = frame.stack.length;
                }
                if (frame.locals.length > maxMaxLocals) {
                    maxMaxLocals = frame.locals.length;
                }
            }
        }
        this.maxStack = maxMaxStack;
        this.maxLocals = maxMaxLocals;
    }

    public int maxStack;

    public Frame[] frames;
    public int maxLocals;
    public int[] slotMap;

    public static final Object[] EMPTY = new Object[0];
}
