/**
 * Caches ModelConfig entries by id in a ProfileCache built with 16, loading misses from archive 30
 * of an ArchiveCache2. table is locked for every cache access and loader for every read. The other
 * members are statics working on shared game state: flushPending clears RenderCache2.pool,
 * createState builds and registers a GameStateHelper and runs the follow-up updates for its slot,
 * and countMatching sums amounts in a SlotTable entry.
 */
final class ResourceCache6 {

   final void clearEntries(byte check) {
      try {
         int guard = 16 / ((check - 37) / 37);
         // Clearing under the table lock keeps it from interleaving with a lookup or put in
         // loadEntry.
         synchronized (this.table) {
            this.table.clearAll(-11294);
         }

         updateCount++;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.D(" + check + ')');
      }
   }

   final void evictAll(int check) {
      try {
         if (check != -1) {
            this.loader = null;
         }

         synchronized (this.table) {
            this.table.updateAll(-128);
         }

         releaseCount++;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.B(" + check + ')');
      }
   }

   /**
    * Looks id up under the table lock, then reads and parses with only the loader lock held, so
    * two threads missing the same id can both load it and each put its own config.
    */
   final ModelConfig loadEntry(int id, int check) {
      try {
         lookupCount++;
         synchronized (this.table) {
            ModelConfig cached = (ModelConfig)this.table.get((byte) 127, id);
            if (cached != null) {
               return cached;
            }
         }

         if (check >= -121) {
            this.loadEntry(118, -122);
         }

         byte[] data;
         synchronized (this.loader) {
            data = this.loader.getFileDataByIndex(30, -18047, id);
         }

         // A missing file still yields a default ModelConfig, which is cached like any other, so
         // later lookups of that id skip the archive.
         ModelConfig config = new ModelConfig();
         if (data != null) {
            config.readAll((byte)122, new ByteReader(data));
         }

         synchronized (this.table) {
            this.table.put(id, 16337, config);
            return config;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.A(" + id + ',' + check + ')');
      }
   }

   final void removeEntry(int id, int check) {
      try {
         synchronized (this.table) {
            this.table.flushEntries(false, id);
            if (check != -1) {
               lastMode = -110;
            }
         }

         dropCount++;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.G(" + id + ',' + check + ')');
      }
   }

   static final void flushPending(int check) {
      try {
         flushCount++;
         RenderCache2.pool.clearAll(check - 11293);
         if (check != -1) {
            lastMode = 51;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.F(" + check + ')');
      }
   }

   ResourceCache6(Flags3 flags, int unused, ArchiveCache2 loader) {
      try {
         this.loader = loader;
         // The file count of archive 30 is requested and its result discarded.
         this.loader.getFileCount(30, (byte)82);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.<init>(" + (flags != null ? "{...}" : "null") + ',' + unused + ',' + (loader != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * The state is inserted under key before the slot's objects are reset and the object for key is
    * looked up and flagged visible; a leftover PacketHandler.pending is flagged and then cleared,
    * so it is handled once.
    */
   static final GameStateHelper createState(int slot, int check, int tile, int key, boolean flag) {
      try {
         createTotal++;
         GameStateHelper state = new GameStateHelper();
         state.kind = tile;
         state.slotIndex = slot;
         Context.activeNodes.insertAfter(4070, key, state);
         NodeCursor.resetObjects(slot, (byte) 66);
         ObjectDef object = Components.get(key, (byte) 110);
         if (object != null) {
            StreamSortUtil.flagVisible((byte)-99, object);
         }

         if (check >= -34) {
            lastMode = 93;
         }

         if (PacketHandler.pending != null) {
            StreamSortUtil.flagVisible((byte)-106, PacketHandler.pending);
            PacketHandler.pending = null;
         }

         SlotTable.processPending(0);
         if (object != null) {
            PlayerRenderer.drawEntity(!flag, object, -1);
         }

         // A true flag skips the slot notice and the frame message, and drawEntity is passed
         // false.
         if (!flag) {
            SlotNotifier.notifySlot(slot);
         }

         if (!flag && ModelState2.frameIndex != -1) {
            SessionSender.queueMessage(-13540, ModelState2.frameIndex, 1);
         }

         return state;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.C(" + slot + ',' + check + ',' + tile + ',' + key + ',' + flag + ')');
      }
   }

   /**
    * Finds the entry for nodeId and adds singleSlot[i] for each i whose slots[i] equals slotValue;
    * no entry, or a slotValue of -1, gives 0. With slots {4, 7, 4}, singleSlot {2, 5, 3} and
    * slotValue 4, the total is 2 + 3 = 5.
    */
   static final int countMatching(int check, int nodeId, boolean flag, int slotValue) {
	  int flow = client.reentryFlag;
      try {
         ++getCount;
         SlotTable entry = Component2.findNode(nodeId, flag, Integer.MIN_VALUE);
         if(entry == null) {
            return 0;
         } else if(slotValue == -1) {
            return 0;
         } else {
            int total = 0;
            int index = 0;
            boolean flowSet = flow != 0;
            boolean checkBound = !flowSet;

            while(true) {
               if(checkBound) {
                  if(entry.singleSlot.length > index) {
                     checkBound = false;
                  } else {
                     if(check >= -104) {
                        return -8;
                     }

                     return total;
                  }
                  continue;
               }

               // ~a == ~b holds exactly when a == b; the bound comes from singleSlot, so slots
               // must be at least as long.
               if(~slotValue == ~entry.slots[index]) {
                  total += entry.singleSlot[index];
               }

               ++index;
               checkBound = true;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tc.E(" + check + ',' + nodeId + ',' + flag + ',' + slotValue + ')');
      }
   }

   static int getCount;
   private ArchiveCache2 loader;
   static int spare;
   static int releaseCount;
   static int lastMode;
   static int flushCount;
   static int createTotal;
   static int updateCount;
   private ProfileCache table = new ProfileCache(16);
   static int dropCount;
   static int lookupCount;
}
