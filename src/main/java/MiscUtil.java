/*
 * Serves as the base type for a keyboard source, which create builds as a KeyboardListener over an
 * AWT component, and holds static helpers. normalizeChar folds one character into a reduced set.
 * dumpHeap asks the JVM's HotSpot diagnostic bean for a heap dump and reports failures without
 * throwing. clearCache empties the first 100 Component2.blockPool slots and can drop cacheBuffer
 * through releaseBuffer. Subclasses supply the abstract state and stream methods.
 */
import java.io.File;
import java.lang.reflect.Method;

abstract class MiscUtil {
   static boolean enabled = false;
   static int charCount;
   static int clearCount;
   /**
    * releaseBuffer drops this buffer when its argument is below -49; nothing in this class creates
    * it again.
    */
   static Flags cacheBuffer = new Flags(1);
   static int heapDumpCount;
   /**
    * Filled by the first dumpHeap call that reaches the reflective lookup, then reused.
    */
   static Class stringClass;

   static final char normalizeChar(char ch, int check) {
      try {
         if (check > -89) {
            dumpHeap(false, (File)null, 110);
         }

         ++charCount;
         // ~ch == -n tests ch == n - 1, so ~ch == -161 is ch == 160.
         if (ch == ' ' || ~ch == -161 || ~ch == -96 || ch == '-') {
            return '_';
         } else if (ch != '[' && ch != ']' && ch != '#') {
            if (~ch != -225 && ~ch != -226 && ch != 226 && ~ch != -229 && ch != 227 && ~ch != -193 && ch != 193 && ch != 194 && ~ch != -197 && ch != 195) {
               if (~ch != -233 && ~ch != -234 && ~ch != -235 && ch != 235 && ~ch != -201 && ch != 201 && ch != 202 && ch != 203) {
                  if (ch != 237 && ~ch != -239 && ~ch != -240 && ~ch != -206 && ch != 206 && ch != 207) {
                     if (ch != 242 && ch != 243 && ch != 244 && ch != 246 && ch != 245 && ch != 210 && ch != 211 && ~ch != -213 && ch != '\u00d6' && ~ch != -214) {
                        if (ch != 249 && ch != 250 && ch != 251 && ch != '\u00fc' && ch != 217 && ch != 218 && ~ch != -220 && ~ch != -221) {
                           if (~ch != -232 && ~ch != -200) {
                              if (ch != '\u00ff' && ~ch != -377) {
                                 if (ch != '\u00f1' && ~ch != -210) {
                                    return ch != 223 ? Character.toLowerCase(ch) : (client.reentryFlag == 0 ? 'b' : '_');
                                 } else {
                                    return 'n';
                                 }
                              } else {
                                 return 'y';
                              }
                           } else {
                              return 'c';
                           }
                        } else {
                           return 'u';
                        }
                     } else {
                        return 'o';
                     }
                  } else {
                     return 'i';
                  }
               } else {
                  return 'e';
               }
            } else {
               return 'a';
            }
         } else {
            return ch;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hw.R(" + ch + ',' + check + ')');
      }
   }

   abstract void setLevel(int value);

   abstract TimedNode createStream(boolean value);

   /**
    * Calls HotSpotDiagnosticMXBean.dumpHeap(String, boolean) through reflection on
    * ViewState.lock, which is set up on first use. liveOnly limits the dump to reachable
    * objects.
    */
   static final void dumpHeap(boolean liveOnly, File file, int check) {
      try {
         if (ViewState.lock == null) {
            // ViewState.lock must be in place before the reflective call, so setup runs here on
            // first use.
            GlLoader.setupHeapDump(-102);
         }

         ++heapDumpCount;

         // Every failure of the reflective call is printed, not thrown: a missing
         // HotSpotDiagnosticMXBean class, a failed invoke, or a null file whose getAbsolutePath
         // throws NullPointerException all end in this handler. The call still counts in
         // heapDumpCount.
         try {
            Class beanClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
            Method dumpMethod = beanClass.getDeclaredMethod("dumpHeap", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), Boolean.TYPE);
            // invoke takes objects, so liveOnly is boxed as a Boolean.
            dumpMethod.invoke(ViewState.lock, new Object[]{file.getAbsolutePath(), new Boolean(liveOnly)});
         } catch (Exception ex) {
            System.out.println("HeapDump error:");
            ex.printStackTrace();
         }

         // Any check other than 110 also drops cacheBuffer, since releaseBuffer(-75) passes its
         // below -49 test.
         if (check != 110) {
            releaseBuffer(-75);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hw.P(" + liveOnly + ',' + (file != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   abstract boolean testState(int first, int second);

   /**
    * Component2.blockPool (the chat messages) must have at least 100 slots. Unless keepBuffer is
    * set, cacheBuffer is dropped before the message count (ColorTransformer.unusedCount) resets.
    */
   static final void clearCache(boolean keepBuffer) {
      try {
         ++clearCount;

         for(int index = 0; index < 100; ++index) {
            Component2.blockPool[index] = null;
         }

         if (!keepBuffer) {
            // -78 passes releaseBuffer's below -49 test, so cacheBuffer becomes null.
            releaseBuffer(-78);
         }

         ColorTransformer.unusedCount = 0;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hw.Q(" + keepBuffer + ')');
      }
   }

   abstract void setMode(byte mode);

   /** Stops listening to the component the keyboard was made on. */
   abstract void detach(byte value);

   /**
    * Makes the keyboard of component (KeyboardListener); queueEvents queues each key event for
    * createStream.
    */
   static final MiscUtil create(boolean queueEvents, java.awt.Component component) {
      return new KeyboardListener(component, queueEvents);
   }

   public MiscUtil() {
   }

   /**
    * Nulls cacheBuffer only for check below -49; higher values do nothing.
    */
   public static void releaseBuffer(int check) {
      try {
         if (check < -49) {
            cacheBuffer = (Flags)((Object)null);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hw.O(" + check + ')');
      }
   }

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no throws
    * clause.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
