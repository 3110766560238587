/**
 * Links a payload object to a CacheKey through AbstractRenderer and hands it back from produce,
 * while isReady always reports false. countMatches counts free slots for a key by combining a
 * SlotTable from Component2 with the size that Blitter.lookup gives. resetFlags drops the shared
 * visibility flags.
 */
final class ObjectLink extends AbstractRenderer {
   final Object produce(byte b) {
      try {
         this.readCount++;
         if(b != -8) {
            // The inner call passes -8, so it returns directly, but the counter still rises twice.
            this.produce((byte)-8);
         }

         return this.payload;
      } catch (RuntimeException runtimeicontype) {
         throw ErrorWrapper.wrap(runtimeicontype, "aja.A(" + b + ')');
      }
   }

   public static void resetFlags(byte b) {
      try {
         visibleFlags = null;
         // visibleFlags is nulled for any b, while flagged is set only when b is -107 or above.
         if(b < -107) {
            return;
         }

         flagged = true;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aja.D(" + b + ')');
      }
   }

   ObjectLink(CacheKey manager, Object object, int i) {
      super(manager, i);
      try {
         this.payload = object;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aja.<init>(" + (manager != null?"{...}":"null") + ',' + (object != null?"{...}":"null") + ',' + i + ')');
      }
   }

   final boolean isReady(byte b) {
      try {
         ++this.toggleCount;
         if(b != 30) {
            countMatches(true, -62, -33);
         }

         return false;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aja.B(" + b + ')');
      }
   }

   static final int countMatches(boolean disable, int mask, int key) {
      try {
         ++slotCount;
         if(disable) {
            return 0;
         } else {
            SlotTable table = Component2.findNode(key, disable, Integer.MIN_VALUE);
            if(table == null) {
               return Blitter.lookup.get(key, mask).size;
            } else {
               int count = 0;
               int i;
               for(i = 0; table.slots.length > i; ++i) {
                  // ~x is 0 only when x is -1, so only slots holding -1 are counted.
                  if(0 == ~table.slots[i]) {
                     ++count;
                  }
               }

               // The result is the free slots plus the lookup entries beyond the table; for
               // example, slots {-1, 5, -1} with size 10 give 2 + 7 = 9.
               return count + (Blitter.lookup.get(key, mask).size - table.slots.length);
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aja.C(" + disable + ',' + mask + ',' + key + ')');
      }
   }

   private Object payload;
   static int readCount;
   static int toggleCount;
   static boolean flagged;
   static boolean[] visibleFlags = new boolean[100];
   static int slotCount;
   /** Whether the queued song loops (MidiPlayer.playSong). */
   static boolean songLoops;
}
