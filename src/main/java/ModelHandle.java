/**
 * Keeps one level value, set at construction and returned by getLevel, while static fields hold
 * shared pools, a link ring, a scratch vector and a title that resetState releases. toString never
 * produces a string: it always throws IllegalStateException, wrapped by ErrorWrapper.
 */
final class ModelHandle {
   final int getLevel(int i) {
      try {
         ++this.lookupCount;
         if(i > -26) {
            this.getLevel(109);
         }

         return this.level;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aka.A(" + i + ')');
      }
   }

   public static void resetState(int i) {
      try {
         linkCache = null;
         title = null;
         if(i != 5153) {
            // Only a value other than 5153 clears ready; the other fields are nulled either way.
            ready = false;
         }

         tempVector = null;
         objectPool = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aka.B(" + i + ')');
      }
   }

   public final String toString() {
      try {
         ++this.toStringCount;
         throw new IllegalStateException();
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aka.toString(" + ')');
      }
   }

   /**
    * The title is used only in the error text; the handle keeps just the level.
    */
   ModelHandle(String title, int level) {
      try {
         this.level = level;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "aka.<init>(" + (title != null?"{...}":"null") + ',' + level + ')');
      }
   }

   int level;
   static WidgetDefaults objectPool = new WidgetDefaults(44, 8);
   static int lookupCount;
   static NodeRing2 linkCache = new NodeRing2(16);
   static int toStringCount;
   static boolean ready = false;
   static float[] tempVector = new float[2];
   static String title = null;
   /** The archive that NativeHeapCache.loadImage reads the particle effectors from (group 1; SoundSynth.setTargets). */
   static ArchiveCache2 parserArchive;

}
