/**
 * Keeps a named queue of SceneObject4 nodes matched by groupId, together with a count of the nodes
 * it holds. insertNode joins a node to the first queued entry of the same group, or adds it as a
 * new entry when no group matches. tryRemoveNode unlinks a node and reports whether the group key
 * at the head changed. When the count reaches zero, the cache unlinks itself and is stored in
 * Model.cacheB under the removed node's timestamp. Both methods detach the node's secondary link
 * through unlinkSecondary before doing anything else.
 */
final class DefCache extends ListNode {
   String name;
   /**
    * Queue with a sentinel head; it is empty when head.next is the head itself, which is what
    * getHeadKey tests.
    */
   NodeQueue nodes;
   /** The spot animation definitions (Mobile, SceneEntity, RenderState3, ModelEntity2 look them up by id). */
   static SpotAnimationLoader effects;
   static int findCount;
   /** Number of nodes on RenderBase2.freeList (EntityRemover adds them, LoginFlow.acquireNode takes them). */
   static int freeCount;
   static int insertCount;
   /**
    * Nodes inserted minus nodes removed; tryRemoveNode retires the cache when this reaches zero.
    */
   int pendingCount;
   static int lookupCount;
   static int scanCount;
   static int[] sharedIndices = null;

   static NodeCache sharedCache;

   static byte[][][] sharedTiles = null;

   /**
    * Returns the groupId of the first real entry, or -1 when the queue is empty.
    */
   final int getHeadKey(byte check) {
      try {
         ++lookupCount;
         if(this.nodes.head != this.nodes.head.next) {
            return ((SceneObject4)this.nodes.head.next).groupId;
         }

         if(check < 123) {
            sharedTiles = null;
         }

         return -1;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.A(" + check + ')');
      }
   }

   final boolean tryRemoveNode(byte check, SceneObject4 node) {
      try {
         ++findCount;
         if(check != 89) {
            sharedIndices = null;
         }

         // The key before removal, compared with the key afterwards to tell the caller whether the
         // head group changed.
         int previousKey = this.getHeadKey((byte)125);
         // check - 88 is 1 for the expected check of 89, the same argument insertNode passes to
         // unlinkSecondary.
         node.unlinkSecondary(check - 88);
         --this.pendingCount;
         // The last removal calls unlink and unlinkSecondary, moves this cache to Model.cacheB under
         // the node's timestamp, and returns false.
         if(this.pendingCount == 0) {
            this.unlink((byte)117);
            this.unlinkSecondary(check ^ 88);
            --DisplayMode.unlinkTally;
            Model.cacheB.put(node.timeStamp, 16337, this);
            return false;
         } else {
            // ~a != ~b holds exactly when a != b, so this is true when the removal changed the
            // head key, for example from 7 to 9.
            return ~this.getHeadKey((byte)124) != ~previousKey;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.B(" + check + ',' + (node != null?"{...}":"null") + ')');
      }
   }

   public static void clearStatics(int check) {
      try {
         if(check != 8192) {
            checkFlags(107, 59, 80);
         }

         sharedIndices = null;
         sharedCache = null;
         sharedTiles = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.C(" + check + ')');
      }
   }

   /**
    * Returns false when the node joins the first entry's group, or is added to a non-empty queue
    * without a match. Returns true when it joins a later entry's group, or is the first node of an
    * empty queue.
    */
   final boolean insertNode(byte check, SceneObject4 node) {
      int reentry = client.reentryFlag;

      try {
         ++scanCount;
         boolean atHead = true;
         node.unlinkSecondary(1);
         // (check - 10) / 63 is zero for any check from -52 to 72, and the ArithmeticException
         // this throws is wrapped below, so callers pass a check outside that range.
         int guard = -73 / ((check - 10) / 63);
         SceneObject4 current = (SceneObject4)this.nodes.takeFirst((byte)-13);

         // with the reentry flag set, the first entry is compared before the end test
         for(boolean checkEnd = reentry == 0; checkEnd?current != null:true; current = (SceneObject4)this.nodes.popNode((byte)97)) {
            checkEnd = true;
            // A group match hands both nodes to FrameVertex.link instead of adding a new queue
            // entry.
            if(NetClient.equalIds(node.groupId, current.groupId, 17229)) {
               FrameVertex.link(true, node, current);
               ++this.pendingCount;
               if(atHead) {
                  return false;
               }

               return true;
            }

            atHead = false;
         }

         // No group matched, or the queue was empty, so the node becomes its own queue entry.
         this.nodes.linkAfterHead(0, node);
         ++this.pendingCount;
         return atHead;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.D(" + check + ',' + (node != null ? "{...}" : "null") + ')');
      }
   }

   DefCache(String name) {
      try {
         this.name = name;
         this.nodes = new NodeQueue();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.<init>(" + (name != null?"{...}":"null") + ')');
      }
   }

   /**
    * With check 0, returns true only when ToggleWidget.hasFlagBits holds and at least one of these
    * also holds: bit 8192 of flags, ModelDefinition.hasFlag or ModelBuilder3.hasFlagBit.
    */
   static final boolean checkFlags(int id, int flags, int check) {
      try {
         if(check != 0) {
            checkFlags(64, -95, 61);
         }

         ++checkCount4;
         // The non-short-circuit & and | make every helper call run each time, whatever the
         // earlier results are.
         return ToggleWidget.hasFlagBits((byte)-110, id, flags) & ((flags & 8192) != 0 | ModelDefinition.hasFlag(id, flags, -1) | ModelBuilder3.hasFlagBit(flags, 13546, id));
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mfa.E(" + id + ',' + flags + ',' + check + ')');
      }
   }

   static int removeCount = 0;
   static int checkCount4;
}
