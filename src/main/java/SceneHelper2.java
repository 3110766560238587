/**
 * Draws titled message boxes and sets up world and interface state through static helpers, plus
 * one static instance that keeps only a level number. drawMessageBox builds its header drawables
 * the first time both header sprites are ready, and falls back to a flat fill until then.
 * initWorld allocates fresh occluder arrays and resets their counters. updateInterface applies the
 * window mode from Preferences and then refreshes the flags that depend on it. The static counters
 * only record how often each method runs.
 */
final class SceneHelper2 implements Updatable {
   static int dialogCount;
   int level;
   static int hasTileCount;
   static int unusedCount;
   static int toStringCount;
   static int drawCount;
   static int initCount;
   static int delay = 0;
   static SceneHelper2 instance;

   static {
      // Built at class load with an empty name and level 18; reset clears it.
      instance = new SceneHelper2("", 18);
   }

   /**
    * Scans the inclusive rectangle minX..maxX by minY..maxY and returns true at the first cell
    * whose priority equals tileType and whose count is at most 1. An empty range, such as minX >
    * maxX, finds nothing. The guard check runs only when no cell matches; for example, guard 116
    * gives (116 - 82) / 34 = 1 and returns false.
    */
   static final boolean hasMatchingTile(int maxX, int tileType, int guard, int minX, int maxY, int minY) {
      try {
         ++hasTileCount;

         for(int x = minX; x <= maxX; ++x) {
            for(int y = minY; maxY >= y; ++y) {
               if(client.occupancyPriority[x][y] == tileType && client.occupancyCount[x][y] <= 1) {
                  return true;
               }
            }
         }

         // throws ArithmeticException for an unexpected guard value
         int check = 68 % ((guard - 82) / 34);
         return false;
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.A(").append(maxX).append(',').append(tileType).append(',').append(guard).append(',')
               .append(minX).append(',').append(maxY).append(',').append(minY).append(')').toString());
      }
   }

