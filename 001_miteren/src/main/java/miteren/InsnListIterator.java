/*
 * Walks and edits an InsnList's doubly linked nodes in place, keeping the list's size, head and
 * tail in step with each change. remove and the inline branch of add set list.cache to null,
 * marking stored node indexes as stale, and previousIndex and nextIndex rebuild it with
 * AsmUtil.buildIndex only when asked. set keeps the cache and hands the old node's slot to the new
 * one. remove and set need a prior next or previous call, which lastReturned records.
 */
package miteren;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Cursor over the linked nodes of an InsnList. It sits between previousNode and nextNode, and
 * lastReturned is the node the last next() or previous() call gave back.
 */
final class InsnListIterator implements ListIterator {
   private InsnList list;
   private AbstractNode previousNode;
   private AbstractNode nextNode;
   private AbstractNode lastReturned;

    public InsnListIterator(InsnList iList, int index) {
      this.list = iList;
      // An index equal to size puts the cursor after the tail, so next() has nothing left and
      // previous() yields the tail.
      if(index == iList.size) {
         this.nextNode = null;
         this.previousNode = iList.tail;
      } else {
         this.nextNode = AsmUtil.nodeAt(iList, index);
         this.previousNode = this.nextNode.prev;
      }

   }

    public final boolean hasNext() {
      return this.nextNode != null;
   }

    public final Object previous() {
      AbstractNode temp = this.previousNode;
      if(temp == null) {
         throw new NoSuchElementException();
      }
      this.nextNode = temp;
      this.previousNode = temp.prev;
      this.lastReturned = temp;
      return temp;
   }
    public final void remove() {
      if(this.lastReturned == null) {
         throw new IllegalStateException();
      } else {
         // After previous() the returned node is nextNode, so the next side skips past it; after
         // next() it is previousNode, so the previous side steps back.
         if(this.lastReturned == this.nextNode) {
            this.nextNode = this.nextNode.next;
         } else {
            this.previousNode = this.previousNode.prev;
         }

         InsnList list = this.list;
         AbstractNode n = this.lastReturned;
         // Unlinks n, patching head or tail when n sat at either end; removing a lone node leaves
         // both null.
         --list.size;
         AbstractNode after = n.next;
         AbstractNode before = n.prev;
         if(after == null) {
            if(before == null) {
               list.head = null;
               list.tail = null;
            } else {
               before.next = null;
               list.tail = before;
            }
         } else {
            if(before == null) {
               list.head = after;
               after.prev = null;
            } else {
               before.next = after;
               after.prev = before;
            }
         }

         list.cache = null;
         // The detached node gets index -1 and no links, and clearing lastReturned makes a second
         // remove() throw.
         n.index = -1;
         n.prev = null;
         n.next = null;
         this.lastReturned = null;
      }
   }

    public final Object next() {
      if(this.nextNode == null) {
         throw new NoSuchElementException();
      } else {
         AbstractNode temp = this.nextNode;
         this.previousNode = temp;
         this.nextNode = temp.next;
         this.lastReturned = temp;
         return temp;
      }
   }

    public final void add(Object ins) {
      // With a node ahead, ins goes before it; at the end of a non-empty list it is linked after
      // previousNode and becomes the tail; an empty list appends it.
      if(this.nextNode != null) {
         AsmUtil.insertBefore(this.list, this.nextNode, (AbstractNode)ins);
      } else if(this.previousNode != null) {
         InsnList list = this.list;
         AbstractNode n = this.previousNode;
         AbstractNode ins1 = (AbstractNode)ins;
         ++list.size;
         AbstractNode after = n.next;
         if(after == null) {
            list.tail = ins1;
         } else {
            after.prev = ins1;
         }

         n.next = ins1;
         ins1.next = after;
         ins1.prev = n;
         list.cache = null;
         ins1.index = 0;
      } else {
         Helpers.appendInsn(this.list, (AbstractNode)ins);
      }

      // In every case ins becomes previousNode, so the next next() still returns the node that was
      // ahead of the cursor.
      this.previousNode = (AbstractNode)ins;
      this.lastReturned = null;
   }

    public final boolean hasPrevious() {
      return this.previousNode != null;
   }

    public final void set(Object ins) {
      if(this.lastReturned == null) {
         throw new IllegalStateException();
      } else {
         InsnList list = this.list;
         AbstractNode n = this.lastReturned;
         AbstractNode newNode = (AbstractNode)ins;
         AbstractNode after = n.next;
         newNode.next = after;
         if(after != null) {
            after.prev = newNode;
         } else {
            list.tail = newNode;
         }

         AbstractNode before = n.prev;
         newNode.prev = before;
         if(before != null) {
            before.next = newNode;
         } else {
            list.head = newNode;
         }

         // With a live cache the new node takes over the old node's slot and index, so the cache
         // stays valid.
         if(list.cache != null) {
            int index = n.index;
            list.cache[index] = newNode;
            newNode.index = index;
         } else {
            newNode.index = 0;
         }

         n.index = -1;
         n.prev = null;
         n.next = null;
         // Whichever cursor side held the replaced node now points at the new one.
         if(this.lastReturned == this.previousNode) {
            this.previousNode = (AbstractNode)ins;
         } else {
            this.nextNode = (AbstractNode)ins;
         }
      }
   }

    public final int previousIndex() {
      // An empty previous side gives -1; otherwise a null cache means indexes are stale, so they
      // are rebuilt before one is read.
      if(this.previousNode == null) {
         return -1;
      } else {
         if(this.list.cache == null) {
            this.list.cache = AsmUtil.buildIndex(this.list);
         }

         return this.previousNode.index;
      }
   }

    public final int nextIndex() {
      // At the end the next index is the list size, for example 3 for a three-node list, with no
      // rebuild.
      if(this.nextNode == null) {
         return this.list.size;
      } else {
         if(this.list.cache == null) {
            this.list.cache = AsmUtil.buildIndex(this.list);
         }

         return this.nextNode.index;
      }
   }
}
