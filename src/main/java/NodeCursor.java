/**
 * Walks a circular Deque whose head node is a sentinel. A cursor bound by the constructor or
 * attach hands out nodes through getFirst and then getNext, each storing the following node as the
 * cursor and returning null once the walk reaches the head again. Static helpers serve the scene:
 * isFlagged tests flag bit 0x400, loadScene copies the renderer's camera and projection into
 * shared statics and sets the clip rectangle, resetObjects rewinds the objects of one NodeCache
 * slot array, and addOccluder records tile height values or appends Occluder entries.
 */
final class NodeCursor
{
    static int attachCount;
    static int resetCount;
    /**
     * The deque being walked. It is null after the no-argument constructor until attach is called
     * with mode 2.
     */
    private Deque list;
    static int refreshCount;
    static int flagCount;
    static int advanceCount;
    static int minSkew;
    static int tileCount;
    
    /**
     * Returns whether bit 0x400 of flags is set, so 0x400 or 0x401 give true and 0x3FF gives
     * false. Any x above -33 also sets the shared minSkew to -128, which loadScene uses as the top
     * of its clip rectangle.
     */
    static final boolean isFlagged(int x, int y, int flags)
    {
        try
        {
            if (x > -33)
            {
                minSkew = -128;
            }
            NodeCursor.flagCount++;
            if ((flags & 0x400) == 0)
            {
                return false;
            }
            return true;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.E(").append(x).append(',').append(y).append(',')
                    .append(flags).append(')').toString());
        }
    }
    
    /**
     * Copies the renderer's camera into Scene.current and the projection values into shared
     * statics. It then picks the clip rectangle and the CursorState.reset mode from clear: with
     * false, the ViewDefaults and minSkew bounds and IdleMode.defaultViewScale; with true, the
     * SceneArea and SceneOffsets bounds and SceneMode.mode.
     */
    static final void loadScene(boolean clear, byte b)
    {
        try
        {
            NodeCursor.refreshCount++;
            Scene.current.blitFrom(RenderSlot.renderer.getCamera());
            int[] dims = RenderSlot.renderer.getProjection();
            ClipState.projectionCenterX = dims[0];
            DepthState.zValue = dims[2];
            // Any b other than 77 first runs a complete load with clear false. This happens after
            // projection values 0 and 2 are stored and before values 1 and 3, and the method then
            // continues with the caller's clear.
            if (b != 77)
            {
                loadScene(false, (byte) 77);
            }
            Viewport.x = dims[1];
            BitUtil2.count = dims[3];
            if (!clear)
            {
                RenderSlot.renderer.setClipRect(ViewDefaults.viewLeft, NodeCursor.minSkew, SceneLoader.viewRight,
                        DefaultViewport.viewBottom);
                CursorState.reset(IdleMode.defaultViewScale, false);
            }
            else
            {
                RenderSlot.renderer.setClipRect(SceneArea.viewLeft, SceneOffsets.viewTop, Palette.viewRight,
                        BufferPool.viewBottom);
                CursorState.reset(SceneMode.mode, false);
            }
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.D(").append(clear).append(',').append(b).append(')')
                    .toString());
        }
    }
    
