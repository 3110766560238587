/**
 * Keeps an int setting in the value field within 0..4, falling back to 2 or 4 according to a count
 * from the context's environment, and tallies method calls in static counters. The static
 * initializer builds the powersOfTwo masks and a triangular sqrtTable, and clearRefs nulls these
 * shared arrays.
 */
final class Component2 extends Base {
   Component2(Context arg0) {
      super(arg0);
   }

   final int isReady(int arg0, byte arg1) {
      try {
         ++isReadyCalls;
         if(arg1 != 69) {
            this.getDepth(-34);
         }

         return 1;
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "tp.E(" + arg0 + ',' + arg1 + ')');
      }
   }

   static int priorityCalls = 0;
   static ResourceEntry[] blockPool = null;
   static int adjustCalls = 0;
   static int[] powersOfTwo = new int[32];

   /**
    * The cache key is arg0 with the sign bit set when arg1 is true, so arg0 5 with arg1 true gives
    * 0x80000005.
    */
   static final SlotTable findNode(int arg0, boolean arg1, int arg2) {
      try {
         ++findNodeCalls;
         if(arg2 != Integer.MIN_VALUE) {
            findNode(88, false, 57);
         }

         return (SlotTable)ResourceIndex.cache.get(90, arg0 | (!arg1?0:Integer.MIN_VALUE));
      } catch (RuntimeException var5) {
         throw ErrorWrapper.wrap(var5, "tp.D(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
      }
   }

   public static void clearRefs(byte arg0) {
      try {
         frameSizes = null;
         frame = null;
         if(arg0 != -59) {
            frameSizes = (int[])null;
         }

         sampleNodes = (Drawable[])null;
         sqrtTable = null;
         powersOfTwo = null;
         blockPool = null;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tp.B(" + arg0 + ')');
      }
   }

   static int findNodeCalls = 0;

   /**
    * Any arg0 of -14 or more returns -16. Otherwise the result is 4 when the environment count
    * exceeds 1, and 2 if it does not.
    */
   final int getDefault(int arg0) {
      try {
         if(arg0 >= -14) {
            return -16;
         }

         ++priorityCalls;
         return context.getEnvironment((byte)124).count((byte)-128) > 1?4:2;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tp.F(" + arg0 + ')');
      }
   }

   static int[] frameSizes = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};

   final void update(int arg0) {
      try {
         // The complement tests mean value < 0 or value > 4.
         if(~this.value > -1 || ~this.value < -5) {
            this.value = this.getDefault(-67);
         }

         ++adjustCalls;
         int var3 = -30 / ((arg0 - -58) / 48);
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "tp.I(" + arg0 + ')');
      }
   }

   Component2(int arg0, Context arg1) {
      super(arg0, arg1);
   }

   /**
    * There is no range check here, since update clamps the value later. An arg1 above -7 first
    * clears the shared tables.
    */
   final void setDepth(int arg0, byte arg1) {
      try {
         if(arg1 > -7) {
            clearRefs((byte)113);
         }

         ++setDepthCalls;
         this.value = arg0;
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "tp.C(" + arg0 + ',' + arg1 + ')');
      }
   }

   static int sampleIndex = 0;
   static int getDepthCalls = 0;

   /**
    * Only the argument 43 yields the stored value; any other argument gives -27.
    */
   final int getDepth(int arg0) {
      try {
         ++getDepthCalls;
         if(arg0 != 43) {
            return -27;
         }

         return this.value;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tp.A(" + arg0 + ')');
      }
   }

   static int poolIndex;

   static {
      int var0 = 2;

      for(int var1 = 0; var1 < 32; ++var1) {
         // Entry i is 2^(i+1) - 1, giving 1, 3, 7 and so on. Doubling wraps var0 to
         // Integer.MIN_VALUE at i = 30, which gives Integer.MAX_VALUE, and to 0 at i = 31, which
         // gives -1.
         powersOfTwo[var1] = -1 + var0;
         var0 += var0;
      }

      poolIndex = 0;
      blockPool = new ResourceEntry[100];
      int var1 = 0;
      // brightness falloff table over a triangle of 256 rows
      sqrtTable = new byte[32896];

      for(int var2 = 0; var2 < 256; ++var2) {
         for(int var3 = 0; ~var2 <= ~var3; ++var3) {
            // Row r holds r+1 entries starting at index r*(r+1)/2. At (0,0) the entry is 255,
            // stored as the byte -1, so unsigned reads need & 0xFF. At (255,255) the ratio
            // 195585/65535 gives 147.
            Component2.sqrtTable[var1++] = (byte)((int)(255.0D / Math.sqrt((double)((var3 * var3 + var2 * var2 - -65535) / 65535.0F))));
         }
      }

   }

   static int setDepthCalls = 0;
   static byte[] sqrtTable;
   static int isReadyCalls = 0;
   static Drawable[] sampleNodes;
   static Rasterizer frame = null;
}
