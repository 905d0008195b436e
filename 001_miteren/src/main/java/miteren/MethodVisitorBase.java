/*
 * Each visit method hands its arguments unchanged to the delegate when one is set, and otherwise
 * does nothing. Methods that return an AnnotationVisitorBase return the delegate's result, or null
 * when there is no delegate. The api level is fixed at construction and gates the parameter, type,
 * instruction, try-catch and local-variable annotation methods, which throw RuntimeException below
 * 327680. The two visitMethodInsn overloads call each other depending on api, so a subclass sees
 * the call through the overload that matches its level.
 */
package miteren;

/**
 * Base visitor that forwards every call to an optional delegate.
 */
public abstract class MethodVisitorBase {

    /**
     * Public and non-final, so the chain can be changed after construction; null ends the chain.
     */
    public MethodVisitorBase delegate;

    public final int api;

    public MethodVisitorBase(int api, MethodVisitorBase delegate) {
        // Accepted api values run from 262144 to 393216 inclusive, and anything else throws.
        if (api < 262144 || api > 393216) throw new IllegalArgumentException();
        this.api = api;
        this.delegate = delegate;
    }

    public MethodVisitorBase(int api) {
        this(api, null);
    }

    public void visitInsn(int insn) {
        if (delegate != null) delegate.visitInsn(insn);
    }

    public void visitIntInsn(int opcode, int operand) {
        if (delegate != null) delegate.visitIntInsn(opcode, operand);
    }

    public void visitParameter(String name, int access) {
        // Below 327680 this call is not supported and throws before anything is forwarded.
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
        // At api 327680 or above, the old signature is routed to the five-argument overload with
        // itf derived from the opcode: 185 gives true and any other opcode gives false. Because
        // this dispatch is virtual, a subclass that overrides only the newer overload still sees
        // these calls.
        if (api >= 327680) {
            visitMethodInsn(opcode, owner, name, desc, opcode == 185);
            return;
        }
        if (delegate != null) delegate.visitMethodInsn(opcode, owner, name, desc);
    }

    public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
        // Below 327680 the itf flag cannot be passed on, so it must agree with the opcode; for
        // example, opcode 183 with itf true throws. A consistent call falls back to the
        // four-argument overload, which at this api forwards directly, so the two overloads never
        // loop.
        if (api < 327680) {
            if (itf != (opcode == 185)) throw new IllegalArgumentException(
                    "INVOKESPECIAL/STATIC on interfaces require ASM 5");
            visitMethodInsn(opcode, owner, name, desc);
            return;
        }
        if (delegate != null) delegate.visitMethodInsn(opcode, owner, name, desc, itf);
    }

    public AnnotationVisitorBase visitParameterAnnotation(int parameter, String desc, boolean visible) {
        // Returns whatever the delegate returns, so a null from further down the chain also
        // reaches the caller.
        if (delegate != null) return delegate.visitParameterAnnotation(parameter, desc, visible);
        return null;
    }

    public void visitJumpInsn(int opcode, CodeLabel dest) {
        if (delegate != null) delegate.visitJumpInsn(opcode, dest);
    }

    public void visitLabel(CodeLabel label) {
        if (delegate != null) delegate.visitLabel(label);
    }

    public void visitLdcInsn(Object cst) {
        if (delegate != null) delegate.visitLdcInsn(cst);
    }

    public void visitIincInsn(int var, int increment) {
        if (delegate != null) delegate.visitIincInsn(var, increment);
    }

    public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
        if (delegate != null) delegate.visitLookupSwitchInsn(dflt, keys, labels);
    }

    /**
     * The varargs labels array is passed on as a single array argument.
     */
    public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
        if (delegate != null) delegate.visitTableSwitchInsn(min, max, dflt, labels);
    }

    public AnnotationVisitorBase visitLocalVariableAnnotation(int typeRef, AnnotationPath typePath, CodeLabel[] start, CodeLabel[] end,
            int[] index, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc,
                visible);
        return null;
    }

    public AnnotationVisitorBase visitInsnAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitInsnAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... bsmArgs) {
        if (delegate != null) delegate.visitInvokeDynamicInsn(name, desc, bsm, bsmArgs);
    }

    /**
     * nLocal and nStack are forwarded as given; nothing here checks them against the array
     * lengths.
     */
    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        if (delegate != null) delegate.visitFrame(type, nLocal, local, nStack, stack);
    }

    public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
        if (delegate != null) delegate.visitTryCatchBlock(start, end, handler, type);
    }

    public AnnotationVisitorBase visitTryCatchAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitTryCatchAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitLocalVariable(String name, String descriptor, String signature, CodeLabel start, CodeLabel end,
            int index) {
        if (delegate != null) delegate.visitLocalVariable(name, descriptor, signature, start, end, index);
    }

    public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
        if (api < 327680) throw new RuntimeException();
        if (delegate != null) return delegate.visitTypeAnnotation(typeRef, typePath, desc, visible);
        return null;
    }

    public void visitLineNumber(int line, CodeLabel start) {
        if (delegate != null) delegate.visitLineNumber(line, start);
    }

    public void visitMaxStackInfo(int maxStack, int maxLocals) {
        if (delegate != null) delegate.visitMaxStackInfo(maxStack, maxLocals);
    }

    /**
     * Returns null when there is no delegate, which callers must treat as having no visitor for
     * the default value.
     */
    public AnnotationVisitorBase visitAnnotationDefault() {
        if (delegate != null) return delegate.visitAnnotationDefault();
        return null;
    }

    public AnnotationVisitorBase visitAnnotation(String type, boolean visible) {
        if (delegate != null) return delegate.visitAnnotation(type, visible);
        return null;
    }

    public void visitAttribute(RawAttribute attr) {
        if (delegate != null) delegate.visitAttribute(attr);
    }

    public void visitCode() {
        if (delegate != null) delegate.visitCode();
    }

    /**
     * Forwarded like the other calls; nothing at this level stops further calls after visitEnd.
     */
    public void visitEnd() {
        if (delegate != null) delegate.visitEnd();
    }

    public void visitMultiANewArrayInsn(String desc, int dims) {
        if (delegate != null) delegate.visitMultiANewArrayInsn(desc, dims);
    }
}
