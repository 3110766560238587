/**
 * A Node subclass that can carry a name, plus static shared state: a GraphicsHelper render state
 * and a Config resource cache built from (2, 4, 4, 0). clearCaches drops the resource cache and,
 * on request, the render state; resetState releases and drops UiComponent.pool and
 * UiComponent.cache when the pool exists, drops the render state unless check is -9038, and counts
 * resets.
 */
final class RenderCache extends Node {
   static int loadCount = 0;
   static int resetCount = 0;
   static int spareCount = 0;
   static GraphicsHelper renderState = new GraphicsHelper();
   String name;
   static Config resourceCache = new Config(2, 4, 4, 0);

   public RenderCache() {
   }

   public static void clearCaches(boolean clearRenderState) {
      try {
         resourceCache = null;
         if(clearRenderState) {
            renderState = null;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fd.A(" + clearRenderState + ')');
      }
   }

   static final void resetState(int check) {
      try {
         if(UiComponent.pool != null) {
            UiComponent.pool.release((byte)-128);
            UiComponent.pool = null;
            UiComponent.cache = null;
         }

         if(check != -9038) {
            renderState = null;
         }

         ++resetCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fd.B(" + check + ')');
      }
   }

   RenderCache(String name) {
      try {
         this.name = name;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fd.<init>(" + (name != null?"{...}":"null") + ')');
      }
   }
}
