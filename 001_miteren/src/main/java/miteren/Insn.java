/*
 * Node holding only an opcode; remap copies it with its metadata and ignores labels, and accept
 * emits visitInsn, then annotations.
 */
package miteren;

import java.util.Map;

public final class Insn extends AbstractNode {
   @Override
   public final AbstractNode remap(Map labels) {
      return AsmUtil.copyMetadata(new Insn(this.opcode), this);
   }

   @Override
   public final int getType() {
      return 0;
   }

   @Override
   public final void accept(MethodVisitorBase visitor) {
      visitor.visitInsn(this.opcode);
      AsmUtil.acceptAnnotations(this, visitor);
   }

   public Insn(int opcode) {
      super(opcode);
   }
}
