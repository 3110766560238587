/**
 * Static helpers. packValue folds hue, saturation and lightness into one int, cutting saturation
 * more the lighter the colour. toByteArray turns a byte array or a ByteCodec into a byte array.
 * pickPriority picks one of a Mobile's priorities by matching its targetSlot against fields of its
 * render definition. The methods share no state beyond call counters and the client's reentryFlag,
 * which each method that reads it samples once on entry.
 */
final class ResourceHelper extends ResourceBase {

   static int packCount;
   static int packCallCount;
   static int priorityCount = 0;
   static int conversionCount = 0;
   static int unusedCount = 0;

   // Packs hue, saturation and lightness into one value; saturation is reduced for light colours.
   static final int packValue(int hue, int lightness, int guard, int saturation) {
      int reentry = client.reentryFlag;

      try {
         if(guard != -25901) {
            return -59;
         } else {
            // With reentryFlag 0, saturation shifts right by 4 above 243, by 3 from 218 to 243, by
            // 2 from 193 to 217, and by 1 from 180 to 192. At 179 or less it is kept as is.
            if(lightness <= 243) {
               if(~lightness < -218) {
                  saturation >>= 3;
                  if(reentry != 0) {
                     saturation >>= 4;
                  }

                  ++packCount;
                  // Java keeps only the low five bits of an int shift count, so this is
                  // ((saturation >> 5) << 7) + (((hue >> 2) & 63) << 10) + (lightness >> 1). Hue
                  // 100, saturation 128 and lightness 100 give 512 + 25600 + 50 = 26162.
                  return (saturation >> 1387156613 << -659966201) + ((63 & (hue >> 1375043202)) << -853931670) - -(lightness >> -1628489823);
               }

               if(lightness > 192) {
                  saturation >>= 2;
                  if(reentry == 0) {
                     ++packCount;
                     return (saturation >> 1387156613 << -659966201) + ((63 & (hue >> 1375043202)) << -853931670) - -(lightness >> -1628489823);
                  }
               }

               if(lightness <= 179) {
                  ++packCount;
                  return (saturation >> 1387156613 << -659966201) + ((63 & (hue >> 1375043202)) << -853931670) - -(lightness >> -1628489823);
               }

               saturation >>= 1;
               if(reentry == 0) {
                  ++packCount;
                  return (saturation >> 1387156613 << -659966201) + ((63 & (hue >> 1375043202)) << -853931670) - -(lightness >> -1628489823);
               }

               saturation >>= 3;
            }

            saturation >>= 4;
            ++packCount;
            return (saturation >> 1387156613 << -659966201) + ((63 & (hue >> 1375043202)) << -853931670) - -(lightness >> -1628489823);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "si.B(" + hue + ',' + lightness + ',' + guard + ',' + saturation + ')');
      }
   }

   static final byte[] toByteArray(Object source, int guard, boolean copy) {
      try {
         ++conversionCount;
         if(guard != 1) {
            return null;
         } else if(source == null) {
            return null;
         } else if(source instanceof byte[]) {
            byte[] bytes = (byte[])source;
            if(!copy) {
               return bytes;
            } else {
               return DisplayMode.copyBytes(bytes, -88);
            }
         } else if(source instanceof ByteCodec) {
            return ((ByteCodec)source).read(guard - 94);
         } else {
            // Any other type raises IllegalArgumentException, which the catch below passes through
            // ErrorWrapper.wrap like any runtime failure.
            throw new IllegalArgumentException();
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "si.G(" + (source != null?"{...}":"null") + ',' + guard + ',' + copy + ')');
      }
   }

   static final int pickPriority(Mobile actor, byte guard) {
      int reentry = client.reentryFlag;

      try {
         ++priorityCount;
         if(guard >= 0) {
            packValue(70, -4, -19, 66);
         }

         // defaultPriority is the result when targetSlot matches none of the model fields. A null
         // render definition fails at the first model field read and is wrapped.
         int priority = actor.defaultPriority;
         ModelData3 model = actor.getRenderDef(-1);
         // ~x == 0 only for x == -1, so having no movement sequence or an idle one gives the idle
         // priority. The ~a == ~b comparisons below are plain equality.
         if(~actor.targetSlot == 0 || actor.wasMoving) {
            return actor.idlePriority;
         } else if(~actor.targetSlot == ~model.skipFrames || ~model.labelId == ~actor.targetSlot || actor.targetSlot == model.modelTag || model.widthFactor == actor.targetSlot) {
            priority = actor.primaryPriority;
            if(reentry == 0) {
               return priority;
            }
         }

         // With reentryFlag 0, a match here yields secondaryPriority. An example is a targetSlot
         // equal to model.animFrame but to none of the fields tested above.
         if(actor.targetSlot == model.animFrame || ~model.rotation == ~actor.targetSlot || ~model.emitTime == ~actor.targetSlot || ~model.idleFrame == ~actor.targetSlot) {
            priority = actor.secondaryPriority;
            if(reentry == 0) {
               return priority;
            }

            return actor.idlePriority;
         }

         return priority;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "si.A(" + (actor != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   ResourceHelper() {}
}
