/*
 * Holds shared rendering statics and the helpers that set up, reset and release them. The helpers
 * clear static references and reset cached state held by several classes. They also build a
 * HotSpot diagnostic MXBean proxy through reflection and keep it in ViewState.lock, wait for the
 * worker thread in EntryCache.worker, and create the jaggl OpenGL renderer for a canvas. Each
 * helper bumps its own call counter and rethrows any RuntimeException wrapped with a tag naming
 * the method and its arguments.
 */
import jaggl.OpenGL;

import java.awt.Canvas;
import java.awt.Color;

final class GlLoader {

    static int clearRefs;
    static int duneCount;
    static int createCount;
    static Tracker renderPool;
    static int cleanupCount;
    static int heapDumpCount;
    static int resetCount;
    static int waitCount;
    static int frameCount;
    static Color[] palette;
    static NodeList cache;
    static InterpolationTable pending;
    
    GlLoader() {
    }

   static  {
        clearRefs = -1;
        renderPool = new Tracker(1);
        palette = (new Color[] {
            new Color(0x8c1111), new Color(0x323232), new Color(0x323232), new Color(0x323232)
        });
        cache = new NodeList();
    }
    
    /**
     * Releases the static references held by this loader.
     */
    public static void clearStatics(int cleanupToken) {
        try {
            palette = null;
            renderPool = null;
            cache = null;
            // pending is cleared only when the token is 1; the other three references are cleared
            // on every call.
            if (cleanupToken == 1) pending = null;
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dja.E(" + cleanupToken + ')');
        }
    }

    static Class stringClass;
    static Class classClass;

    /**
     * Looks up the HotSpot diagnostic MXBean through reflection so that heap
     * dumps can be requested later.
     */
    final static synchronized void setupHeapDump(int heapDumpMode) {
        try {
            heapDumpCount++;
            // Only modes of -15 or lower proceed, and an existing ViewState.lock skips the lookup
            // entirely.
            if (heapDumpMode > -15) return;
            if (ViewState.lock != null) return;
            // Every class and method is reached by name, so a JVM without com.sun.management fails
            // here at run time rather than when this class loads; the failure is printed and the
            // method returns normally.
            try {
                Class managementClass = Class.forName("java.lang.management.ManagementFactory");
                Object server = managementClass.getDeclaredMethod("getPlatformMBeanServer", null).invoke(null, null);
                // The String and Class objects are cached in stringClass and classClass on first
                // use; loadClass turns a missing class into NoClassDefFoundError, an Error the
                // catch below does not intercept.
                ViewState.lock = managementClass.getMethod("newPlatformMXBeanProxy", Class.forName("javax.management.MBeanServerConnection"), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), classClass != null ? classClass : (classClass = loadClass("java.lang.Class"))).invoke(null, server, "com.sun.management:type=HotSpotDiagnostic", Class.forName("com.sun.management.HotSpotDiagnosticMXBean"));
            } catch (Exception error) {
                System.out.println("HeapDump setup error:");
                error.printStackTrace();
            }
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dja.A(" + heapDumpMode + ')');
        }
    }

    /**
     * Clears cached state held by several classes.
     */
    final static void resetState(int cleanupToken) {
        try {
            resetCount++;
            GlProgramLoader.flushAll(-105);
            SolidStroke.cache = null;
            StateHolder.state = null;
            SceneEffects.sceneData = null;
            ViewRenderState.cachedTiles = null;
            if (cleanupToken != 24) cache = null;
            CacheLoader.spriteCache = null;
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dja.C(" + cleanupToken + ')');
        }
    }

    /**
     * Shuts down the shared buffer and waits for the worker thread to finish.
     */
    final static void waitForThread(int closeToken) {
        try {
            waitCount++;
            if (GrowableStringArray.sharedBuffer != null) GrowableStringArray.sharedBuffer.setActive(true);
            if (EntryCache.worker != null) {
                // join is retried after an interrupt unless client.reentryFlag is nonzero, in
                // which case waiting stops without the thread having ended.
                while (true) {
                    try {
                        EntryCache.worker.join();
                        break;
                    } catch (InterruptedException e) {
                        if (client.reentryFlag != 0) break;
                    }
                }
            }
            int quotient = 15 / ((closeToken - 3) / 36);
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dja.D(" + closeToken + ')');
        }
    }

    /**
     * Creates the OpenGL renderer for the given canvas after checking that the
     * native library is available.
     */
    final static RenderBase createGl(GraphicsContext frame, byte antialiasingLevel, Canvas canvas, ArchiveCache2 textureCacheBundle, int pixelWidth) {
        try {
            createCount++;
            if (antialiasingLevel < 14) createGl((GraphicsContext)null, (byte)15, (Canvas)null, (ArchiveCache2)null, 93);
            // Both the native library check and the jaggl class check must pass before any OpenGL
            // object is made.
            if (!RenderState.checkNativeLibs((byte)118)) throw new RuntimeException("");
            if (!GameState2.matchesClass((byte)-118, "jaggl")) throw new RuntimeException("");
            OpenGL gl = new OpenGL();
            long nativeContext = gl.init(canvas, 8, 8, 8, 24, 0, pixelWidth);
            // A zero native context means initialisation failed; the thrown exception is then
            // wrapped by the catch below.
            if (nativeContext == 0L) throw new RuntimeException("");
            RenderContext renderer = new Canvas2(gl, canvas, nativeContext, frame, textureCacheBundle, pixelWidth);
            // The renderer is initialised before it is handed back.
            renderer.initialize(19178);
            return renderer;
        } catch (RuntimeException error) {
            // Object arguments appear in the tag only as {...} or null, never as their contents.
            throw ErrorWrapper.wrap(error, "dja.B(" + (frame != null ? "{...}" : "null") + ',' + antialiasingLevel + ',' + (canvas != null ? "{...}" : "null") + ',' + (textureCacheBundle != null ? "{...}" : "null") + ',' + pixelWidth + ')');
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException error) {
            throw new NoClassDefFoundError(error.getMessage());
        }
    }

}
