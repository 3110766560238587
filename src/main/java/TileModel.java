/**
 * Stores one tile region's placement (origin, size, offset, stride, depth, level, flip, source and
 * owner), set by the constructor without checks. Separately, a static routine draws a tile overlay
 * shape through a renderer.
 */
final class TileModel implements StateProvider {

    static int renderCount;
    static int callCount;
    int originX;
    int originY;
    int width;
    int height;
    boolean flipped;
    int offset;
    int stride;
    SceneUtil source;
    static int unusedCount;
    int depth;
    
    static final void renderTile(int x, int y, int z, int sw, byte[][][] shapes, int ne, int nw, int shape, RenderBase r, int se, int seFlag, int seSeFlag, int seSeFlag0) {
        try {
            renderCount++;
            // Shape 0 or sw 0 draws nothing. Shapes 9, 10 and 11 are drawn as shapes 1, 1 and 8,
            // with nw turned by 1, 3 and 3 steps modulo 4; for example, shape 10 with nw 2 draws
            // shapes[0][1].
            if(shape != 0 && ~sw != -1) {
                if(shape == 9) {
                    nw = nw + 1 & 3;
                    shape = 1;
                }
                // This check sits between the remaps, so only z above 5 reaches the draw.
                if(z <= 5)
                    return;
                if(shape == 10) {
                    nw = 3 + nw & 3;
                    shape = 1;
                }
                if(shape == 11) {
                    nw = nw - -3 & 3;
                    shape = 8;
                }
                // shapes is indexed by shape - 1, and nw picks the column within that row.
                r.drawTexturedSprite(seFlag, seSeFlag0, y, x, seSeFlag, se, shapes[shape + -1][nw], sw, ne);
            }
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dk.A(" + x + ',' + y + ',' + z + ',' + sw + ',' + (shapes != null ? "{...}" : "null") + ',' + ne + ',' + nw + ',' + shape + ',' + (r != null ? "{...}" : "null") + ',' + se + ',' + seFlag + ',' + seSeFlag + ',' + seSeFlag0 + ')');
        }
    }

    public static void clearModelCache(int i) {
        try {
            int quotient = -117 / ((i - -18) / 38);
            modelCache = null;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dk.B(" + i + ')');
        }
    }

    public final VersionTag getState(byte c) {
        try {
            // Any c other than 41 overwrites stride; the returned tag is the static
            // RenderSlot.outputA, shared by every caller.
            if(c != 41)
                stride = -93;
            callCount++;
            return RenderSlot.outputA;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dk.E(" + c + ')');
        }
    }

    static WidgetDefaults modelCache;
    Surface owner;
    int level;

    static  {
        modelCache = new WidgetDefaults(10, 4);
    }

    TileModel(int originX, SceneUtil source, Surface owner, int depth, int originY, int level, int offset, int stride, int width, int height, boolean flipped) {
        try {
            this.depth = depth;
            this.height = height;
            this.originX = originX;
            this.width = width;
            this.offset = offset;
            this.source = source;
            this.stride = stride;
            this.originY = originY;
            this.level = level;
            this.owner = owner;
            this.flipped = flipped;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dk.<init>(" + originX + ',' + (source != null ? "{...}" : "null") + ',' + (owner != null ? "{...}" : "null") + ',' + depth + ',' + originY + ',' + level + ',' + offset + ',' + stride + ',' + width + ',' + height + ',' + flipped + ')');
        }
    }
}
