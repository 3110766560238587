/*
 * Holds small per-model arrays copied from an NPC definition and provides static GL helpers:
 * compileShader compiles shader source through the jaggl OpenGL binding into a ResourceTracker,
 * and rotateIndex picks a coordinate for one of four quarter-turn rotations. compileShader reads
 * the compile status and log length through the shared GlScratch.tempCoords array, so slots 0 and
 * 1 of that array are overwritten on each compile. compileCount and mapCount count calls to
 * compileShader and rotateIndex.
 */
import jaggl.OpenGL;

final class ModelBuffers {
    static ArchiveCache2 sharedState;
    static SceneRenderer2 sharedCache = new SceneRenderer2();
    static int compileCount;
    static int mapCount;

    /** GL_MODULATE, the texture combine mode that multiplies the texture by the incoming colour. */
    static int combineModulate = 8448;

    int[]   counts    = new int[3];
    int[]   altOffsets = new int[2];
    int[]   coords    = new int[3];
    int[]   offsets   = new int[2];
    short[] indices;
    short[] extraIndices;

    /**
     * Copies the values and the two optional index arrays from the given definition.
     */
    ModelBuffers(NpcDefinition source) {
        try {
            this.counts[0] = source.modelIdAlt;
            this.counts[1] = source.headModelId;
            this.counts[2] = source.defaultColor;
            this.coords[0] = source.modelIndex;
            this.coords[1] = source.weaponModelId;
            this.coords[2] = source.headRotation;
            this.offsets[1] = source.headIndex;
            this.offsets[0] = source.walkAnimId;
            this.altOffsets[1] = source.secondaryColor;
            this.altOffsets[0] = source.idleAnimId;
            // Either index array stays null when the definition has none; otherwise it is copied
            // into a freshly allocated array of the same length.
            if (source.textureTo != null) {
                this.indices = new short[source.textureTo.length];
                ArrayUtil.copyShorts(source.textureTo, 0, this.indices, 0, this.indices.length);
            }

            // Returning here skips only the recolour copy, because indices has already been
            // handled.
            if (source.recolorTo == null) {
                return;
            }

            this.extraIndices = new short[source.recolorTo.length];
            ArrayUtil.copyShorts(source.recolorTo, 0, this.extraIndices, 0, this.extraIndices.length);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eg.<init>(" + (source != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Compiles a shader object from source bytes.
     *
     * @return the compiled shader, or {@code null} if the source is empty or compilation failed
     */
    static final ResourceTracker compileShader(byte[] source, Canvas2 parent, byte __unused, int mapKey) {
        try {
            compileCount++;
            if (source == null || source.length == 0) {
                return null;
            }
            // mapKey is the shader type handed to glCreateShaderObjectARB, and it is stored with
            // the handle in the ResourceTracker.
            long myId = OpenGL.glCreateShaderObjectARB(mapKey);
            OpenGL.glShaderSourceRawARB(myId, source);
            OpenGL.glCompileShaderARB(myId);
            if (__unused > -29) {
                return null;
            }
            // GL_OBJECT_COMPILE_STATUS_ARB
            OpenGL.glGetObjectParameterivARB(myId, 35713, GlScratch.tempCoords, 0);
            // Slot 0 holds the compile status, and ~status == -1 holds only when the status is 0,
            // so this branch runs only for a failed compile.
            if (~GlScratch.tempCoords[0] == -1) {
                if (GlScratch.tempCoords[0] == 0) {
                    System.out.println("Shader compile failed:");
                }
                // GL_OBJECT_INFO_LOG_LENGTH_ARB
                OpenGL.glGetObjectParameterivARB(myId, 35716, GlScratch.tempCoords, 1);
                if (GlScratch.tempCoords[1] > 1) {
                    byte[] __unused_msg = new byte[GlScratch.tempCoords[1]];
                    // glGetInfoLogARB writes the number of characters it returned into slot 1 and
                    // the log text into the new buffer.
                    OpenGL.glGetInfoLogARB(myId, GlScratch.tempCoords[1], GlScratch.tempCoords, 1, __unused_msg, 0);
                    System.out.println(new String(__unused_msg));
                }
                if (~GlScratch.tempCoords[0] == -1) {
                    // The failed shader object is deleted before null is returned, so its GL
                    // handle is not kept.
                    OpenGL.glDeleteObjectARB(myId);
                    return null;
                }
            }
            return new ResourceTracker(parent, myId, mapKey);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eg.B(" + (source != null ? "{...}" : "null") + ',' + (parent != null ? "{...}" : "null") + ',' + __unused + ',' + mapKey + ')');
        }
    }

    /**
     * Drops the two static references of this class.
     */
    public static void release(int check) {
        try {
            if (check != 0) {
                sharedState = null;
            }

            // Both references are cleared whatever value check has.
            sharedCache = null;
            sharedState = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eg.C(" + check + ')');
        }
    }

    /**
     * Returns the coordinate for the given rotation (0-3); bit 0 of flag swaps mask and width.
     */
    static final int rotateIndex(int mask, int rotation, int height, boolean __unused, int width, int flag, int idx) {
        try {
            if (!__unused) {
                sharedState = null;
            }
            // Masking with 3 maps any rotation onto 0-3; for example, 6 becomes 2 and -1 becomes
            // 3.
            rotation &= 3;
            mapCount++;
            if (~(flag & 1) == -2) {
                int temp = width;
                width = mask;
                mask = temp;
            }
            if (~rotation == -1) {
                return idx;
            }
            if (rotation == 1) {
                return height;
            }
            if (rotation == 2) {
                // For rotation 2 with width 1 and idx 3, the result is 7 - 1 + 1 - 3 = 4.
                return 7 - width + 1 + -idx;
            }
            // For rotation 3 with height 2 and mask 1, the result is 7 - 2 - 1 + 1 = 5. When bit 0
            // of flag is set, mask here holds the original width.
            return 7 - height - mask + 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eg.A(" + mask + ',' + rotation + ',' + height + ',' + __unused + ',' + width + ',' + flag + ',' + idx + ')');
        }
    }
}