   /**
    * Never returns a string: the IllegalStateException is caught by its own handler and rethrown
    * through ErrorWrapper.
    */
   public final String toString() {
      try {
         ++toStringCount;
         throw new IllegalStateException();
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.toString(").append(')').toString());
      }
   }

   /**
    * Always clears the shared instance; any nonzero mode also sets delay to 100.
    */
   public static void reset(int mode) {
      try {
         instance = null;
         if(mode != 0) {
            delay = 100;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.E(").append(mode).append(')').toString());
      }

   }

   /**
    * The header drawables are shared statics, so once they are built, later calls skip sprite
    * loading. headerLeftCap is created before edge is flipped, which makes the right cap in
    * Viewport.activeHandle a mirror image of the left one.
    */
   static final void drawMessageBox(String text, int x, int height, int width, int y, byte guard, RenderBase renderer, int headerHeight) {
      try {
         ++drawCount;
         if(Flags2.handler == null || SoftwareRenderer.headerLeftCap == null) {
            if(!ProfileLevel4.spriteArchive.isReady(SpriteSlot.headerTileSpriteId, 9330) || !ProfileLevel4.spriteArchive.isReady(LargeObjectMessageType.spriteId, 9330)) {
               // Subtraction binds tighter than the shift, so the alpha byte is 255 -
               // transparency; for example, transparency 55 gives alpha 200 over
               // WidgetState.color.
               renderer.fillRect(x, y, width, headerHeight, WidgetState.color | (255 - RenderSettings.transparency << 24), 1);
            } else {
               Flags2.handler = renderer.createDrawable(CacheEntry.load(ProfileLevel4.spriteArchive, SpriteSlot.headerTileSpriteId, 0), true);
               CacheEntry edge = CacheEntry.load(ProfileLevel4.spriteArchive, LargeObjectMessageType.spriteId, 0);
               SoftwareRenderer.headerLeftCap = renderer.createDrawable(edge, true);
               edge.flipHorizontal();
               Viewport.activeHandle = renderer.createDrawable(edge, true);
            }
         }

         if(Flags2.handler != null && SoftwareRenderer.headerLeftCap != null) {
            // Counts the whole tiles that fit between the two caps; for example, width 205, cap 10
            // and tile 20 give (205 - 20) / 20 = 9 tiles covering 10..190. The right cap then
            // starts at 195, and integer division leaves a 5-pixel gap.
            int count = (width - SoftwareRenderer.headerLeftCap.getWidth() * 2) / Flags2.handler.getWidth();

            for(int index = 0; index < count; ++index) {
               Flags2.handler.draw(x + SoftwareRenderer.headerLeftCap.getWidth() + index * Flags2.handler.getWidth(), y);
            }

            SoftwareRenderer.headerLeftCap.draw(x, y);
            Viewport.activeHandle.draw(x + width - Viewport.activeHandle.getWidth(), y);
         }

         // ORing with -16777216 sets the alpha byte to 255, so the label is always opaque; it sits
         // 3 pixels right of and 14 below the box corner.
         GlTexture2.cachedBuffer.drawLabel(TextFormatter.color | -16777216, x + 3, y + 14, text, -1, true);
         // The body fill starts below the header strip and uses the same translucent color as the
         // header fallback.
         renderer.fillRect(x, y + headerHeight, width, height - headerHeight, WidgetState.color | (255 - RenderSettings.transparency << 24), 1);
         if(guard <= 40) {
            delay = 38;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.C(").append(text != null ? "{...}" : "null").append(',').append(x).append(',')
               .append(height).append(',').append(width).append(',').append(y).append(',').append(guard).append(',')
               .append(renderer != null ? "{...}" : "null").append(',').append(headerHeight).append(')').toString());
      }
   }

   /**
    * Each occluder array starts empty with its counter at zero, and the grid gets one cell more
    * than pendingIndex and columns in its last two dimensions for every plane.
    */
   static final void initWorld(byte guard) {
      try {
         PixelRenderer.enabled = false;
         Tables.grid = new int[MenuState.planeCount][1 + ViewState.pendingIndex][1 + SceneBounds.columns];
         BaseFilter.shapes = new Occluder[500];
         ShapeQueue.size = 0;
         FaceStore.sprites = new Occluder[1000];
         FaceQueue.unusedCount = 0;
         if(guard != -79) {
            drawMessageBox((String)null, 109, 114, 32, -84, (byte)-127, (RenderBase)null, -40);
         }

         WidgetDefinitionLoader.count = 0;
         ++initCount;
         Model2.count = 0;
         ShaderLoader.models = new Occluder[500];
         CacheRegistry.baseline = CanvasRendererBase.baseline;
         ActiveOccluders.list = new Occluder[2000];
         OccluderCount.count = CanvasRendererBase.baseline;
         // TimeFormatter.active ends up false only when the toolkit is a RenderContext.
         if(TerrainRenderer.toolkit instanceof RenderContext) {
            TimeFormatter.active = false;
         } else {
            TimeFormatter.active = true;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.D(").append(guard).append(')').toString());
      }

   }

   static final void updateInterface(int guard) {
      try {
         ScreenState.update(512);
         ++dialogCount;
         int mode = Preferences.current.windowMode.getValue(43);
         if(mode == 2) {
            DisplaySetup.apply(GameApplet.signlink, LayerState.current, 100, 100, -1, RenderSlot.renderer);
         } else if(mode == 3) {
            DisplayModeSwitch.apply(2, 1, GameApplet.signlink, RenderSlot.renderer, Preferences.current, LayerState.current, Preferences.current.windowMode, 2);
         }

         if(guard >= -28) {
            updateInterface(-27);
         }

         if(Preferences.current.windowMode.isSet((byte)70)) {
            MapRegionLoader.drawToCanvas(CharIndexTable.canvasHandle, (byte)114);
         }

         if(RenderSlot.renderer != null) {
            LabelOverlay.setupViewport(-78);
            // The game tick sends the new display value to the server (ViewRefresher).
            ViewState.refreshRequested = true;
         }

         // Both flags are read after any mode switch above, so they reflect the window mode as
         // applied.
         GlBuffer.enabled = Preferences.current.windowMode.getValue(43) != 0;
         AbstractRenderer.overlayEnabled = Preferences.current.windowMode.isSet((byte)-63);
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.B(").append(guard).append(')').toString());
      }
   }

   /**
    * The name is used only in the error message.
    */
   SceneHelper2(String name, int level) {
      try {
         this.level = level;
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tq.<init>(").append(name != null ? "{...}" : "null").append(',').append(level)
               .append(')').toString());
      }
   }
}
