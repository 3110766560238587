/**
 * Holds a call counter, a NamedEntry array and a sixteen-slot NodeRing2 as static state.
 * clearCaches drops the array and ring references, and readText counts each call and reads a
 * string of at most 32767 through TerrainRenderer.readUtf.
 */
final class CacheHolder {
   static int callCount;
   static NamedEntry[] entries = new NamedEntry[0];
   static NodeRing2 cache = new NodeRing2(16);

   public static void clearCaches(byte guard) {
      try {
         entries = null;
         cache = null;
         if(guard != -122) {
            entries = null;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tr.A(").append(guard).append(')').toString());
      }

   }

   static final String readText(ByteReader reader, int guard) {
      try {
         ++callCount;
         // Any guard other than 2510 yields null and leaves the reader untouched.
         return guard != 2510?null:TerrainRenderer.readUtf(0, reader, 32767);
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tr.B(").append(reader != null ? "{...}" : "null").append(',').append(guard).append(')')
               .toString());
      }
   }
}
