/**
 * Decodes a clan settings delta (an owner hash, an update number and a list of typed entries ended
 * by a type byte of 0) into a deque, and applies those entries to a settings object only after
 * checking that its owner and update number match the delta's. Each entry type maps to its own
 * handler class, which reads its own payload at decode time and changes the settings at apply
 * time. The class also holds static drawing helpers: a lightness scaler for packed colours, a
 * per-frame step that moves dirty flags, redraws and refreshes the cursor, and rectangle-border
 * fills cut to the clip bounds.
 */
final class ClanSettingsUpdater
{
    /**
     * Scales the low 7 bits of color by brightness/128, clamps the result to 2..126 and adds back
     * bits 7 to 15 of color; for example color 0x140 with brightness 200 gives 64*200>>7 = 100,
     * plus 0x100, so 356. A color of -1 returns 12345678 without scaling.
     */
    static final int scaleBrightness(int brightness,int color,int junk)
    {
      try
      {
        decodeCount += 1;
        if (color == -1) {
          return 12345678;
        }
        brightness = (color & 0x7F) * brightness >> 7;
        if (junk != -3) {
          saveAndClear(-86);
        }
        if (brightness >= 2)
        {
          // ~brightness < -127 holds exactly when brightness > 126.
          if (~brightness < -127) {
            brightness = 126;
          }
        }
        else {
          brightness = 2;
        }
        return brightness + (color & 0xFF80);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.A(").append(brightness).append(',').append(color).append(',').append(junk).append(')').toString());
      }
    }

    public static void clearPalette(int junk)
    {
      try
      {
        // Integer division by zero throws ArithmeticException, which is wrapped, whenever junk
        // lies from -82 to -6.
        int check = 30 / ((-44 - junk) / 39);
        palette = null;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.B(").append(junk).append(')').toString());
      }
    }

    /**
     * Runs one frame step: releases the frame texture, moves the dirty flags, redraws, renders and
     * then refreshes the hover cursor.
     */
    static final void saveAndClear(int junk)
    {
      try
      {
        // The divisor is 0, and the call throws, for junk from 24 to 112; -86 gives -3 and passes.
        int check = 97 / ((junk - 68) / 45);
        resetCount += 1;

        ScreenState.apply(Dialog.clientCycle, RenderSlot.renderer, (byte)-100);
        // A frameIndex of -1 means no frame texture is held, so nothing is released here and
        // nothing is drawn after the flag copy.
        if (ModelState2.frameIndex != -1) {
          TextureCube.releaseTexture(-8163, ModelState2.frameIndex);
        }
        // The test means j < ModelLoader.boundsCount. Each set flag is also set in
        // ComponentBase.flags, copied into lastFlags, and then cleared.
        for (int j = 0; ~ModelLoader.boundsCount < ~j; j++)
        {
          if (ModelLoader.flagsTable[j]) {
            ComponentBase.flags[j] = true;
          }
          ComponentState.lastFlags[j] = ModelLoader.flagsTable[j];
          ModelLoader.flagsTable[j] = false;
        }
        ProfileCache.sentinel = Dialog.clientCycle;
        if (ModelState2.frameIndex != -1)
        {
          // boundsCount is zeroed only after the loop above has moved every flag, so no set flag
          // is lost.
          ModelLoader.boundsCount = 0;
          ScaledTexture.drawFrame(3);
        }
        // Counts down by one per call and stops at 0.
        if (RedrawState.fullRedrawCycles > 0) {
          RedrawState.fullRedrawCycles--;
        }
        // The renderer's frame is begun before ReadablePacketLoader.render draws with it.
        RenderSlot.renderer.beginFrame();
        ReadablePacketLoader.render((byte)-42, RenderSlot.renderer);

        // Falls back through three sources: getCursorId, then DefaultCursor.id if that gives -1,
        // then BaseCursor.id if that is also -1 (~hoverId == 0 tests for -1).
        int hoverId = SceneFilter2.getCursorId(33);
        if (hoverId == -1) {
          hoverId = DefaultCursor.id;
        }
        if (~hoverId == 0) {
          hoverId = BaseCursor.id;
        }
        // -29 is the only value for which updateHover acts on a changed id.
        InterfaceHandler.updateHover(hoverId, (byte)-29);

        CollisionMap.ticksSinceDraw = 0;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.E(").append(junk).append(')').toString());
      }
    }
    
    // Fills the border of a rectangle with the given thickness, row by row.
    static final void drawRows(int originY,int endX,byte junk,int target,int src,int endY,int thickness)
    {
      try
      {
      renderCount += 1;
      // Only a guard above 116 draws; drawArea passes 127.
      if (junk <= 116) {
        return;
      }
      // With originY 10, endY 19 and thickness 2, the top band is rows 10 and 11, the bottom band
      // rows 19 and 18, and rows 12 to 17 get only the two side strips.
      int innerEndY = endY - thickness;
      int innerStartY = thickness + originY;
      for (int y = originY; y < innerStartY; y++) {
        Blitter.fillRow(src, target, endX, -22816, ViewportSetup.cache[y]);
      }
      int innerEndX = endX - thickness;
      int innerStartX = thickness + target;
      for (int y = endY; y > innerEndY; y--) {
        Blitter.fillRow(src, target, endX, -22816, ViewportSetup.cache[y]);
      }
      // Side strips run from target to target+thickness and from endX-thickness to endX, with the
      // same column ends as the full-width rows.
      for (int y = innerStartY; y <= innerEndY; y++)
      {
        int[] row = ViewportSetup.cache[y];
        Blitter.fillRow(src, target, innerStartX, -22816, row);
        Blitter.fillRow(src, innerEndX, endX, -22816, row);
      }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.D(").append(originY).append(',').append(endX).append(',').append(junk).append(',').append(target).append(',').append(src).append(',').append(endY).append(',').append(thickness).append(')').toString());
      }
    }
    
    /**
     * Draws the border of a rectangle (rows firstRow to lastRow, columns left up to right) in
     * colour, thickness pixels wide, as the shape texture op's outline mode does. A rectangle
     * inside ClipBounds goes through drawRows; any other is cut to the clip row by row. The guard
     * is unused.
     */
    static final void drawArea(int colour, int left, int thickness, int right, int lastRow, byte guard, int firstRow)
    {
      // The fast path draws without per-row clipping, so it is taken only when the whole rectangle
      // lies inside ClipBounds.
      if (left >= ClipBounds.left && right <= ClipBounds.right && firstRow >= ClipBounds.top && lastRow <= ClipBounds.bottom) {
        drawRows(firstRow, right, (byte)127, left, colour, lastRow, thickness);
        return;
      }
      // Only rows inside the clip are visited; columns are cut later in fillClipped.
      int fromRow = firstRow < ClipBounds.top ? ClipBounds.top : firstRow;
      int toRow = lastRow > ClipBounds.bottom ? ClipBounds.bottom : lastRow;
      for (int y = fromRow; y <= toRow; y++)
      {
        int[] row = ViewportSetup.cache[y];
        // Uses the same band split as drawRows: rows within thickness of the top or bottom edge
        // are filled across, the rest get two side strips.
        if (y < firstRow + thickness || y > lastRow - thickness) {
          fillClipped(colour, left, right, row);
        } else {
          fillClipped(colour, left, left + thickness, row);
          fillClipped(colour, right - thickness, right, row);
        }
      }
    }

    /** Fills columns from up to to of one row, cut to the clip's columns. */
    private static void fillClipped(int colour, int from, int to, int[] row)
    {
      if (from < ClipBounds.left) {
        from = ClipBounds.left;
      }
      // to is an exclusive end, so the largest allowed value is one past ClipBounds.right.
      if (to > ClipBounds.right + 1) {
        to = ClipBounds.right + 1;
      }
      // Skips spans that became empty or lie wholly outside the clip on one side.
      if (from < to) {
        Blitter.fillRow(colour, from, to, -22816, row);
      }
    }

    /**
     * Applies each decoded entry to ownerSettings through its handler's process method, then bumps
     * the settings' update number. Settings whose owner or update number differs from the delta's
     * are rejected with an exception naming both; after a success the settings' updateNum has
     * moved on by one, so the same delta no longer matches them.
     */
    final void applyToClanSettings(Cache2 ownerSettings,int updateNumber)
    {
      try
      {
      applyCount += 1;
      // Comparing the complements is the same as comparing the values directly.
      if ((~ownerSettings.owner != ~this.ownerHash) || (~ownerSettings.updateNum != ~this.updateNumber)) {
        throw new RuntimeException(new StringBuffer().append("ClanSettingsDelta.applyToClanSettings(): Credentials do not match! Settings.owner:").append(ExceptionUtil.nameFromLong(-124, ownerSettings.owner)).append(" updateNum:").append(ownerSettings.updateNum).append(" delta.owner:").append(ExceptionUtil.nameFromLong(-125, this.ownerHash)).append(" updateNum:").append(this.updateNumber).toString());
      }
      ActionHandler delta;
      for (delta = (ActionHandler)this.deltas.popLast((byte)-86); delta != null; delta = (ActionHandler)this.deltas.advanceCursor(updateNumber - 12345702))
      {
        delta.process(ownerSettings, -29265);
      }
      ownerSettings.updateNum += 1;
      if (updateNumber != 12345678) {
        deltas = null;
      }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.C(").append(ownerSettings != null ? "{...}" : "null").append(',').append(updateNumber).append(')').toString());
      }
    }
    
    /**
     * Reads the owner hash as a long and the update number as an int, then one entry per type byte
     * until a type byte of 0.
     */
    private final void decode2(ByteReader reader,byte junk)
    {
      try
      {
      decodeCalls += 1;
      this.ownerHash = reader.readLong(21795);
      this.updateNumber = reader.readInt(junk ^ 0x4097);
      if (junk != -21) {
        applyToClanSettings(null, -45);
      }
      int type = reader.readUnsignedByte((byte)64);
      while (type != 0)
      {
        if (DebugFlags.verbose) {
          System.out.println(new StringBuffer().append("t:").append(type).toString());
        }
        ActionHandler delta;
        // ~type equals -type-1, so each test written as -N == ~type matches type N-1; types 1 to
        // 12 each map to one handler class.
        if (-4 == ~type)
        {
          delta = new ClanSettingChange();
        }
        else if (-5 == ~type)
        {
          delta = new EntityReader();
        }
        else if (-2 == ~type)
        {
          delta = new MemberRecord();
        }
        else if (5 == type)
        {
          delta = new Animator();
        }
        else if (-7 == ~type)
        {
          delta = new SceneFilter();
        }
        else if (-3 == ~type)
        {
          delta = new FaceKeys();
        }
        else if (7 == type)
        {
          delta = new MapRegionLoader2();
        }
        else if (-9 == ~type)
        {
          delta = new ActionMessageType();
        }
        else if (9 == type)
        {
          delta = new ClanSettingUpdate();
        }
        else if (10 == type)
        {
          delta = new ResourceSlot();
        }
        else if (11 == type)
        {
          delta = new FrameState();
        }
        else if (12 == type)
        {
          delta = new ConfigDefinition();
        }
        else
        {
          // Each handler reads its own payload, so an unknown entry's length is not known and
          // decoding stops with an exception.
          throw new RuntimeException("Unrecognised ClanSettingsDelta type in decode()");
        }
        // The handler reads its body from the same reader, leaving the reader at the next type
        // byte.
        delta.dispatch((byte)110, reader);
        this.deltas.insertAfter(delta, 101);
        type = reader.readUnsignedByte((byte)64);
      }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.F(").append(reader != null ? "{...}" : "null").append(',').append(junk).append(')').toString());
      }
    }

    /**
     * Decodes at once; the -21 passed skips the applyToClanSettings call inside decode2.
     */
    ClanSettingsUpdater(ByteReader reader)
    {
      try
      {
      decode2(reader, (byte)-21);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dj.<init>(").append(reader != null ? "{...}" : "null").append(')').toString());
      }
    }
    
    private long ownerHash;
    /**
     * Stays -1 until decode2 reads the real value.
     */
    private int updateNumber = -1;
    private Deque deltas = new Deque();
    /**
     * Each counter is bumped at the start of one method's body.
     */
    static int decodeCalls;
    static int applyCount;
    static int renderCount;
    static int resetCount;
    static int decodeCount;
    /**
     * Set to null by clearPalette.
     */
    static byte[][] palette;
}