    /**
     * cacheSlots ends null whatever clear is.
     */
    public static void clearSlots(boolean clear)
    {
        try
        {
            if (!clear)
            {
                cacheSlots = null;
            }
            cacheSlots = null;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.H(").append(clear).append(')').toString());
        }
    }
    
    /**
     * Rewinds every non-null object in NodeCache.slots[x] (the components of interface x) to frame 0, loop count 1 and no
     * elapsed ticks. Returns without changes when section x is not loaded.
     */
    static final void resetObjects(int x, byte b)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            NodeCursor.resetCount++;
            if (!EntityModel.loadSection(-107, x))
            {
                return;
            }

            int index = 0;
            // The quotient is never used. The division throws ArithmeticException whenever (b +
            // 45) / 57 is 0, that is for b from -101 to 11, after the section check.
            int guard = -17 % ((b - -45) / 57);
            ObjectDef[] objects = NodeCache.slots[x];
            boolean check = !bb;
            while (true)
            {
                if (check)
                {
                    if (~index <= ~objects.length)
                    {
                        return;
                    }
                    check = false;
                }
                else
                {
                    ObjectDef object = objects[index];
                    if (object != null)
                    {
                        object.frameIndex = 0;
                        object.frameStep = 1;
                        object.frameCycle = 0;
                    }
                    index++;
                    check = true;
                }
            }
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.A(").append(x).append(',').append(b).append(')')
                    .toString());
        }
    }
    
    /**
     * Returns the node after the sentinel head and stores its successor as the cursor. For an
     * empty list it clears the cursor and returns null. A clear of true also calls addOccluder
     * with fixed arguments.
     */
    final Node getFirst(boolean clear)
    {
        try
        {
            NodeCursor.cursorCount++;
            Node node = this.list.head.next;
            if (node == this.list.head)
            {
                this.cursor = null;
                return null;
            }
            if (clear)
            {
                addOccluder(-93, -16, 59, -105, -52, true, 47);
            }
            this.cursor = node.next;
            return node;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.B(").append(clear).append(')').toString());
        }
    }
    
    static TextureLoader2[] cacheSlots = new TextureLoader2[14];
    static int cursorCount;
    private Node cursor;
    
    /**
     * Returns the node stored as the cursor and moves the cursor to that node's successor. On
     * reaching the head it clears the cursor and returns null. Call it only after getFirst has
     * returned a node, since a null cursor is followed without a check.
     */
    final Node getNext(int i)
    {
        try
        {
            NodeCursor.advanceCount++;
            Node node = this.cursor;
            // The quotient is never used. The division throws ArithmeticException for i from 7 to
            // 77, where (42 - i) / 36 is 0.
            int guard = -109 / ((42 - i) / 36);
            if (this.list.head == node)
            {
                this.cursor = null;
                return null;
            }
            this.cursor = node.next;
            return node;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.G(").append(i).append(')').toString());
        }
    }
    
    /**
     * Only mode 2 binds queue and counts the call. Any other mode returns with the list unchanged.
     */
    final void attach(int mode, Deque queue)
    {
        try
        {
            if (mode != 2)
            {
                return;
            }
            this.list = queue;
            NodeCursor.attachCount++;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.F(").append(mode).append(',')
                    .append(queue != null ? "{...}" : "null").append(')').toString());
        }
    }
    
    /**
     * With client.reentryFlag zero, types 8 and 16 each append one Occluder spanning a diagonal of
     * the tile. Every other type gets or creates SceneTiles.tiles[plane][tileX][tileY], stores v1
     * and v2 there (type 1 as heightZ and offsetX, type 2 as heightX and offsetZ) and rebuilds
     * plane faces when PixelRenderer.enabled is set. Afterwards tileCount is incremented, and a
     * bool of true runs loadScene(true, 77).
     */
    static final void addOccluder(int v1, int v2, int tileX, int tileY, int type, boolean bool, int plane)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            do
            {
                // ~type != -17 means type is not 16.
                if (type != 8 && ~type != -17)
                {
                    SceneTile tile = SceneTiles.tiles[plane][tileX][tileY];
                    if (tile == null)
                    {
                        tile = SceneTiles.tiles[plane][tileX][tileY] = new SceneTile(plane);
                    }
                    if (type == 1)
                    {
                        tile.heightZ = (short) v1;
                        tile.offsetX = (short) v2;
                    }
                    else if (type == 2)
                    {
                        tile.heightX = (short) v1;
                        tile.offsetZ = (short) v2;
                        if (bb)
                        {
                            tile.heightZ = (short) v1;
                            tile.offsetX = (short) v2;
                        }
                    }
                    if (!PixelRenderer.enabled)
                    {
                        break;
                    }
                    PlaneFaceBuilder.buildFaces(8390);
                    if (!bb)
                    {
                        break;
                    }
                }
                if (~type != -9)
                {
                    // Type 16: x runs from the tile's far edge back to baseX while z runs forward.
                    // With sceneCount 7, xCallCount 128 and tileX 3, x goes from 512 to 384. The
                    // top edge uses the two sampled corner heights and the bottom edge lies v2
                    // below them.
                    int baseX = tileX << SceneObject4.sceneCount;
                    int offset = CanvasRendererBase.xCallCount;
                    int heightA = TileRenderer4.cachedSprites[plane].getHeight(tileY, 1 + tileX, (byte) -53);
                    int heightB = TileRenderer4.cachedSprites[plane].getHeight(1 + tileY, tileX, (byte) -58);
                    int startX = baseX + offset;
                    int endX = startX - offset;
                    int startZ = tileY << SceneObject4.sceneCount;
                    int endZ = startZ + offset;
                    // Appends at Model2.count and advances it. Each call adds at most one polygon
                    // unless client.reentryFlag is set.
                    ShaderLoader.models[Model2.count++] = (new Occluder(type, plane, startX, endX, endX, startX, heightA, heightB, heightB - v2, heightA - v2, startZ, endZ, endZ, startZ));
                    if (!bb)
                    {
                        break;
                    }
                }
                // Type 8 takes the other diagonal: x and z both run forward from the tile's
                // origin, with heights sampled at the origin corner and the opposite corner.
                int startX = tileX << SceneObject4.sceneCount;
                int offset = CanvasRendererBase.xCallCount;
                int startZ = tileY << SceneObject4.sceneCount;
                int endX = startX + offset;
                int heightA = TileRenderer4.cachedSprites[plane].getHeight(tileY, tileX, (byte) -52);
                int heightB = TileRenderer4.cachedSprites[plane].getHeight(1 + tileY, tileX + 1, (byte) -86);
                int rowZ = tileY << SceneObject4.sceneCount;
                int endZ = rowZ + offset;
                ShaderLoader.models[Model2.count++] = (new Occluder(type, plane, startX, endX, endX, startX, heightA, heightB, heightB - v2, heightA - v2, startZ, endZ, endZ, startZ));
            }
            while (false);
            NodeCursor.tileCount++;
            if (!bool)
            {
                return;
            }
            loadScene(true, (byte) 77);
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.C(").append(v1).append(',').append(v2).append(',')
                    .append(tileX).append(',').append(tileY).append(',').append(type).append(',').append(bool)
                    .append(',').append(plane).append(')').toString());
        }
    }
    
    public NodeCursor()
    {}
    
    NodeCursor(Deque source)
    {
        try
        {
            this.list = source;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jfa.<init>(").append(source != null ? "{...}" : "null")
                    .append(')').toString());
        }
    }
}
