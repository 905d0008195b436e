package miteren;

import java.util.Iterator;

/**
 * Turns each try-catch block into a hook call. It always returns false, and it never touches count
 * outside reset.
 */
final class CatchInjector implements ExecutionStep {
   private int initialCount = 0;
   private int count;

   public CatchInjector() {
   }

   @Override
   public final boolean execute(ClassData classData, MethodInfo method) {
      Iterator iterator = method.tryCatchBlocks.iterator();

      while(iterator.hasNext()) {
         TryCatchBlockNode block = (TryCatchBlockNode)iterator.next();
         AbstractNode node = block.handler;

         // skip nodes that carry no opcode
         while(node.opcode == -1) {
            node = node.next;
         }

         // Both inserts go directly before the handler's first instruction, so the Insn ends up
         // before the call in the final list.
         AsmUtil.insertBefore(method.instructions, node, new Insn(89));
         AsmUtil.insertBefore(method.instructions, node, Helpers.createStaticCall("miteren/do_/a", "(Ljava/lang/Throwable;)V"));
      }

      return false;
   }

   @Override
   public final boolean isDone() {
      return AsmUtil.equalInts(0, 0);
   }

   @Override
   public final void reset() {
      this.count = 0;
   }
}
