package miteren;

import java.util.Map;

public final class DupInsn extends AbstractNode {
   @Override
   public final AbstractNode remap(Map labels) {
      return AsmUtil.copyMetadata(new DupInsn(this.opcode), this);
   }

   @Override
   public final int getType() {
      return 0;
   }

   /**
    * Annotations are visited after the instruction itself.
    */
   @Override
   public final void accept(BaseVisitor visitor) {
      visitor.visitInsn(this.opcode);
      AsmUtil.acceptAnnotations(this, visitor);
   }

   public DupInsn(int opcode) {
      super(opcode);
   }
}
