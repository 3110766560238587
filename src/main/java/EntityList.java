/**
 * Keeps static caches that resetCache empties, and a counter that updateEntities raises on each
 * pass over ListRegistry.nodes, where every active ScrollableNode processes the given renderer.
 * Both methods rethrow runtime exceptions through ErrorWrapper.wrap with their arguments in the
 * message.
 */
final class EntityList {
   static int updateCount;

   public static void resetCache(int check) {
      try {
         // The test has no effect on the result, because listCache is nulled again just below for
         // any check.
         if(check > -32) {
            listCache = (WidgetDefaults)null;
         }

         scratch = null;
         listCache = null;
         indexCache = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sa.B(" + check + ')');
      }
   }

   static final void updateEntities(RenderBase renderer, byte check) {
      int reentry = client.reentryFlag;

      try {
         ++updateCount;
         int dummy = -45 / ((check - -36) / 42);
         ScrollableNode node = (ScrollableNode)ListRegistry.nodes.takeLast((byte)9);

         boolean fetched;
         if(reentry != 0) {
            fetched = false;
         } else {
            fetched = true;
         }

         // From the takeLast node onward via nextCursor, fetched alternates a null test on each
         // new node with processing it, so the walk ends at the first null and skips inactive
         // nodes.
         while(true) {
            if(fetched) {
               if(node == null) {
                  return;
               }

               fetched = false;
            } else {
               if(node.active) {
                  node.process(renderer);
               }

               node = (ScrollableNode)ListRegistry.nodes.nextCursor(0);
               fetched = true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sa.A(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   static WidgetDefaults listCache = new WidgetDefaults(70, -1);

   static int[] indexCache;

   static int[] scratch;

   /** The entity buffer of the last scene pass whose occlusion data is built (ParticleSprite.renderScene). */
   static int[] buffer;

   /** Scratch shared by the draw sessions; PacketHandler.endSession drops it when its last user ends. */
   static int[] shared;
}
