/*
 * Compiles ARB assembly program source through jaggl's OpenGL bindings into a SortHelper, and
 * decodes SettingsLoader entries from group 5 of an ArchiveCache2, caching them by id.
 * loadCachedEntry checks the 64-slot programCache first. On a miss it reads the file from the
 * store, decodes it and caches the result, holding each object's own lock only around that
 * object's access. The static helpers share no state with the instance and only bump their call
 * counters. Each method, and the constructor, rethrows a RuntimeException through ErrorWrapper
 * along with its call signature and arguments.
 */
import jaggl.OpenGL;

final class GlProgramLoader {
   static int loadCount;

   static final void setFrameName(byte check, int frameId, String name) {
      try {
         ++setCount;
         // The integer division throws ArithmeticException when (74 - check) / 41 is 0, which is
         // the case for check from 34 to 114, and the catch below wraps it; check 0 gives 74 / 41
         // = 1 and passes on to the lookup.
         int divisorCheck = -42 / ((74 - check) / 41);
         StateChange record = AccessList.lookup(119, (long)frameId, 3);
         record.queue(100);
         record.text = name;
      } catch (RuntimeException e) {
         // Object arguments appear in the message only as "{...}" or "null", so their contents
         // never enter it; the caller receives whatever ErrorWrapper.wrap returns.
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mi.B(")
               .append(check)
               .append(',')
               .append(frameId)
               .append(',')
               .append(name != null ? "{...}" : "null")
               .append(')')
               .toString()
         );
      }
   }

   static final boolean canUse(int x, int threshold, int y) {
      try {
         ++gateCount;
         // Any threshold above -15 returns true without looking at the flags. Otherwise the result
         // is true only if SelectionState.hasBit11 holds and at least one of the other three
         // checks passes. On booleans, | and & do not short-circuit, so all four checks run on
         // every such call.
         return threshold > -15
            ? true
            : (
                  ViewRenderState.checkFlags(x, (byte)115, y)
                     | LocLoader.checkFlags(x, y, -65)
                     | UiComponent.hasFlag(71, x, y)
               )
               & SelectionState.hasBit11(x, (byte)97, y);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mi.E(")
               .append(x)
               .append(',')
               .append(threshold)
               .append(',')
               .append(y)
               .append(')')
               .toString()
         );
      }
   }

   /**
    * Holds decoded SettingsLoader entries by id; loadCachedEntry synchronizes on it around each
    * get and each put.
    */
   private ProfileCache programCache = new ProfileCache(64);
   static int createCount;
   static int flushCount;
   /**
    * Archive the settings files come from; loadCachedEntry reads group 5 of it under the store's
    * own lock.
    */
   private ArchiveCache2 store;
   static int lookupCount;
   static int gateCount;
   static int setCount;

   GlProgramLoader(Flags3 flags, int size, ArchiveCache2 store) {
      try {
         this.store = store;
         // Runs right after the assignment, so a null store fails here with a NullPointerException
         // that the catch wraps; the returned count is discarded.
         this.store.getFileCount(5, (byte)92);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mi.<init>(")
               .append(flags != null ? "{...}" : "null")
               .append(',')
               .append(size)
               .append(',')
               .append(store != null ? "{...}" : "null")
               .append(')')
               .toString()
         );
      }
   }

   final SettingsLoader loadCachedEntry(int id, int mode) {
      try {
         ++lookupCount;
         // Only mode 0 is served; any other mode returns null without touching the cache or the
         // store.
         if (mode != 0) {
            return null;
         } else {
            SettingsLoader cached;
            synchronized (this.programCache) {
               cached = (SettingsLoader)this.programCache.get((byte)127, id);
            }

            if (cached != null) {
               return cached;
            } else {
               // The cache lock is released before the store is read, so two callers that miss the
               // same id at once can each read and decode the file, and both then put their own
               // entry.
               byte[] data;
               synchronized (this.store) {
                  data = this.store.getFileDataByIndex(5, -18047, id);
               }

               SettingsLoader entry = new SettingsLoader();
               // A missing file still yields a default SettingsLoader, and that entry is cached,
               // so later calls for the id get it from the cache and do not go back to the store.
               if (data != null) {
                  // mode is 0 on this path, so the second argument is 0 ^ 0xffffffbc, which is -68
                  // as an int.
                  entry.readAll(new ByteReader(data), mode ^ 0xffffffbc);
               }

               synchronized (this.programCache) {
                  this.programCache.put(id, 16337, entry);
                  return entry;
               }
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mi.A(").append(id).append(',').append(mode).append(')').toString()
         );
      }
   }

   static final void flushAll(int flag) {
      try {
         // The shared LRU cache is cleared before the counter moves, whatever flag is.
         CacheRegistry.lruCache.clearAll(-11294);
         ++flushCount;
         if (flag > -101) {
            return;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mi.D(").append(flag).append(')').toString()
         );
      }
   }

   static final SortHelper createProgram(byte check, byte[] source, Canvas2 canvas, int target) {
      try {
         // Any check other than 23 returns null before the call is counted.
         if (check != 23) {
            return null;
         } else {
            ++createCount;
            if (source == null) {
               return null;
            } else {
               // The program stays bound to target only while its source is loaded and the error
               // position is read into Widget.scratchInts[0]. Both outcomes then rebind program 0,
               // so later GL calls on target do not reach this program.
               int programId = OpenGL.glGenProgramARB();
               OpenGL.glBindProgramARB(target, programId);
               OpenGL.glProgramRawARB(target, 34933, source);
               OpenGL.glGetIntegerv(34379, Widget.scratchInts, 0);
               // a compile error position other than -1 means the program failed
               if (~Widget.scratchInts[0] != 0) {
                  OpenGL.glBindProgramARB(target, 0);
                  return null;
               } else {
                  OpenGL.glBindProgramARB(target, 0);
                  // SortHelper receives the canvas, the target and the generated program id.
                  return new SortHelper(canvas, target, programId);
               }
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mi.C(")
               .append(check)
               .append(',')
               .append(source != null ? "{...}" : "null")
               .append(',')
               .append(canvas != null ? "{...}" : "null")
               .append(',')
               .append(target)
               .append(')')
               .toString()
         );
      }
   }
}
