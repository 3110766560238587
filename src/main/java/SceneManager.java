final class SceneManager extends BaseRenderer2 {
   static int setCount = 0;
   static int attachCount = 0;
   static int activeCount = 0;
   static int findCount = 0;
   static int signalCount = 0;

   /**
    * The owner is activated first; var1 above -126 then also clears the static scratch array.
    */
   final void configure(int var1, boolean var2) {
      try {
         this.owner.setActive(true, -127);
         ++updateCount;
         if(var1 <= -126) {
            return;
         }

         release((byte)53);
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "gda.G(" + var1 + ',' + var2 + ')');
      }
   }

   public static void release(byte var0) {
      try {
         scratch2 = null;
         if(var0 > 20) {
            release((byte)20);
         }
      } catch (RuntimeException var2) {
         throw ErrorWrapper.wrap(var2, "gda.D(" + var0 + ')');
      }
   }
   static int sceneFlags;
   static int readyCount = 0;
   static int[] scratch2 = new int[3];
   static int updateCount = 0;
   /** Count of the ground item options added to the menu. */
   static int itemOptionCount;

   final boolean isVisible(byte var1) {
      try {
         ++readyCount;
         // For var1 of 16 or below, configureFlags(true, ...) only counts and returns.
         if(var1 <= 16) {
            this.configureFlags(true, false);
         }

         return true;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gda.I(" + var1 + ')');
      }
   }

   SceneManager(RenderContext var1) {
      super(var1);
   }

   /**
    * Any var1 other than 23363 clears the static scratch array before the owner is deactivated.
    */
   final void update(int var1) {
      try {
         ++setCount;
         if(var1 != 23363) {
            scratch2 = null;
         }

         this.owner.setActive(false, -122);
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gda.A(" + var1 + ')');
      }
   }

   final void draw(boolean var1, RenderTarget var2, int var3) {
      try {
         ++attachCount;
         // The target is attached at index 0 before setIndex is called for that index.
         this.owner.attach(0, var2);
         if(!var1) {
            this.draw(false, null, -110);
         }

         this.owner.setIndex(0, var3);
      } catch (RuntimeException var5) {
         throw ErrorWrapper.wrap(var5, "gda.C(" + var1 + ',' + (var2 != null?"{...}":"null") + ',' + var3 + ')');
      }
   }

   final void configureFlags(boolean var1, boolean var2) {
      try {
         ++activeCount;
         if(var1) {
            return;
         }

         this.update(92);
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "gda.E(" + var1 + ',' + var2 + ')');
      }
   }

   /**
    * Finds the first entry in cacheList matching widget var5, component var1, layer var4 and slot
    * var2, or appends a new one; either way its texture is replaced and it is marked active and
    * not pending.
    * The entry is a location change (WidgetState, applied by ViewRenderState.refreshWidget with its
    * flag set): var5 is the plane, var1 and var4 the tile x and y, var2 the location layer and var0
    * the model changes (TextureData) to apply.
    */
   static final void findOrCreateEntry(TextureData var0, int var1, int var2, int var3, int var4, int var5) {
      boolean var44 = client.reentryFlag != 0;

      try {
         ++findCount;
         if(var3 != -16889) {
            scratch2 = null;
         }

         WidgetState var7 = null;
         WidgetState var8 = (WidgetState)ExperienceTable.cacheList.popLast((byte)-86);
         // with the flag set, the first pass examines the entry before the null test
         boolean var9 = !var44;

         while(true) {
            if(var9) {
               if(var8 == null) {
                  break;
               }

               var9 = false;
            } else {
               if(var8.plane != var5 || var1 != var8.tileX || ~var4 != ~var8.tileY || var8.layer != var2) {
                  var8 = (WidgetState)ExperienceTable.cacheList.advanceCursor(-101);
                  var9 = true;
                  continue;
               }

               var7 = var8;
               break;
            }
         }

         if(var7 == null) {
            var7 = new WidgetState();
            var7.plane = var5;
            var7.tileX = var1;
            var7.layer = var2;
            var7.tileY = var4;
            ExperienceTable.cacheList.insertAfter(var7, var3 ^ 16804);
         }

         var7.attachment = var0;
         var7.expired = false;
         var7.active = true;
      } catch (RuntimeException var7000) {
         throw ErrorWrapper.wrap(var7000, "gda.F(" + (var0 != null?"{...}":"null") + ',' + var1 + ',' + var2 + ',' + var3 + ',' + var4 + ',' + var5 + ')');
      }
   }

   final void setBounds(int var1, int var2, int var3) {
      try {
         ++signalCount;
         // var2 of 0 skips update, which would otherwise clear scratch2, since -8 is not 23363,
         // and deactivate the owner.
         if(var2 == 0) {
            return;
         }

         this.update(-8);
      } catch (RuntimeException var5) {
         throw ErrorWrapper.wrap(var5, "gda.B(" + var1 + ',' + var2 + ',' + var3 + ')');
      }
   }
}
