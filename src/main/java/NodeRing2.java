/**
 * Hashes nodes into a fixed array of slots, each a circular doubly linked list anchored by its own
 * sentinel head, whose next and previous point to itself when the slot is empty. A node's slot is
 * key & (capacity - 1). get and nextNode share one cursor (cursor, cursorNode) that walks a single
 * slot for equal keys. firstNode and pollNext share a second cursor (index, lastNode) that walks
 * every node of every slot in slot order. Both cursors live in fields, so one instance holds one
 * search and one full walk at a time, and clearRing drops the node pointers of both.
 */
final class NodeRing2 {

   /**
    * Copies every node into out from index 0, slot by slot and in list order, and returns how many
    * were copied; out must hold at least that many.
    */
   final int collectNodes(Node[] out, int check) {
      int flow = client.reentryFlag;

      try {
         collectCount++;
         int count = 0;
         int slot = 0;
         boolean checkSlot = flow == 0;

         while(true) {
            if(checkSlot) {
               if(slot >= this.capacity) {
                  if(check != -1) {
                     this.countNodes((byte)78);
                  }

                  return count;
               }

               checkSlot = false;
               continue;
            }

            Node head = this.slots[slot];
            // Starting at head.next and stopping on the return to head skips the sentinel, so an
            // empty slot adds nothing.
            Node node = head.next;
            boolean checkNode = flow == 0;

            while(true) {
               if(checkNode) {
                  if(node == head) {
                     slot++;
                     checkSlot = true;
                     break;
                  }

                  checkNode = false;
                  continue;
               }

               out[count++] = node;
               node = node.next;
               checkNode = true;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.G(" + (out != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   /**
    * Walks the slots exactly as collectNodes does, but only counts the nodes.
    */
   final int countNodes(byte check) {
      int flow = client.reentryFlag;

      try {
         int guard = 39 / ((84 - check) / 40);
         removeCount++;
         int count = 0;
         int slot = 0;
         boolean checkSlot = flow == 0;

         while(true) {
            if(checkSlot) {
               if(slot >= this.capacity) {
                  return count;
               }

               checkSlot = false;
               continue;
            }

            Node head = this.slots[slot];
            Node node = head.next;
            boolean checkNode = flow == 0;

            while(true) {
               if(checkNode) {
                  if(node == head) {
                     slot++;
                     checkSlot = true;
                     break;
                  }

                  checkNode = false;
                  continue;
               }

               node = node.next;
               ++count;
               checkNode = true;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.E(" + check + ')');
      }
   }

   /**
    * The slot index key & (capacity - 1) reaches every slot only when capacity is a power of two;
    * with capacity 16, key 37 lands in slot 37 & 15 = 5.
    */
   NodeRing2(int capacity) {
      try {
         slots = new Node[capacity];
         this.capacity = capacity;

         for(int i = 0; capacity > i; ++i) {
            // Each sentinel is made to point at itself, which is the empty-slot state every walker
            // tests for.
            Node head = slots[i] = new Node();
            head.next = head;
            head.previous = head;
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.<init>(" + capacity + ')');
      }
   }

   /**
    * Appends node at the tail of its key's slot, just before the sentinel, after first unlinking
    * it from any list it is in; a non-null previous marks membership.
    */
   final void insertAfter(int check, long key, Node node) {
      try {
         if(node.previous != null) {
            node.unlink((byte) 80);
         }

         insertCount++;
         Node head = slots[(int)(key & (long)(-1 + this.capacity))];
         node.previous = head.previous;
         node.next = head;
         node.previous.next = node;
         // The key and head.previous are set only when check is 4070.
         if(check != 4070) {
            return;
         }

         node.key = key;
         node.next.previous = node;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.B(" + check + ',' + key + ',' + (node != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Continues the walk begun by firstNode: returns lastNode and steps it while it is not the
    * current slot's sentinel, otherwise moves index on to the next non-empty slot and returns that
    * slot's first node; null once index reaches capacity.
    */
   final Node pollNext(boolean check) {
      try {
         ++nextCount;
         // ~index < -1 means index > 0, and slots[index - 1] is the sentinel of the slot being
         // walked. Example: slot 0 holds A then B; firstNode returns A with index 1 and lastNode
         // B, the next call returns B and leaves lastNode on the sentinel, and the call after that
         // scans on from slot 1.
         if(~this.index < -1 && this.slots[-1 + this.index] != this.lastNode) {
            Node current = this.lastNode;
            this.lastNode = current.next;
            return current;
         } else {
            // -index > -capacity is index < capacity; index is bumped before the emptiness test,
            // so slots[index - 1] is the slot just read.
            while(-this.index > -this.capacity) {
               Node first = this.slots[this.index++].next;
               if(this.slots[-1 + this.index] != first) {
                  this.lastNode = first.next;
                  return first;
               }
            }

            if(!check) {
               this.insertAfter(-97, -16L, null);
            }

            return null;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.A(" + check + ')');
      }
   }

   /**
    * Removes head.next until the sentinel points to itself, for every slot, and then drops both
    * cursors' node pointers; index is not reset here, firstNode resets it.
    */
   final void clearRing(int check) {
      int flow = client.reentryFlag;

      try {
         clearCount++;
         int slot = 0;
         boolean checkSlot = flow == 0;

         while(true) {
            if(!checkSlot) {
               Node head = this.slots[slot];

               do {
                  Node node = head.next;
                  if(node == head) {
                     break;
                  }

                  node.unlink((byte) 105);
               } while(flow == 0);

               slot++;
               checkSlot = true;
               continue;
            }

            if(slot >= this.capacity) {
               if(check != 30407) {
                  this.getCapacity(true);
               }

               this.cursorNode = null;
               this.lastNode = null;
               return;
            }

            checkSlot = false;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.H(" + check + ')');
      }
   }

   /**
    * Starts a key search: remembers key in cursor, walks the key's slot from head.next and returns
    * the first node with that key, leaving cursorNode on its successor so nextNode can continue; a
    * miss sets cursorNode to null and returns null.
    */
   final Node get(int check, long key) {
      int flow = client.reentryFlag;

      try {
         seekCount++;
         this.cursor = key;
         Node head = this.slots[(int)(-1L + (long)this.capacity & key)];
         if(check < 84) {
            this.pollNext(false);
         }

         this.cursorNode = head.next;
         boolean flowSet = flow != 0;
         boolean checkEnd = !flowSet;

         while(true) {
            if(!checkEnd) {
               if(key != this.cursorNode.key) {
                  this.cursorNode = this.cursorNode.next;
                  checkEnd = true;
                  continue;
               }

               Node found = this.cursorNode;
               this.cursorNode = this.cursorNode.next;
               return found;
            }

            if(this.cursorNode == head) {
               this.cursorNode = null;
               return null;
            }

            checkEnd = false;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.F(" + check + ',' + key + ')');
      }
   }

   /**
    * Restarts the full walk at slot 0 and returns its first node, or null when every slot is
    * empty.
    */
   final Node firstNode(byte check) {
      try {
         resetCount++;
         this.index = 0;
         if(check > -93) {
            this.nextNode(-37);
         }

         return this.pollNext(true);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.I(" + check + ')');
      }
   }

   /**
    * Continues after the last match of get. Returns null once the slot's head is reached or
    * if no search is active.
    */
   final Node nextNode(int check) {
      int flow = client.reentryFlag;

      try {
         peekCount++;
         if(this.cursorNode == null) {
            return null;
         } else {
            // Recomputes the slot from the saved cursor key so the walk stops at the same sentinel
            // get started from.
            Node head = this.slots[(int)(cursor & (long)(-1 + this.capacity))];
            boolean flowSet = flow != 0;
            boolean checkEnd = !flowSet;

            while(true) {
               if(!checkEnd) {
                  if(this.cursorNode.key != this.cursor) {
                     this.cursorNode = this.cursorNode.next;
                     checkEnd = true;
                     continue;
                  }

                  Node found = this.cursorNode;
                  this.cursorNode = this.cursorNode.next;
                  return found;
               }

               if(head == this.cursorNode) {
                  this.cursorNode = null;
                  if(check < 74) {
                     lastState = 70;
                  }

                  return null;
               }

               checkEnd = false;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.D(" + check + ')');
      }
   }

   final int getCapacity(boolean check) {
	   try {
         if(!check) {
        	return -63;
         } else {
            listCount++;
            return this.capacity;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tca.C(" + check + ')');
      }
   }

   /**
    * Counters such as resetCount, insertCount and seekCount are bumped once per call of firstNode,
    * insertAfter and get respectively.
    */
   static int resetCount;
   static int spare;
   /**
    * Node after the last match of get, or null when no search is active.
    */
   private Node cursorNode;
   /**
    * Key of the active get search.
    */
   private long cursor;
   /**
    * Sentinel heads, one per slot, all created by the constructor.
    */
   Node[] slots;
   /**
    * Next slot pollNext will enter; slots below index have already been walked.
    */
   private int index = 0;
   static int insertCount;
   static int peekCount;
   int capacity;
   static int seekCount;
   /**
    * Next node pollNext returns from slot index - 1, or that slot's sentinel once the slot is used
    * up.
    */
   private Node lastNode;
   static int removeCount;
   static int lastState = 0;
   static int nextCount;
   static int scratch = 0;
   static int clearCount;
   static int collectCount;
   static int listCount;
   /** Counters that StateFlag zeroes. */
   static int reedCount;
   static int groveCount;
   static int pineCount;
   static int limeCount;
   static int elmCount;
   static int fernCount;
   static int birchCount;
   static int novaCount;
   static int amberCount;
}
