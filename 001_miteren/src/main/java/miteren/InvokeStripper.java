/*
 * Walks a method's instructions with a stage counter in which each stage waits for an instruction
 * of a given opcode or node type, some also checked by AsmUtil against a fixed string. Stages 1
 * and 2 delete everything they pass, stage 3 deletes at most one node, and the last stage rewrites
 * the tail of the match. After the final static call matches, locals and frames are discarded and
 * the method is rebuilt through NameMapper.analyzeMethod and updateMethod. The flag inherited from
 * ResettableFlag marks a completed rewrite.
 */
package miteren;

import java.util.ListIterator;

final class InvokeStripper extends ResettableFlag
{
    @Override
    public final boolean execute(final ClassData classData, final MethodInfo methodInfo) {
        // steps through a fixed instruction pattern, dropping the matched sequence and redirecting the final static call
        int state = 0;
        final ListIterator<AbstractNode> iterator = Helpers.instructionIterator(methodInfo.instructions, 0);
        while (iterator.hasNext()) {
            final AbstractNode abstractNode = iterator.next();
            if (state == 0) {
                // State 0 keeps everything until an opcode 180 field read matches; then that read
                // and the node before it are both removed.
                if (abstractNode.opcode != 180) {
                    continue;
                }
                if (!AsmUtil.matchesField((FieldInsn)abstractNode, "dmEtnbM<i2%JksZlUcC><gLv=FC:_'sA-*8BiBNE", null)) {
                    continue;
                }
                iterator.remove();
                // After remove, previous() returns the node just before the deleted read, so the
                // matched read cannot be the first instruction.
                iterator.previous();
                iterator.remove();
                ++state;
            }
            else if (state == 1) {
                // In state 1 every node is removed, matched or not, up to and including the
                // matching opcode 182 call.
                iterator.remove();
                if (abstractNode.opcode != 182) {
                    continue;
                }
                if (!AsmUtil.matchesCall((MethodInsn)abstractNode, ".:X$iIAn`<7h,F.O[X;XcLg]-QYv@Er)ir%RV.PK")) {
                    continue;
                }
                ++state;
            }
            else if (state == 2) {
                // State 2 likewise removes every node through the next opcode 167.
                iterator.remove();
                if (abstractNode.opcode != 167) {
                    continue;
                }
                ++state;
            }
            else {
                if (state == 3) {
                    // State 3 keeps nodes until one of type 14, which is removed, or one of type
                    // 4, which stays; either ends the state.
                    if (abstractNode.getType() == 14) {
                        iterator.remove();
                        ++state;
                        continue;
                    }
                    if (abstractNode.getType() != 4) {
                        continue;
                    }
                    ++state;
                    continue;
                }
                else if (abstractNode.opcode != 184) {
                    continue;
                }
                if (!AsmUtil.matchesCall((MethodInsn)abstractNode, "d,9kVkM]XZb=K@Lq':$4'V-uu*p;bX2LF6w1/u:?")) {
                    continue;
                }
                // Removes the matched call. The next two instructions become a call to hookMethod
                // ()V and an Insn(9).
                iterator.remove();
                // At least two nodes must follow the removed call, or next() throws.
                iterator.next();
                iterator.set(Helpers.createStaticCall(NameConstants.hookMethod, "()V"));
                iterator.next();
                iterator.set(new Insn(9));
                // Locals and frames are dropped so re-analysis starts from the new instruction
                // list.
                methodInfo.localVariables.clear();
                methodInfo.frames = null;
                NameMapper.updateMethod(methodInfo, NameMapper.analyzeMethod(methodInfo, classData.name), true);
                this.flag = true;
                return true;
            }
        }
        // Returns true even when the pattern is not found. flag is set only on a full match.
        return true;
    }
    
    public InvokeStripper() {
    }
}
