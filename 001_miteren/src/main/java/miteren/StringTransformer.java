/*
 * Edits one method's instructions in a single pass with a ListIterator. It deletes a stretch that
 * starts at the nearest type-7 node before a matched call and runs through a second matched call,
 * then deletes up to the next opcode-25 node. It retargets the following matched call to
 * NameConstants.TARGET, then deletes through a third matched call. After that only type-8 and
 * type-15 nodes may remain; type-14 nodes are dropped and any other node aborts.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

final class StringTransformer extends BaseTransformer {
    public StringTransformer() {
    }

    // Walks the instructions as a small state machine, one stage per matched part of the call sequence
    @Override
    public final boolean execute(ClassData clazz, MethodInfo mn) {
      int state = 0;
      ListIterator items = Helpers.instructionIterator(mn.instructions, 0);

      while(items.hasNext()) {
         AbstractNode next = (AbstractNode)items.next();
         boolean removed = false;
         if(state == 0) {
            if (next.opcode == 182 && AsmUtil.matchesCall((MethodInsn)next, "A(NvF(=eQs;$MdjgE_dT@=t5;:X$jB<iwn1701e[")) {
               // Stepping back once re-yields the matched call; the loop then rewinds to the
               // nearest type-7 node, which the next next() returns for deletion. With none before
               // it, previous() throws NoSuchElementException.
               items.previous();

               while(((AbstractNode)items.previous()).getType() != 7) {
               }

               state = 1;
            }
         } else if(state == 1) {
            items.remove();
            removed = true;
            if(next.getType() == 5 && AsmUtil.matchesCall((MethodInsn)next, ":'C'pK%]8cAtN.;;r.24r-E7*Ci87[Ev3@E^tb5n")) {
               state = 2;
            }
         } else if(state == 2) {
            if(next.opcode == 25) {
               state = 3;
            } else {
               items.remove();
               removed = true;
            }
         } else if(state == 3) {
            if(next.getType() == 5) {
               MethodInsn mct = (MethodInsn)next;
               if(AsmUtil.matchesCall(mct, ":'C'pK%]8cAtN.;;r.24r-E7*Ci87[Ev3@E^tb5n")) {
                  int slash = NameConstants.TARGET.lastIndexOf(47);
                  // Splits TARGET at its last slash into owner and name.
                  AsmUtil.setOwnerAndName(mct, NameConstants.TARGET.substring(0, slash), NameConstants.TARGET.substring(slash + 1));
                  // Inserts a boolean first parameter, so (I)V becomes (ZI)V.
                  mct.desc = '(' + "Z" + mct.desc.substring(1);
                  state = 4;
               }
            }
         } else if(state == 4) {
            items.remove();
            removed = true;
            if(next.getType() == 5 && AsmUtil.matchesCall((MethodInsn)next, "*$%c<AYtF$L_ef<[;%K>]6?`dph@W&2VfbU?A/1G")) {
               state = 5;
            }
         } else if(next.getType() == 14) {
            items.remove();
         } else if(next.getType() != 8 && next.getType() != 15) {
            aborted = true;
            return false;
         }

         // A removed type-8 node may be a try/catch boundary; such blocks are dropped so none
         // refers to a node gone from the list.
         if(removed && next.getType() == 8 && mn.tryCatchBlocks != null) {
            Iterator blocks = mn.tryCatchBlocks.iterator();

            while(blocks.hasNext()) {
               TryCatchBlockNode block;
               if((block = (TryCatchBlockNode)blocks.next()).end == next || block.start == next) {
                  blocks.remove();
               }
            }
         }
      }

      return false;
   }
}
