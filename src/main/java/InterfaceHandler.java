/*
 * Switches the canvas cursor to match a hover id, scales packed-colour lightness, and clears or
 * resets a few shared statics; instances are queue nodes that carry a timestamp. updateHover loads
 * the cursor image for a new id, hands it with its point to the signlink, and records the id in
 * BaseRenderer2.mode only when the image was present, falling back to the default cursor
 * otherwise.
 */
import java.awt.Point;

final class InterfaceHandler
  extends Node
{
    public static void clearState(byte junk)
    {
      try
      {
        cursorState = null;
        hashes = null;
        defaultIcon = null;
        if (junk == 86) {
          return;
        }
        computeAlpha((byte)0, 1, -53);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("di.E(").append(junk).append(')').toString());
      }
    }

    /**
     * Acts only when hoverId differs from BaseRenderer2.mode, so calling it every frame with the
     * same id costs only a preference read and a compare.
     */
    static final void updateHover(int hoverId, byte wtf)
    {
      try
      {
        // When this preference reads 0, every hover id is treated as -1, which restores the
        // default cursor.
        if (Preferences.current.enabled.getValue(43) == 0) {
            hoverId = -1;
        }
        updateCount += 1;
        if (BaseRenderer2.mode != hoverId)
        {
          // Any wtf other than -29 leaves the cursor unchanged.
          if (wtf != -29)
          {
            return;
          }
          if (hoverId != -1)
          {
            CacheLoader cls = ByteWriter.pendingData.lookup(33, hoverId);
            // A null frame sets hoverId to -1, so the block below drops to the default cursor
            // instead of keeping a stale custom one, and a later call with the same id tries the
            // load again.
            CacheEntry frame = cls.getCached(-24519);
            if (frame != null)
            {
              GameApplet.signlink.setCursor(new Point(cls.groupId, cls.subId), CharIndexTable.canvasHandle, frame.toPixels(), frame.width, frame.height, 1989375728);
              BaseRenderer2.mode = hoverId;
            }
            else
            {
              hoverId = -1;
            }
          }
          // 0 != ~mode means mode is not -1, so the default cursor is set only once per change.
          if ((hoverId == -1) && (0 != ~BaseRenderer2.mode))
          {
            GameApplet.signlink.setCursor(new Point(), CharIndexTable.canvasHandle, null, -1, -1, 1989375728);
            BaseRenderer2.mode = -1;
          }
        }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("di.B(").append(hoverId).append(',').append(wtf).append(')').toString());
      }
    }

    /**
     * Works like ClanSettingsUpdater.scaleBrightness, but an hsl of -1 clamps lightness to 2..126
     * without scaling (lightness 200 gives 126), and junk below 28 returns 1 after scaling.
     */
    static final int computeAlpha(byte junk, int lightness, int hsl)
    {
      try
      {
        tickCount += 1;
        if (hsl == -2) {
          return 12345678;
        }
        if (0 == ~hsl)
        {
          // ~lightness > -3 holds exactly when lightness < 2.
          if (~lightness > -3) {
            lightness = 2;
          }
          if (lightness > 126) {
            lightness = 126;
          }
          return lightness;
        }
        lightness = (hsl & 0x7F) * lightness >> 7;
        if (junk < 28) {
          return 1;
        }
        if (lightness >= 2)
        {
          if (~lightness < -127) {
            lightness = 126;
          }
        }
        else {
          lightness = 2;
        }
        return lightness + (hsl & 0xFF80);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("di.A(").append(junk).append(',').append(lightness).append(',').append(hsl).append(')').toString());
      }
    }
    
    /**
     * Resets PanelState.index to 0 before taking the next pooled entry; a junk of -100 or more
     * also drops hashes.
     */
    static final NamedEntry initPanel(int junk)
    {
      try
      {
        refreshCount += 1;
        if (junk >= -100) {
          hashes = null;
        }
        PanelState.index = 0;
        return NamedEntry.nextPooled((byte)-43);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("di.D(").append(junk).append(')').toString());
      }
    }

    InterfaceHandler(long timestamp)
    {
      try
      {
            this.timestamp = timestamp;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("di.<init>(").append(timestamp).append(')').toString());
      }
    }
    
    /**
     * Points SortHelper.sharedStore at whatever SortHelper.sharedFlags holds.
     */
    static final void syncState()
    {
      SortHelper.sharedStore = SortHelper.sharedFlags;
    }

    public InterfaceHandler() {}
    
    static int refreshCount;
    static long[] hashes;
    long timestamp;
    static int tickCount;
    static WidgetDefaults cursorState = new WidgetDefaults(58, 0);
    static WidgetDefaults defaultIcon;
    static int updateCount;
    static int spare = 0;
    
    static
    {
        new SceneHelper2("", 76);
        defaultIcon = new WidgetDefaults(46, 6);
    }
    /** Toggled by the statics reset. */
    static boolean mesaFlag;
    static int cedarAltCount;
    static int amberCount;
    static int birchCount;
    static int islandCount;
    static int kelpCount;
    static int jadeCount;
    static int jungleCount;
    static int apexCount;
    static int limeCount;
    static int umberAltCount;
    static int willowAltCount;
    static int deltaCount;
    static int groveAltCount;
    static int hazelCount;
    static int fjordCount;
    static int fernAltCount;
    static int canyonCount;
    static int pineCount;
    static int knollCount;
    static int elmCount;
    static int zincCount;
    static int teakCount;
    static int basinCount;
    static int oakAltCount;
    static int emberCount;
    static int yewCount;
    static int vineCount;
    static int sageAltCount;
    static int novaCount;
    static int lagoonCount;
    static int duneCount;
    static int mapleAltCount;
    static int glacierCount;
}
