/*
 * Builds an OpenGL cube-map texture from six int-pixel faces, plus static helpers for rotating a
 * coordinate in a 0 to 4095 range and for dropping cached objects. The constructor sizes the base
 * texture as six size-by-size faces, binds it on texture unit 0, then uploads faces 0 to 5 either
 * through uploadInts or directly with glTexImage2Di. The static fields hold call counters and
 * cached objects that clear and releaseTexture set to null.
 */
import jaggl.OpenGL;

final class TextureCube extends GlTexture2 implements Cubemap {
    static final int rotateCoord(int coord, byte seed, int mode, int other) {
        try {
            if (seed >= -78) {
                lastBuffer = null;
            }

            // Only the low two bits choose the case, e.g. mode 5 acts as 1 and returns 4095 -
            // coord; mode 3 falls through and returns coord unchanged.
            mode &= 3;
            callCountA++;

            if (mode == 0) {
                return other;
            }

            if (mode == 1) {
                return 4095 - coord;
            }

            // ~mode == -3 holds only for mode 2.
            if (~mode == -3) {
                return 4095 - other;
            }

            return coord;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "li.D(" + coord + ',' + seed + ',' + mode + ',' + other + ')');
        }
    }

    public static void clear(byte b) {
        try {
            textureCache = null;

            if (b > -10) {
                textureCache = null;
            }

            lastBuffer = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "li.A(" + b + ')');
        }
    }

    static final void releaseTexture(int i, int i1) {
        try {
            callCountB++;

            // Nothing is unloaded when the section does not load; otherwise the slot is unloaded
            // and the cache is dropped unless i is -8163.
            if (!EntityModel.loadSection(-105, i1)) {
                return;
            }

            Unloader.unload(-1, (byte) 41, NodeCache.slots[i1]);

            if (i == -8163) {
                return;
            }

            textureCache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "li.E(" + i + ',' + i1 + ')');
        }
    }

    static int cachedIndex = -1;
    static int callCountA = 0;
    static int callCountB = 0;
    static WidgetDefaults textureCache = new WidgetDefaults(56, 3);
    static Buffer2 lastBuffer = null;

    TextureCube(Canvas2 canvas, int size, boolean flag, int[][] faces) {
        // 34067 is GL_TEXTURE_CUBE_MAP; six square faces
        super(canvas, 34067, Rasterizer.bufferPool, StateFlag.ALT_FLAG_ONE, size * size * 6, flag);

        try {
            this.renderer.bindUnit(0, this);

            // With the flag set, faces go through uploadInts and the constructor returns before
            // reaching the direct GL path below.
            if (flag) {
                int face = 0;
                boolean bool = client.reentryFlag == 0;

                while (true) {
                    if (bool) {
                        // ~face <= -7 means face >= 6, so whichever way the flag starts, exactly
                        // six faces are uploaded.
                        if (~face <= -7) {
                            return;
                        }

                        bool = false;
                    } else {
                        // 34069 is GL_TEXTURE_CUBE_MAP_POSITIVE_X, the first face target
                        uploadInts(size, faces[face], (byte) -108, size, face + 34069);
                        face++;
                        bool = true;
                    }
                }
            }

            int face = 0;
            boolean bool = client.reentryFlag == 0;

            while (true) {
                if (bool) {
                    if (~face <= -7) {
                        return;
                    }

                    bool = false;
                } else {
                    OpenGL.glTexImage2Di(face + 34069, 0, internalFormat(-114), size, size, 0,
                            Buffers.toGlFormat((byte) 79, format), this.renderer.intPixelType, faces[face], 0);
                    face++;
                    bool = true;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "li.<init>(" + (canvas != null ? "{...}" : "null") + ',' + size + ',' + flag + ',' +
                            (faces != null ? "{...}" : "null") + ')');
        }
    }
}
