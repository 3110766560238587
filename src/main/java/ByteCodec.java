/**
 * Abstract byte store addressed by integer id, with subclasses supplying write, read and ranged
 * read. The static side holds a shared cursor pool, invocation counters and helpers that copy
 * bytes out of an array or a store, clear four unrelated caches, and reset free lists. Every
 * static method wraps any RuntimeException with its own name and arguments; object arguments
 * appear only as "{...}" or "null".
 */
abstract class ByteCodec {
   static int invocationsEncode;
   static Cursor pool;
   static int invocationsRelease;
   static int invocationsInit;

   static final byte[] encodeBytes(int length, int offset, Object data, byte guard) {
      try {
         ++invocationsEncode;
         if(data == null) {
            return null;
         } else if(guard < 110) {
            return null;
         } else if(data instanceof byte[]) {
            // A raw array is copied directly, while a ByteCodec subclass does its own range read
            // starting at 0; any other type is rejected below.
            return TimedNode.copyRange(offset, (byte[])data, 0, length);
         } else if(data instanceof ByteCodec) {
            return ((ByteCodec)data).readRange(0, offset, length);
         } else {
            throw new IllegalArgumentException();
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dba.F(" + length + ',' + offset + ',' + (data != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   static final void releaseAll(boolean skip) {
      try {
         ++invocationsRelease;
         // The counter is bumped even when skipping, so it counts calls rather than actual clears.
         if(skip) {
            return;
         }

         ModeController2.largeCache.clearAll(-11294);
         ModelState.modelCache.clearAll(-11294);
         HuffmanCodec.bufferPool.clearAll(-11294);
         Projectile.pool.clearAll(-11294);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dba.G(" + skip + ')');
      }
   }

   abstract void write(byte[] data, int id);

   abstract byte[] read(int id);

   abstract byte[] readRange(int start, int offset, int length);

   public static void resetPool(boolean recurse) {
      try {
         pool = null;
         if(!recurse) {
            return;
         }

         // The nested call passes false, so recursion stops after exactly one extra level and only
         // sets pool to null again.
         resetPool(false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dba.D(" + recurse + ')');
      }
   }

   static final void initPool(byte guard) {
      try {
         synchronized(Node2.freeLists) {
            // Comparing complements reverses the order, so this is index < Node2.freeLists.length.
            for(int index = 0; ~index > ~Node2.freeLists.length; ++index) {
               Node2.freeLists[index] = new NodeList();
               // BaseRenderable.freeCounts is indexed with the same index, so it must be at least as
               // long as Node2.freeLists.
               BaseRenderable.freeCounts[index] = 0;
            }
         }

         // The pool is cleared only for guard -120 and above; lower guards leave it set.
         if(guard >= -120) {
            pool = null;
         }

         ++invocationsInit;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dba.E(" + guard + ')');
      }
   }

   static int poolSize;

   static {
      poolSize = 104;
   }
}
