/**
 * Checks whether text is a whole number in a given radix that fits in an int, and frees the
 * class's static buffers. Digits are accumulated as a parse would, so overflow is caught at the
 * digit that causes it.
 */
final class RadixParser
{
   static final boolean isValidNumber(boolean allowSign, String text, byte mode, int radix)
   {
      int reentry = client.reentryFlag;
      try
      {
         parseCount++;
         // The radix must be between 2 and 36; any other value throws, wrapped by ErrorWrapper.
         if (radix < 2 || ~radix < -37)
            throw new IllegalArgumentException("Invalid radix:" + radix);

         boolean negative = false;
         boolean hasDigits = false;
         int value = 0;
         int len = text.length();
         for (int i = 0; (reentry != 0 && i == 0) || ~i > ~len; i++)
         {
            int ch = text.charAt(i);
            if (i == 0)
            {
               // A leading '-' is always allowed, but a leading '+' only with allowSign. A sign
               // anywhere else fails as a non-digit.
               if (~ch == -46)
               {
                  negative = true;
                  if (reentry == 0)
                     continue;
               }
               if (~ch == -44 && allowSign && reentry == 0)
                  continue;
            }

            // '0'-'9', 'A'-'Z' and 'a'-'z' map to 0-35, ignoring case.
            if (~ch <= -49 && ch <= 57)
            {
               ch -= 48;
               if (reentry != 0)
                  return false;
            }
            else if (~ch <= -66 && ch <= 90)
            {
               ch -= 55;
            }
            else
            {
               if (ch < 97 || ~ch < -123)
                  return false;
               ch -= 87;
               if (reentry != 0)
                  return false;
            }

            if (ch >= radix)
               return false;
            // Negative numbers accumulate downward, so -2147483648 fits.
            if (negative)
               ch = -ch;
            // Overflow shows when dividing back does not return the old value. In radix 10,
            // 214748364 then 8 wraps to -2147483648, and dividing gives -214748364, so the text is
            // rejected.
            int next = ch + value * radix;
            // overflow check
            if (~(next / radix) != ~value)
               return false;

            value = next;
            hasDigits = true;
         }

         // A mode above -11 accepts text with no digits at all, such as "" or "-". Otherwise at
         // least one digit is required.
         if (mode > -11)
            return true;
         return hasDigits;
      }
      catch (RuntimeException runtimeexception)
      {
         throw ErrorWrapper.wrap(runtimeexception, "ek.A(" + allowSign + ',' + (text != null ? "{...}" : "null") + ',' + mode + ',' + radix + ')');
      }
   }

   public static void clearBuffers(int i)
   {
      try
      {
         scratchInts = (null);
         scratch = (null);
         cache = null;

         if (i != -46)
            cache = null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw ErrorWrapper.wrap(runtimeexception, "ek.B(" + i + ')');
      }
   }

   static float[] scratch;
   static NodeRing2 cache;

   static int[] scratchInts;
   static int parseCount;
   static int pendingCount;


   static
   {
      // The clear methods null these out, and nothing shown here recreates them.
      scratch = new float[2];
      cache = new NodeRing2(16);
   }
}
