final class Viewport extends Node {
    int baseZ;
    int depth;
    private int maxXLocal;
    private int originX;
    int minX;
    int maxZ;
    private int maxX;
    private int minY;
    private int minZ;
    static int callsI;
    static Drawable activeHandle;
    static int callsD;
    static int callsF;
    static int callsE;
    static int callsL;
    static int callsH;
    static int[] buffer = new int[32];
    static int callsK;
    static int callsC;
    /** Speed of the camera's move to a set position, in thousandths of the gap a step (100 or more moves at once). */
    static int cameraMoveRate;
    /** Width of the occlusion depth buffer (OcclusionBuffer.depths) TriangleRasterizer tests against. */
    static int width;
    /** One of the projection values NodeCursor.loadScene saves (the second). */
    static int x;
    /** The view size CameraController.updateCamera scales by the zoom. */
    static int baseSize;
    /**
     * The drag mode (ObjectDef.dragMode) of a component that is drawn on top of the others while
     * dragged, at transparency 128 (SceneRenderer3.drawWidgetTree). The first commit gives no
     * number for it: 2 is the project's own (0, the decoder's default, is a plain drag; 1 is
     * ActorPool.dragInPlace, drawn on top but opaque).
     */
    static int dragTranslucent = 2;
    static int scaledSize;
    static int novaCount;
    static int apexCount;
    static int oakCount;
    static int umberCount;
    static int zincValue;

    /**
     * result needs three slots: [0] = maxXLocal, [1] = startY + minZ - minX, [2] = startX +
     * originX - baseZ. Any guard other than -890 first releases the static state.
     */
    final void computeOffsets(int startX, int guard, int startY, int[] result) {
        try {
            result[0] = maxXLocal;
            result[2] = originX - (baseZ - startX);
            if (guard != -890) {
                release(false);
            }
            callsK++;
            result[1] = -minX - (-minZ - startY);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.F(" + startX + ',' + guard + ',' + startY + ',' + (result != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * buffer is dropped in every case. Unless keepBuffer is set, the audio devices are topped up
     * first (updateAudio).
     */
    public static void release(boolean keepBuffer) {
        try {
            activeHandle = null;
            if (!keepBuffer) {
                updateAudio(-120);
            }
            buffer = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.G(" + keepBuffer + ')');
        }
    }

    /**
     * Reverses computeOffsets for slots 1 and 2. For example, with originX 10 and baseZ 4, startX
     * 7 maps to 13, and x 13 maps back to 7. Because result[0] is zeroed first, index 0 ends up
     * holding the slot-1 value.
     */
    final void computeOffsetsInverse(int index, int z1, int x, int[] result) {
        try {
            callsL++;
            result[0] = 0;
            result[2] = baseZ + (-originX + x);
            result[index] = -minZ - (-minX - z1);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "le.A(" + index + ',' + z1 + ',' + x + ',' + (result != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Inclusive test: plane equals maxXLocal, minZ <= z <= maxX and originX <= x <= minY. Any
     * guard below 125 returns false.
     */
    final boolean contains(byte guard, int z, int x, int plane) {
        try {
            if (guard <= 124) {
                return false;
            }
            callsE++;
            if (plane == maxXLocal && z >= minZ && ~z >= ~maxX && originX <= x && ~minY <= ~x) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.C(" + guard + ',' + z + ',' + x + ',' + plane + ')');
        }
    }

    /**
     * Uses the same bounds as contains but skips the plane check. A guard of 68 or lower releases
     * the static state first.
     */
    final boolean containsPoint(int z, int pointZ, byte guard) {
        try {
            callsH++;
            if (guard <= 68) {
                release(false);
            }
            if (~minZ >= ~pointZ && pointZ <= maxX && z >= originX && ~z >= ~minY) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.D(" + z + ',' + pointZ + ',' + guard + ')');
        }
    }

    /**
     * Inclusive test: minX <= x <= maxZ and baseZ <= y <= depth. A guard from -34 to 42 makes the
     * divisor 0 and throws.
     */
    final boolean isInsideX(byte guard, int y, int x) {
        try {
            callsI++;
            int i = -111 % ((guard - 4) / 39);
            if (x >= minX && ~maxZ <= ~x && ~baseZ >= ~y && depth >= y) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.E(" + guard + ',' + y + ',' + x + ')');
        }
    }

    /**
     * Some arguments go to fields with other names: minX to maxXLocal, minLevel to minX, minY2 to
     * baseZ and maxY to maxZ.
     */
    Viewport(int minX, int minZ, int originX, int maxX, int minY, int minLevel, int minY2, int maxY, int depth) {
        try {
            this.depth = depth;
            this.originX = originX;
            this.maxX = maxX;
            this.minY = minY;
            this.minZ = minZ;
            baseZ = minY2;
            maxXLocal = minX;
            this.maxZ = maxY;
            this.minX = minLevel;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "le.<init>(" + minX + ',' + minZ + ',' + originX + ',' + maxX + ',' + minY + ',' + minLevel + ','
                            + minY2 + ',' + maxY + ',' + depth + ')');
        }
    }

    /**
     * Tops up the audio devices (SoundSystem.update) during long loads. A guard of -52 or higher
     * also clears activeHandle.
     */
    static final void updateAudio(int guard) {
        try {
            // Keeps the audio devices fed while a long load holds up the game loop.
            SoundSystem.update(0);
            if (guard >= -52) {
                activeHandle = null;
            }
            callsF++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "le.B(" + guard + ')');
        }
    }
}
