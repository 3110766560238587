final class VersionTag {
   int index;
   static int[] buffer = new int[32];
   static int currentIndex = -1;
   static int toStringCount;

   VersionTag(int unused, int index) {
      try {
         this.index = index;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "eo.<init>(" + unused + ',' + index + ')');
      }
   }

   /**
    * Always throws IllegalStateException, so concatenating a VersionTag into a string fails.
    */
   public final String toString() {
      try {
         ++toStringCount;
         throw new IllegalStateException();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "eo.toString(" + ')');
      }
   }

   /**
    * Drops buffer; currentIndex becomes 16 only when check is above -26.
    */
   public static void reset(int check) {
      try {
         buffer = null;
         if(check > -26) {
            currentIndex = 16;
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "eo.A(" + check + ')');
      }
   }

   /**
    * Packs a location's shape and rotation into the byte LabelOverlay keeps (mode2), as
    * StaticObjectModel writes it: high shifted left by shift, or low (WidgetView passes the
    * rotation, 2 and the shape type).
    */
   static final byte pack(int low, int shift, int high) {
      return (byte) (high << shift | low);
   }

}
