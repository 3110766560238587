/*
 * Abstract base whose subclasses supply a value source (nextValue, peekValue), a resolver and a
 * mode setter. loadAndResolve feeds one pending value into ViewRenderState's clock before it
 * resolves. Static helpers format a name label, switch worlds either in place or by sending the
 * applet page to a built URL, resize the render canvas and drop the shared cache. Each method
 * bumps its own static call counter and rethrows any RuntimeException through ErrorWrapper.wrap,
 * tagged with the method and its arguments.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.net.URL;

abstract class AppletBase {
   final int loadAndResolve(long value, byte key) {
      try {
         pendingCount++;
         // The value is always taken from nextValue, but only a positive one reaches advanceTime;
         // zero or a negative value leaves the clock alone.
         long pending = this.nextValue((byte)110);
         if(pending > 0L) {
            ViewRenderState.advanceTime(pending, false);
         }

         if(key <= 87) {
            lastState = 24;
         }

         return this.resolve(value, (byte)-122);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ai.I(" + value + ',' + key + ')');
      }
   }

   static final String describe(DefCache defcache, int check) {
      try {
         describeCount++;
         // divides by zero unless the check value lies far enough from 4
         int guard = 4 / ((4 - check) / 63);
         return defcache.name + " <col=ffffff>" + ">";
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ai.H(" + (defcache != null?"{...}":"null") + ',' + check + ')');
      }
   }

   static final boolean openPage(String host, int gameId, int check) {
      try {
         launchCount++;
         // On the in-place path a new Cursor records the host and world, the page is not reloaded,
         // and the method reports success.
         if(SessionConfig.pendingBuffer.enabled) {
            ByteCodec.pool = new Cursor();
            ByteCodec.pool.host = host;
            ByteCodec.pool.worldId = gameId;
            if(FontConfigReader.glyphTable != DisplayListHandle.liveState) {
               // The ports are offset by the world id, so world 5 gives 40005 and 50005. When
               // glyphTable equals liveState they stay unset.
               ByteCodec.pool.port = ByteCodec.pool.worldId + 40000;
               ByteCodec.pool.altPort = 50000 + ByteCodec.pool.worldId;
            }

            // The scan does not stop at a match, so if several entries share the id, the last one
            // sets the label and the current world.
            for(int i = 0; i < CacheHolder.entries.length; ++i) {
               if(CacheHolder.entries[i].id == gameId) {
                  LargeObjectMessageType.currentLabel = CacheHolder.entries[i].label;
                  WorldInfo.current = CacheHolder.entries[i];
               }
            }

            return true;
         }

         String chainUrlString = "";
         if(DisplayListHandle.liveState != FontConfigReader.glyphTable) {
            // On the navigation path the port suffix follows the same glyphTable/liveState test;
            // world 5 gives ":7005".
            chainUrlString = ":" + (7000 + gameId);
         }

         String paramPart = "";
         if(ResourceTracker.pathParam != null) {
            paramPart = "/p=" + ResourceTracker.pathParam;
         }

         String nespassthrA = "http://" + host + chainUrlString + "/l=" + LanguageConfig.languageId + "/a=" + SocketLoader.affiliate + paramPart + "/j" + (!AdSettings.useJs?"0":"1") + ",o" + (!ColorShader.optionFlag?"0":"1") + ",a2";

         try {
            URL ex = new URL(nespassthrA);
            CacheManager.applet.getAppletContext().showDocument(ex, "_self");
            if(check >= -118) {
               openPage((String)null, 9, -77);
            }

            return true;
         } catch (Exception exception) {
            return false;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ai.F(" + (host != null?"{...}":"null") + ',' + gameId + ',' + check + ')');
      }
   }

   abstract long nextValue(byte check);

   abstract long peekValue(byte check);

   abstract int resolve(long value, byte check);

   abstract void setMode(int value);

   static final void updateCanvasSize(Canvas awtCanvas, byte check) {
      try {
         if(check != -58) {
            lastMode = 73;
         }

         drawCount++;
         Dimension size = awtCanvas.getSize();
         ImageDecoder.updateSprites(-2, size.height, size.width);
         // ~x equals -2 exactly when x is 1, so mode 1 uses the fixed offsets and any other mode
         // uses the resized ones.
         if(-2 == ~PacketDecoder.modeCount) {
            RenderSlot.renderer.addCanvas(awtCanvas, FrameOffsets.fixedX, ModelCache2.hitCount);
         } else {
            RenderSlot.renderer.addCanvas(awtCanvas, EntitySync.updateCount, WindowOffsets.resizedY);
         }

      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ai.G(" + (awtCanvas != null?"{...}":"null") + ',' + check + ')');
      }
   }

   public static void clearCache(byte check) {
      try {
         if(check != 58) {
            lastMode = -76;
         }

         cache = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ai.J(" + check + ')');
      }
   }

   public AppletBase() {
   }

   static int pendingCount;
   static int describeCount;
   static int lastState;
   static int lastMode;
   static int launchCount;
   static int drawCount;
   static int chainCount = 0;
   static ProfileCache cache = new ProfileCache(64);
   /** The decoded images NativeHeapCache.loadImage keeps, by image id. */
   static ProfileCache parserCache = new ProfileCache(64);
   /** Yaw of the scene camera, as ViewState.applyParams last set it for the frame (the hover pick reads it). */
   static int cameraYaw;

}
