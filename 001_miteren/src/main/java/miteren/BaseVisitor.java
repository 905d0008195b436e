package miteren;

/**
 * Base visitor that forwards every call to an optional delegate.
 */
public abstract class BaseVisitor {

    /**
     * May be null, in which case every call is a no-op and visitor-returning calls return null.
     */
    public BaseVisitor delegate;

    public final int api;

    public BaseVisitor(int api, BaseVisitor delegate) {
        // Only ASM 4 (262144) through ASM 6 (393216) are accepted.
        if (api < 262144 || api > 393216) throw new IllegalArgumentException();
        this.api = api;
        this.delegate = delegate;
    }

    public BaseVisitor(int api) {
        this(api, null);
    }

    public void visitInsn(int insn) {
        if (delegate != null) delegate.visitInsn(insn);
    }

    public void visitIntInsn(int opcode, int operand) {
        if (delegate != null) delegate.visitIntInsn(opcode, operand);
    }

    public void visitParameter(String name, int access) {
        // Calls added in ASM 5 (327680) throw on a visitor created for ASM 4.
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) delegate.visitParameter(name, access);
    }

    public void visitTypeInsn(int opcode, String type) {
        if (delegate != null) delegate.visitTypeInsn(opcode, type);
    }

    public void visitVarInsn(int opcode, int var) {
        if (delegate != null) delegate.visitVarInsn(opcode, var);
    }

    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
        if (delegate != null) delegate.visitFieldInsn(opcode, owner, name, desc);
    }

    public void visitMethodInsn(int opcode, String owner, String name, String desc) {
        // At ASM 5+, the four-argument form routes to the flagged form, with itf true only for
        // INVOKEINTERFACE (185). Each form delegates to the other only across the API boundary, so
        // they never loop.
        if (api >= 327680) {
            visitMethodInsn(opcode, owner, name, desc, opcode == 185);
            return;
        }
        if (delegate != null) delegate.visitMethodInsn(opcode, owner, name, desc);
    }

    public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
        if (api < 327680) {
            // Below ASM 5, an interface flag that disagrees with the opcode cannot be expressed,
            // so it throws.
            if (itf != (opcode == 185)) throw new IllegalArgumentException(
                    "INVOKESPECIAL/STATIC on interfaces require ASM 5");
            visitMethodInsn(opcode, owner, name, desc);
            return;
        }
        if (delegate != null) delegate.visitMethodInsn(opcode, owner, name, desc, itf);
    }

    public ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        if (delegate != null) return delegate.visitParameterAnnotation(parameter, desc, visible);
        return null;
    }

    public void visitJumpInsn(int opcode, FrameArgs dest) {
        if (delegate != null) delegate.visitJumpInsn(opcode, dest);
    }

    public void visitLabel(FrameArgs label) {
        if (delegate != null) delegate.visitLabel(label);
    }

    public void visitLdcInsn(Object cst) {
        if (delegate != null) delegate.visitLdcInsn(cst);
    }

    public void visitIincInsn(int var, int increment) {
        if (delegate != null) delegate.visitIincInsn(var, increment);
    }

    public void visitLookupSwitchInsn(FrameArgs dflt, int[] keys, FrameArgs[] labels) {
        if (delegate != null) delegate.visitLookupSwitchInsn(dflt, keys, labels);
    }

    public void visitTableSwitchInsn(int min, int max, FrameArgs dflt, FrameArgs... labels) {
        if (delegate != null) delegate.visitTableSwitchInsn(min, max, dflt, labels);
    }

    public ChainedVisitor visitLocalVariableAnnotation(int typeRef, FrameDescriptor typePath, FrameArgs[] start, FrameArgs[] end,
            int[] index, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc,
                visible);
        return null;
    }

    public ChainedVisitor visitInsnAnnotation(int typeRef, FrameDescriptor typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitInsnAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... bsmArgs) {
        if (delegate != null) delegate.visitInvokeDynamicInsn(name, desc, bsm, bsmArgs);
    }

    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        if (delegate != null) delegate.visitFrame(type, nLocal, local, nStack, stack);
    }

    public void visitTryCatchBlock(FrameArgs start, FrameArgs end, FrameArgs handler, String type) {
        if (delegate != null) delegate.visitTryCatchBlock(start, end, handler, type);
    }

    public ChainedVisitor visitTryCatchAnnotation(int typeRef, FrameDescriptor typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitTryCatchAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitLocalVariable(String name, String descriptor, String signature, FrameArgs start, FrameArgs end,
            int index) {
        if (delegate != null) delegate.visitLocalVariable(name, descriptor, signature, start, end, index);
    }

    public ChainedVisitor visitTypeAnnotation(int typeRef, FrameDescriptor typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitTypeAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitLineNumber(int line, FrameArgs start) {
        if (delegate != null) delegate.visitLineNumber(line, start);
    }

    public void visitMaxStackInfo(int maxStack, int maxLocals) {
        if (delegate != null) delegate.visitMaxStackInfo(maxStack, maxLocals);
    }

    public ChainedVisitor visitAnnotationDefault() {
        if (delegate != null) return delegate.visitAnnotationDefault();
        return null;
    }

    public ChainedVisitor visitAnnotation(String type, boolean visible) {
        if (delegate != null) return delegate.visitAnnotation(type, visible);
        return null;
    }

    public void visitAttribute(ClassNode attr) {
        if (delegate != null) delegate.visitAttribute(attr);
    }

    public void visitCode() {
        if (delegate != null) delegate.visitCode();
    }

    public void visitEnd() {
        if (delegate != null) delegate.visitEnd();
    }

    public void visitMultiANewArrayInsn(String desc, int dims) {
        if (delegate != null) delegate.visitMultiANewArrayInsn(desc, dims);
    }
}
