/**
 * Node recording an x, y position, a flip flag and the owning ChunkReader2, with further state
 * flags for other code to set. Its static pool and caches are made at class load and dropped
 * together by clearCaches.
 */
final class RenderEntry extends Node {
   int x;
   /**
    * The static block below runs after this initializer and replaces this pool with a new one.
    */
   static StringHelper pool = new StringHelper(11, 8);
   boolean flipped;
   boolean locked;
   boolean visible;
   int y;
   boolean dirty;
   static WidgetDefaults cacheB;
   ChunkReader2 owner;
   static WidgetDefaults cacheC;

   public static void clearCaches(byte check) {
      try {
         // Only -125 clears; any other value returns and keeps all three.
         if(check != -125) {
            return;
         }

         pool = null;
         cacheB = null;
         cacheC = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "er.A(" + check + ')');
      }
   }

   RenderEntry(int y, ChunkReader2 owner, int x, boolean flipped) {
      try {
         this.flipped = flipped;
         this.y = y;
         this.x = x;
         this.owner = owner;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "er.<init>(" + y + ',' + (owner != null?"{...}":"null") + ',' + x + ',' + flipped + ')');
      }
   }

   static {
      pool = new StringHelper(11, 8);
      cacheB = new WidgetDefaults(74, 11);
      cacheC = new WidgetDefaults(50, 6);
   }

   /** The volume the stream's sound plays at (MapRegion.updateTimers). */
   int volume;
   /** Set once the stream's sound has a mixer; stopped entries never get one. */
   boolean started;
   boolean stopped;
}
