/*
 * Rewrites a method's instruction list so that, at the first store to each of four matched fields,
 * a float constant and one extra instruction run right before the putfield. A single ListIterator
 * walks the list, and one boolean per field makes each patch happen at most once. Afterwards the
 * inherited flag records whether all four fields were found.
 */
package miteren;

import java.util.ListIterator;

final class ConstantPatcher extends ResettableFlag {
    public ConstantPatcher() {}

    @Override public final boolean execute(
        final ClassData classData, final MethodInfo method) {
        // Each of the four matched fields is patched at its first putfield only: a constant
        // epsilon and an Insn go in just before the store.
        final Float epsilon = 1.1920929e-07F;
        boolean a = false, b = false, c = false, d = false;
        // The same iterator is used for reading and inserting, so nodes added behind the cursor
        // are never visited again.
        final ListIterator j = Helpers.instructionIterator(method.instructions, 0);
        while (j.hasNext()) {
            final AbstractNode insn;
            switch ((insn = (AbstractNode)j.next()).opcode) {
                default: break;
                case 181: { // putfield
                    final FieldInsn i = (FieldInsn)insn;
                    if (!a && AsmUtil.matchesField(i, "L%?NJSUN#)!JZ_w([`OD*Uj@F*[A<fP,UjK^1)ir", null)) {
                        // Stepping back over the putfield makes the two add calls insert before
                        // it, in order. The following next() moves past the putfield again, so the
                        // scan resumes after it.
                        j.previous();
                        j.add(new LdcInsn(epsilon));
                        j.add(new Insn(102));
                        j.next();
                        a = true;
                        break;
                    }
                    if (!b && AsmUtil.matchesField(i, "/,9jJ?Y%>/i2Ad/XnNf1>(IRP`bCmV1KN-d[?d?s", null)) {
                        j.previous();
                        j.add(new LdcInsn(epsilon));
                        j.add(new Insn(102));
                        j.next();
                        b = true;
                        break;
                    }
                    if (!c && AsmUtil.matchesField(i, "d]d'`_M@>&BQHI^sQ-tahPU_]'tLmJU6A@,O7tjl", null)) {
                        j.previous();
                        j.add(new LdcInsn(epsilon));
                        // The last two fields get opcode 98 instead of 102; otherwise the patch is
                        // the same.
                        j.add(new Insn(98));
                        j.next();
                        c = true;
                        break;
                    }
                    if (!d && AsmUtil.matchesField(i, "@+kkG!X,VEFfrS']bFgj.lkdq):*c5H<cq1b?gOu", null)) {
                        j.previous();
                        j.add(new LdcInsn(epsilon));
                        j.add(new Insn(98));
                        j.next();
                        d = true;
                    }
                    break;
                }
            }
        }
        // The method always returns false; the result is reported only through flag.
        flag = a && b && c && d;
        return false;
    }
}
