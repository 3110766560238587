/**
 * Tears down loaded scene state and records object placements. resetScene empties the slots of
 * three static arrays up to their loaded counts and drops the arrays. It also sets
 * SceneFocus.selectedIndex and SceneMarkers.lastId to -1 and clears three more static references.
 * placeObject finds a StateChange by a 64-bit key and stores two values on it, optionally after a
 * full reset. loadArchive builds an AnimSequence from raw group data. Static counters record
 * calls, and each method wraps any RuntimeException with ErrorWrapper.
 */
final class StateReset {
    static boolean flagSet = false;
    static int queryCount;
    static int placeCount;
    static int initCount;

    static final void resetScene(int a1) {
        int l = client.reentryFlag;
        try {
            if (a1 != 0) {
               // flagSet is only set here and is not cleared in this class. The reset in
               // placeObject passes -4, so it sets the flag.
               flagSet = true;
            }

            ++initCount;
            if (SpriteCatalog.activeSprites != null) {
               int index = 0;
               boolean stage = l != 0;
               // With client.reentryFlag zero the stage starts true, so each loop tests its bound
               // before clearing a slot, just like an ordinary while loop.
               if (stage) {
                  stage = false;
               } else {
                  stage = true;
               }

               for (;;) {
                  if (stage) {
                     // The loop stops once index reaches SpriteCounts.loadedCount, because ~x >=
                     // ~y means x <= y.
                     if (~SpriteCounts.loadedCount >= ~index) {
                        break;
                     }

                     stage = false;
                     continue;
                  }

                  SpriteCatalog.activeSprites[index] = null;
                  ++index;
                  stage = true;
               }

               SpriteCatalog.activeSprites = null;
            }

            if (SpriteStore.sprites != null) {
               int index = 0;
               boolean stage = l != 0;
               if (stage) {
                  stage = false;
               } else {
                  stage = true;
               }

               for (;;) {
                  if (stage) {
                     // usedCount must not exceed the array length, or clearing throws before the
                     // array is dropped.
                     if (StoreLimits.usedCount <= index) {
                        break;
                     }

                     stage = false;
                     continue;
                  }

                  SpriteStore.sprites[index] = null;
                  ++index;
                  stage = true;
               }

               SpriteStore.sprites = null;
            }

            if (ModelStore.entries != null) {
               int index = 0;
               boolean stage = l != 0;
               if (stage) {
                  stage = false;
               } else {
                  stage = true;
               }

               for (;;) {
                  if (stage) {
                     // entryCount must likewise not exceed the array length.
                     if (StoreSlots.entryCount <= index) {
                        break;
                     }

                     stage = false;
                     continue;
                  }

                  ModelStore.entries[index] = null;
                  ++index;
                  stage = true;
               }

               ModelStore.entries = null;
            }

            SceneFocus.selectedIndex = -1;
            SceneMarkers.lastId = -1;
            SceneCache.current = null;
            ModelSets.models = null;
            LengthTable.lengths = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kv.A(" + a1 + ')');
        }
    }

    static final void placeObject(int a1, int a2, int a3, int a4, boolean a5) {
        try {
            ++placeCount;
            // The long shift count reduces to 32, so a2 fills the high half and a4 the low half;
            // a2 = 1 with a4 = 5 gives 0x100000005. A negative a4 is sign-extended and sets every
            // high bit.
            StateChange b = AccessList.lookup(120, (long) a2 << 432413856 | a4, 19);
            if (a5) {
               // The lookup runs before the reset, and b is used after it.
               resetScene(-4);
            }

            b.touch(116);
            b.secondary = a3;
            b.primary = a1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kv.B(" + a1 + ',' + a2 + ',' + a3 + ',' + a4 + ',' + a5 + ')');
        }
    }

    static final AnimSequence loadArchive(ArchiveCache2 a1, int a2, int a3) {
        try {
            // Any a2 other than 0 returns null without counting or reading a1. A null group also
            // gives null.
            if (a2 != 0)
               return null;

            ++queryCount;
            byte[] data = a1.getRawGroupData(a3, 82);
            return data != null ? new AnimSequence(data) : null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kv.C(" + (a1 != null ? "{...}" : "null") + ',' + a2 + ',' + a3 + ')');
        }
    }
}
