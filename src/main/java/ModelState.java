/**
 * Holds six int values (flags, colorSet, scale, offsetY, originX, rotation) that can be duplicated
 * or copied from another instance; scale and colorSet start at 128. The static loadModel finds a
 * ChatMenu for a scene by trying a key built from id, then one from altId, then a fixed fallback
 * key. For each key it checks Caches.cache first, then decodes the file from Stores.store and
 * caches it under the same key.
 */
final class ModelState {
   int originX;
   int scale;
   static int frameCount;
   int flags;
   int rotation;
   static int copyCount;
   int offsetY;
   int colorSet;
   static int callCount;
   static ProfileCache modelCache;
   static int cloneCount;
   static long lastKey;

   final ModelState copy(int check) {
      try {
         ++cloneCount;
         // Any other check calls clearCache(30), which does nothing because 30 is above -127.
         if(-28544 != check) {
            clearCache(30);
         }

         // Arguments follow the private constructor's order, not the field order.
         return new ModelState(this.flags, this.colorSet, this.scale, this.offsetY, this.originX, this.rotation);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.A(" + check + ')');
      }
   }

   final void copyFrom(int check, ModelState other) {
      try {
         this.offsetY = other.offsetY;
         // A wrong check calls copy(-116) and discards the result, so only counters change.
         if(check != 28018) {
            this.copy(-116);
         }

         this.scale = other.scale;
         this.rotation = other.rotation;
         this.colorSet = other.colorSet;
         ++copyCount;
         this.originX = other.originX;
         this.flags = other.flags;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.C(" + check + ',' + (other != null?"{...}":"null") + ')');
      }
   }

   public static void clearCache(int check) {
      try {
         // Only checks of -127 or less drop the cache.
         if(check <= -127) {
            modelCache = null;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.B(" + check + ')');
      }
   }

   // Tries the primary key, then the alternate key, then the shared fallback key.
   static final ChatMenu loadModel(SceneHelper2 scene, int id, int check, int altId) {
      try {
         ++callCount;
         // Java uses only the low 5 bits of an int shift, so this shifts by 10: id 3 at level 2
         // gives key 3074.
         int key = id << 1166345514 | scene.level;
         // This drops ModelState's own modelCache, not Caches.cache, which the lookups use.
         if(check != -23265) {
            modelCache = null;
         }

         // A long shift uses the low 6 bits, so the cache key is key << 16 (3074 becomes
         // 201457664); the write below uses the same shift, so reads and writes match.
         ChatMenu model = (ChatMenu)Caches.cache.getEntry(104, (long)key << -81430064);
         if(model != null) {
            return model;
         }

         byte[] data = Stores.store.getFile(Stores.store.findGroupByHash(key, -58), 97);
         if(data != null) {
            // A file of 0 or 1 byte returns null at once, without trying the other keys or caching
            // anything.
            if(data.length <= 1) {
               return null;
            }

            try {
               // With the expected check -23265, check ^ -23286 is 21, the same value the fallback
               // passes.
               model = SpriteLoader2.decodeDefinition(check ^ -23286, data);
            } catch (Exception ex) {
               // A decode failure becomes a RuntimeException naming the key, which the outer catch
               // then wraps.
               throw new RuntimeException(ex.getMessage() + " S: " + key);
            }

            // The scene is stored on the model before it is cached.
            model.menuSprite = scene;
            Caches.cache.writeEntry(model, (long)key << -1889341616, false);
            return model;
         }

         // + binds before <<, so this is (65536 + altId) << 10 | level: altId 5 at level 2 gives
         // 67113986.
         int altKey = 65536 + altId << 1178755434 | scene.level;
         model = (ChatMenu)Caches.cache.getEntry(check ^ -23237, (long)altKey << 1639098704);
         if(model != null) {
            return model;
         }

         data = Stores.store.getFile(Stores.store.findGroupByHash(altKey, -42), 73);
         if(data != null) {
            // ~length >= -2 means length <= 1, the same short-file test as the primary key.
            if(~data.length >= -2) {
               return null;
            }

            try {
               model = SpriteLoader2.decodeDefinition(check ^ -23286, data);
            } catch (Exception ex) {
               throw new RuntimeException(ex.getMessage() + " S: " + altKey);
            }

            model.menuSprite = scene;
            Caches.cache.writeEntry(model, (long)altKey << -1078760816, false);
            return model;
         }

         // 67107840 equals 65535 << 10, so the fallback key has the same layout with 65535 in the
         // id position.
         int fallbackKey = scene.level | 67107840;
         model = (ChatMenu)Caches.cache.getEntry(28, (long)fallbackKey << 494946256);
         if(model != null) {
            return model;
         }

         data = Stores.store.getFile(Stores.store.findGroupByHash(fallbackKey, -96), 106);
         if(data != null) {
            if(~data.length >= -2) {
               return null;
            }

            try {
               model = SpriteLoader2.decodeDefinition(21, data);
            } catch (Exception ex) {
               throw new RuntimeException(ex.getMessage() + " S: " + fallbackKey);
            }

            model.menuSprite = scene;
            Caches.cache.writeEntry(model, (long)fallbackKey << -1377449840, false);
            return model;
         }

         // Null means none of the three files exists.
         return null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.D(" + (scene != null?"{...}":"null") + ',' + id + ',' + check + ',' + altId + ')');
      }
   }

   ModelState(int flags) {
      // The public constructor sets only flags, leaving scale and colorSet at 128 and the rest at
      // 0.
      this.scale = 128;
      this.colorSet = 128;

      try {
         this.flags = flags;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.<init>(" + flags + ')');
      }
   }

   private ModelState(int flags, int colorSet, int scale, int offsetY, int originX, int rotation) {
      this.scale = 128;
      this.colorSet = 128;

      try {
         this.flags = flags;
         this.offsetY = offsetY;
         this.scale = scale;
         this.originX = originX;
         this.colorSet = colorSet;
         this.rotation = rotation;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "en.<init>(" + flags + ',' + colorSet + ',' + scale + ',' + offsetY + ',' + originX + ',' + rotation + ')');
      }
   }

   static {
      modelCache = new ProfileCache(50);
      copyCount = 0;
      frameCount = 0;
      cloneCount = 0;
      lastKey = 0L;
   }
}
