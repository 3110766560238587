/**
 * Scales x and y by four per-instance fixed-point factors and passes the results to one drawing
 * routine per method: render sends them to EventRouter.dispatch with the outline colour, blit to
 * SceneHelper.renderQuad with the fill colour, fill alpha and outline colour, and draw to
 * ClanSettingsUpdater.drawArea with the fill colour and alpha. The factors come from the
 * constructor, which passes the three cell values on to TerrainLoader. Static state is a
 * 4096-entry sample table, a WidgetDefaults and a sprite Deque, all nulled by reset; setContext
 * stores its two archives in ArchiveIndex.textureIndex and CacheLoader.textureSource.
 */
final class ShapeRenderer extends TerrainLoader {

    static int blitCount;
    static int drawCount;
    static int sampleTable[] = new int[4096];
    /**
     * Multipliers with 12 fraction bits: every use multiplies a coordinate and shifts right by a
     * constant that masks to 12, so 4096 leaves the coordinate as it is and 2048 halves it.
     */
    private int originY;
    private int baseWidth;
    private int baseHeight;
    private int scaleFactor;
    static WidgetDefaults fillMode = new WidgetDefaults(121, 3);
    static Deque spriteCache = new Deque();
    static int renderCount;
    static int instanceCount;

    static final void setContext(ArchiveCache2 source, int mode, ArchiveCache2 archive, int flag) {
        try {
            ArchiveIndex.textureIndex = archive;
            // A flag above -115 runs reset, which nulls the shared sprite cache, the fill mode and
            // the sample table.
            if (flag > -115) {
                reset(117);
            }
            instanceCount++;
            CacheLoader.textureSource = source;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ps.E(").append(source != null ? "{...}" : "null").append(',').append(mode).append(',')
                    .append(archive != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
        }
    }

    final void render(int flag, int y, int x) {
        try {
            renderCount++;
            // x is scaled by originY and baseHeight, and y by baseWidth and scaleFactor; for
            // example, x 100 with originY 2048 gives px 50.
            int px = originY * x >> -2000834900;
            // A flag other than -1 overwrites scaleFactor with 87 for this call and every later
            // one.
            if (flag != -1) {
                scaleFactor = 87;
            }
            int py = baseHeight * x >> 1471710476;
            int qx = baseWidth * y >> -867687444;
            int qy = y * scaleFactor >> -834600468;
            EventRouter.dispatch(qx, (byte) -87, outlineColour, px, py, qy);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ps.C(").append(flag).append(',').append(y).append(',').append(x).append(')')
                    .toString());
        }
    }

    final void blit(int x, int flag, int y) {
        try {
            blitCount++;
            int px = x * originY >> 349077228;
            int py = x * baseHeight >> -1923991732;
            SceneHelper.renderQuad(y * baseWidth >> -1495021844, px, scaleFactor * y >> 714915820, fillAlpha, fillColour, -120, py, outlineColour);
            // Only flag 512 returns after drawing the quad; any other value goes on to call draw.
            if (flag == 512) {
                return;
            }
            draw(-1, -88, -21);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ps.B(").append(x).append(',').append(flag).append(',').append(y).append(')')
                    .toString());
        }
    }

    final void draw(int x, int y, int mode) {
        try {
            if (mode != 17793) {
                blit(124, 97, -16);
            }
            drawCount++;
            int px = originY * y >> 630459276;
            int py = y * baseHeight >> 290322476;
            int qx = x * baseWidth >> -1188645908;
            int qy = x * scaleFactor >> -1543727124;
            ClanSettingsUpdater.drawArea(fillColour, px, fillAlpha, py, qy, (byte) 28, qx);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ps.A(").append(x).append(',').append(y).append(',').append(mode).append(')')
                    .toString());
        }
    }

    ShapeRenderer(int originY, int baseWidth, int baseHeight, int scaleFactor, int cellX, int cellY, int cellZ) {
        super(cellX, cellY, cellZ);
        try {
            this.scaleFactor = scaleFactor;
            this.originY = originY;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ps.<init>(").append(originY).append(',').append(baseWidth).append(',').append(baseHeight).append(',')
                    .append(scaleFactor).append(',').append(cellX).append(',').append(cellY).append(',').append(cellZ).append(')')
                    .toString());
        }
    }

    public static void reset(int salt) {
        try {
            spriteCache = null;
            fillMode = null;
            // With the 117 from setContext, the divisor is -87 / 38 = -2 and the result is 0; a
            // salt from -7 to 67 gives a zero divisor and throws ArithmeticException, which the
            // catch wraps.
            int ratio = 66 % ((30 - salt) / 38);
            sampleTable = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ps.D(").append(salt).append(')').toString());
        }
    }
}
