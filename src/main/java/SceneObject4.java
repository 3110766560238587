/**
 * Stores one entry's descriptive fields, filled once by the constructor, alongside statics used
 * elsewhere: three WidgetDefaults caches and a pending Surface that resetStatics nulls, a helper
 * that copies a model's geometry into a ClickZone, and a lookup from GL pixel format to component
 * count.
 */
final class SceneObject4 extends ListNode {

   public static void resetStatics(byte check) {
      try {
         pending = null;
         layerCache = null;
         if(check < 87) {
            mapFormat(3, (byte)67);
         }

         indexCache = null;
         defaultValue = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "td.C(" + check + ')');
      }
   }

   /**
    * A null model returns before zone is read, so zone may be null only then; otherwise the
    * model's range, rotation, tile x, step count, scale, length and sprite width go into setBounds
    * together with the given offsets and plane.
    */
   static final void drawEntry(boolean flag, int offsetX, Model model, ClickZone zone, int offsetY, int plane) {
      try {
         drawCount++;
         if(model == null) {
            return;
         }

         zone.setBounds(768, model.getRange(), model.getRotation(), model.getTileX(), offsetX, model.getStepCount(), plane, model.getScale(), offsetY, model.getLength(), model.getSpriteWidth());
         if(flag) {
            return;
         }

         drawEntry(false, -115, null, null, -124, 109);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "td.B(" + flag + ',' + offsetX + ',' + (model != null ? "{...}" : "null") + ',' + (zone != null ? "{...}" : "null") + ',' + offsetY + ',' + plane + ')');
      }
   }

   // Number of components in a GL pixel format.
   static final int mapFormat(int format, byte check) {
      try {
         ++opCount;
         // GL_ALPHA, GL_LUMINANCE and GL_INTENSITY carry one component, GL_LUMINANCE_ALPHA two,
         // GL_RGB three and GL_RGBA four; for example 6408 returns 4.
         switch(format) {
         case 6406:
         case 6409:
         case 32841:
        	 return 1;
         case 6410:
        	 return 2;
         case 6407:
            return 3;
         case 6408:
            return 4;
         default:
            if(check >= 94) {
               break;
            }

        	defaultValue = null;
         }

         // Any unlisted format ends here and is rethrown, wrapped by ErrorWrapper with the format
         // in its message.
         throw new IllegalArgumentException("");
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "td.A(" + format + ',' + check + ')');
      }
   }

   /**
    * text and extra are not assigned here and keep the default null.
    */
   SceneObject4(String name, String tag, int minCount, int groupId, int stride, long serial, int maxCount, int flags, boolean visible, boolean enabled, long timeStamp, boolean locked) {
      try {
         this.timeStamp = timeStamp;
         this.name = name;
         this.maxCount = maxCount;
         this.minCount = minCount;
         this.visible = visible;
         this.flags = flags;
         this.stride = stride;
         this.locked = locked;
         this.serial = serial;
         this.groupId = groupId;
         this.tag = tag;
         this.enabled = enabled;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "td.<init>(" + (name != null ? "{...}" : "null") + ',' + (tag != null ? "{...}" : "null") + ',' + minCount + ',' + groupId + ',' + stride + ',' + serial + ',' + maxCount + ',' + flags + ',' + visible + ',' + enabled + ',' + timeStamp + ',' + locked + ')');
      }
   }

   long timeStamp;
   int flags;
   String tag;
   String text;
   /**
    * The player names an entry may carry for NodeQueue.getPlayerName (the display name, else the
    * account name); and the string a component option's script gets (Resampler hands it to
    * TextureData.dispatchAction for codes 19 and 1002). The entries the first commit adds set none
    * of them: they stay null.
    */
   String displayName;
   String accountName;
   String extra;
   int groupId;
   int maxCount;
   String name;
   long serial;
   /**
    * The static caches are created when the class loads and are dropped by resetStatics.
    */
   static WidgetDefaults indexCache = new WidgetDefaults(8, 4);
   int minCount;
   boolean locked;
   boolean enabled;
   static WidgetDefaults defaultValue = new WidgetDefaults(52, 16);
   static WidgetDefaults layerCache = new WidgetDefaults(17, 6);
   int stride;
   static int sceneCount;
   boolean visible;
   static Surface pending;
   static int drawCount;
   static int opCount;
}
