/**
 * Caches GL textures by id, building each one on a miss from the definition and pixels of an image
 * source and an ambient rendering context. getSprite is the main path: on a miss it returns null
 * until the source reports the id ready, then picks a size, builds a float or integer texture,
 * sets its scroll and stores it. flush and prune age cache entries by a given amount, release
 * empties the cache, and clearBuffers drops a shared static byte array.
 */
final class SpriteCache {

   final void release(byte check) {
      try {
         ++disposeCount;
         this.cache.clearAll(-11294);
         // Any check other than 66 also drops imageSource, after which a cache miss in getSprite
         // can no longer build a texture.
         if(check == 66) {
            return;
         }
         this.imageSource = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "pea.D(" + check + ')');
      }
   }

   final CachedSprite getSprite(int id, byte check) {
      int flag = client.reentryFlag;

      try {
         ++lookupCount;
         Object cached = this.cache.get((byte)118, id);
         // The expected check is 72; any other value first flushes the cache by 76 but the lookup
         // result above is still used.
         if(check != 72) {
            this.flush(76);
         }

         if(cached != null) {
            return (CachedSprite)cached;
         } else if(!this.imageSource.isReady(29302, id)) {
            return null;
         } else {
            TextureDef definition = this.imageSource.getDefinition(id, -119);
            // Small definitions are always 64x64; others use the context's size, and textures are
            // always square.
            int size = definition.smallSize?64:this.config.textureSize;
            CachedSprite sprite;
            // The float path only runs when the definition asks for it and the context supports
            // float textures; otherwise it falls through to integer pixels.
            if(definition.floatFormat && this.config.supportsFloatTextures()) {
               float[] floatPixels = this.imageSource.getFloatPixels(false, 0.7F, size, id, size, check + 77);
               sprite = this.config.createFloatTexture(size, definition.repeat != 0, check - 72, Rasterizer.bufferPool, size, floatPixels);
               if(flag == 0) {
                  sprite.setScroll(true, definition.scrollU, definition.scrollV);
                  this.cache.put(id, check ^ 0x3f99, sprite);
                  return sprite;
               }
            }

            int[] pixels;
            // Masked pixels are used only when blendMode is not 2 and the definition's flags pass
            // the Flags2 test.
            if(definition.blendMode != 2 && Flags2.isSet((byte)93, definition.flags)) {
               pixels = this.imageSource.getMaskedPixels(-127, size, size, true, id, 0.7F);
               if(flag != 0) {
                  pixels = this.imageSource.getPixels(-127, 0.7F, size, id, size, false);
               }
            } else {
               pixels = this.imageSource.getPixels(-127, 0.7F, size, id, size, false);
            }

            sprite = this.config.createTexture(false, size, size, pixels, definition.repeat != 0);
            sprite.setScroll(true, definition.scrollU, definition.scrollV);
            this.cache.put(id, check ^ 0x3f99, sprite);
            return sprite;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "pea.B(" + id + ',' + check + ')');
      }
   }

   public static void clearBuffers(int check) {
      try {
         // Both branches null cachedBytes, so check has no effect.
         if(check != 64) {
            cachedBytes = (byte[][])null;
         }

         cachedBytes = (byte[][])null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "pea.A(" + check + ')');
      }
   }

   /** flush under its caller's name (DigestUtil ages every cache by the same amount). The guard is unused. */
   final void prune(byte guard, int amount) {
      flush(amount);
   }

   final void flush(int amount) {
      try {
         ++flushCount;
         // amount is the age step passed to the cache, as used by prune and by getSprite's 76 on
         // an unexpected check.
         this.cache.flushEntries(false, amount);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "pea.C(" + amount + ')');
      }
   }

   private RenderContext config;
   /**
    * Up to 256 entries keyed by texture id.
    */
   private ProfileCache cache = new ProfileCache(256);
   static byte[][] cachedBytes;
   /** A sprite group BufferPool loads with the other interface sprites; PlaneFaceBuilder's reset drops it. */
   static Drawable[] cachedSprites;
   private GraphicsContext imageSource;
   static int lookupCount;
   static int flushCount;
   static int reloadCount;
   static int disposeCount;

   SpriteCache(RenderContext config, GraphicsContext imageSource) {
      try {
         this.config = config;
         this.imageSource = imageSource;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "pea.<init>(" + (config != null?"{...}":"null") + ',' + (imageSource != null?"{...}":"null") + ')');
      }
   }
}
