/**
 * Holds shared render caches and tables as statics. clearAll nulls all six of them, and any check
 * other than 20 repeats the clearing through a nested call.
 */
final class RenderCache2 {
   public static void clearAll(int check) {
      try {
         modelCache = null;
         backupStore = null;
         sprites = null;
         fileStore = null;
         pool = null;
         if(check != 20) {
            clearAll(20);
         }

         entities = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mga.A(" + check + ')');
      }
   }

   static WidgetDefaults modelCache = new WidgetDefaults(80, 11);
   static SceneActor[] entities;
   static ArchiveCache2 fileStore;
   static ProfileCache pool = new ProfileCache(20);
   static GL[] sprites;
   static ArchiveCache2 backupStore;
}
