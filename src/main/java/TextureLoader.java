/**
 * Wraps one texture sprite built from a pixel array and hosts static helpers. loadArchive writes
 * the flagged preference values to a file, and reset drops the shared helper and can trigger that
 * write. computeEnvironmentUV maps a point to spherical texture coordinates.
 */
final class TextureLoader extends RenderState {
    
    static int loadCount;
    
    ScaledTexture texture;

    static SceneHelper2 helper = new SceneHelper2("", 10);
    
    static int transformCount;
    
    /**
     * helper is dropped for either argument, and only true writes the preferences. The -115 it
     * passes clears loadArchive's guard, since (-64 + 115) / 51 is 1.
     */
    public static void reset(boolean b) {
        try {
            helper = null;
            if (!b)
                return;
            loadArchive((byte) -115);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer().append("aca.B(").append(b).append(')')
                            .toString());
        }
    }
    
    static final void loadArchive(byte x) {
        boolean reentry = client.reentryFlag != 0;
        try {
            loadCount++;
            ArchiveStream fs = null;
            try {
                fs = Platform.open("2", (byte) 105);
                // (-64 - x) / 51 is 0 for x from -114 to -14. The inner handler catches that
                // ArithmeticException, so nothing is written, but the file is still closed and the
                // save time still stamped.
                int guard = 34 % ((-64 - x) / 51);
                // The layout is one byte 1, a short typeCount, then a short index and an int value
                // for each entry whose Widget.dirtyFlags flag is set. That makes 3 + 6 * typeCount
                // bytes when typeCount entries are flagged; for a typeCount of 4 that is 27.
                ByteReader stream = new ByteReader(3 - -(ShapeType.typeCount
                        * 6));
                stream.writeByte(1, 85);
                stream.writeShort(ShapeType.typeCount, -32466);
                int i = 0;
                int state;
                // Without the reentry flag the loop starts with a bounds test; with it, index 0 is
                // processed first.
                if (reentry)
                    state = 0;
                else
                    state = 1;
                // writes index and value of every flagged entry
                while (true) {
                    // The state flag alternates between the bounds test (1) and processing one
                    // index (0). The bound is values.length, while the header count is typeCount.
                    if (state != 0) {
                        if (~i <= ~BitFlags2.mediaCache.values.length)
                            break;
                        state = 0;
                    } else {
                        if (Widget.dirtyFlags[i]) {
                            stream.writeShort(i, -32466);
                            stream.writeInt(-83, BitFlags2.mediaCache.values[i]);
                        }
                        i++;
                        state = 1;
                    }
                }
                // Only the bytes up to the writer's position are written, not the rest of the
                // allocated array.
                fs.write(stream.data, 0, stream.position, 29620);
            } catch (Exception exception) {
            }
            // Closing is attempted even after a failed write, and a failure to close is swallowed
            // as well.
            try {
                if (fs != null)
                    fs.close(88);
            } catch (Exception exception) {
            }
            // The timestamp is taken and the dirty flag cleared whether or not the write succeeded.
            PreferenceTimer.lastSaveTime = (Clock.getAdjustedTime(false));
            ClientFlags.preferencesDirty = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer().append("aca.C(").append(x).append(')')
                            .toString());
        }
    }

    /**
     * Moves the point into the base's frame and rotates it by the 3x3 matrix, with matrix[axis]
     * standing in for matrix[6] in z. The direction then maps to u = 0.5 + atan2(x, z) / 2π and v
     * = asin(y / dist) / π + 0.5 + bias. A point straight along +z gives u 0.5 and v 0.5 + bias,
     * and a point at the base gives dist 0 and a NaN v.
     */
    static final void computeEnvironmentUV(int posX, float bias, int baseY,
                                           int posY, float[] uv, int baseX,
                                           int baseZ, float[] matrix,
                                           int mode, int posZ, int axis) {
        boolean reentry = client.reentryFlag != 0;
        try {
            transformCount++;
            posY -= baseY;
            posX -= baseX;
            posZ -= baseZ;
            float x = (matrix[2] * posY
                    + (matrix[0] * posZ + posX * matrix[1]));
            float y = (posX * matrix[4] + matrix[3] * posZ + posY * matrix[5]);
            float z = (matrix[axis] * posZ + posX * matrix[7]
                    + matrix[8] * posY);
            float dist = (float) Math.sqrt(z * z + (x * x + y * y));
            float u = 0.5F + (float) Math.atan2(x, z) / 6.2831855F;
            float v = ((float) Math.asin(y / dist) / 3.1415927F + 0.5F + bias);
            // Mode 1 turns (u, v) into (-v, u), mode 2 negates both, mode 3 gives (v, -u), and any
            // other mode keeps the pair.
            if (mode == 1) {
                float tmp = u;
                u = -v;
                v = tmp;
                if (!reentry) {
                    uv[1] = v;
                    uv[0] = u;
                    return;
                }
            }
            // ~mode != -3 means mode is not 2.
            if (~mode != -3) {
                if (mode == 3) {
                    float tmp = u;
                    u = v;
                    v = -tmp;
                    if (reentry) {
                        v = -v;
                        u = -u;
                    }
                }
            } else {
                v = -v;
                u = -u;
            }
            uv[1] = v;
            uv[0] = u;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    (new StringBuffer().append("aca.A(").append(posX).append
                            (',').append
                            (bias).append
                            (',').append
                            (baseY).append
                            (',').append
                            (posY).append
                            (',').append
                            (uv != null ? "{...}" : "null").append
                            (',').append
                            (baseX).append
                            (',').append
                            (baseZ).append
                            (',').append
                            (matrix != null ? "{...}" : "null").append
                            (',').append
                            (mode).append
                            (',').append
                            (posZ).append
                            (',').append
                            (axis).append
                            (')').toString()));
        }
    }
    
    TextureLoader(GlRenderer gl, int width, int height, byte[] pixels) {
        try {
            // Builds the wrapped sprite from pixels at width by height on the given renderer, and
            // setWrapMode runs right after creation with both flags false.
            texture = (PacketOpcode36.createSprite
                    (width, pixels, 6406, 3553, height, 6406, false, gl));
            texture.setWrapMode((byte) -126, false, false);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ((new StringBuffer())
                    .append("aca.<init>(").append
                    (gl != null ? "{...}" : "null").append
                    (',').append
                    (width).append
                    (',').append
                    (height).append
                    (',').append
                    (pixels != null ? "{...}" : "null").append(')')
                    .toString()));
        }
    }
}
