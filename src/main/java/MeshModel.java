/**
 * Holds a triangle mesh and edits, lights, projects and draws it in software. The second
 * constructor adopts a ModelMesh's arrays, sorting faces and precomputing texture coordinates;
 * createChild copies only the arrays its flag bits let the child change, and most mutators throw
 * without the matching flag. Geometry edits reset stateCode and normals, colour edits ask for a
 * recolour, and computeShading or finishShading refresh shadeA, shadeB and color3 before drawing.
 * projectAndDraw culls, binds the thread's scratch arrays and projects, then drawVisible orders
 * faces for drawFace, drawFaceFlat or clipFace. With several thread contexts, a busy flag
 * serialises drawing.
 */
final class MeshModel extends Model {

    static int FULL_ANGLE = 4096;
    static int ANGLE_RESOLUTION = 4096;

    /**
     * Held true while a thread projects and draws this model, or between reset() and commit();
     * other threads wait on this object's monitor until it is cleared and notifyAll runs. Only
     * used when scene.contextCount is above 1.
     */
    private boolean busy = false;
    /**
     * Shared by all models and raised on every drawSprite call, so vertices matched in that call
     * can be stamped in visitStamp and visitStampB and recognised later without clearing either
     * array first.
     */
    private static int frameCounter = 0;
    /**
     * Number of triangles; faceA, faceB, faceC and the per-face colour, alpha, texture and shading
     * arrays are indexed from 0 to faceCount - 1.
     */
    private int faceCount = 0;
    /**
     * Source of the camera matrix, light direction, projection scales, near and far limits and the
     * per-thread contexts whose arrays this model borrows while drawing.
     */
    private SoftwareRenderer scene;
    /**
     * Particle sprites whose anchor vertices applyState moves into the supplied frame; when
     * non-null, projectAndDraw also keeps per-vertex view coordinates.
     */
    private ParticleSprite[] attachments;
    /**
     * Attachments that applyState places at one vertex each and whose transform it records; when
     * non-null, projectAndDraw also keeps per-vertex view coordinates.
     */
    private Attachment[] patches;
    /**
     * Per-face bit mask; submitPolygon modes 5 and 7 only change faces whose mask shares a bit
     * with its d argument, and a null array lets every face through.
     */
    private short[] groupFlags;
    /**
     * Set by submitPolygon mode 0 when at least one vertex fed the centroid; the next matrix-based
     * mode 2 or 3 call then moves the centroid through the matrix once and clears it.
     */
    private boolean centroidDirty = false;
    /**
     * Vertices below this index are the ones bounds, normals, lighting and drawSprite use; the
     * rest, up to vertexCount, are still moved by every transform but are ignored by updateBounds
     * and get per-vertex range checks in drawLayer.
     */
    private int primaryVertexCount = 0;
    /**
     * Number of vertices in use; the coordinate arrays may be longer when they were reused from a
     * per-thread child.
     */
    private int vertexCount = 0;
    /**
     * Number of face-anchored sprites, the length used for both spriteDefs and sprites.
     */
    private int subCount;
    /**
     * Per-sprite definition giving the anchoring face, size, texture and whether the sprite
     * replaces the face; copies always share this array.
     */
    private SpriteDef[] spriteDefs;
    /**
     * Per-sprite screen position, offset, scale, rotation and colour; copyInto copies it when the
     * child may animate sprites, because transform modes 8 to 10 write into these objects.
     */
    private SpriteState[] sprites;
    /**
     * Model-space X of each vertex. While scaledUp is set every coordinate is 16 times its normal
     * value, and copies may share this array with their parent.
     */
    private int[] vertX;
    private int[] vertY;
    private int[] vertZ;
    /**
     * Vertex index lists per group for the vertex modes of transformGroups and submitPolygon;
     * built only when flag 32 is set and the mesh has vertex groups, and those modes read its
     * length without a null check.
     */
    private int[][] groupsB;
    /**
     * First corner of each face as a vertex index; negateZ swaps this reference with faceC so
     * mirrored faces keep the winding the back-face test expects.
     */
    private short[] faceA;
    private short[] faceB;
    private short[] faceC;
    /**
     * Per-face priority, used in the constructor's sort key and, in drawVisible's fallback path,
     * to order translucent and sprite faces over the values 0 to 11.
     */
    private byte[] priority;
    /**
     * Face indices in the order the constructor's sort produced; built only for models with
     * translucent faces or sprites.
     */
    private short[] sortedFaces;
    /**
     * Per-face colour in three fields, as recolor unpacks it: hue in bits 10 to 15, saturation in
     * bits 7 to 9 and lightness in the low 7 bits. It may be dropped once shading is current and
     * no flag needs it.
     */
    private short[] colorsPacked;
    /**
     * Per-face shading mode read by computeFaceNormals and computeShading: 0 smooth from averaged
     * vertex normals, 1 flat from the face's own normal, 3 a fixed colour for untextured faces,
     * anything else hidden. computeShading sets it to null when asked to.
     */
    private byte[] faceMode;
    /**
     * True when any face has a non-zero alpha or a blend-mode-2 texture, or when a copy was made
     * with flag 256; it sends drawing through the sorted or two-pass order instead of plain index
     * order.
     */
    private boolean hasAlpha = false;
    /**
     * Per-face alpha byte: 0 counts as opaque in isTransparent, and -1 and -2 force shading modes
     * 2 and 3 in computeShading. Drawing turns it into 255 minus the unsigned value in the
     * colour's top byte, or passes it as renderer.tint.
     */
    private byte[] alphas;
    /**
     * Per-face texture id, -1 for an untextured face; null when no face is textured.
     */
    private short[] texIds;
    /**
     * Per-vertex bit mask; placeModel and submitPolygon only move vertices whose mask shares a bit
     * with their argument, and a null array makes placeModel do nothing.
     */
    private short[] groupMask;
    /**
     * Divisor for the light intensities in computeShading, so it must be non-zero whenever shading
     * is recomputed; setLevel changes it and getLayer returns it.
     */
    private int fogValue;
    /**
     * Capability bits fixed when the model or copy is made; each mutator checks the bits it needs
     * before touching arrays that may be shared, and copyInto sets a child's flags to the bits it
     * was asked for.
     */
    private int flags;
    /**
     * View-space X per vertex, borrowed from the thread context and filled only when
     * projectAndDraw decides per-vertex data is needed; drawFaceIndex and clipFace read it for
     * faces that cross the near plane.
     */
    private int[] viewX;
    private int[] viewY;
    /**
     * View-space depth per vertex, or the fixed depth b, kept for near-plane clipping.
     */
    private int[] viewDepth;
    /**
     * Height of each vertex after the model transform alone, filled when the thread context uses
     * height fog and read by drawFace.
     */
    private int[] vertexHeights;
    /**
     * Lit colour of each face's first corner. Untextured faces hold the shade level from bit 17 up
     * and a colour index below it; textured faces hold a clamped shade in the top byte and an RGB
     * value below.
     */
    private int[] shadeA;
    private int[] shadeB;
    /**
     * Lit colour of each face's third corner, or -1 when the face is one colour taken from shadeA,
     * or -2 when the face is not drawn.
     */
    private int[] color3;
    /**
     * First texture coordinate at each of a face's three corners, null for untextured faces and
     * null as a whole when no face is textured; uvB holds the second coordinate the same way.
     */
    private float[][] uvA;
    private float[][] uvB;
    /**
     * Up to four points of a clipped polygon built by clipFace, with colours here and coordinates
     * in clipX, clipY and clipZ; all four arrays belong to the thread context.
     */
    private int[] clipColors;
    private int[] clipX;
    private int[] clipY;
    private int[] clipZ;
    /**
     * Projected screen Y and X per vertex; screenX holds -5000 for a vertex nearer than nearLimit
     * during projectAndDraw and -999999 during hit testing.
     */
    private int[] screenY;
    private int[] screenX;
    /**
     * View depth of each vertex, used for z-buffering, distance fog and clipped points.
     */
    private int[] depths;
    // 0 = shading must be recomputed, 1 = colours changed since lighting, 2 = shading is current
    private int stateCode = 0;
    /**
     * Per-vertex sum of the unit normals of the smooth-shaded faces touching it, with the number
     * of such faces; null until ensureFaceNormals builds it and freed again once computeShading
     * has used it.
     */
    private FaceStat[] faceStats;
    /**
     * Per-vertex normals merged with another model by drawSprite; where an entry exists
     * computeShading uses it instead of faceStats.
     */
    private FaceStat[] faceStatsAlt;
    /**
     * Per-face normal for faces in shading mode 1, null when there are none.
     */
    private GlyphLight[] faceLighting;
    /**
     * True once any face uses a texture with a scroll speed; isVisible returns it.
     */
    private boolean animated = false;
    /**
     * Set by the colour modes of the transform methods so flush() knows to recolour the cached
     * shading.
     */
    private boolean pendingUpdate;
    /**
     * Model transform last passed to projectAndDraw or hitTestFull, kept in a field so the
     * height-fog pass can read its rows.
     */
    private AffineMatrix lightState;
    /**
     * Thread context whose arrays are currently bound; bindRenderBuffers compares against it to
     * skip rebinding for the same thread.
     */
    private Factory currentFrame;
    /**
     * Rasterizer of the drawing thread, set by bindRenderBuffers and cleared at the end of
     * projectAndDraw.
     */
    private Rasterizer2 renderer;
    /**
     * Per-face index into spriteDefs, or -1 for no sprite; drawVisible fills it and projectAndDraw
     * resets it, because the array belongs to the thread context and every model drawn on that
     * thread uses it.
     */
    private int[] spriteIndex;
    /**
     * Per-vertex stamps for this model and for the other model in drawSprite, both taken from the
     * calling thread's context.
     */
    private int[] visitStamp;
    private int[] visitStampB;
    /**
     * Pivot for the rotate and scale modes of the transform methods; mode 0 of each sets it, in
     * scaled units for transformGroups and submitPolygon.
     */
    private int centroidX;
    private int centroidY;
    private int centroidZ;
    /**
     * Axis-aligned bounds over the primary vertices, stored as short so values outside that range
     * are truncated; valid only while boundsValid is true.
     */
    private short minX;
    private short maxX;
    private short minY;
    private short maxY;
    private short minZ;
    private short maxZ;
    /**
     * Ceiling of the largest horizontal distance from the model origin, from X and Z only; radius2
     * also includes Y.
     */
    private short radius;
    private short radius2;
    /**
     * Cleared by the rotate, negate, scale, height-fitting and flush paths; getters and culling
     * call updateBounds when it is false.
     */
    private boolean boundsValid = false;
    /**
     * True while all coordinates are multiplied by 16 for group animation; flush() divides them
     * back.
     */
    private boolean scaledUp = false;
    /**
     * Applied as brightness / 128 to each face's lightness field when shading, so 128 leaves
     * colours unchanged.
     */
    private int brightness;
    /**
     * Eight corners of the bounding box tested by hitTestFull, borrowed from the thread context.
     */
    private int[] scratchX;
    private int[] scratchY;
    private int[] scratchZ;
    /**
     * Face index lists per label for the alpha and colour group modes, built when flag 128 or 256
     * is set and the mesh has labels.
     */
    private int[][] texGroups;
    /**
     * Sprite index lists per tag group for the sprite group modes, built when flag 1024 is set and
     * the mesh has tags.
     */
    private int[][] groupsC;
    /**
     * Thread context whose cached child models are bound below; bindTextureSet compares against it
     * to skip rebinding.
     */
    private Factory frameSetA;
    /**
     * Reusable child models taken from the thread context; createChild pairs them by slot as a
     * copy target and a source of spare arrays.
     */
    private MeshModel frameSetB;
    private MeshModel frameSetC;
    private MeshModel frameSetD;
    private MeshModel frameSetE;
    private MeshModel frameSetF;
    private MeshModel frameSetG;
    private MeshModel frameSetH;
    private MeshModel frameSetI;
    private MeshModel frameSetJ;
    private MeshModel frameSetK;

    /**
     * Exact-angle case of rotateYWithNormals: turns vertices and their normals together. faceStats must
     * be non-null and covers primary vertices only.
     */
    private final void turnLeft() {
        synchronized (this) {
            // Maps (x, z) to (z, -x), which is rotateY's general formula with sin = 1 and cos = 0,
            // and gives the cached normal sums the same mapping so they still match the vertices.
            for (int i = 0; i < primaryVertexCount; i++) {
                int tmp = vertX[i];
                vertX[i] = vertZ[i];
                vertZ[i] = -tmp;
                if (faceStats[i] != null) {
                    int s = faceStats[i].x;
                    faceStats[i].x = faceStats[i].z;
                    faceStats[i].z = -s;
                }
            }
            // Normals of flat-shaded faces follow the same mapping.
            if (faceLighting != null) {
                for (int i = 0; i < faceCount; i++) {
                    if (faceLighting[i] != null) {
                        int l = faceLighting[i].x;
                        faceLighting[i].x = faceLighting[i].z;
                        faceLighting[i].z = -l;
                    }
                }
            }
            // Vertices past primaryVertexCount have no normals, so they only get the coordinate
            // swap.
            for (int i = primaryVertexCount; i < vertexCount; i++) {
                int tmp = vertX[i];
                vertX[i] = vertZ[i];
                vertZ[i] = -tmp;
            }
            // stateCode 0 makes the next computeShading relight from the turned normals; bounds
            // change because the X and Z extents trade places.
            stateCode = 0;
            boundsValid = false;
        }
    }

    /**
     * Exact-angle case of rotateY. Normals are discarded rather than turned.
     */
    private final void turnRight() {
        synchronized (this) {
            // Maps (x, z) to (-z, x), rotateY's general formula with sin = -1 and cos = 0.
            for (int i = 0; i < vertexCount; i++) {
                int tmp = vertZ[i];
                vertZ[i] = vertX[i];
                vertX[i] = -tmp;
            }
            // clearCaches drops normals and bounds; stateCode is left as it was.
            clearCaches();
        }
    }

    private final void ensureFaceNormals() {
        // Builds normals only when shading is due and none are cached.
        if (stateCode == 0 && faceStats == null) {
            // With several thread contexts the build runs under this object's lock, the same lock
            // updateFrame holds around computeShading.
            if (scene.contextCount > 1) {
                synchronized (this) {
                    computeFaceNormals();
                }
            } else {
                computeFaceNormals();
            }
        }
    }

    /**
     * Clamps a shade to 2..126; for example 130 becomes 126 and -5 becomes 2.
     */
    private final int clampShade(int shade) {
        if (shade < 2) {
            shade = 2;
        } else if (shade > 126) {
            shade = 126;
        }
        return shade;
    }

    private final int blendShade(int color, int amount) {
        // Scales the low 7-bit lightness field by amount / 128, clamps it to 2..126 and keeps the
        // upper bits: color 0x1234 with amount 64 gives 52 * 64 >> 7 = 26, so the result is 0x1200
        // + 26 = 0x121A.
        int shade = amount * (color & 0x7f) >> 7;
        if (shade < 2) {
            shade = 2;
        } else if (shade > 126) {
            shade = 126;
        }
        return (color & 0xff80) + shade;
    }

    @Override
    final int getRange() {
        // The bound getters rebuild bounds lazily so they reflect the latest vertex edits; this
        // one returns maxX, getRotation minY, getTileX maxY, getLength maxZ, getScale minX,
        // getSpriteWidth minZ, getStepCount radius and getDepth radius2.
        if (!boundsValid) {
            updateBounds();
        }
        return maxX;
    }

    @Override
    final Model createChild(byte slot, int flagBits, boolean copyAll) {
        // Refreshes the cached per-thread child models so the slots below refer to this thread's
        // set.
        bindTextureSet(Thread.currentThread());
        MeshModel primary;
        MeshModel secondary;
        // Slots 1 to 5 pair a target with a different source whose spare arrays copyInto reuses;
        // any other slot gets a fresh model acting as both, so its copied arrays are newly
        // allocated.
        if (slot == 1) {
            primary = frameSetG;
            secondary = frameSetF;
        } else if (slot == 2) {
            primary = frameSetI;
            secondary = frameSetB;
        } else if (slot == 3) {
            primary = frameSetC;
            secondary = frameSetD;
        } else if (slot == 4) {
            primary = frameSetE;
            secondary = frameSetK;
        } else if (slot == 5) {
            primary = frameSetJ;
            secondary = frameSetH;
        } else {
            secondary = primary = new MeshModel(scene);
        }
        // secondary is the target returned and primary supplies reusable arrays; z is true for
        // slots 1 to 5, which pads newly allocated faceMode and UV arrays by 100 faces.
        return copyInto(secondary, primary, flagBits, slot != 0, copyAll);
    }

    @Override
    final int getRotation() {
        if (!boundsValid) {
            updateBounds();
        }
        return minY;
    }

    @Override
    final ParticleSprite[] getModels() {
        return attachments;
    }

    private final void bindRenderBuffers(Thread thread) {
        // The rasterizer is refreshed on every call, while the borrowed arrays are rebound only
        // when the thread context changes.
        Factory factory = scene.getThreadContext(thread);
        renderer = factory.rasterizer;
        if (factory == currentFrame) {
            return;
        }
        // These arrays belong to the thread context, not to this model, so a model drawn from
        // several threads relies on the busy flag in projectAndDraw to keep one thread's bindings
        // in place while it draws.
        currentFrame = factory;
        vertexHeights = currentFrame.vertexHeights;
        viewX = currentFrame.viewX;
        viewY = currentFrame.viewY;
        viewDepth = currentFrame.viewDepth;
        screenX = currentFrame.screenX;
        screenY = currentFrame.screenY;
        depths = currentFrame.depths;
        scratchX = currentFrame.scratchX;
        scratchY = currentFrame.scratchY;
        scratchZ = currentFrame.scratchZ;
        clipX = currentFrame.clipX;
        clipY = currentFrame.clipY;
        clipZ = currentFrame.clipZ;
        clipColors = currentFrame.clipColors;
        visitStamp = currentFrame.visitStamp;
        visitStampB = currentFrame.visitStampB;
        spriteIndex = currentFrame.spriteIndex;
    }

    // b is a fixed projection depth, or -1 to use each vertex's own depth
    private final void projectAndDraw(Rasterizer raster, HitShape shape, int b, int a) {
        // zone may be null; when given, the projected vertical axis of the model is written into
        // it.
        SegmentArea zone = (SegmentArea) shape;
        // A model with no primary vertices has no usable bounds, so nothing is drawn.
        if (primaryVertexCount < 1) {
            return;
        }
        // The raster argument must be an AffineMatrix holding the model transform; it stays in
        // lightState for the height-fog computation below.
        lightState = (AffineMatrix) raster;
        AffineMatrix settings = scene.camera;
        if (!boundsValid) {
            updateBounds();
        }
        int axisAligned = 0;
        // The model rotation counts as identity when its diagonal is 16384, one in the 14-bit
        // fixed point the rotation code uses, and the rest is zero; the combined terms then reduce
        // to camera entries.
        if (lightState.m00 == 16384.0F && lightState.m01 == 0.0F && lightState.m02 == 0.0F && lightState.m10 == 0.0F && lightState.m11 == 16384.0F && lightState.m12 == 0.0F && lightState.m20 == 0.0F && lightState.m21 == 0.0F && lightState.m22 == 16384.0F) {
            axisAligned = 1;
        }
        // fx is the view depth of the model origin and fy how much depth changes per unit of model
        // Y; culling treats the model as its Y axis from minY to maxY widened by radius.
        float fx = settings.tz + settings.m20 * lightState.tx + settings.m21 * lightState.ty + settings.m22 * lightState.tz;
        float fy = axisAligned != 0 ? settings.m21 : settings.m20 * lightState.m01 + settings.m21 * lightState.m11 + settings.m22 * lightState.m21;
        int minSx = (int) (fx + minY * fy);
        int maxSx = (int) (fx + maxY * fy);
        int minX1;
        int maxX1;
        // fy can be negative, so the smaller projected end is chosen before the radius is
        // subtracted and added.
        if (minSx > maxSx) {
            minX1 = maxSx - radius;
            maxX1 = minSx + radius;
        } else {
            minX1 = minSx - radius;
            maxX1 = maxSx + radius;
        }
        // Skips the model when its whole depth range lies at or past farLimit or at or before
        // nearLimit.
        if (minX1 >= scene.farLimit) {
            return;
        }
        if (maxX1 <= scene.nearLimit) {
            return;
        }
        // The same capsule is projected on the view X axis; the extents are scaled by projScaleX
        // so that dividing by a depth gives screen offsets.
        float fz = settings.tx + settings.m00 * lightState.tx + settings.m01 * lightState.ty + settings.m02 * lightState.tz;
        float fw = axisAligned != 0 ? settings.m01 : settings.m00 * lightState.m01 + settings.m01 * lightState.m11 + settings.m02 * lightState.m21;
        int minSy = (int) (fz + minY * fw);
        int maxSy = (int) (fz + maxY * fw);
        int minY1;
        int maxY1;
        if (minSy > maxSy) {
            minY1 = (maxSy - radius) * scene.projScaleX;
            maxY1 = (minSy + radius) * scene.projScaleX;
        } else {
            minY1 = (minSy - radius) * scene.projScaleX;
            maxY1 = (maxSy + radius) * scene.projScaleX;
        }
        // With perspective the extents are divided by the capsule's largest depth maxX1, with a
        // fixed depth by b; the model is skipped when the range lies entirely beyond either screen
        // threshold.
        if (b == -1) {
            if (minY1 / maxX1 >= scene.farX) {
                return;
            }
            if (maxY1 / maxX1 <= scene.nearThresholdX) {
                return;
            }
        } else {
            if (minY1 / b >= scene.farX) {
                return;
            }
            if (maxY1 / b <= scene.nearThresholdX) {
                return;
            }
        }
        // The same test on the view Y axis, scaled by projScale.
        float fu = settings.ty + settings.m10 * lightState.tx + settings.m11 * lightState.ty + settings.m12 * lightState.tz;
        float fv = axisAligned != 0 ? settings.m11 : settings.m10 * lightState.m01 + settings.m11 * lightState.m11 + settings.m12 * lightState.m21;
        int minSz = (int) (fu + minY * fv);
        int maxSz = (int) (fu + maxY * fv);
        int minZ1;
        int maxZ1;
        if (minSz > maxSz) {
            minZ1 = (maxSz - radius) * scene.projScale;
            maxZ1 = (minSz + radius) * scene.projScale;
        } else {
            minZ1 = (minSz - radius) * scene.projScale;
            maxZ1 = (maxSz + radius) * scene.projScale;
        }
        if (b == -1) {
            if (minZ1 / maxX1 >= scene.farThreshold) {
                return;
            }
            if (maxZ1 / maxX1 <= scene.nearThresholdY) {
                return;
            }
        } else {
            if (minZ1 / b >= scene.farThreshold) {
                return;
            }
            if (maxZ1 / b <= scene.nearThresholdY) {
                return;
            }
        }
        float m1;
        float m2;
        float m3;
        float m4;
        float m5;
        float m6;
        // m1..m3 and m4..m6 are the view-space images of model X and Z, and the model Y column is
        // fw, fv and fy from above, so each vertex needs only these nine products and three
        // offsets.
        if (axisAligned != 0) {
            m1 = settings.m00;
            m2 = settings.m10;
            m3 = settings.m20;
            m4 = settings.m02;
            m5 = settings.m12;
            m6 = settings.m22;
        } else {
            m1 = settings.m00 * lightState.m00 + settings.m01 * lightState.m10 + settings.m02 * lightState.m20;
            m2 = settings.m10 * lightState.m00 + settings.m11 * lightState.m10 + settings.m12 * lightState.m20;
            m3 = settings.m20 * lightState.m00 + settings.m21 * lightState.m10 + settings.m22 * lightState.m20;
            m4 = settings.m00 * lightState.m02 + settings.m01 * lightState.m12 + settings.m02 * lightState.m22;
            m5 = settings.m10 * lightState.m02 + settings.m11 * lightState.m12 + settings.m12 * lightState.m22;
            m6 = settings.m20 * lightState.m02 + settings.m21 * lightState.m12 + settings.m22 * lightState.m22;
        }
        // Waits for any other thread drawing this model; interrupts are swallowed so the wait
        // simply resumes.
        if (scene.contextCount > 1) {
            synchronized (this) {
                while (busy) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                busy = true;
            }
        }
        bindRenderBuffers(Thread.currentThread());
        // Bit 2 of a selects the rasterizer mode for this draw.
        if ((a & 2) != 0) {
            renderer.setMode(true);
        } else {
            renderer.setMode(false);
        }
        boolean clipped = false;
        // Per-vertex view coordinates are kept when the capsule reaches the near plane, so faces
        // may need clipping, or when the model has particles or attachments.
        int needsPerVertex = (minX1 > scene.nearLimit ? 0 : 1) == 0 && attachments == null && patches == null ? 0 : 1;
        // Screen width and centre are copied from the rasterizer so the face code can test against
        // them.
        currentFrame.screenWidth = renderer.clipMax;
        currentFrame.centerX = renderer.originX;
        currentFrame.centerY = renderer.originY;
        int projScaleX = scene.projScaleX;
        int projScale = scene.projScale;
        int nearLimit = scene.nearLimit;
        if (b == -1) {
            // Perspective projection: screen = centre + view coordinate * scale / depth.
            for (int k = 0; k < vertexCount; k++) {
                int vx = vertX[k];
                int vy = vertY[k];
                int vz = vertZ[k];
                float px = fz + m1 * vx + fw * vy + m4 * vz;
                float py = fu + m2 * vx + fv * vy + m5 * vz;
                float pz = fx + m3 * vx + fy * vy + m6 * vz;
                // depths keeps the true depth even for vertices that are not projected, since it
                // feeds z-buffering and fog.
                depths[k] = (int) pz;
                if (pz >= nearLimit) {
                    screenX[k] = currentFrame.centerX + (int) (px * projScaleX / pz);
                    screenY[k] = currentFrame.centerY + (int) (py * projScale / pz);
                } else {
                    screenX[k] = -5000;
                    clipped = true;
                }
                if (needsPerVertex != 0) {
                    viewX[k] = (int) px;
                    viewY[k] = (int) py;
                    viewDepth[k] = (int) pz;
                }
                // Height fog uses the vertex height after the model transform only, without the
                // camera.
                if (currentFrame.heightFog) {
                    vertexHeights[k] = (int) (lightState.ty + (lightState.m10 * vx + lightState.m11 * vy + lightState.m12 * vz));
                }
            }
            // Each sprite sits at the integer average of its face's three corners, shifted by its
            // view-space offset.
            if (spriteDefs != null) {
                for (int s = 0; s < subCount; s++) {
                    SpriteDef spriteDef = spriteDefs[s];
                    SpriteState sprite = sprites[s];
                    short f1 = faceA[spriteDef.face];
                    short f2 = faceB[spriteDef.face];
                    short f3 = faceC[spriteDef.face];
                    int ax = (vertX[f1] + vertX[f2] + vertX[f3]) / 3;
                    int ay = (vertY[f1] + vertY[f2] + vertY[f3]) / 3;
                    int az = (vertZ[f1] + vertZ[f2] + vertZ[f3]) / 3;
                    float px = sprite.offsetX + (fz + m1 * ax + fw * ay + m4 * az);
                    float py = sprite.offsetY + (fu + m2 * ax + fv * ay + m5 * az);
                    float pz = fx + m3 * ax + fy * ay + m6 * az;
                    // Sprite size is scale * size * projScale / (depth * 128), so scale 128 means
                    // natural size: scaleX 128, width 64, projScaleX 512 and depth 1024 give 32
                    // pixels. Sprites at or nearer than nearLimit get zero size.
                    if (pz > scene.nearLimit) {
                        sprite.screenX = scene.originX + (int) (px * projScaleX / pz);
                        sprite.screenY = scene.originY + (int) (py * projScale / pz);
                        sprite.depth = (int) pz - spriteDef.depthOffset;
                        sprite.screenWidth = (int) (sprite.scaleX * spriteDef.width * projScaleX / (pz * 128.0F));
                        sprite.screenHeight = (int) (sprite.scaleY * spriteDef.height * projScale / (pz * 128.0F));
                    } else {
                        sprite.screenHeight = 0;
                        sprite.screenWidth = 0;
                    }
                }
            }
        } else {
            // Fixed-depth projection: every vertex is divided by b, so none is marked for
            // clipping, while depths still holds the real depth for the z-buffer.
            for (int k = 0; k < vertexCount; k++) {
                int vx = vertX[k];
                int vy = vertY[k];
                int vz = vertZ[k];
                float px = fz + m1 * vx + fw * vy + m4 * vz;
                float py = fu + m2 * vx + fv * vy + m5 * vz;
                depths[k] = (int) (fx + m3 * vx + fy * vy + m6 * vz);
                screenX[k] = currentFrame.centerX + (int) (px * projScaleX / b);
                screenY[k] = currentFrame.centerY + (int) (py * projScale / b);
                if (needsPerVertex != 0) {
                    viewX[k] = (int) px;
                    viewY[k] = (int) py;
                    viewDepth[k] = b;
                }
                if (currentFrame.heightFog) {
                    vertexHeights[k] = (int) (lightState.ty + (lightState.m10 * vx + lightState.m11 * vy + lightState.m12 * vz));
                }
            }
            if (spriteDefs != null) {
                for (int s = 0; s < subCount; s++) {
                    SpriteDef spriteDef = spriteDefs[s];
                    SpriteState sprite = sprites[s];
                    short f1 = faceA[spriteDef.face];
                    short f2 = faceB[spriteDef.face];
                    short f3 = faceC[spriteDef.face];
                    int ax = (vertX[f1] + vertX[f2] + vertX[f3]) / 3;
                    int ay = (vertY[f1] + vertY[f2] + vertY[f3]) / 3;
                    int az = (vertZ[f1] + vertZ[f2] + vertZ[f3]) / 3;
                    float px = fz + m1 * ax + fw * ay + m4 * az;
                    float py = fu + m2 * ax + fv * ay + m5 * az;
                    float pz = fx + m3 * ax + fy * ay + m6 * az;
                    sprite.screenX = scene.originX + (int) (px * projScaleX / b);
                    sprite.screenY = scene.originY + (int) (py * projScale / b);
                    sprite.depth = b - spriteDef.depthOffset;
                    // b << 7 is b * 128, the same natural-size rule as the perspective branch but
                    // in integer arithmetic.
                    sprite.screenWidth = sprite.scaleX * spriteDef.width * projScaleX / (b << 7);
                    sprite.screenHeight = sprite.scaleY * spriteDef.height * projScale / (b << 7);
                }
            }
        }
        // Projects the model's vertical axis through the centre of its X and Z bounds, from minY
        // to maxY, as start and end points in the zone.
        if (zone != null) {
            int k = 0;
            int visible = 1;
            int midX = minX + maxX >> 1;
            int midY = minZ + maxZ >> 1;
            int midX1 = midX;
            short gy1 = minY;
            int midY1 = midY;
            float px = fz + m1 * midX1 + fw * gy1 + m4 * midY1;
            float py = fu + m2 * midX1 + fv * gy1 + m5 * midY1;
            float pz = fx + m3 * midX1 + fy * gy1 + m6 * midY1;
            // An endpoint nearer than nearLimit is not projected here; k records that one needs
            // handling below.
            if (pz >= nearLimit) {
                int depth = (int) pz;
                if (b != -1) {
                    depth = b;
                }
                zone.startX = scene.originX + (int) (px * projScaleX / depth);
                zone.startY = scene.originY + (int) (py * projScale / depth);
            } else {
                k = 1;
            }
            int midX2 = midX;
            short gy2 = maxY;
            int midY2 = midY;
            float qx = fz + m1 * midX2 + fw * gy2 + m4 * midY2;
            float qy = fu + m2 * midX2 + fv * gy2 + m5 * midY2;
            float qz = fx + m3 * midX2 + fy * gy2 + m6 * midY2;
            if (qz >= nearLimit) {
                int depth = (int) qz;
                if (b != -1) {
                    depth = b;
                }
                zone.endX = scene.originX + (int) (qx * projScaleX / depth);
                zone.endY = scene.originY + (int) (qy * projScale / depth);
            } else {
                k = 1;
            }
            if (k != 0) {
                // When both ends are too near the zone stays inactive; when only one is, its
                // screen point is derived from the two endpoints with the factor t and projected
                // at nearLimit, or at b for a fixed depth.
                if (pz < nearLimit && qz < nearLimit) {
                    visible = 0;
                } else if (pz < nearLimit) {
                    float t = (qz - scene.nearLimit) / (qz - pz);
                    int sx = (int) (qx + (qx - px) * t);
                    int sy = (int) (qy + (qy - py) * t);
                    int depth = nearLimit;
                    if (b != -1) {
                        depth = b;
                    }
                    zone.startX = scene.originX + sx * projScaleX / depth;
                    zone.startY = scene.originY + sy * projScale / depth;
                } else if (qz < nearLimit) {
                    float t = (pz - nearLimit) / (pz - qz);
                    int sx = (int) (px + (px - qx) * t);
                    int sy = (int) (py + (py - qy) * t);
                    int depth = nearLimit;
                    if (b != -1) {
                        depth = b;
                    }
                    zone.endX = scene.originX + sx * projScaleX / depth;
                    zone.endY = scene.originY + sy * projScale / depth;
                }
            }
            if (visible != 0) {
                // The zone radius is the screen width of the model radius at the deeper endpoint,
                // measured from that endpoint's screen X.
                if (pz > qz) {
                    int depth = (int) pz;
                    if (b != -1) {
                        depth = b;
                    }
                    zone.radius = scene.originX + (int) ((px + radius) * projScaleX / depth) - zone.startX;
                } else {
                    int depth = (int) qz;
                    if (b != -1) {
                        depth = b;
                    }
                    zone.radius = scene.originX + (int) ((qx + radius) * projScaleX / depth) - zone.endX;
                }
                zone.active = true;
            }
        }
        // Shading must be current before faces are drawn, since they read shadeA, shadeB and
        // color3; true lets computeShading drop faceMode once color3 carries its effect.
        updateFrame(true);
        // Bit 1 of a turns off depth writes.
        renderer.depthWrite = (a & 1) == 0;
        renderer.alternateMode = false;
        try {
            // Fog is on when the thread's distance fog is enabled and the capsule reaches past
            // fogStart, or when height fog is active. Exceptions from drawing are caught so the
            // busy flag below is always released.
            drawVisible(clipped, currentFrame.fogEnabled && maxX1 > currentFrame.fogStart || currentFrame.heightFog, minX1, maxX1 - minX1);
        } catch (Exception ignored) {
        }
        // spriteIndex lives in the thread context, so all faceCount entries go back to -1 for the
        // next model drawn on this thread.
        if (spriteDefs != null) {
            for (int k = 0; k < faceCount; k++) {
                spriteIndex[k] = -1;
            }
        }
        // Drops the rasterizer reference until the next bindRenderBuffers.
        renderer = null;
        // Releases the busy flag and wakes threads waiting in projectAndDraw or reset.
        if (scene.contextCount > 1) {
            synchronized (this) {
                busy = false;
                notifyAll();
            }
        }
    }

    @Override
    final int getTileX() {
        if (!boundsValid) {
            updateBounds();
        }
        return maxY;
    }

    @Override
    final boolean isInView(int a, int b, Rasterizer raster, boolean z, int c, int d) {
        // Hit test with d as the depth override; a d of 0 or less keeps perspective.
        return hitTestFull(a, b, raster, z, c, d);
    }

    @Override
    final void dispose() {
    }

    @Override
    final void drawSprite(Model model, int a, int b, int c, boolean z) {
        // Merges lighting where this model and another placed at offset (a, b, c) share vertex
        // positions, so the seam shades smoothly; both must carry flag 65536.
        MeshModel other = (MeshModel) model;
        if ((flags & 65536) != 65536) {
            throw new IllegalStateException("");
        }
        if ((other.flags & 65536) != 65536) {
            throw new IllegalStateException("");
        }
        // Both stamp arrays used below come from the calling thread's context, indexed by this
        // model's and the other model's vertices.
        bindRenderBuffers(Thread.currentThread());
        // Both models need bounds and normals; ensureFaceNormals only builds normals while
        // stateCode is 0.
        updateBounds();
        ensureFaceNormals();
        other.updateBounds();
        other.ensureFaceNormals();
        // A fresh stamp value means marks left by earlier calls never match this one.
        frameCounter++;
        int hits = 0;
        int[] otherVertX = other.vertX;
        int otherVertCount = other.primaryVertexCount;
        for (int vertex = 0; vertex < primaryVertexCount; vertex++) {
            FaceStat stat = faceStats[vertex];
            // Vertices with count 0 touch no smooth-shaded face and are skipped.
            if (stat.count != 0) {
                // Coordinates are moved into the other model's space by subtracting the offset and
                // checked against its bounds before the exact search; for example Y 100 with b 40
                // is tested as 60.
                int dy = vertY[vertex] - b;
                if (dy >= other.minY && dy <= other.maxY) {
                    int dx = vertX[vertex] - a;
                    if (dx >= other.minX && dx <= other.maxX) {
                        int dz = vertZ[vertex] - c;
                        if (dz >= other.minZ && dz <= other.maxZ) {
                            for (int otherVertex = 0; otherVertex < otherVertCount; otherVertex++) {
                                FaceStat stat1 = other.faceStats[otherVertex];
                                // Only exact position matches on smooth-shaded vertices count.
                                if (dx == otherVertX[otherVertex] && dz == other.vertZ[otherVertex] && dy == other.vertY[otherVertex] && stat1.count != 0) {
                                    // The merged arrays start as copies of each side's own sum, so
                                    // adding the other side's sum leaves both holding the combined
                                    // normal.
                                    if (faceStatsAlt == null) {
                                        faceStatsAlt = new FaceStat[primaryVertexCount];
                                    }
                                    if (other.faceStatsAlt == null) {
                                        other.faceStatsAlt = new FaceStat[otherVertCount];
                                    }
                                    FaceStat stat2 = faceStatsAlt[vertex];
                                    if (stat2 == null) {
                                        stat2 = faceStatsAlt[vertex] = new FaceStat(stat);
                                    }
                                    FaceStat stat3 = other.faceStatsAlt[otherVertex];
                                    if (stat3 == null) {
                                        stat3 = other.faceStatsAlt[otherVertex] = new FaceStat(stat1);
                                    }
                                    // stat and stat1 are never changed here, so each match adds
                                    // the other side's unmerged normal; a vertex matching several
                                    // others accumulates all of them.
                                    stat2.x += stat1.x;
                                    stat2.y += stat1.y;
                                    stat2.z += stat1.z;
                                    stat2.count += stat1.count;
                                    stat3.x += stat.x;
                                    stat3.y += stat.y;
                                    stat3.z += stat.z;
                                    stat3.count += stat.count;
                                    hits++;
                                    // Stamps both vertices so faces made only of shared vertices
                                    // can be found below.
                                    visitStamp[vertex] = frameCounter;
                                    visitStampB[otherVertex] = frameCounter;
                                }
                            }
                        }
                    }
                }
            }
        }
        // With z set and at least three matches, faces whose three corners are all shared are set
        // to mode 2 on both models, which computeShading turns into hidden faces.
        if (hits >= 3 && z) {
            for (int face = 0; face < faceCount; face++) {
                if (visitStamp[faceA[face]] == frameCounter && visitStamp[faceB[face]] == frameCounter && visitStamp[faceC[face]] == frameCounter) {
                    // faceMode is created on demand with every other face left in mode 0.
                    if (faceMode == null) {
                        faceMode = new byte[faceCount];
                    }
                    faceMode[face] = 2;
                }
            }
            for (int face = 0; face < other.faceCount; face++) {
                if (visitStampB[other.faceA[face]] == frameCounter && visitStampB[other.faceB[face]] == frameCounter && visitStampB[other.faceC[face]] == frameCounter) {
                    if (other.faceMode == null) {
                        other.faceMode = new byte[other.faceCount];
                    }
                    other.faceMode[face] = 2;
                }
            }
        }
    }

    @Override
    final void setMode(int mode) {
        // Requires flag 4096; the new brightness only shows after shading is recomputed, so
        // stateCode is reset.
        if ((flags & 4096) != 4096) {
            throw new IllegalStateException();
        }
        brightness = mode;
        stateCode = 0;
    }

    @Override
    final int getLayer() {
        return fogValue;
    }

    @Override
    final int getTileY() {
        return brightness;
    }

    @Override
    final int getLength() {
        if (!boundsValid) {
            updateBounds();
        }
        return maxZ;
    }

    @Override
    final void placeModel(Rasterizer raster, int a, boolean z) {
        // Without per-vertex masks nothing is moved.
        if (groupMask == null) {
            return;
        }
        // For each primary vertex whose mask shares a bit with a, the raster maps its coordinates
        // into temp, through worldToView when z is true and drawTexturedSpan otherwise, and the
        // result replaces the vertex.
        int[] temp = new int[3];
        for (int index = 0; index < primaryVertexCount; index++) {
            if ((a & groupMask[index]) != 0) {
                if (z) {
                    raster.worldToView(vertX[index], vertY[index], vertZ[index], temp);
                } else {
                    raster.drawTexturedSpan(vertX[index], vertY[index], vertZ[index], temp);
                }
                vertX[index] = temp[0];
                vertY[index] = temp[1];
                vertZ[index] = temp[2];
            }
        }
    }

    /**
     * True when this draw attached a sprite to the face, that is when its spriteIndex entry is not
     * -1; with no index array bound it is false.
     */
    private final boolean isUnmapped(int index) {
        if (spriteIndex == null) {
            return false;
        }
        if (spriteIndex[index] == -1) {
            return false;
        }
        return true;
    }

    /**
     * Exact-angle case of rotateY, with the same mapping as turnLeft but without normals.
     */
    private final void mirrorX() {
        synchronized (this) {
            // Maps (x, z) to (z, -x) for every vertex and drops normals and bounds instead of
            // turning them; stateCode is not reset.
            for (int index = 0; index < vertexCount; index++) {
                int temp = vertX[index];
                vertX[index] = vertZ[index];
                vertZ[index] = -temp;
            }
            clearCaches();
        }
    }

    /**
     * Exact-angle case of rotateYWithNormals that turns normals along with the vertices.
     */
    private final void mirrorZ() {
        synchronized (this) {
            // Maps (x, z) to (-z, x), rotateY's formula with sin = -1 and cos = 0, and turns the
            // normal sums the same way so they stay valid.
            for (int index = 0; index < primaryVertexCount; index++) {
                int temp = vertZ[index];
                vertZ[index] = vertX[index];
                vertX[index] = -temp;
                if (faceStats[index] != null) {
                    int b = faceStats[index].z;
                    faceStats[index].z = faceStats[index].x;
                    faceStats[index].x = -b;
                }
            }
            if (faceLighting != null) {
                for (int index = 0; index < faceCount; index++) {
                    if (faceLighting[index] != null) {
                        int c = faceLighting[index].z;
                        faceLighting[index].z = faceLighting[index].x;
                        faceLighting[index].x = -c;
                    }
                }
            }
            // Vertices past primaryVertexCount have no normals, so only their coordinates turn.
            for (int start = primaryVertexCount; start < vertexCount; start++) {
                int index = vertZ[start];
                vertZ[start] = vertX[start];
                vertX[start] = -index;
            }
            // stateCode 0 relights from the turned normals on the next draw.
            stateCode = 0;
            boundsValid = false;
        }
    }

    @Override
    final boolean tryDraw(int a, int b, Rasterizer raster, boolean z, int c) {
        // Hit test with perspective, since d = -1 disables the depth override.
        return hitTestFull(a, b, raster, z, c, -1);
    }

    @Override
    final Attachment[] getTextures() {
        return patches;
    }

    @Override
    final void reset() {
        if (scene.contextCount > 1) {
            synchronized (this) {
                while (busy) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                busy = true;
            }
        }
    }

    @Override
    final void negateZ() {
        // Requires flag 16. Negates Z for vertices and every cached normal so lighting stays
        // consistent with the mirrored shape.
        if ((flags & 16) != 16) {
            throw new IllegalStateException();
        }
        synchronized (this) {
            for (int index = 0; index < vertexCount; index++) {
                vertZ[index] = -vertZ[index];
            }
            if (faceStats != null) {
                for (int index = 0; index < primaryVertexCount; index++) {
                    if (faceStats[index] != null) {
                        faceStats[index].z = -faceStats[index].z;
                    }
                }
            }
            if (faceStatsAlt != null) {
                for (int index = 0; index < primaryVertexCount; index++) {
                    if (faceStatsAlt[index] != null) {
                        faceStatsAlt[index].z = -faceStatsAlt[index].z;
                    }
                }
            }
            if (faceLighting != null) {
                for (int index = 0; index < faceCount; index++) {
                    if (faceLighting[index] != null) {
                        faceLighting[index].z = -faceLighting[index].z;
                    }
                }
            }
            // Mirroring reverses each triangle's winding, so faceA and faceC trade places to keep
            // front faces passing drawFaceIndex's winding test. Only this model's references are
            // swapped, so copies sharing the arrays see no change.
            short[] tmp = faceA;
            faceA = faceC;
            faceC = tmp;
            // UVs follow the swapped corners: entries 0 and 2 are exchanged.
            if (uvA != null) {
                for (int index = 0; index < faceCount; index++) {
                    if (uvA[index] != null) {
                        float temp = uvA[index][0];
                        uvA[index][0] = uvA[index][2];
                        uvA[index][2] = temp;
                    }
                    if (uvB[index] != null) {
                        float temp = uvB[index][0];
                        uvB[index][0] = uvB[index][2];
                        uvB[index][2] = temp;
                    }
                }
            }
            // Bounds and lighting both depend on Z, so both are invalidated.
            boundsValid = false;
            stateCode = 0;
        }
    }

    @Override
    final boolean isVisible() {
        return animated;
    }

    @Override
    final boolean isLoaded() {
        return hasAlpha;
    }

    @Override
    final void attachModelAt(Rasterizer raster, HitShape zone, int a) {
        // Perspective draw: b = -1 projects each vertex at its own depth.
        projectAndDraw(raster, zone, -1, a);
    }

    /**
     * Returns whether screen point (a, b) falls on the model: a projected bounding box first,
     * then, unless z is set, each face's screen bounding box. c enlarges the box by powers of two
     * and a positive d projects everything at that depth.
     */
    private final boolean hitTestFull(int a, int b, Rasterizer raster, boolean z, int c, int d) {
        // The raster argument must be an AffineMatrix with the model transform; it is combined
        // with the camera into the translation f1..f3 and the rows f4..f12.
        lightState = (AffineMatrix) raster;
        AffineMatrix settings = scene.camera;
        float f1 = settings.tx + (settings.m00 * lightState.tx + settings.m01 * lightState.ty + settings.m02 * lightState.tz);
        float f2 = settings.ty + (settings.m10 * lightState.tx + settings.m11 * lightState.ty + settings.m12 * lightState.tz);
        float f3 = settings.tz + (settings.m20 * lightState.tx + settings.m21 * lightState.ty + settings.m22 * lightState.tz);
        float f4 = settings.m00 * lightState.m00 + settings.m01 * lightState.m10 + settings.m02 * lightState.m20;
        float f5 = settings.m00 * lightState.m01 + settings.m01 * lightState.m11 + settings.m02 * lightState.m21;
        float f6 = settings.m00 * lightState.m02 + settings.m01 * lightState.m12 + settings.m02 * lightState.m22;
        float f7 = settings.m10 * lightState.m00 + settings.m11 * lightState.m10 + settings.m12 * lightState.m20;
        float f8 = settings.m10 * lightState.m01 + settings.m11 * lightState.m11 + settings.m12 * lightState.m21;
        float f9 = settings.m10 * lightState.m02 + settings.m11 * lightState.m12 + settings.m12 * lightState.m22;
        float f10 = settings.m20 * lightState.m00 + settings.m21 * lightState.m10 + settings.m22 * lightState.m20;
        float f11 = settings.m20 * lightState.m01 + settings.m21 * lightState.m11 + settings.m22 * lightState.m21;
        float f12 = settings.m20 * lightState.m02 + settings.m21 * lightState.m12 + settings.m22 * lightState.m22;
        // Set when at least one box corner is at or beyond nearLimit; only then is the rectangle
        // meaningful.
        int anyInFront = 0;
        int projX = scene.originX;
        int projY = scene.originY;
        int projScaleX = scene.projScaleX;
        int projScale = scene.projScale;
        int minSx = Integer.MAX_VALUE;
        int maxSx = Integer.MIN_VALUE;
        int minSy = Integer.MAX_VALUE;
        int maxSy = Integer.MIN_VALUE;
        bindRenderBuffers(Thread.currentThread());
        if (!boundsValid) {
            updateBounds();
        }
        // The box is rebuilt around its centre with each half extent shifted left by c, so c = 1
        // doubles it: halfX 50 gives corners at the centre plus and minus 100.
        int halfX = maxX - minX >> 1;
        int halfY = maxY - minY >> 1;
        int halfZ = maxZ - minZ >> 1;
        int cx = minX + halfX;
        int cy = minY + halfY;
        int cz = minZ + halfZ;
        int x0 = cx - (halfX << c);
        int y0 = cy - (halfY << c);
        int z0 = cz - (halfZ << c);
        int x1 = cx + (halfX << c);
        int y1 = cy + (halfY << c);
        int z1 = cz + (halfZ << c);
        // Corner k takes the high X from bit 0, high Y from bit 1 and high Z from bit 2 of k.
        scratchX[0] = x0;
        scratchY[0] = y0;
        scratchZ[0] = z0;
        scratchX[1] = x1;
        scratchY[1] = y0;
        scratchZ[1] = z0;
        scratchX[2] = x0;
        scratchY[2] = y1;
        scratchZ[2] = z0;
        scratchX[3] = x1;
        scratchY[3] = y1;
        scratchZ[3] = z0;
        scratchX[4] = x0;
        scratchY[4] = y0;
        scratchZ[4] = z1;
        scratchX[5] = x1;
        scratchY[5] = y0;
        scratchZ[5] = z1;
        scratchX[6] = x0;
        scratchY[6] = y1;
        scratchZ[6] = z1;
        scratchX[7] = x1;
        scratchY[7] = y1;
        scratchZ[7] = z1;
        for (int k = 0; k < 8; k++) {
            int cxk = scratchX[k];
            int cyk = scratchY[k];
            int czk = scratchZ[k];
            float px = f1 + (f4 * cxk + f5 * cyk + f6 * czk);
            float py = f2 + (f7 * cxk + f8 * cyk + f9 * czk);
            float pz = f3 + (f10 * cxk + f11 * cyk + f12 * czk);
            // Corners nearer than nearLimit are left out; a positive d replaces each depth so
            // everything is projected at that distance.
            if (pz >= scene.nearLimit) {
                if (d > 0) {
                    pz = d;
                }
                int sx = projX + (int) (px * projScaleX / pz);
                int sy = projY + (int) (py * projScale / pz);
                if (sx < minSx) {
                    minSx = sx;
                }
                if (sx > maxSx) {
                    maxSx = sx;
                }
                if (sy < minSy) {
                    minSy = sy;
                }
                if (sy > maxSy) {
                    maxSy = sy;
                }
                anyInFront = 1;
            }
        }
        // The point must lie strictly inside the projected rectangle; with z set that alone counts
        // as a hit.
        if (anyInFront != 0 && a > minSx && a < maxSx && b > minSy && b < maxSy) {
            if (z) {
                return true;
            }
            // Otherwise all vertices are projected, with -999999 marking those too near to
            // project.
            for (int k = 0; k < vertexCount; k++) {
                int vx = vertX[k];
                int vy = vertY[k];
                int vz = vertZ[k];
                float px = f1 + (f4 * vx + f5 * vy + f6 * vz);
                float py = f2 + (f7 * vx + f8 * vy + f9 * vz);
                float pz = f3 + (f10 * vx + f11 * vy + f12 * vz);
                if (pz >= scene.nearLimit) {
                    if (d > 0) {
                        pz = d;
                    }
                    screenX[k] = projX + (int) (px * projScaleX / pz);
                    screenY[k] = projY + (int) (py * projScale / pz);
                } else {
                    screenX[k] = -999999;
                }
            }
            // A face hits when none of its corners is marked and the point lies inside its screen
            // bounding box, as tested by blendShadeTest.
            for (int k = 0; k < faceCount; k++) {
                if (screenX[faceA[k]] != -999999 && screenX[faceB[k]] != -999999 && screenX[faceC[k]] != -999999
                        && blendShadeTest(a, b, screenY[faceA[k]], screenY[faceB[k]], screenY[faceC[k]], screenX[faceA[k]], screenX[faceB[k]], screenX[faceC[k]])) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    final void setSpeed(int flagBits) {
        // With several thread contexts the change is made under the lock so it cannot interleave
        // with shading.
        if (scene.contextCount > 1) {
            synchronized (this) {
                // Before bit 65536 is cleared, updateFrame(true) brings shading up to date and,
                // unless only a recolour was pending, drops faceMode.
                if ((flags & 65536) == 65536 && (flagBits & 65536) == 0) {
                    updateFrame(true);
                }
                flags = flagBits;
            }
        } else {
            if ((flags & 65536) == 65536 && (flagBits & 65536) == 0) {
                updateFrame(true);
            }
            flags = flagBits;
        }
    }

    private final void bindTextureSet(Thread thread) {
        // Rebinds the ten cached child models only when the calling thread's context differs from
        // the one bound last.
        Factory factory = scene.getThreadContext(thread);
        if (factory == frameSetA) {
            return;
        }
        frameSetA = factory;
        frameSetF = frameSetA.frameSetF;
        frameSetB = frameSetA.frameSetB;
        frameSetD = frameSetA.frameSetD;
        frameSetK = frameSetA.frameSetK;
        frameSetH = frameSetA.frameSetH;
        frameSetG = frameSetA.frameSetG;
        frameSetI = frameSetA.frameSetI;
        frameSetC = frameSetA.frameSetC;
        frameSetE = frameSetA.frameSetE;
        frameSetJ = frameSetA.frameSetJ;
    }

    private final void computeShading(boolean z) {
        // The stored shade levels are reused; applyPending only rebuilds the colours.
        if (stateCode == 1) {
            applyPending();
            return;
        }
        // Nothing to compute; the packed colours are still dropped when none of the bits in
        // 0x97098 is set and there are no UVs, and faceMode when z asks for it.
        if (stateCode == 2) {
            if ((flags & 0x97098) == 0 && uvA == null) {
                colorsPacked = null;
            }
            if (z) {
                faceMode = null;
            }
            return;
        }
        ensureFaceNormals();
        int lightX = scene.lightDirX;
        int lightY = scene.lightDirY;
        int lightZ = scene.lightDirZ;
        // Intensities come from the scene and fogValue divides the two directional ones, so
        // contrastIntensity 256 with fogValue 768 gives shadeHi 256.
        int ambient = scene.ambientIntensity >> 8;
        int shadeHi = scene.contrastIntensity * 768 / fogValue;
        int shadeLo = scene.backLightIntensity * 768 / fogValue;
        // The output arrays are allocated once and reused on later relights; copyInto nulls them
        // for children that must relight on their own.
        if (shadeA == null) {
            shadeA = new int[faceCount];
            shadeB = new int[faceCount];
            color3 = new int[faceCount];
        }
        for (int f = 0; f < faceCount; f++) {
            byte mode;
            // Alpha -2 forces mode 3 and alpha -1 forces mode 2, overriding faceMode.
            if (faceMode == null) {
                mode = 0;
            } else {
                mode = faceMode[f];
            }
            byte alphaV;
            if (alphas == null) {
                alphaV = 0;
            } else {
                alphaV = alphas[f];
            }
            short tex;
            if (texIds == null) {
                tex = -1;
            } else {
                tex = texIds[f];
            }
            if (alphaV == -2) {
                mode = 3;
            }
            if (alphaV == -1) {
                mode = 2;
            }
            if (tex == -1) {
                if (mode == 0) {
                    // Scales the lightness field by brightness / 128 before encoding; lightness
                    // 100 with brightness 64 becomes 50.
                    int packed = colorsPacked[f] & 0xffff;
                    short base = WorldInitializer.encodeShort(-594362713, packed & ~0x7f | (packed & 0x7f) * brightness >> 7);
                    FaceStat stat;
                    // Merged normals from drawSprite take priority over the model's own sums.
                    if (faceStatsAlt != null && faceStatsAlt[faceA[f]] != null) {
                        stat = faceStatsAlt[faceA[f]];
                    } else {
                        stat = faceStats[faceA[f]];
                    }
                    // The light direction is dotted with the averaged normal, the sum over count
                    // of normals of length 256, and shifted down 16. A mode-0 face's corners all
                    // had their count raised by computeFaceNormals, so the divisor is non-zero
                    // unless faceMode changed in between.
                    int dot1 = (lightX * stat.x + lightY * stat.y + lightZ * stat.z) / stat.count >> 16;
                    // Shade is half the ambient plus the dot scaled by shadeHi when the dot
                    // exceeds 256, or by shadeLo otherwise; with ambient 64, dot 1000 and shadeHi
                    // 768 it is 32 + (768000 >> 17) = 37.
                    int s1 = (ambient >> 1) + ((dot1 > 256 ? shadeHi : shadeLo) * dot1 >> 17);
                    // The shade level is stored from bit 17 up next to the lit colour index, so
                    // finishShading can rebuild the colour after a recolour without the normals.
                    shadeA[f] = s1 << 17 | Bounds.scaleColor(base, s1, 127);
                    FaceStat stat1;
                    if (faceStatsAlt != null && faceStatsAlt[faceB[f]] != null) {
                        stat1 = faceStatsAlt[faceB[f]];
                    } else {
                        stat1 = faceStats[faceB[f]];
                    }
                    int dot2 = (lightX * stat1.x + lightY * stat1.y + lightZ * stat1.z) / stat1.count >> 16;
                    int s2 = (ambient >> 1) + ((dot2 > 256 ? shadeHi : shadeLo) * dot2 >> 17);
                    shadeB[f] = s2 << 17 | Bounds.scaleColor(base, s2, 127);
                    FaceStat stat2;
                    if (faceStatsAlt != null && faceStatsAlt[faceC[f]] != null) {
                        stat2 = faceStatsAlt[faceC[f]];
                    } else {
                        stat2 = faceStats[faceC[f]];
                    }
                    int dot3 = (lightX * stat2.x + lightY * stat2.y + lightZ * stat2.z) / stat2.count >> 16;
                    int s3 = (ambient >> 1) + ((dot3 > 256 ? shadeHi : shadeLo) * dot3 >> 17);
                    color3[f] = s3 << 17 | Bounds.scaleColor(base, s3, 127);
                } else if (mode == 1) {
                    int packed = colorsPacked[f] & 0xffff;
                    short base = WorldInitializer.encodeShort(-594362713, packed & ~0x7f | (packed & 0x7f) * brightness >> 7);
                    GlyphLight light = faceLighting[f];
                    int dot = lightX * light.x + lightY * light.y + lightZ * light.z >> 16;
                    int s = (ambient >> 1) + ((dot > 256 ? shadeHi : shadeLo) * dot >> 17);
                    shadeA[f] = s << 17 | Bounds.scaleColor(base, s, 127);
                    color3[f] = -1;
                } else if (mode == 3) {
                    shadeA[f] = 128;
                    color3[f] = -1;
                } else {
                    color3[f] = -2;
                }
            } else {
                // Textured faces use a quarter of the ambient and half the directional scale,
                // clamp the shade to 2..126 and keep it in the top byte above an RGB value from
                // shadeColor.
                int packed = colorsPacked[f] & 0xffff;
                if (mode == 0) {
                    FaceStat stat;
                    if (faceStatsAlt != null && faceStatsAlt[faceA[f]] != null) {
                        stat = faceStatsAlt[faceA[f]];
                    } else {
                        stat = faceStats[faceA[f]];
                    }
                    int dot1 = (lightX * stat.x + lightY * stat.y + lightZ * stat.z) / stat.count >> 16;
                    int c = clampShade((ambient >> 2) + ((dot1 > 256 ? shadeHi : shadeLo) * dot1 >> 18));
                    shadeA[f] = c << 24 | shadeColor(packed, tex, c);
                    FaceStat stat1;
                    if (faceStatsAlt != null && faceStatsAlt[faceB[f]] != null) {
                        stat1 = faceStatsAlt[faceB[f]];
                    } else {
                        stat1 = faceStats[faceB[f]];
                    }
                    int dot2 = (lightX * stat1.x + lightY * stat1.y + lightZ * stat1.z) / stat1.count >> 16;
                    int c1 = clampShade((ambient >> 2) + ((dot2 > 256 ? shadeHi : shadeLo) * dot2 >> 18));
                    shadeB[f] = c1 << 24 | shadeColor(packed, tex, c1);
                    FaceStat stat2;
                    if (faceStatsAlt != null && faceStatsAlt[faceC[f]] != null) {
                        stat2 = faceStatsAlt[faceC[f]];
                    } else {
                        stat2 = faceStats[faceC[f]];
                    }
                    int dot3 = (lightX * stat2.x + lightY * stat2.y + lightZ * stat2.z) / stat2.count >> 16;
                    int c2 = clampShade((ambient >> 2) + ((dot3 > 256 ? shadeHi : shadeLo) * dot3 >> 18));
                    color3[f] = c2 << 24 | shadeColor(packed, tex, c2);
                } else if (mode == 1) {
                    GlyphLight light = faceLighting[f];
                    int dot = lightX * light.x + lightY * light.y + lightZ * light.z >> 16;
                    int c = clampShade((ambient >> 2) + ((dot > 256 ? shadeHi : shadeLo) * dot >> 18));
                    shadeA[f] = c << 24 | shadeColor(packed, tex, c);
                    color3[f] = -1;
                } else {
                    color3[f] = -2;
                }
            }
        }
        // Normals are dropped after use; a later geometry edit resets stateCode so
        // ensureFaceNormals rebuilds them.
        faceStats = null;
        faceStatsAlt = null;
        faceLighting = null;
        if ((flags & 0x97098) == 0 && uvA == null) {
            colorsPacked = null;
        }
        if (z) {
            faceMode = null;
        }
        // Marks shading current until the next edit.
        stateCode = 2;
    }

    // Moves vertex heights to follow one or two ground height maps; mode selects the fitting rule
    @Override
    final void drawLayer(int mode, int amount, GL ground, GL secondGround, int offsetX, int baseHeight, int offsetZ) {
        // Mode 3 needs flags 1, 2 and 4; the other modes need flag 2.
        if (mode == 3) {
            if ((flags & 7) != 7) {
                throw new IllegalStateException();
            }
        } else {
            if ((flags & 2) != 2) {
                throw new IllegalStateException();
            }
        }
        if (!boundsValid) {
            updateBounds();
        }
        // Footprint of the bounds in ground coordinates. The range test adds one tile so the next
        // tile read by the interpolation also exists: with tileShift 7, tileSize 128 and width
        // 104, right = 13000 gives 13128 >> 7 = 102, which passes.
        int left = offsetX + minX;
        int right = offsetX + maxX;
        int near = offsetZ + minZ;
        int far = offsetZ + maxZ;
        if (mode != 4 && (left < 0 || right + ground.tileSize >> ground.tileShift >= ground.width || near < 0 || far + ground.tileSize >> ground.tileShift >= ground.length)) {
            return;
        }
        int[][] heights = ground.heights;
        int[][] secondHeights = null;
        if (secondGround != null) {
            secondHeights = secondGround.heights;
        }
        // For modes 1 to 3, when the ground at the four tiles under the footprint's corners all
        // equals baseHeight nothing moves; only those four samples are checked.
        if (mode != 4 && mode != 5) {
            int tileLeft = left >> ground.tileShift;
            int tileRight = right + (ground.tileSize - 1) >> ground.tileShift;
            int tileNear = near >> ground.tileShift;
            int tileFar = far + (ground.tileSize - 1) >> ground.tileShift;
            if (heights[tileLeft][tileNear] == baseHeight && heights[tileRight][tileNear] == baseHeight && heights[tileLeft][tileFar] == baseHeight && heights[tileRight][tileFar] == baseHeight) {
                return;
            }
        } else {
            // Modes 4 and 5 read the second ground, so they need it and need the footprint inside
            // its range.
            if (secondGround == null) {
                return;
            }
            if (left < 0 || right + secondGround.tileSize >> secondGround.tileShift >= secondGround.width || near < 0 || far + secondGround.tileSize >> secondGround.tileShift >= secondGround.length) {
                return;
            }
        }
        synchronized (this) {
            // Mode 1 adds the bilinearly interpolated ground height minus baseHeight to every
            // vertex. The fraction uses tileSize - 1 as a mask, so tileSize must be a power of two
            // equal to 1 << tileShift.
            if (mode == 1) {
                int mask = ground.tileSize - 1;
                for (int v = 0; v < primaryVertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> ground.tileShift;
                    int tileZ = z >> ground.tileShift;
                    // With tileSize 128 and x = 300, tileX is 2 and fracX 44, so h0 = (h[2][z] *
                    // 84 + h[3][z] * 44) >> 7.
                    int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                    int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                    int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                    vertY[v] = vertY[v] + height - baseHeight;
                }
                // Vertices past primaryVertexCount are outside the bounds tested above, so each is
                // range-checked and left unchanged when off the map.
                for (int v = primaryVertexCount; v < vertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> ground.tileShift;
                    int tileZ = z >> ground.tileShift;
                    if (tileX >= 0 && tileX < heights.length - 1 && tileZ >= 0 && tileZ < heights[0].length - 1) {
                        int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                        int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                        int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                        vertY[v] = vertY[v] + height - baseHeight;
                    }
                }
            } else if (mode == 2) {
                // Mode 2 applies the ground offset by height: ratio is vertex Y over minY in 16.16
                // fixed point, and only vertices with ratio below amount move, by (amount - ratio)
                // / amount of the offset. minY must be non-zero.
                int mask = ground.tileSize - 1;
                for (int v = 0; v < primaryVertexCount; v++) {
                    // With minY -200 and Y -50 the ratio is 16384, a quarter; with amount 65536
                    // the vertex gets three quarters of the ground offset, and a vertex at minY
                    // gets none.
                    int ratio = (vertY[v] << 16) / minY;
                    if (ratio < amount) {
                        int x = vertX[v] + offsetX;
                        int z = vertZ[v] + offsetZ;
                        int fracX = x & mask;
                        int fracZ = z & mask;
                        int tileX = x >> ground.tileShift;
                        int tileZ = z >> ground.tileShift;
                        int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                        int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                        int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                        vertY[v] = vertY[v] + (height - baseHeight) * (amount - ratio) / amount;
                    } else {
                        vertY[v] = vertY[v];
                    }
                }
                for (int v = primaryVertexCount; v < vertexCount; v++) {
                    int ratio = (vertY[v] << 16) / minY;
                    if (ratio < amount) {
                        int x = vertX[v] + offsetX;
                        int z = vertZ[v] + offsetZ;
                        int fracX = x & mask;
                        int fracZ = z & mask;
                        int tileX = x >> ground.tileShift;
                        int tileZ = z >> ground.tileShift;
                        if (tileX >= 0 && tileX < ground.width - 1 && tileZ >= 0 && tileZ < ground.length - 1) {
                            int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                            int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                            int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                            vertY[v] = vertY[v] + (height - baseHeight) * (amount - ratio) / amount;
                        }
                    } else {
                        vertY[v] = vertY[v];
                    }
                }
            } else if (mode == 3) {
                // Mode 3 unpacks four bytes from amount, two sizes multiplied by 4 and two tilts
                // multiplied by 64, and hands them to drawRotatedSprite once the footprint fits
                // the map; a low byte of 32 gives sizeX 128.
                int sizeX = (amount & 0xff) * 4;
                int sizeZ = (amount >> 8 & 0xff) * 4;
                int tiltX = (amount >> 16 & 0xff) << 6;
                int tiltZ = (amount >> 24 & 0xff) << 6;
                if (offsetX - (sizeX >> 1) < 0 || offsetX + (sizeX >> 1) + ground.tileSize >= ground.width << ground.tileShift || offsetZ - (sizeZ >> 1) < 0
                        || offsetZ + (sizeZ >> 1) + ground.tileSize >= ground.length << ground.tileShift) {
                    return;
                }
                drawRotatedSprite(offsetX, sizeZ, offsetZ, ground, tiltX, baseHeight, 10, tiltZ, sizeX);
            } else if (mode == 4) {
                // Mode 4 follows the second ground and raises every vertex by the model's height
                // range maxY - minY.
                int mask = secondGround.tileSize - 1;
                int heightRange = maxY - minY;
                for (int v = 0; v < primaryVertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> secondGround.tileShift;
                    int tileZ = z >> secondGround.tileShift;
                    int h0 = secondHeights[tileX][tileZ] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ] * fracX >> secondGround.tileShift;
                    int h1 = secondHeights[tileX][tileZ + 1] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ + 1] * fracX >> secondGround.tileShift;
                    int height = h0 * (secondGround.tileSize - fracZ) + h1 * fracZ >> secondGround.tileShift;
                    vertY[v] = vertY[v] + (height - baseHeight) + heightRange;
                }
                for (int v = primaryVertexCount; v < vertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> secondGround.tileShift;
                    int tileZ = z >> secondGround.tileShift;
                    if (tileX >= 0 && tileX < secondGround.width - 1 && tileZ >= 0 && tileZ < secondGround.length - 1) {
                        int h0 = secondHeights[tileX][tileZ] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ] * fracX >> secondGround.tileShift;
                        int h1 = secondHeights[tileX][tileZ + 1] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ + 1] * fracX >> secondGround.tileShift;
                        int height = h0 * (secondGround.tileSize - fracZ) + h1 * fracZ >> secondGround.tileShift;
                        vertY[v] = vertY[v] + (height - baseHeight) + heightRange;
                    }
                }
            } else if (mode == 5) {
                // Mode 5 stretches the model between the two grounds: gap is the first height
                // minus the second minus amount, each vertex Y becomes its fraction of heightRange
                // times gap, then is shifted by height - baseHeight. heightRange must be non-zero.
                int mask = secondGround.tileSize - 1;
                int heightRange = maxY - minY;
                for (int v = 0; v < primaryVertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> ground.tileShift;
                    int tileZ = z >> ground.tileShift;
                    int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                    int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                    int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                    int s0 = secondHeights[tileX][tileZ] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ] * fracX >> secondGround.tileShift;
                    int s1 = secondHeights[tileX][tileZ + 1] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ + 1] * fracX >> secondGround.tileShift;
                    int gap = height - (s0 * (secondGround.tileSize - fracZ) + s1 * fracZ >> secondGround.tileShift) - amount;
                    // With Y -100, heightRange 200 and gap 100: -25600 / 200 = -128, times 100 is
                    // -12800, and >> 8 gives -50.
                    vertY[v] = ((vertY[v] << 8) / heightRange * gap >> 8) - (baseHeight - height);
                }
                for (int v = primaryVertexCount; v < vertexCount; v++) {
                    int x = vertX[v] + offsetX;
                    int z = vertZ[v] + offsetZ;
                    int fracX = x & mask;
                    int fracZ = z & mask;
                    int tileX = x >> ground.tileShift;
                    int tileZ = z >> ground.tileShift;
                    if (tileX >= 0 && tileX < ground.width - 1 && tileX < secondGround.width - 1 && tileZ >= 0 && tileZ < ground.length - 1 && tileZ < secondGround.length - 1) {
                        int h0 = heights[tileX][tileZ] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> ground.tileShift;
                        int h1 = heights[tileX][tileZ + 1] * (ground.tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> ground.tileShift;
                        int height = h0 * (ground.tileSize - fracZ) + h1 * fracZ >> ground.tileShift;
                        int s0 = secondHeights[tileX][tileZ] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ] * fracX >> secondGround.tileShift;
                        int s1 = secondHeights[tileX][tileZ + 1] * (secondGround.tileSize - fracX) + secondHeights[tileX + 1][tileZ + 1] * fracX >> secondGround.tileShift;
                        int gap = height - (s0 * (secondGround.tileSize - fracZ) + s1 * fracZ >> secondGround.tileShift) - amount;
                        vertY[v] = ((vertY[v] << 8) / heightRange * gap >> 8) - (baseHeight - height);
                    }
                }
            }
            // Heights changed, so bounds are rebuilt on the next query; lighting is left as it
            // was.
            boundsValid = false;
        }
    }

    private final void computeFaceNormals() {
        // Every primary vertex gets a sum, so a vertex touching no smooth face keeps count 0.
        faceStats = new FaceStat[primaryVertexCount];
        for (int index = 0; index < primaryVertexCount; index++) {
            faceStats[index] = new FaceStat();
        }
        for (int index = 0; index < faceCount; index++) {
            short f1 = faceA[index];
            short f2 = faceB[index];
            short f3 = faceC[index];
            int ux = vertX[f2] - vertX[f1];
            int uy = vertY[f2] - vertY[f1];
            int uz = vertZ[f2] - vertZ[f1];
            int vx = vertX[f3] - vertX[f1];
            int vy = vertY[f3] - vertY[f1];
            int vz = vertZ[f3] - vertZ[f1];
            // Face normal as the cross product of the edges from the first corner to the second
            // and third.
            int nx = uy * vz - vy * uz;
            int ny = uz * vx - vz * ux;
            int nz = ux * vy - vx * uy;
            // Halves all three components until each lies within 8192, so the sum of squares stays
            // below 3 * 8192 * 8192, well inside int range.
            while (nx > 8192 || ny > 8192 || nz > 8192 || nx < -8192 || ny < -8192 || nz < -8192) {
                nx >>= 1;
                ny >>= 1;
                nz >>= 1;
            }
            // A degenerate face gets length 1 and a zero normal instead of a division by zero.
            int len = (int) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (len <= 0) {
                len = 1;
            }
            // Normalises to length 256: (0, 300, 400) has length 500 and becomes (0, 153, 204).
            int unx = nx * 256 / len;
            int uny = ny * 256 / len;
            int unz = nz * 256 / len;
            byte mode;
            if (faceMode == null) {
                mode = 0;
            } else {
                mode = faceMode[index];
            }
            // Mode 0 adds the unit normal to each corner's sum, mode 1 keeps it for the face
            // alone, and other modes need none.
            if (mode == 0) {
                FaceStat s1 = faceStats[f1];
                s1.x += unx;
                s1.y += uny;
                s1.z += unz;
                s1.count++;
                FaceStat s2 = faceStats[f2];
                s2.x += unx;
                s2.y += uny;
                s2.z += unz;
                s2.count++;
                FaceStat s3 = faceStats[f3];
                s3.x += unx;
                s3.y += uny;
                s3.z += unz;
                s3.count++;
            } else if (mode == 1) {
                if (faceLighting == null) {
                    faceLighting = new GlyphLight[faceCount];
                }
                GlyphLight light = faceLighting[index] = new GlyphLight();
                light.x = unx;
                light.y = uny;
                light.z = unz;
            }
        }
    }

    @Override
    final void recolor(int hueTarget, int saturationTarget, int lightnessTarget, int amount) {
        // Requires flag 524288.
        if ((flags & 524288) != 524288) {
            throw new IllegalStateException("FMT");
        }
        for (int index = 0; index < faceCount; index++) {
            int packed = colorsPacked[index] & 0xffff;
            int hue = packed >> 10 & 0x3f;
            int sat = packed >> 7 & 7;
            int bri = packed & 0x7f;
            // Moves each field toward its target by amount / 128, and a target of -1 leaves the
            // field alone; hue 10 toward 42 with amount 64 becomes 10 + (32 * 64 >> 7) = 26.
            if (hueTarget != -1) {
                hue += (hueTarget - hue) * amount >> 7;
            }
            if (saturationTarget != -1) {
                sat += (saturationTarget - sat) * amount >> 7;
            }
            if (lightnessTarget != -1) {
                bri += (lightnessTarget - bri) * amount >> 7;
            }
            colorsPacked[index] = (short) (hue << 10 | sat << 7 | bri);
        }
        // Sprite colours are refreshed from their face's new colour, keeping their alpha byte.
        if (spriteDefs != null) {
            for (int index = 0; index < subCount; index++) {
                SpriteDef spriteDef = spriteDefs[index];
                SpriteState sprite = sprites[index];
                sprite.color = sprite.color & ~0xffffff | ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colorsPacked[spriteDef.face] & 0xffff) & 0xffff] & 0xffffff;
            }
        }
        // Shade levels stay valid, so current shading only needs the cheaper recolour.
        if (stateCode == 2) {
            stateCode = 1;
        }
    }

    @Override
    final void setLevel(int level) {
        // Requires flag 8192; the new divisor changes every shade, so lighting is recomputed.
        if ((flags & 8192) != 8192) {
            throw new IllegalStateException();
        }
        fogValue = level;
        stateCode = 0;
    }

    /**
     * Fills target from this model. Each array the flags let the child change is copied into the
     * source's array when long enough, or into a new array stored on source too, so later children
     * from the same pair reuse and overwrite it; other arrays are shared with this model.
     */
    private final Model copyInto(MeshModel target, MeshModel source, int flagBits, boolean z, boolean z1) {
        // Bounds are copied only when valid; otherwise the child recomputes its own.
        target.boundsValid = boundsValid;
        if (boundsValid) {
            target.maxX = maxX;
            target.maxY = maxY;
            target.maxZ = maxZ;
            target.minX = minX;
            target.minY = minY;
            target.minZ = minZ;
            target.radius = radius;
            target.radius2 = radius2;
        }
        target.brightness = brightness;
        target.fogValue = fogValue;
        target.vertexCount = vertexCount;
        target.primaryVertexCount = primaryVertexCount;
        target.faceCount = faceCount;
        target.subCount = subCount;
        // Flag 256 lets the child edit alphas, so it is treated as possibly translucent.
        if ((flagBits & 256) != 0) {
            target.hasAlpha = true;
        } else {
            target.hasAlpha = hasAlpha;
        }
        target.animated = animated;
        // All three coordinate arrays are copied when flags 1, 2 and 4 are all set or flag 32
        // (group animation) is set. Otherwise each axis is copied for its own flag. Flag 16 also
        // copies Z because negateZ() negates it.
        int anyA = ((flagBits & 7) != 7 ? 0 : 1) | ((flagBits & 32) == 0 ? 0 : 1);
        int copyX = anyA == 0 && (flagBits & 1) == 0 ? 0 : 1;
        int copyY = anyA == 0 && (flagBits & 2) == 0 ? 0 : 1;
        int copyZ = anyA == 0 && (flagBits & 4) == 0 && (flagBits & 16) == 0 ? 0 : 1;
        // When no axis may change, all three coordinate arrays are shared.
        if (copyX == 0 && copyY == 0 && copyZ == 0) {
            target.vertX = vertX;
            target.vertY = vertY;
            target.vertZ = vertZ;
        } else {
            if (copyX != 0) {
                // Reuses the source's array when long enough; otherwise a new one is stored on
                // both source and target.
                if (source.vertX != null && source.vertX.length >= vertexCount) {
                    target.vertX = source.vertX;
                } else {
                    target.vertX = source.vertX = new int[vertexCount];
                }
                for (int index = 0; index < vertexCount; index++) {
                    target.vertX[index] = vertX[index];
                }
            } else {
                target.vertX = vertX;
            }
            if (copyY != 0) {
                if (source.vertY != null && source.vertY.length >= vertexCount) {
                    target.vertY = source.vertY;
                } else {
                    target.vertY = source.vertY = new int[vertexCount];
                }
                for (int index = 0; index < vertexCount; index++) {
                    target.vertY[index] = vertY[index];
                }
            } else {
                target.vertY = vertY;
            }
            if (copyZ != 0) {
                if (source.vertZ != null && source.vertZ.length >= vertexCount) {
                    target.vertZ = source.vertZ;
                } else {
                    target.vertZ = source.vertZ = new int[vertexCount];
                }
                for (int index = 0; index < vertexCount; index++) {
                    target.vertZ[index] = vertZ[index];
                }
            } else {
                target.vertZ = vertZ;
            }
        }
        // Colours are copied when any bit of 0x84080 is set, otherwise shared.
        if ((flagBits & 0x84080) != 0) {
            if (source.colorsPacked != null && source.colorsPacked.length >= faceCount) {
                target.colorsPacked = source.colorsPacked;
            } else {
                target.colorsPacked = source.colorsPacked = new short[faceCount];
            }
            for (int index = 0; index < faceCount; index++) {
                target.colorsPacked[index] = colorsPacked[index];
            }
        } else {
            target.colorsPacked = colorsPacked;
        }
        // Children given any bit of 0x97018 must relight on their own; nulling the arrays makes
        // computeShading allocate fresh ones instead of writing into this model's.
        if ((flagBits & 0x97018) != 0) {
            target.stateCode = 0;
            target.color3 = null;
            target.shadeB = null;
            target.shadeA = null;
        } else if ((flagBits & 128) != 0) {
            if (z1) {
                updateFrame(false);
            }
            if (shadeA != null) {
                if (source.shadeA != null && source.shadeA.length >= faceCount) {
                    target.shadeA = source.shadeA;
                    target.shadeB = source.shadeB;
                    target.color3 = source.color3;
                } else {
                    int count = faceCount;
                    target.shadeA = source.shadeA = new int[count];
                    target.shadeB = source.shadeB = new int[count];
                    target.color3 = source.color3 = new int[count];
                }
                for (int index = 0; index < faceCount; index++) {
                    target.shadeA[index] = shadeA[index];
                    target.shadeB[index] = shadeB[index];
                    target.color3[index] = color3[index];
                }
            }
            target.stateCode = stateCode;
        } else {
            if (z1) {
                updateFrame(false);
            }
            target.shadeA = shadeA;
            target.shadeB = shadeB;
            target.color3 = color3;
            target.stateCode = stateCode;
        }
        // Alphas are copied, or filled with 0 when this model has none, so the child always has an
        // array to edit.
        if ((flagBits & 256) != 0) {
            if (source.alphas != null && source.alphas.length >= faceCount) {
                target.alphas = source.alphas;
            } else {
                target.alphas = source.alphas = new byte[faceCount];
            }
            if (alphas != null) {
                for (int index = 0; index < faceCount; index++) {
                    target.alphas[index] = alphas[index];
                }
            } else {
                for (int index = 0; index < faceCount; index++) {
                    target.alphas[index] = 0;
                }
            }
        } else {
            target.alphas = alphas;
        }
        // Without flags 8 and 16 the child shares normals, built first when z1 is set; with either
        // flag it gets its own FaceStat and GlyphLight objects, since rotateYWithNormals and
        // negateZ change them in place.
        if ((flagBits & 8) == 0 && (flagBits & 16) == 0) {
            if (z1) {
                ensureFaceNormals();
            }
            target.faceStats = faceStats;
            target.faceLighting = faceLighting;
        } else {
            if (source.faceStats != null && source.faceStats.length >= primaryVertexCount) {
                target.faceStats = source.faceStats;
            } else {
                target.faceStats = source.faceStats = new FaceStat[primaryVertexCount];
            }
            if (faceStats != null) {
                for (int index = 0; index < primaryVertexCount; index++) {
                    target.faceStats[index] = new FaceStat(faceStats[index]);
                }
            } else {
                target.faceStats = null;
            }
            if (faceLighting != null) {
                if (source.faceLighting != null && source.faceLighting.length >= faceCount) {
                    target.faceLighting = source.faceLighting;
                } else {
                    target.faceLighting = source.faceLighting = new GlyphLight[faceCount];
                }
                for (int index = 0; index < faceCount; index++) {
                    target.faceLighting[index] = faceLighting[index] != null ? new GlyphLight(faceLighting[index]) : null;
                }
            } else {
                target.faceLighting = null;
            }
        }
        // Texture ids are copied for flag 32768 so replaceTexture on the child leaves this model
        // alone.
        if ((flagBits & 32768) != 0) {
            if (texIds != null) {
                if (source.texIds != null && source.texIds.length >= faceCount) {
                    target.texIds = source.texIds;
                } else {
                    target.texIds = source.texIds = new short[faceCount];
                }
                for (int index = 0; index < faceCount; index++) {
                    target.texIds[index] = texIds[index];
                }
            } else {
                target.texIds = null;
            }
        } else {
            target.texIds = texIds;
        }
        // faceMode is copied for flag 65536, which drawSprite requires and writes through; slots 1
        // to 5 allocate 100 spare entries.
        if ((flagBits & 65536) != 0) {
            if (faceMode != null) {
                if (source.faceMode != null && source.faceMode.length >= faceCount) {
                    target.faceMode = source.faceMode;
                } else {
                    target.faceMode = source.faceMode = new byte[z ? faceCount + 100 : faceCount];
                }
                for (int index = 0; index < faceCount; index++) {
                    target.faceMode[index] = faceMode[index];
                }
            } else {
                target.faceMode = null;
            }
        } else {
            target.faceMode = faceMode;
        }
        // Sprite states are copied into the source's objects when there are enough of them, or
        // freshly copied otherwise.
        if ((flagBits & 0xc580) != 0) {
            if (source.sprites != null && source.sprites.length >= subCount) {
                target.sprites = source.sprites;
                for (int index = 0; index < subCount; index++) {
                    target.sprites[index].copyFrom(sprites[index], (byte) 88);
                }
            } else {
                target.sprites = source.sprites = new SpriteState[subCount];
                for (int index = 0; index < subCount; index++) {
                    target.sprites[index] = sprites[index].copy(113);
                }
            }
        } else {
            target.sprites = sprites;
        }
        // UVs are copied only with flag 16, under which negateZ() swaps their first and third
        // entries.
        if (uvA != null && (flagBits & 16) != 0) {
            if (source.uvA != null && source.uvA.length >= faceCount) {
                target.uvA = source.uvA;
            } else {
                target.uvA = source.uvA = new float[z ? faceCount + 100 : faceCount][3];
            }
            for (int index = 0; index < faceCount; index++) {
                if (uvA[index] != null) {
                    target.uvA[index][0] = uvA[index][0];
                    target.uvA[index][1] = uvA[index][1];
                    target.uvA[index][2] = uvA[index][2];
                }
            }
            if (source.uvB != null && source.uvB.length >= faceCount) {
                target.uvB = source.uvB;
            } else {
                target.uvB = source.uvB = new float[z ? faceCount + 100 : faceCount][3];
            }
            for (int index = 0; index < faceCount; index++) {
                if (uvB[index] != null) {
                    target.uvB[index][0] = uvB[index][0];
                    target.uvB[index][1] = uvB[index][1];
                    target.uvB[index][2] = uvB[index][2];
                }
            }
        } else {
            target.uvA = uvA;
            target.uvB = uvB;
        }
        // Topology, groups, masks, priorities and sprite definitions are always shared.
        target.groupsB = groupsB;
        target.texGroups = texGroups;
        target.groupsC = groupsC;
        target.groupMask = groupMask;
        target.groupFlags = groupFlags;
        target.priority = priority;
        target.faceA = faceA;
        target.faceB = faceB;
        target.faceC = faceC;
        target.attachments = attachments;
        target.patches = patches;
        target.spriteDefs = spriteDefs;
        target.sortedFaces = sortedFaces;
        // The child's flags are exactly the requested bits, which its mutators then check.
        target.flags = flagBits;
        return target;
    }

    final void flush() {
        // Scaled coordinates go back through (v + 7) >> 4: 40 becomes 2, 41 becomes 3 and -40
        // becomes -3, since the shift rounds toward negative infinity.
        if (scaledUp) {
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] = vertX[index] + 7 >> 4;
                vertY[index] = vertY[index] + 7 >> 4;
                vertZ[index] = vertZ[index] + 7 >> 4;
            }
            scaledUp = false;
        }
        // Colour edits from the transform methods are applied to the cached shading now.
        if (pendingUpdate) {
            applyPending();
            pendingUpdate = false;
        }
        // Group animation moved vertices without touching bounds, so they are rebuilt on the next
        // query.
        boundsValid = false;
    }

    final void replaceColor(short from, short to) {
        // Only faces whose packed colour exactly equals from are replaced.
        for (int index = 0; index < faceCount; index++) {
            if (colorsPacked[index] == from) {
                colorsPacked[index] = to;
            }
        }
        if (spriteDefs != null) {
            for (int index = 0; index < subCount; index++) {
                SpriteDef spriteDef = spriteDefs[index];
                SpriteState sprite = sprites[index];
                sprite.color = sprite.color & ~0xffffff | ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colorsPacked[spriteDef.face]) & 0xffff] & 0xffffff;
            }
        }
        // Shade levels remain valid, so only a recolour is needed.
        if (stateCode == 2) {
            stateCode = 1;
        }
    }

    @Override
    final int getScale() {
        if (!boundsValid) {
            updateBounds();
        }
        return minX;
    }

    private final boolean blendShadeTest(int a, int b, int c, int d, int e, int f, int g, int h) {
        // False when point (a, b) lies strictly beyond all three corners on either axis; c, d and
        // e are corner Y values, f, g and h corner X values. A bounding-box test: corners at X 10,
        // 20 and 30 reject a = 5 but accept a = 15.
        if (b < c && b < d && b < e) {
            return false;
        }
        if (b > c && b > d && b > e) {
            return false;
        }
        if (a < f && a < g && a < h) {
            return false;
        }
        if (a > f && a > g && a > h) {
            return false;
        }
        return true;
    }

    @Override
    final int getOffsetX() {
        return flags;
    }

    @Override
    final void translate(int x, int y, int z) {
        // Each non-zero axis needs its own flag.
        if (x != 0 && (flags & 1) != 1) {
            throw new IllegalStateException();
        }
        if (y != 0 && (flags & 2) != 2) {
            throw new IllegalStateException();
        }
        if (z != 0 && (flags & 4) != 4) {
            throw new IllegalStateException();
        }
        synchronized (this) {
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] += x;
                vertY[index] += y;
                vertZ[index] += z;
            }
        }
    }

    @Override
    final int getDepth() {
        if (!boundsValid) {
            updateBounds();
        }
        return radius2;
    }

    private final void applyPending() {
        // With stateCode 0 a full relight is needed, which also reapplies the colours.
        if (stateCode == 0) {
            updateFrame(false);
            return;
        }
        // Otherwise shade levels are kept and only colours are rebuilt, under the lock when
        // several thread contexts exist.
        if (scene.contextCount > 1) {
            synchronized (this) {
                finishShading();
            }
        } else {
            finishShading();
        }
    }

    @Override
    final boolean isReady() {
        // True when no face is textured or every used texture is loaded in the scene.
        if (texIds == null) {
            return true;
        }
        for (int index = 0; index < texIds.length; index++) {
            if (texIds[index] != -1 && !scene.isTextureLoaded(texIds[index])) {
                return false;
            }
        }
        return true;
    }

    private final void drawFace(int index) {
        // Distance fog: each corner's amount is its depth past fogStart clamped to 0..255;
        // fogStart 1000 and depth 1100 give 100.
        if (!currentFrame.heightFog) {
            short f1 = faceA[index];
            short f2 = faceB[index];
            short f3 = faceC[index];
            int s1 = depths[f1] - currentFrame.fogStart;
            if (s1 > 255) {
                s1 = 255;
            } else if (s1 < 0) {
                s1 = 0;
            }
            int s2 = depths[f2] - currentFrame.fogStart;
            if (s2 > 255) {
                s2 = 255;
            } else if (s2 < 0) {
                s2 = 0;
            }
            int s3 = depths[f3] - currentFrame.fogStart;
            if (s3 > 255) {
                s3 = 255;
            } else if (s3 < 0) {
                s3 = 0;
            }
            int sum = s1 + s2 + s3;
            // All three corners fully fogged (3 * 255) means the face is not drawn; none fogged
            // takes the unfogged path.
            if (sum == 765) {
                return;
            }
            if (sum == 0) {
                drawFaceFlat(index);
                return;
            }
            // Untextured faces take alpha through renderer.tint.
            if (alphas == null) {
                renderer.tint = 0;
            } else {
                renderer.tint = alphas[index] & 0xff;
            }
            if (texIds != null && texIds[index] != -1) {
                // Textured faces carry 255 minus alpha in the colour's top byte above the lit RGB,
                // and fogColor with the corner amounts is passed to the rasterizer.
                int base = -16777216;
                if (alphas != null) {
                    base = 255 - (alphas[index] & 0xff) << 24;
                }
                if (color3[index] == -1) {
                    int col = base | shadeA[index] & 0xffffff;
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, s1, s2, s3, texIds[index]);
                } else {
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            base | shadeA[index] & 0xffffff, base | shadeB[index] & 0xffffff, base | color3[index] & 0xffffff,
                            currentFrame.fogColor, s1, s2, s3, texIds[index]);
                }
            } else {
                // Untextured corners get TerrainRenderer.blendColor of the fog colour, with the
                // fog amount in its top byte, and the colour looked up in ColorTables.
                if (color3[index] == -1) {
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            TerrainRenderer.blendColor(s1 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                            TerrainRenderer.blendColor(s2 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                            TerrainRenderer.blendColor(s3 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54));
                } else {
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            TerrainRenderer.blendColor(s1 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                            TerrainRenderer.blendColor(s2 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeB[index] & 0xffff], (byte) -54),
                            TerrainRenderer.blendColor(s3 << 24 | currentFrame.fogColor, ColorTables.colorTable[color3[index] & 0xffff], (byte) -54));
                }
            }
        } else {
            short f1 = faceA[index];
            short f2 = faceB[index];
            short f3 = faceC[index];
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            // Height fog: a corner above heightFogFull gets 255 and one between heightFogStart and
            // heightFogFull a linear share; with start 100 and full 300, height 200 gives (100 -
            // 200) * 255 / (100 - 300) = 127 and height 50 gives 0. This path never skips fully
            // fogged faces.
            if (vertexHeights[f1] > currentFrame.heightFogFull) {
                s1 = 255;
            } else if (vertexHeights[f1] > currentFrame.heightFogStart) {
                s1 = (currentFrame.heightFogStart - vertexHeights[f1]) * 255 / (currentFrame.heightFogStart - currentFrame.heightFogFull);
            }
            if (vertexHeights[f2] > currentFrame.heightFogFull) {
                s2 = 255;
            } else if (vertexHeights[f2] > currentFrame.heightFogStart) {
                s2 = (currentFrame.heightFogStart - vertexHeights[f2]) * 255 / (currentFrame.heightFogStart - currentFrame.heightFogFull);
            }
            if (vertexHeights[f3] > currentFrame.heightFogFull) {
                s3 = 255;
            } else if (vertexHeights[f3] > currentFrame.heightFogStart) {
                s3 = (currentFrame.heightFogStart - vertexHeights[f3]) * 255 / (currentFrame.heightFogStart - currentFrame.heightFogFull);
            }
            if (alphas == null) {
                renderer.tint = 0;
            } else {
                renderer.tint = alphas[index] & 0xff;
            }
            if (texIds != null && texIds[index] != -1) {
                int base = -16777216;
                if (alphas != null) {
                    base = 255 - (alphas[index] & 0xff) << 24;
                }
                if (color3[index] == -1) {
                    int col = base | shadeA[index] & 0xffffff;
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, s1, s2, s3, texIds[index]);
                } else {
                    renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            base | shadeA[index] & 0xffffff, base | shadeB[index] & 0xffffff, base | color3[index] & 0xffffff,
                            currentFrame.fogColor, s1, s2, s3, texIds[index]);
                }
            } else if (color3[index] == -1) {
                renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                        TerrainRenderer.blendColor(s1 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                        TerrainRenderer.blendColor(s2 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                        TerrainRenderer.blendColor(s3 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54));
            } else {
                renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                        TerrainRenderer.blendColor(s1 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeA[index] & 0xffff], (byte) -54),
                        TerrainRenderer.blendColor(s2 << 24 | currentFrame.fogColor, ColorTables.colorTable[shadeB[index] & 0xffff], (byte) -54),
                        TerrainRenderer.blendColor(s3 << 24 | currentFrame.fogColor, ColorTables.colorTable[color3[index] & 0xffff], (byte) -54));
            }
        }
    }

    private final int shadeColor(int a, short b, int c) {
        // Lights the packed colour with shade c through blendShade and looks the result up in
        // ColorTables.
        int value = ColorTables.colorTable[blendShade(a, c)];
        TextureDef textureDef = scene.graphics.getTexture(b & '\uffff', -111);
        int alpha = textureDef.tintAlpha & 255;
        // A non-zero tint alpha mixes the lit colour with the value 131586 * c, weighting them
        // alpha and 256 - alpha out of 256.
        if (alpha != 0) {
            int full = 131586 * c;
            if (alpha == 256) {
                value = full;
            } else {
                int mix1 = alpha;
                int mix2 = 256 - alpha;
                value = ((full & 16711935) * mix1 + (value & 16711935) * mix2 & -16711936)
                        + ((full & '\uff00') * mix1 + (value & '\uff00') * mix2 & 16711680) >> 8;
            }
        }
        int boost = textureDef.brightness & 255;
        // A non-zero brightness boost multiplies each channel by (256 + boost) / 256 and caps it
        // at 255: channel 200 with boost 64 gives 200 * 320 >> 8 = 250, while 220 would reach 275
        // and is capped.
        if (boost != 0) {
            boost += 256;
            int r = ((value & 16711680) >> 16) * boost;
            if (r > '\uffff') {
                r = 65535;
            }
            int g = ((value & '\uff00') >> 8) * boost;
            if (g > '\uffff') {
                g = 65535;
            }
            int bl = (value & 255) * boost;
            if (bl > '\uffff') {
                bl = 65535;
            }
            value = (r << 8 & 16711680) + (g & '\uff00') + (bl >> 8);
        }
        return value;
    }

    @Override
    final void replaceTexture(short from, short to) {
        // Models without textures ignore the request.
        if (texIds == null) {
            return;
        }
        // The model becomes animated when the new texture scrolls; nothing in this class sets it
        // back.
        if (!animated && to >= 0) {
            TextureDef textureDef = scene.graphics.getTexture(to & '\uffff', -34);
            if (textureDef.scrollU != 0 || textureDef.scrollV != 0) {
                animated = true;
            }
        }
        for (int index = 0; index < faceCount; index++) {
            if (texIds[index] == from) {
                texIds[index] = to;
            }
        }
    }

    @Override
    final void applyState(Rasterizer raster) {
        // The raster argument must be an AffineMatrix; it maps the anchor vertices directly,
        // without the camera.
        AffineMatrix settings = (AffineMatrix) raster;
        if (attachments != null) {
            for (int index = 0; index < attachments.length; index++) {
                ParticleSprite particle = attachments[index];
                ParticleSprite target = particle;
                // When a particle has a next link, the results are written there instead of into
                // the particle itself.
                if (particle.next != null) {
                    target = particle.next;
                }
                // The face's vertices are frameIndex, offsetX and flags; their transformed
                // positions go to (sizeA, cursorX, cursorY), (width, height, depth) and (offsetY,
                // offsetZ, sceneCount), which ParticleSystem reads.
                target.sizeA = (int) (settings.tx + (settings.m00 * vertX[particle.frameIndex] + settings.m01 * vertY[particle.frameIndex] + settings.m02 * vertZ[particle.frameIndex]));
                target.cursorX = (int) (settings.ty + (settings.m10 * vertX[particle.frameIndex] + settings.m11 * vertY[particle.frameIndex] + settings.m12 * vertZ[particle.frameIndex]));
                target.cursorY = (int) (settings.tz + (settings.m20 * vertX[particle.frameIndex] + settings.m21 * vertY[particle.frameIndex] + settings.m22 * vertZ[particle.frameIndex]));
                target.width = (int) (settings.tx + (settings.m00 * vertX[particle.offsetX] + settings.m01 * vertY[particle.offsetX] + settings.m02 * vertZ[particle.offsetX]));
                target.height = (int) (settings.ty + (settings.m10 * vertX[particle.offsetX] + settings.m11 * vertY[particle.offsetX] + settings.m12 * vertZ[particle.offsetX]));
                target.depth = (int) (settings.tz + (settings.m20 * vertX[particle.offsetX] + settings.m21 * vertY[particle.offsetX] + settings.m22 * vertZ[particle.offsetX]));
                target.offsetY = (int) (settings.tx + (settings.m00 * vertX[particle.flags] + settings.m01 * vertY[particle.flags] + settings.m02 * vertZ[particle.flags]));
                target.offsetZ = (int) (settings.ty + (settings.m10 * vertX[particle.flags] + settings.m11 * vertY[particle.flags] + settings.m12 * vertZ[particle.flags]));
                target.sceneCount = (int) (settings.tz + (settings.m20 * vertX[particle.flags] + settings.m21 * vertY[particle.flags] + settings.m22 * vertZ[particle.flags]));
            }
        }
        if (patches != null) {
            for (int index = 0; index < patches.length; index++) {
                Attachment attachment = patches[index];
                Attachment target = attachment;
                if (attachment.linked != null) {
                    target = attachment.linked;
                }
                // Each attachment keeps its own copy of the transform, reusing its stored matrix
                // when one exists; the position goes to the linked attachment when present.
                if (attachment.transform != null) {
                    attachment.transform.blitFrom(settings);
                } else {
                    attachment.transform = settings.copy();
                }
                target.x = (int) (settings.tx + (settings.m00 * vertX[attachment.vertex] + settings.m01 * vertY[attachment.vertex] + settings.m02 * vertZ[attachment.vertex]));
                target.y = (int) (settings.ty + (settings.m10 * vertX[attachment.vertex] + settings.m11 * vertY[attachment.vertex] + settings.m12 * vertZ[attachment.vertex]));
                target.z = (int) (settings.tz + (settings.m20 * vertX[attachment.vertex] + settings.m21 * vertY[attachment.vertex] + settings.m22 * vertZ[attachment.vertex]));
            }
        }
    }

    // Draws opaque faces first, then transparent or sprite-bearing ones (by priority when present)
    private final void drawVisible(boolean z, boolean z1, int minDepth, int depthRange) {
        // Records which face carries which sprite for this draw; projectAndDraw resets the entries
        // afterwards.
        if (spriteDefs != null) {
            for (int index = 0; index < subCount; index++) {
                SpriteDef spriteDef = spriteDefs[index];
                spriteIndex[spriteDef.face] = index;
            }
        }
        // Without translucent faces or sprites, faces are drawn in index order.
        if (!hasAlpha && spriteDefs == null) {
            for (int index = 0; index < faceCount; index++) {
                drawFaceIndex(index, z, z1);
            }
        } else if ((flags & 256) == 0 && sortedFaces != null) {
            for (int index = 0; index < faceCount; index++) {
                drawFaceIndex(sortedFaces[index], z, z1);
            }
        } else {
            // Used when flag 256 is set or no sorted order exists.
            for (int index = 0; index < faceCount; index++) {
                if (!isTransparent(index) && !isUnmapped(index)) {
                    drawFaceIndex(index, z, z1);
                }
            }
            if (priority == null) {
                for (int index = 0; index < faceCount; index++) {
                    if (isTransparent(index) || isUnmapped(index)) {
                        drawFaceIndex(index, z, z1);
                    }
                }
            } else {
                // Translucent and sprite faces are drawn priority by priority over the values 0 to
                // 11; faces with any other priority are not drawn in this pass.
                for (int pass = 0; pass < 12; pass++) {
                    for (int index = 0; index < faceCount; index++) {
                        if (priority[index] == pass && (isTransparent(index) || isUnmapped(index))) {
                            drawFaceIndex(index, z, z1);
                        }
                    }
                }
            }
        }
    }

    private final boolean isTransparent(int index) {
        if (alphas == null) {
            return false;
        }
        if (alphas[index] == 0) {
            return false;
        }
        return true;
    }

    @Override
    final boolean hasCache() {
        if (groupsB == null) {
            return false;
        }
        centroidX = 0;
        centroidY = 0;
        centroidZ = 0;
        return true;
    }

    private final void finishShading() {
        // Only untextured faces are rebuilt; textured ones keep their stored RGB.
        for (int index = 0; index < faceCount; index++) {
            if ((texIds != null ? texIds[index] : (short) -1) == -1) {
                int packed = colorsPacked[index] & 0xffff;
                short base = WorldInitializer.encodeShort(-594362713, packed & ~0x7f | (packed & 0x7f) * brightness >> 7);
                // For single-colour faces only shadeA is rebuilt; hidden faces (-2) are skipped.
                if (color3[index] == -1) {
                    // Masking with ~0x1ffff keeps only the shade level, and shifting right by 17
                    // recovers the number passed to Bounds.scaleColor.
                    int s1 = shadeA[index] & ~0x1ffff;
                    shadeA[index] = s1 | Bounds.scaleColor(base, s1 >> 17, 127);
                } else if (color3[index] != -2) {
                    int s1 = shadeA[index] & ~0x1ffff;
                    shadeA[index] = s1 | Bounds.scaleColor(base, s1 >> 17, 127);
                    int s2 = shadeB[index] & ~0x1ffff;
                    shadeB[index] = s2 | Bounds.scaleColor(base, s2 >> 17, 127);
                    int s3 = color3[index] & ~0x1ffff;
                    color3[index] = s3 | Bounds.scaleColor(base, s3 >> 17, 127);
                }
            }
        }
        stateCode = 2;
    }

    @Override
    final int getStepCount() {
        if (!boundsValid) {
            updateBounds();
        }
        return radius;
    }

    /**
     * Draws a face without fog. Textured faces carry alpha in the colour's top byte, and
     * untextured ones set renderer.tint. Single-colour faces are filled flat and the others get
     * Gouraud shading across the three colour indices.
     */
    private final void drawFaceFlat(int index) {
        short f1 = faceA[index];
        short f2 = faceB[index];
        short f3 = faceC[index];
        // Fog amounts are passed as 0, so textured faces match drawFace without fog.
        if (texIds != null && texIds[index] != -1) {
            int base = -16777216;
            if (alphas != null) {
                base = 255 - (alphas[index] & 0xff) << 24;
            }
            if (color3[index] == -1) {
                int col = base | shadeA[index] & 0xffffff;
                renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                        uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                        col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
            } else {
                renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3],
                        uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                        base | shadeA[index] & 0xffffff, base | shadeB[index] & 0xffffff, base | color3[index] & 0xffffff,
                        currentFrame.fogColor, 0, 0, 0, texIds[index]);
            }
        } else {
            if (alphas == null) {
                renderer.tint = 0;
            } else {
                renderer.tint = alphas[index] & 0xff;
            }
            if (color3[index] == -1) {
                renderer.drawTriangle(screenY[f1], screenY[f2], screenY[f3], screenX[f1], screenX[f2], screenX[f3], depths[f1], depths[f2], depths[f3], ColorTables.colorTable[shadeA[index] & 0xffff]);
            } else {
                // Gouraud path: the three colour indices, not RGB values, are passed as floats for
                // the rasterizer to interpolate.
                renderer.drawTriangle((float) screenY[f1], (float) screenY[f2], (float) screenY[f3], (float) screenX[f1], (float) screenX[f2], (float) screenX[f3],
                        (float) depths[f1], (float) depths[f2], (float) depths[f3],
                        (float) (shadeA[index] & 0xffff), (float) (shadeB[index] & 0xffff), (float) (color3[index] & 0xffff));
            }
        }
    }

    @Override
    final Loader2 wrap(Loader2 loader) {
        return null;
    }

    @Override
    final void attachModelWith(Rasterizer raster, HitShape zone, int a, int b) {
        // a is the fixed projection depth and b the draw flags.
        projectAndDraw(raster, zone, a, b);
    }

    private final void clearCaches() {
        // Normals and bounds are dropped; stateCode is left unchanged.
        faceStats = null;
        faceStatsAlt = null;
        faceLighting = null;
        boundsValid = false;
    }

    private final void updateBounds() {
        if (boundsValid) {
            return;
        }
        int sumMaxSq = 0;
        int sumMaxSq2 = 0;
        // Starting values are the short extremes, so with no primary vertices they are stored
        // unchanged, min above max.
        int minX1 = 32767;
        int minY1 = 32767;
        int minZ1 = 32767;
        int maxX1 = -32768;
        int maxY1 = -32768;
        int maxZ1 = -32768;
        for (int index = 0; index < primaryVertexCount; index++) {
            int x = vertX[index];
            int y = vertY[index];
            int z = vertZ[index];
            if (x < minX1) {
                minX1 = x;
            }
            if (x > maxX1) {
                maxX1 = x;
            }
            if (y < minY1) {
                minY1 = y;
            }
            if (y > maxY1) {
                maxY1 = y;
            }
            if (z < minZ1) {
                minZ1 = z;
            }
            if (z > maxZ1) {
                maxZ1 = z;
            }
            // Tracks the largest squared distance from the origin in the X-Z plane and in 3D.
            int sq = x * x + z * z;
            if (sq > sumMaxSq) {
                sumMaxSq = sq;
            }
            int sq2 = sq + y * y;
            if (sq2 > sumMaxSq2) {
                sumMaxSq2 = sq2;
            }
        }
        minX = (short) minX1;
        maxX = (short) maxX1;
        minY = (short) minY1;
        maxY = (short) maxY1;
        minZ = (short) minZ1;
        maxZ = (short) maxZ1;
        // Adding 0.99 before truncation rounds up unless the root is within 0.01 of an integer:
        // sqrt(101) gives 11, sqrt(100) gives 10.
        radius = (short) (int) (Math.sqrt(sumMaxSq) + 0.99);
        radius2 = (short) (int) (Math.sqrt(sumMaxSq2) + 0.99);
        boundsValid = true;
    }

    private final void negateXZ() {
        synchronized (this) {
            // Equivalent to rotateY's formula with sin = 0 and cos = -1; normals are dropped
            // rather than negated.
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] = -vertX[index];
                vertZ[index] = -vertZ[index];
            }
            clearCaches();
        }
    }

    private final void updateFrame(boolean z) {
        // With several thread contexts shading runs under the lock, so two threads do not relight
        // the same arrays at once.
        if (scene.contextCount > 1) {
            synchronized (this) {
                computeShading(z);
            }
        } else {
            computeShading(z);
        }
    }

    @Override
    final void rotateY(int angle) {
        // Requires flags 1 and 4, since X and Z change.
        if ((flags & 5) != 5) {
            throw new IllegalStateException();
        }
        // Angles 4096, 8192 and 12288 use exact swaps and negations matching (sin, cos) of (1, 0),
        // (0, -1) and (-1, 0), avoiding the rounding of the table path.
        if (angle == 4096) {
            mirrorX();
        } else if (angle == 8192) {
            negateXZ();
        } else if (angle == 12288) {
            turnRight();
        } else {
            // angle indexes the trig tables directly; results are 14-bit fixed point shifted right
            // by 14, so they round toward negative infinity, and cos 16384 with sin 0 leaves each
            // coordinate unchanged.
            int sin = TrigTables.sinTable[angle];
            int cos = TrigTables.cosTable[angle];
            synchronized (this) {
                for (int index = 0; index < vertexCount; index++) {
                    int nx = vertZ[index] * sin + vertX[index] * cos >> 14;
                    vertZ[index] = vertZ[index] * cos - vertX[index] * sin >> 14;
                    vertX[index] = nx;
                }
                // Normals are dropped rather than turned; rotateYWithNormals keeps them.
                clearCaches();
            }
        }
    }

    private final void negateAll() {
        // Negates X and Z of vertices and cached normals alike, so lighting stays valid without a
        // rebuild; faceStats must be non-null.
        synchronized (this) {
            for (int index = 0; index < primaryVertexCount; index++) {
                vertX[index] = -vertX[index];
                vertZ[index] = -vertZ[index];
                if (faceStats[index] != null) {
                    faceStats[index].x = -faceStats[index].x;
                    faceStats[index].z = -faceStats[index].z;
                }
            }
            if (faceLighting != null) {
                for (int index = 0; index < faceCount; index++) {
                    if (faceLighting[index] != null) {
                        faceLighting[index].x = -faceLighting[index].x;
                        faceLighting[index].z = -faceLighting[index].z;
                    }
                }
            }
            for (int start = primaryVertexCount; start < vertexCount; start++) {
                vertX[start] = -vertX[start];
                vertZ[start] = -vertZ[start];
            }
            // Shading is redone from the negated normals.
            stateCode = 0;
            boundsValid = false;
        }
    }

    @Override
    final void rotateZ(int angle) {
        // Requires flags 1 and 2; turns each vertex in the X-Y plane.
        if ((flags & 3) != 3) {
            throw new IllegalStateException();
        }
        int sin = TrigTables.sinTable[angle];
        int cos = TrigTables.cosTable[angle];
        synchronized (this) {
            for (int index = 0; index < vertexCount; index++) {
                int nx = vertY[index] * sin + vertX[index] * cos >> 14;
                vertY[index] = vertY[index] * cos - vertX[index] * sin >> 14;
                vertX[index] = nx;
            }
            clearCaches();
        }
    }

    @Override
    final void commit() {
        // Releases the busy flag taken by reset() and wakes waiting threads; does nothing with a
        // single thread context.
        if (scene.contextCount > 1) {
            synchronized (this) {
                busy = false;
                notifyAll();
            }
        }
    }

    @Override
    final void transformModel(int mode, int a, int deltaY, int c) {
        // Mode 0 sets the centroid to the vertex average plus (a, deltaY, c); vertices at X 0 and
        // 10 with a = 5 give centroidX 10. With no vertices the offset alone is used.
        if (mode == 0) {
            int count = 0;
            centroidX = 0;
            centroidY = 0;
            centroidZ = 0;
            for (int index = 0; index < vertexCount; index++) {
                centroidX += vertX[index];
                centroidY += vertY[index];
                centroidZ += vertZ[index];
                count++;
            }
            if (count > 0) {
                centroidX = centroidX / count + a;
                centroidY = centroidY / count + deltaY;
                centroidZ = centroidZ / count + c;
            } else {
                centroidX = a;
                centroidY = deltaY;
                centroidZ = c;
            }
        } else if (mode == 1) {
            // Mode 1 moves every vertex by the offset, without the flag checks translate makes.
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] += a;
                vertY[index] += deltaY;
                vertZ[index] += c;
            }
        } else if (mode == 2) {
            // Mode 2 rotates about the centroid, first about Z by c, then about X by a, then about
            // Y by deltaY; adding 16383 before the shift rounds upward.
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] -= centroidX;
                vertY[index] -= centroidY;
                vertZ[index] -= centroidZ;
                if (c != 0) {
                    int sin = TrigTables.sinTable[c];
                    int cos = TrigTables.cosTable[c];
                    int nx = vertY[index] * sin + vertX[index] * cos + 16383 >> 14;
                    vertY[index] = vertY[index] * cos - vertX[index] * sin + 16383 >> 14;
                    vertX[index] = nx;
                }
                if (a != 0) {
                    int sin = TrigTables.sinTable[a];
                    int cos = TrigTables.cosTable[a];
                    int ny = vertY[index] * cos - vertZ[index] * sin + 16383 >> 14;
                    vertZ[index] = vertY[index] * sin + vertZ[index] * cos + 16383 >> 14;
                    vertY[index] = ny;
                }
                if (deltaY != 0) {
                    int sin = TrigTables.sinTable[deltaY];
                    int cos = TrigTables.cosTable[deltaY];
                    int nx = vertZ[index] * sin + vertX[index] * cos + 16383 >> 14;
                    vertZ[index] = vertZ[index] * cos - vertX[index] * sin + 16383 >> 14;
                    vertX[index] = nx;
                }
                vertX[index] += centroidX;
                vertY[index] += centroidY;
                vertZ[index] += centroidZ;
            }
        } else if (mode == 3) {
            // Mode 3 scales about the centroid by a / 128, deltaY / 128 and c / 128, so 256
            // doubles the distance to the centroid and 128 keeps it.
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] -= centroidX;
                vertY[index] -= centroidY;
                vertZ[index] -= centroidZ;
                vertX[index] = vertX[index] * a / 128;
                vertY[index] = vertY[index] * deltaY / 128;
                vertZ[index] = vertZ[index] * c / 128;
                vertX[index] += centroidX;
                vertY[index] += centroidY;
                vertZ[index] += centroidZ;
            }
        } else if (mode == 5) {
            // Mode 5 adds a * 8 to each face alpha, clamped to 0..255, then gives each sprite 255
            // minus its face's alpha in the top byte; alphas must exist.
            for (int index = 0; index < faceCount; index++) {
                int v = (alphas[index] & 0xff) + a * 8;
                if (v < 0) {
                    v = 0;
                } else if (v > 255) {
                    v = 255;
                }
                alphas[index] = (byte) v;
            }
            if (spriteDefs != null) {
                for (int index = 0; index < subCount; index++) {
                    SpriteDef spriteDef = spriteDefs[index];
                    SpriteState sprite = sprites[index];
                    sprite.color = sprite.color & 16777215 | 255 - (alphas[spriteDef.face] & 0xff) << 24;
                }
            }
        } else if (mode == 7) {
            // Mode 7 shifts hue with wraparound modulo 64 and clamps saturation to 0..7 and
            // lightness to 0..127, so hue 60 plus 10 becomes 6; pendingUpdate makes flush()
            // recolour.
            for (int index = 0; index < faceCount; index++) {
                int packed = colorsPacked[index] & 0xffff;
                int hue = packed >> 10 & 0x3f;
                int sat = packed >> 7 & 7;
                int bri = packed & 0x7f;
                int newHue = hue + a & 0x3f;
                int newSat = sat + deltaY;
                if (newSat < 0) {
                    newSat = 0;
                } else if (newSat > 7) {
                    newSat = 7;
                }
                int newBri = bri + c;
                if (newBri < 0) {
                    newBri = 0;
                } else if (newBri > 127) {
                    newBri = 127;
                }
                colorsPacked[index] = (short) (newHue << 10 | newSat << 7 | newBri);
            }
            pendingUpdate = true;
            if (spriteDefs != null) {
                for (int index = 0; index < subCount; index++) {
                    SpriteDef spriteDef = spriteDefs[index];
                    SpriteState sprite = sprites[index];
                    sprite.color = sprite.color & ~0xffffff | ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colorsPacked[spriteDef.face] & 0xffff) & 0xffff] & 0xffffff;
                }
            }
        } else if (mode == 8) {
            // Mode 8 moves each sprite's screen offset.
            for (int index = 0; index < subCount; index++) {
                SpriteState sprite = sprites[index];
                sprite.offsetX += a;
                sprite.offsetY += deltaY;
            }
        } else if (mode == 10) {
            // Mode 10 scales each sprite by a / 128 and deltaY / 128.
            for (int index = 0; index < subCount; index++) {
                SpriteState sprite = sprites[index];
                sprite.scaleX = sprite.scaleX * a >> 7;
                sprite.scaleY = sprite.scaleY * deltaY >> 7;
            }
        } else if (mode == 9) {
            // Mode 9 turns each sprite, wrapping at 16384; modes with no branch change nothing.
            for (int index = 0; index < subCount; index++) {
                SpriteState sprite = sprites[index];
                sprite.rotation = sprite.rotation + a & 0x3fff;
            }
        }
    }

    /**
     * Same turn as rotateY, but existing normals are turned along with the vertices so they need
     * not be rebuilt. Flag 8, which gives the model its own normals, is required as well. Without
     * cached normals it falls back to rotateY.
     */
    @Override
    final void rotateYWithNormals(int angle) {
        if ((flags & 13) != 13) {
            throw new IllegalStateException();
        }
        // Without cached normals there is nothing to turn, and rotateY's check is already met by
        // flags 1 and 4.
        if (faceStats == null) {
            rotateY(angle);
        } else if (angle == 4096) {
            turnLeft();
        } else if (angle == 8192) {
            negateAll();
        } else if (angle == 12288) {
            mirrorZ();
        } else {
            int sin = TrigTables.sinTable[angle];
            int cos = TrigTables.cosTable[angle];
            synchronized (this) {
                // Vertices and their normal sums are turned by the same sin and cos, so the sums
                // stay consistent with the new positions.
                for (int index = 0; index < primaryVertexCount; index++) {
                    int nx = vertZ[index] * sin + vertX[index] * cos >> 14;
                    vertZ[index] = vertZ[index] * cos - vertX[index] * sin >> 14;
                    vertX[index] = nx;
                    if (faceStats[index] != null) {
                        int ny = faceStats[index].z * sin + faceStats[index].x * cos >> 14;
                        faceStats[index].z = faceStats[index].z * cos - faceStats[index].x * sin >> 14;
                        faceStats[index].x = ny;
                    }
                }
                if (faceLighting != null) {
                    for (int index = 0; index < faceCount; index++) {
                        if (faceLighting[index] != null) {
                            int nx = faceLighting[index].z * sin + faceLighting[index].x * cos >> 14;
                            faceLighting[index].z = faceLighting[index].z * cos - faceLighting[index].x * sin >> 14;
                            faceLighting[index].x = nx;
                        }
                    }
                }
                // Secondary vertices only have coordinates to turn.
                for (int start = primaryVertexCount; start < vertexCount; start++) {
                    int index = vertZ[start] * sin + vertX[start] * cos >> 14;
                    vertZ[start] = vertZ[start] * cos - vertX[start] * sin >> 14;
                    vertX[start] = index;
                }
                // Shading is redone from the turned normals.
                stateCode = 0;
                boundsValid = false;
            }
        }
    }

    private final void drawFaceIndex(int index, boolean z, boolean z1) {
        // color3 -2 marks a hidden face.
        if (color3[index] == -2) {
            return;
        }
        short f1 = faceA[index];
        short f2 = faceB[index];
        short f3 = faceC[index];
        int x1 = screenX[f1];
        int x2 = screenX[f2];
        int x3 = screenX[f3];
        // When the draw has near vertices and this face has one, facing is tested in view space by
        // the sign of the second corner dotted with the face's edge cross product; faces that pass
        // are clipped and drawn by clipFace.
        if (z && (x1 == -5000 || x2 == -5000 || x3 == -5000)) {
            int ax = viewX[f1];
            int bx = viewX[f2];
            int cx = viewX[f3];
            int ay = viewY[f1];
            int by = viewY[f2];
            int cy = viewY[f3];
            int az = viewDepth[f1];
            int bz = viewDepth[f2];
            int cz = viewDepth[f3];
            int dx1 = ax - bx;
            int dx2 = cx - bx;
            int dy1 = ay - by;
            int dy2 = cy - by;
            int dz1 = az - bz;
            int dz2 = cz - bz;
            if (bx * (dy1 * dz2 - dz1 * dy2) + by * (dz1 * dx2 - dx1 * dz2) + bz * (dx1 * dy2 - dy1 * dx2) > 0) {
                clipFace(index);
            }
        } else if (spriteIndex[index] != -1 || (x1 - x2) * (screenY[f3] - screenY[f2]) - (screenY[f1] - screenY[f2]) * (x3 - x2) > 0) {
            // renderer.clipped asks the rasterizer to clamp whenever a corner's X lies outside
            // 0..screenWidth.
            if (x1 >= 0 && x2 >= 0 && x3 >= 0 && x1 <= currentFrame.screenWidth && x2 <= currentFrame.screenWidth && x3 <= currentFrame.screenWidth) {
                renderer.clipped = false;
            } else {
                renderer.clipped = true;
            }
            // With fog, faces are drawn by drawFace unless a sprite replaces them, and no
            // billboard is drawn in this path.
            if (z1) {
                int si = spriteIndex[index];
                if (si == -1 || !spriteDefs[si].replacesFace) {
                    drawFace(index);
                }
            } else {
                // Without fog, a sprite face is drawn unless its sprite replaces it, then the
                // billboard is drawn at the sprite's projected position, size and rotation.
                int si = spriteIndex[index];
                if (si != -1) {
                    SpriteDef spriteDef = spriteDefs[si];
                    SpriteState sprite = sprites[si];
                    if (!spriteDef.replacesFace) {
                        drawFaceFlat(index);
                    }
                    scene.drawBillboard(sprite.screenX, sprite.screenY, sprite.depth, sprite.screenWidth, sprite.screenHeight, sprite.rotation, spriteDef.textureId & '\uffff', sprite.color, spriteDef.mode, spriteDef.style);
                } else {
                    drawFaceFlat(index);
                }
            }
        }
    }

    @Override
    final void rotateX(int angle) {
        // Requires flags 2 and 4; turns each vertex in the Y-Z plane.
        if ((flags & 6) != 6) {
            throw new IllegalStateException();
        }
        int sin = TrigTables.sinTable[angle];
        int cos = TrigTables.cosTable[angle];
        synchronized (this) {
            for (int index = 0; index < vertexCount; index++) {
                int nx = vertY[index] * cos - vertZ[index] * sin >> 14;
                vertZ[index] = vertY[index] * sin + vertZ[index] * cos >> 14;
                vertY[index] = nx;
            }
            clearCaches();
        }
    }

    // Clips a face against the near plane and draws the resulting triangle or quad
    private final void clipFace(int index) {
        // count is the number of points emitted so far; walking the corners in order keeps the
        // polygon's winding.
        int count = 0;
        int near = scene.nearLimit;
        short f1 = faceA[index];
        short f2 = faceB[index];
        short f3 = faceC[index];
        int z1v = viewDepth[f1];
        int z2v = viewDepth[f2];
        int z3v = viewDepth[f3];
        if (alphas == null) {
            renderer.tint = 0;
        } else {
            renderer.tint = alphas[index] & 0xff;
        }
        // A corner at or past nearLimit is kept with its projected position and its own colour
        // index.
        if (z1v >= near) {
            clipX[count] = screenX[f1];
            clipY[count] = screenY[f1];
            clipZ[count] = depths[f1];
            clipColors[count++] = shadeA[index] & 0xffff;
        } else {
            // A nearer corner is replaced by the points where its edges to in-front neighbours
            // reach nearLimit, each projected at depth nearLimit with the colour interpolated
            // along that edge.
            int vx1 = viewX[f1];
            int vy1 = viewY[f1];
            int c1 = shadeA[index] & 0xffff;
            if (z3v >= near) {
                // t is the crossing fraction in 16.16 fixed point: with z1 = 20, z3 = 120 and near
                // 50, 65536 / 100 = 655 and t = 30 * 655 = 19650, about 0.3.
                int t = (near - z1v) * (65536 / (z3v - z1v));
                clipX[count] = currentFrame.centerX + (vx1 + ((viewX[f3] - vx1) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy1 + ((viewY[f3] - vy1) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c1 + (((color3[index] & 0xffff) - c1) * t >> 16);
            }
            if (z2v >= near) {
                int t = (near - z1v) * (65536 / (z2v - z1v));
                clipX[count] = currentFrame.centerX + (vx1 + ((viewX[f2] - vx1) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy1 + ((viewY[f2] - vy1) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c1 + (((shadeB[index] & 0xffff) - c1) * t >> 16);
            }
        }
        if (z2v >= near) {
            clipX[count] = screenX[f2];
            clipY[count] = screenY[f2];
            clipZ[count] = depths[f2];
            clipColors[count++] = shadeB[index] & 0xffff;
        } else {
            int vx2 = viewX[f2];
            int vy2 = viewY[f2];
            int c2 = shadeB[index] & 0xffff;
            if (z1v >= near) {
                int t = (near - z2v) * (65536 / (z1v - z2v));
                clipX[count] = currentFrame.centerX + (vx2 + ((viewX[f1] - vx2) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy2 + ((viewY[f1] - vy2) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c2 + (((shadeA[index] & 0xffff) - c2) * t >> 16);
            }
            if (z3v >= near) {
                int t = (near - z2v) * (65536 / (z3v - z2v));
                clipX[count] = currentFrame.centerX + (vx2 + ((viewX[f3] - vx2) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy2 + ((viewY[f3] - vy2) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c2 + (((color3[index] & 0xffff) - c2) * t >> 16);
            }
        }
        if (z3v >= near) {
            clipX[count] = screenX[f3];
            clipY[count] = screenY[f3];
            clipZ[count] = depths[f3];
            clipColors[count++] = color3[index] & 0xffff;
        } else {
            int vx3 = viewX[f3];
            int vy3 = viewY[f3];
            int c3 = color3[index] & 0xffff;
            if (z2v >= near) {
                int t = (near - z3v) * (65536 / (z2v - z3v));
                clipX[count] = currentFrame.centerX + (vx3 + ((viewX[f2] - vx3) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy3 + ((viewY[f2] - vy3) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c3 + (((shadeB[index] & 0xffff) - c3) * t >> 16);
            }
            if (z1v >= near) {
                int t = (near - z3v) * (65536 / (z1v - z3v));
                clipX[count] = currentFrame.centerX + (vx3 + ((viewX[f1] - vx3) * t >> 16)) * scene.projScaleX / near;
                clipY[count] = currentFrame.centerY + (vy3 + ((viewY[f1] - vy3) * t >> 16)) * scene.projScale / near;
                clipZ[count] = near;
                clipColors[count++] = c3 + (((shadeA[index] & 0xffff) - c3) * t >> 16);
            }
        }
        int px1 = clipX[0];
        int px2 = clipX[1];
        int px3 = clipX[2];
        int py1 = clipY[0];
        int py2 = clipY[1];
        int py3 = clipY[2];
        int pz1 = clipZ[0];
        int pz2 = clipZ[1];
        int pz3 = clipZ[2];
        // One corner too near yields four points, drawn as two triangles sharing the diagonal from
        // point 0 to point 2; two too near yield three; all three too near yield none and nothing
        // is drawn.
        renderer.clipped = false;
        if (count == 3) {
            if (px1 < 0 || px2 < 0 || px3 < 0 || px1 > currentFrame.screenWidth || px2 > currentFrame.screenWidth || px3 > currentFrame.screenWidth) {
                renderer.clipped = true;
            }
            if (texIds != null && texIds[index] != -1) {
                int base = -16777216;
                if (alphas != null) {
                    base = 255 - (alphas[index] & 0xff) << 24;
                }
                int col = base | shadeA[index] & 0xffffff;
                if (color3[index] == -1) {
                    renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3,
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                } else {
                    renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3,
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                }
            } else if (color3[index] == -1) {
                renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3, ColorTables.colorTable[shadeA[index] & 0xffff]);
            } else {
                // Untextured Gouraud faces pass the interpolated clip colours rather than the
                // corner colours.
                renderer.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                        (float) pz1, (float) pz2, (float) pz3,
                        (float) clipColors[0], (float) clipColors[1], (float) clipColors[2]);
            }
        }
        if (count == 4) {
            if (px1 < 0 || px2 < 0 || px3 < 0 || px1 > currentFrame.screenWidth || px2 > currentFrame.screenWidth || px3 > currentFrame.screenWidth || clipX[3] < 0 || clipX[3] > currentFrame.screenWidth) {
                renderer.clipped = true;
            }
            if (texIds == null || texIds[index] == -1) {
                if (color3[index] == -1) {
                    int col = ColorTables.colorTable[shadeA[index] & 0xffff];
                    renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3, col);
                    renderer.drawTriangle(py1, py3, clipY[3], px1, px3, clipX[3], pz1, pz3, clipZ[3], col);
                } else {
                    renderer.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                            (float) pz1, (float) pz2, (float) pz3,
                            (float) clipColors[0], (float) clipColors[1], (float) clipColors[2]);
                    renderer.drawTriangle((float) py1, (float) py3, (float) clipY[3], (float) px1, (float) px3, (float) clipX[3],
                            (float) pz1, (float) pz3, (float) clipZ[3],
                            (float) clipColors[0], (float) clipColors[2], (float) clipColors[3]);
                }
            } else {
                int base = -16777216;
                if (alphas != null) {
                    base = 255 - (alphas[index] & 0xff) << 24;
                }
                int col = base | shadeA[index] & 0xffffff;
                if (color3[index] == -1) {
                    renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3,
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                    renderer.drawTriangle(py1, py3, clipY[3], px1, px3, clipX[3], pz1, pz3, clipZ[3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                } else {
                    renderer.drawTriangle(py1, py2, py3, px1, px2, px3, pz1, pz2, pz3,
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                    renderer.drawTriangle(py1, py3, clipY[3], px1, px3, clipX[3], pz1, pz3, clipZ[3],
                            uvA[index][0], uvA[index][1], uvA[index][2], uvB[index][0], uvB[index][1], uvB[index][2],
                            col, col, col, currentFrame.fogColor, 0, 0, 0, texIds[index]);
                }
            }
        }
    }

    @Override
    final int getSpriteWidth() {
        if (!boundsValid) {
            updateBounds();
        }
        return minZ;
    }

    /**
     * Animates groups of vertices, faces or sprites listed in ids, with the same modes as
     * transformModel. Ids beyond the group table are ignored. Vertex modes work on coordinates scaled by
     * 16 until flush() scales them back.
     */
    @Override
    final void transformGroups(int mode, int[] ids, int a, int b, int c, int d, boolean z) {
        int length = ids.length;
        if (mode == 0) {
            // Offsets are multiplied by 16 to match the scaled coordinates.
            int ox = a << 4;
            int oy = b << 4;
            int oz = c << 4;
            // The first vertex-mode call scales every vertex by 16 once; scaledUp then stays set
            // until flush().
            if (!scaledUp) {
                for (int index = 0; index < vertexCount; index++) {
                    vertX[index] <<= 4;
                    vertY[index] <<= 4;
                    vertZ[index] <<= 4;
                }
                scaledUp = true;
            }
            int count = 0;
            centroidX = 0;
            centroidY = 0;
            centroidZ = 0;
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                // Group ids at or past the table length are skipped.
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    for (int m = 0; m < members.length; m++) {
                        int vertex = members[m];
                        centroidX += vertX[vertex];
                        centroidY += vertY[vertex];
                        centroidZ += vertZ[vertex];
                        count++;
                    }
                }
            }
            if (count > 0) {
                centroidX = centroidX / count + ox;
                centroidY = centroidY / count + oy;
                centroidZ = centroidZ / count + oz;
            } else {
                centroidX = ox;
                centroidY = oy;
                centroidZ = oz;
            }
        } else if (mode == 1) {
            int ox = a << 4;
            int oy = b << 4;
            int oz = c << 4;
            if (!scaledUp) {
                for (int index = 0; index < vertexCount; index++) {
                    vertX[index] <<= 4;
                    vertY[index] <<= 4;
                    vertZ[index] <<= 4;
                }
                scaledUp = true;
            }
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    for (int m = 0; m < members.length; m++) {
                        int vertex = members[m];
                        vertX[vertex] += ox;
                        vertY[vertex] += oy;
                        vertZ[vertex] += oz;
                    }
                }
            }
        } else if (mode == 2) {
            // Mode 2 does not scale; it relies on a centroid from an earlier mode-0 call, already
            // in scaled units.
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    // With bit 0 of d clear, vertices turn about Z by c, then X by a, then Y by b;
                    // with it set, X comes before Z.
                    if ((d & 1) == 0) {
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            vertX[vertex] -= centroidX;
                            vertY[vertex] -= centroidY;
                            vertZ[vertex] -= centroidZ;
                            if (c != 0) {
                                int sin = TrigTables.sinTable[c];
                                int cos = TrigTables.cosTable[c];
                                int ny = vertY[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                vertY[vertex] = vertY[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                vertX[vertex] = ny;
                            }
                            if (a != 0) {
                                int sin = TrigTables.sinTable[a];
                                int cos = TrigTables.cosTable[a];
                                int nz = vertY[vertex] * cos - vertZ[vertex] * sin + 16383 >> 14;
                                vertZ[vertex] = vertY[vertex] * sin + vertZ[vertex] * cos + 16383 >> 14;
                                vertY[vertex] = nz;
                            }
                            if (b != 0) {
                                int sin = TrigTables.sinTable[b];
                                int cos = TrigTables.cosTable[b];
                                int nx = vertZ[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                vertZ[vertex] = vertZ[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                vertX[vertex] = nx;
                            }
                            vertX[vertex] += centroidX;
                            vertY[vertex] += centroidY;
                            vertZ[vertex] += centroidZ;
                        }
                    } else {
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            vertX[vertex] -= centroidX;
                            vertY[vertex] -= centroidY;
                            vertZ[vertex] -= centroidZ;
                            if (a != 0) {
                                int sin = TrigTables.sinTable[a];
                                int cos = TrigTables.cosTable[a];
                                int nz = vertY[vertex] * cos - vertZ[vertex] * sin + 16383 >> 14;
                                vertZ[vertex] = vertY[vertex] * sin + vertZ[vertex] * cos + 16383 >> 14;
                                vertY[vertex] = nz;
                            }
                            if (c != 0) {
                                int sin = TrigTables.sinTable[c];
                                int cos = TrigTables.cosTable[c];
                                int ny = vertY[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                vertY[vertex] = vertY[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                vertX[vertex] = ny;
                            }
                            if (b != 0) {
                                int sin = TrigTables.sinTable[b];
                                int cos = TrigTables.cosTable[b];
                                int nx = vertZ[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                vertZ[vertex] = vertZ[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                vertX[vertex] = nx;
                            }
                            vertX[vertex] += centroidX;
                            vertY[vertex] += centroidY;
                            vertZ[vertex] += centroidZ;
                        }
                    }
                }
            }
        } else if (mode == 3) {
            // Mode 3 scales each group vertex about the centroid by a / 128, b / 128 and c / 128.
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    for (int m = 0; m < members.length; m++) {
                        int vertex = members[m];
                        vertX[vertex] -= centroidX;
                        vertY[vertex] -= centroidY;
                        vertZ[vertex] -= centroidZ;
                        vertX[vertex] = vertX[vertex] * a / 128;
                        vertY[vertex] = vertY[vertex] * b / 128;
                        vertZ[vertex] = vertZ[vertex] * c / 128;
                        vertX[vertex] += centroidX;
                        vertY[vertex] += centroidY;
                        vertZ[vertex] += centroidZ;
                    }
                }
            }
        } else if (mode == 5) {
            // Mode 5 changes alphas of the faces in each label group, clamped to 0..255, then
            // refreshes every sprite's alpha from its face.
            if (texGroups != null && alphas != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < texGroups.length) {
                        int[] members = texGroups[group];
                        for (int m = 0; m < members.length; m++) {
                            int face = members[m];
                            int v = (alphas[face] & 0xff) + a * 8;
                            if (v < 0) {
                                v = 0;
                            } else if (v > 255) {
                                v = 255;
                            }
                            alphas[face] = (byte) v;
                        }
                    }
                }
                if (spriteDefs != null) {
                    for (int index = 0; index < subCount; index++) {
                        SpriteDef spriteDef = spriteDefs[index];
                        SpriteState sprite = sprites[index];
                        sprite.color = sprite.color & 16777215 | 255 - (alphas[spriteDef.face] & 0xff) << 24;
                    }
                }
            }
        } else if (mode == 7) {
            // Mode 7 edits colour as transformModel mode 7 does, but only for faces in the listed
            // groups; pendingUpdate is set for each valid group.
            if (texGroups != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < texGroups.length) {
                        int[] members = texGroups[group];
                        for (int m = 0; m < members.length; m++) {
                            int face = members[m];
                            int packed = colorsPacked[face] & 0xffff;
                            int hue = packed >> 10 & 0x3f;
                            int sat = packed >> 7 & 7;
                            int bri = packed & 0x7f;
                            int newHue = hue + a & 0x3f;
                            int newSat = sat + b;
                            if (newSat < 0) {
                                newSat = 0;
                            } else if (newSat > 7) {
                                newSat = 7;
                            }
                            int newBri = bri + c;
                            if (newBri < 0) {
                                newBri = 0;
                            } else if (newBri > 127) {
                                newBri = 127;
                            }
                            colorsPacked[face] = (short) (newHue << 10 | newSat << 7 | newBri);
                        }
                        pendingUpdate = true;
                    }
                }
                if (spriteDefs != null) {
                    for (int index = 0; index < subCount; index++) {
                        SpriteDef spriteDef = spriteDefs[index];
                        SpriteState sprite = sprites[index];
                        sprite.color = sprite.color & ~0xffffff | ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colorsPacked[spriteDef.face] & 0xffff) & 0xffff] & 0xffffff;
                    }
                }
            }
        } else if (mode == 8) {
            // Modes 8, 10 and 9 apply transformModel's sprite offset, scale and rotation to the
            // sprites in each tag group.
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.offsetX += a;
                            sprite.offsetY += b;
                        }
                    }
                }
            }
        } else if (mode == 10) {
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.scaleX = sprite.scaleX * a >> 7;
                            sprite.scaleY = sprite.scaleY * b >> 7;
                        }
                    }
                }
            }
        } else if (mode == 9) {
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.rotation = sprite.rotation + a & 0x3fff;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty model for createChild's slot 0; copyInto fills every field it needs.
     */
    MeshModel(SoftwareRenderer softwareRenderer) {
        scene = softwareRenderer;
    }

    /**
     * Adopts the mesh's arrays by reference, so later edits to vertices, colours and alphas write
     * into the mesh's arrays too.
     */
    MeshModel(SoftwareRenderer softwareRenderer, ModelMesh mesh, int flagBits, int brightness, int fogValue, int options) {
        scene = softwareRenderer;
        flags = flagBits;
        this.brightness = brightness;
        this.fogValue = fogValue;
        GraphicsContext gc = scene.graphics;
        vertexCount = mesh.vertexCount;
        primaryVertexCount = mesh.maxIndex;
        vertX = mesh.vertexX;
        vertY = mesh.vertexY;
        vertZ = mesh.vertexZ;
        faceCount = mesh.faceCount;
        faceA = mesh.faceDx;
        faceB = mesh.faceDy;
        faceC = mesh.vertexZ2;
        priority = mesh.facePriority;
        colorsPacked = mesh.faceColor;
        alphas = mesh.faceTag;
        groupFlags = mesh.faceSourceMask;
        faceMode = mesh.faceFlag;
        attachments = mesh.skinGroups;
        patches = mesh.attachments;
        groupMask = mesh.vertexSourceMask;
        // order starts as the identity and is rearranged by the key sort below.
        int[] order = new int[faceCount];
        for (int index = 0; index < faceCount; index++) {
            order[index] = index;
        }
        // sort key per face: priority, transparency and texture ordering
        long[] keys = new long[faceCount];
        // Flag 256 puts the face priority into every key; otherwise only translucent faces carry
        // it.
        int hasFlags = (flags & '\u0100') == 0 ? 0 : 1;
        for (int k = 0; k < faceCount; k++) {
            int face = order[k];
            TextureDef textureDef = null;
            int extraA = 0;
            int extraB = 0;
            byte alphaVal = 0;
            byte typeVal = 0;
            // Tags on this face whose texture uses blend mode 2 mark the model as having alpha.
            if (mesh.tags != null) {
                int flagged = 0;
                for (int t = 0; t < mesh.tags.length; t++) {
                    ModelTag tag = mesh.tags[t];
                    if (face == tag.face) {
                        ReaderState reader = NodeList.loadEntry(127, tag.id);
                        if (reader.enabled) {
                            flagged = 1;
                        }
                        if (reader.lastType != -1 && gc.getTexture(reader.lastType, -94).blendMode == 2) {
                            hasAlpha = true;
                        }
                    }
                }
                if (flagged != 0) {
                    keys[k] = Long.MAX_VALUE;
                }
            }
            // With option bit 64, high-detail textures are dropped and the face is treated as
            // untextured.
            short texture = -1;
            if (mesh.faceTransparency != null) {
                texture = mesh.faceTransparency[face];
                if (texture != -1) {
                    textureDef = gc.getTexture(texture & '\uffff', -73);
                    if ((options & 64) != 0 && textureDef.highDetail) {
                        texture = -1;
                    } else {
                        alphaVal = textureDef.sortKey;
                        typeVal = textureDef.sortPriority;
                    }
                }
            }
            // A face counts as translucent when its alpha is non-zero or its texture uses blend
            // mode 2.
            boolean hasTex = alphas != null && alphas[face] != 0 || textureDef != null && textureDef.blendMode == 2;
            if ((hasFlags != 0 || hasTex) && priority != null) {
                extraA += priority[face] << 17;
            }
            if (hasTex) {
                extraA += 65536;
            }
            // The high 32 bits hold priority from bit 17, the translucency bit 65536 and the
            // texture's two sort bytes, so priority dominates, then translucency, then texture
            // sort values; the low part carries the texture id and the face position k.
            keys[k] = ((long) (extraA + ((alphaVal & 255) << 8) + (typeVal & 255)) << 32) + (extraB + ((texture & '\uffff') << 16) + (k & '\uffff'));
            hasAlpha |= hasTex;
        }
        // order, passed along with the keys, is afterwards read as the face draw order.
        StreamSortUtil.quickSort(keys, keys.length - 1, 0, 1, order);
        // Each tag becomes a sprite anchored on its face, coloured from the face colour with 255
        // minus the face alpha in the top byte.
        if (mesh.tags != null) {
            subCount = mesh.tags.length;
            spriteDefs = new SpriteDef[subCount];
            sprites = new SpriteState[subCount];
            for (int k = 0; k < mesh.tags.length; k++) {
                ModelTag tag = mesh.tags[k];
                ReaderState reader = NodeList.loadEntry(127, tag.id);
                int colour = ColorTables.colorTable[mesh.faceColor[tag.face] & '\uffff'] & 16777215 | 255 - (mesh.faceTag != null ? mesh.faceTag[tag.face] & 255 : 0) << 24;
                spriteDefs[k] = new SpriteDef(tag.face, mesh.faceDx[tag.face], mesh.faceDy[tag.face], mesh.vertexZ2[tag.face],
                        reader.width, reader.height, reader.lastType, reader.group, reader.scale, reader.enabled, tag.offset);
                sprites[k] = new SpriteState(colour);
            }
        }
        // UVs are computed per face; faces are visited in draw order but results are stored by
        // face index.
        uvA = new float[faceCount][];
        uvB = new float[faceCount][];
        // Per-mapping centres and axes used by the projected mappings below.
        WorldTileState space = SceneEntity.computeBounds(mesh, false, order, faceCount);
        // Scratch buffer from the thread context that receives two coordinates from each helper
        // call.
        float[] tmp = scene.getThreadContext(Thread.currentThread()).uvScratch;
        boolean needsUv = false;
        for (int k = 0; k < faceCount; k++) {
            int face = order[k];
            byte kind;
            if (mesh.faceAlpha == null) {
                kind = -1;
            } else {
                kind = mesh.faceAlpha[face];
            }
            short texture = mesh.faceTransparency == null ? (short) -1 : mesh.faceTransparency[face];
            if (texture != -1 && (options & 64) != 0 && gc.getTexture(texture & '\uffff', -47).highDetail) {
                texture = -1;
            }
            if (texture != -1) {
                needsUv = true;
                float[] uvAa = uvA[face] = new float[3];
                float[] uvBb = uvB[face] = new float[3];
                int unused = 0;
                // A textured face without a mapping gets fixed corners (0, 1), (1, 1) and (0, 0).
                if (kind == -1) {
                    uvAa[0] = 0.0F;
                    uvBb[0] = 1.0F;
                    uvAa[1] = 1.0F;
                    uvBb[1] = 1.0F;
                    uvAa[2] = 0.0F;
                    uvBb[2] = 0.0F;
                } else {
                    int ti = kind & 255;
                    byte shadeType = mesh.faceType[ti];
                    // Mapping type 0 is planar through three reference vertices: each corner is
                    // expressed in the plane's two edge directions, so the first reference vertex
                    // maps to (0, 0), the second to (1, 0) and the third to (0, 1).
                    if (shadeType == 0) {
                        short p1 = faceA[face];
                        short p2 = faceB[face];
                        short p3 = faceC[face];
                        short o1 = mesh.faceColorA[ti];
                        short o2 = mesh.faceColorB[ti];
                        short o3 = mesh.faceColorC[ti];
                        float ox = vertX[o1];
                        float oy = vertY[o1];
                        float oz = vertZ[o1];
                        float ex1 = vertX[o2] - ox;
                        float ey1 = vertY[o2] - oy;
                        float ez1 = vertZ[o2] - oz;
                        float ex2 = vertX[o3] - ox;
                        float ey2 = vertY[o3] - oy;
                        float ez2 = vertZ[o3] - oz;
                        float dx1 = vertX[p1] - ox;
                        float dy1 = vertY[p1] - oy;
                        float dz1 = vertZ[p1] - oz;
                        float dx2 = vertX[p2] - ox;
                        float dy2 = vertY[p2] - oy;
                        float dz2 = vertZ[p2] - oz;
                        float dx3 = vertX[p3] - ox;
                        float dy3 = vertY[p3] - oy;
                        float dz3 = vertZ[p3] - oz;
                        float cx = ey1 * ez2 - ez1 * ey2;
                        float cy = ez1 * ex2 - ex1 * ez2;
                        float cz = ex1 * ey2 - ey1 * ex2;
                        // i lies in the plane at right angles to the second edge, so i · d divided
                        // by i · e1 gives the first coordinate; j does the same against the first
                        // edge for the second coordinate.
                        float ix = ey2 * cz - ez2 * cy;
                        float iy = ez2 * cx - ex2 * cz;
                        float iz = ex2 * cy - ey2 * cx;
                        float det = 1.0F / (ix * ex1 + iy * ey1 + iz * ez1);
                        uvAa[0] = (ix * dx1 + iy * dy1 + iz * dz1) * det;
                        uvAa[1] = (ix * dx2 + iy * dy2 + iz * dz2) * det;
                        uvAa[2] = (ix * dx3 + iy * dy3 + iz * dz3) * det;
                        float jx = ey1 * cz - ez1 * cy;
                        float jy = ez1 * cx - ex1 * cz;
                        float jz = ex1 * cy - ey1 * cx;
                        float det2 = 1.0F / (jx * ex2 + jy * ey2 + jz * ez2);
                        uvBb[0] = (jx * dx1 + jy * dy1 + jz * dz1) * det2;
                        uvBb[1] = (jx * dx2 + jy * dy2 + jz * dz2) * det2;
                        uvBb[2] = (jx * dx3 + jy * dy3 + jz * dz3) * det2;
                    } else {
                        short p1 = faceA[face];
                        short p2 = faceB[face];
                        short p3 = faceC[face];
                        int spaceX = space.centerX[ti];
                        int spaceY = space.centerY[ti];
                        int spaceZ = space.centerZ[ti];
                        float[] spaceF = space.axes[ti];
                        byte direction = mesh.faceMapMode[ti];
                        float sc = mesh.faceMapC[ti] / 256.0F;
                        // Type 1 maps each corner through computeUvCoords, then on the coordinate
                        // chosen by bit 0 of direction moves a corner by one scale period when it
                        // lies more than half a period from corner 0: with scale 1, 0.9 and 0.1
                        // become 0.9 and 1.1.
                        if (shadeType == 1) {
                            float scale = mesh.faceMapD[ti] / 1024.0F;
                            ArchiveCache2.computeUvCoords(vertY[p1], -105, spaceF, vertX[p1], direction, sc, scale, tmp, spaceY, spaceZ, vertZ[p1], spaceX);
                            uvAa[0] = tmp[0];
                            uvBb[0] = tmp[1];
                            ArchiveCache2.computeUvCoords(vertY[p2], -119, spaceF, vertX[p2], direction, sc, scale, tmp, spaceY, spaceZ, vertZ[p2], spaceX);
                            uvAa[1] = tmp[0];
                            uvBb[1] = tmp[1];
                            ArchiveCache2.computeUvCoords(vertY[p3], -105, spaceF, vertX[p3], direction, sc, scale, tmp, spaceY, spaceZ, vertZ[p3], spaceX);
                            uvAa[2] = tmp[0];
                            uvBb[2] = tmp[1];
                            float half = scale / 2.0F;
                            if ((direction & 1) == 0) {
                                if (uvAa[1] - uvAa[0] > half) {
                                    uvAa[1] -= scale;
                                } else if (uvAa[0] - uvAa[1] > half) {
                                    uvAa[1] += scale;
                                }
                                if (uvAa[2] - uvAa[0] > half) {
                                    uvAa[2] -= scale;
                                } else if (uvAa[0] - uvAa[2] > half) {
                                    uvAa[2] += scale;
                                }
                            } else {
                                if (uvBb[1] - uvBb[0] > half) {
                                    uvBb[1] -= scale;
                                } else if (uvBb[0] - uvBb[1] > half) {
                                    uvBb[1] += scale;
                                }
                                if (uvBb[2] - uvBb[0] > half) {
                                    uvBb[2] -= scale;
                                } else if (uvBb[0] - uvBb[2] > half) {
                                    uvBb[2] += scale;
                                }
                            }
                        } else if (shadeType == 2) {
                            // Type 2 picks the dominant axis of the face normal in the mapping's
                            // space and maps each corner with transformPoint.
                            float scale = mesh.faceExtraA[ti] / 256.0F;
                            float half = mesh.faceExtraB[ti] / 256.0F;
                            int e1x = vertX[p2] - vertX[p1];
                            int e1y = vertY[p2] - vertY[p1];
                            int e1z = vertZ[p2] - vertZ[p1];
                            int e2x = vertX[p3] - vertX[p1];
                            int e2y = vertY[p3] - vertY[p1];
                            int e2z = vertZ[p3] - vertZ[p1];
                            int nxv = e1y * e2z - e2y * e1z;
                            int nyv = e1z * e2x - e2z * e1x;
                            int nzv = e1x * e2y - e2x * e1y;
                            float sx = 64.0F / mesh.faceMapA[ti];
                            float sy = 64.0F / mesh.faceMapB[ti];
                            float sz = 64.0F / mesh.faceMapD[ti];
                            float tx = (nxv * spaceF[0] + nyv * spaceF[1] + nzv * spaceF[2]) / sx;
                            float ty = (nxv * spaceF[3] + nyv * spaceF[4] + nzv * spaceF[5]) / sy;
                            int axis = LineSource.dominantAxis(125, (nxv * spaceF[6] + nyv * spaceF[7] + nzv * spaceF[8]) / sz, ty, tx);
                            RenderUtil2.transformPoint(spaceY, vertX[p1], spaceX, axis, vertY[p1], half, spaceF, direction, vertZ[p1], scale, sc, spaceZ, (byte) 103, tmp);
                            uvAa[0] = tmp[0];
                            uvBb[0] = tmp[1];
                            RenderUtil2.transformPoint(spaceY, vertX[p2], spaceX, axis, vertY[p2], half, spaceF, direction, vertZ[p2], scale, sc, spaceZ, (byte) 84, tmp);
                            uvAa[1] = tmp[0];
                            uvBb[1] = tmp[1];
                            RenderUtil2.transformPoint(spaceY, vertX[p3], spaceX, axis, vertY[p3], half, spaceF, direction, vertZ[p3], scale, sc, spaceZ, (byte) 101, tmp);
                            uvAa[2] = tmp[0];
                            uvBb[2] = tmp[1];
                        } else if (shadeType == 3) {
                            // Type 3 maps corners with computeEnvironmentUV and applies the same
                            // half-period rule with a period of 1.
                            TextureLoader.computeEnvironmentUV(vertY[p1], sc, spaceZ, vertZ[p1], tmp, spaceY, spaceX, spaceF, direction, vertX[p1], 6);
                            uvAa[0] = tmp[0];
                            uvBb[0] = tmp[1];
                            TextureLoader.computeEnvironmentUV(vertY[p2], sc, spaceZ, vertZ[p2], tmp, spaceY, spaceX, spaceF, direction, vertX[p2], 6);
                            uvAa[1] = tmp[0];
                            uvBb[1] = tmp[1];
                            TextureLoader.computeEnvironmentUV(vertY[p3], sc, spaceZ, vertZ[p3], tmp, spaceY, spaceX, spaceF, direction, vertX[p3], 6);
                            uvAa[2] = tmp[0];
                            uvBb[2] = tmp[1];
                            if ((direction & 1) == 0) {
                                if (uvAa[1] - uvAa[0] > 0.5F) {
                                    uvAa[1] -= 1.0F;
                                } else if (uvAa[0] - uvAa[1] > 0.5F) {
                                    uvAa[1] += 1.0F;
                                }
                                if (uvAa[2] - uvAa[0] > 0.5F) {
                                    uvAa[2] -= 1.0F;
                                } else if (uvAa[0] - uvAa[2] > 0.5F) {
                                    uvAa[2] += 1.0F;
                                }
                            } else {
                                if (uvBb[1] - uvBb[0] > 0.5F) {
                                    uvBb[1] -= 1.0F;
                                } else if (uvBb[0] - uvBb[1] > 0.5F) {
                                    uvBb[1] += 1.0F;
                                }
                                if (uvBb[2] - uvBb[0] > 0.5F) {
                                    uvBb[2] -= 1.0F;
                                } else if (uvBb[0] - uvBb[2] > 0.5F) {
                                    uvBb[2] += 1.0F;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Without any textured face the UV arrays are dropped.
        if (!needsUv) {
            uvB = null;
            uvA = null;
        }
        // Group tables are built only for the flags that enable the matching animation modes.
        if (mesh.vertexGroup != null && (flags & 32) != 0) {
            groupsB = mesh.groupVertices(true, false);
        }
        if (mesh.faceLabel != null && (flags & 384) != 0) {
            texGroups = mesh.groupFacesByLabel((byte) 108);
        }
        if (mesh.tags != null && (flags & 1024) != 0) {
            groupsC = mesh.groupFacesByTag(10956);
        }
        // texIds keeps ids only for textures that survive the high-detail option, noting
        // translucency and scrolling on the way; if none survive it is dropped.
        if (mesh.faceTransparency != null) {
            texIds = new short[faceCount];
            boolean any = false;
            for (int k = 0; k < faceCount; k++) {
                short texture = mesh.faceTransparency[k];
                if (texture != -1) {
                    TextureDef textureDef = scene.graphics.getTexture(texture, -118);
                    if ((options & 64) != 0 && textureDef.highDetail) {
                        texIds[k] = -1;
                    } else {
                        texIds[k] = texture;
                        any = true;
                        if (textureDef.blendMode == 2) {
                            hasAlpha = true;
                        }
                        if (textureDef.scrollU != 0 || textureDef.scrollV != 0) {
                            animated = true;
                        }
                    }
                } else {
                    texIds[k] = -1;
                }
            }
            if (!any) {
                texIds = null;
            }
        } else {
            texIds = null;
        }
        // The sorted order is kept only when drawVisible can use it.
        if (hasAlpha || spriteDefs != null) {
            sortedFaces = new short[faceCount];
            for (int k = 0; k < faceCount; k++) {
                sortedFaces[k] = (short) order[k];
            }
        }
    }

    @Override
    final void scale(int a, int b, int c) {
        // Each axis whose factor is not 128 needs its flag; factors are in 128ths and the shift
        // rounds toward negative infinity, so 100 scaled by 192 gives 150.
        if (a != 128 && (flags & 1) != 1) {
            throw new IllegalStateException();
        }
        if (b != 128 && (flags & 2) != 2) {
            throw new IllegalStateException();
        }
        if (c != 128 && (flags & 4) != 4) {
            throw new IllegalStateException();
        }
        synchronized (this) {
            for (int index = 0; index < vertexCount; index++) {
                vertX[index] = vertX[index] * a >> 7;
                vertY[index] = vertY[index] * b >> 7;
                vertZ[index] = vertZ[index] * c >> 7;
            }
            boundsValid = false;
        }
    }

    /**
     * Like transformGroups, but only vertices whose groupMask and faces whose groupFlags share a bit
     * with d are touched, and a matrix may be given. With a matrix, mode 1 turns its offset
     * through it, and modes 2 and 3 apply their rotation or scale in the matrix's frame.
     */
    @Override
    final void submitPolygon(int mode, int[] ids, int a, int b, int c, boolean z, int d, int[] matrix) {
        int length = ids.length;
        if (mode == 0) {
            // Mode 0 averages only group vertices whose mask passes, plus the scaled offset;
            // centroidDirty records that a real average was taken.
            int ox = a << 4;
            int oy = b << 4;
            int oz = c << 4;
            if (!scaledUp) {
                for (int index = 0; index < vertexCount; index++) {
                    vertX[index] <<= 4;
                    vertY[index] <<= 4;
                    vertZ[index] <<= 4;
                }
                scaledUp = true;
            }
            int count = 0;
            centroidX = 0;
            centroidY = 0;
            centroidZ = 0;
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    for (int m = 0; m < members.length; m++) {
                        int vertex = members[m];
                        if (groupMask == null || (d & groupMask[vertex]) != 0) {
                            centroidX += vertX[vertex];
                            centroidY += vertY[vertex];
                            centroidZ += vertZ[vertex];
                            count++;
                        }
                    }
                }
            }
            if (count > 0) {
                centroidX = centroidX / count + ox;
                centroidY = centroidY / count + oy;
                centroidZ = centroidZ / count + oz;
                centroidDirty = true;
            } else {
                centroidX = ox;
                centroidY = oy;
                centroidZ = oz;
            }
        } else if (mode == 1) {
            if (matrix != null) {
                // With a matrix, the offset is turned through its rows in 14-bit fixed point,
                // adding 8192 to round to nearest.
                int nx = matrix[0] * a + matrix[1] * b + matrix[2] * c + 8192 >> 14;
                int ny = matrix[3] * a + matrix[4] * b + matrix[5] * c + 8192 >> 14;
                int nz = matrix[6] * a + matrix[7] * b + matrix[8] * c + 8192 >> 14;
                a = nx;
                b = ny;
                c = nz;
            }
            int ox = a << 4;
            int oy = b << 4;
            int oz = c << 4;
            if (!scaledUp) {
                for (int index = 0; index < vertexCount; index++) {
                    vertX[index] <<= 4;
                    vertY[index] <<= 4;
                    vertZ[index] <<= 4;
                }
                scaledUp = true;
            }
            for (int k = 0; k < length; k++) {
                int group = ids[k];
                if (group < groupsB.length) {
                    int[] members = groupsB[group];
                    for (int m = 0; m < members.length; m++) {
                        int vertex = members[m];
                        if (groupMask == null || (d & groupMask[vertex]) != 0) {
                            vertX[vertex] += ox;
                            vertY[vertex] += oy;
                            vertZ[vertex] += oz;
                        }
                    }
                }
            }
        } else if (mode == 2) {
            if (matrix != null) {
                if (!scaledUp) {
                    for (int index = 0; index < vertexCount; index++) {
                        vertX[index] <<= 4;
                        vertY[index] <<= 4;
                        vertZ[index] <<= 4;
                    }
                    scaledUp = true;
                }
                // Entries 9 to 11 and 12 to 14 are two offsets, scaled by 16 like the coordinates.
                int ox = matrix[9] << 4;
                int oy = matrix[10] << 4;
                int oz = matrix[11] << 4;
                int rx = matrix[12] << 4;
                int ry = matrix[13] << 4;
                int rz = matrix[14] << 4;
                // A centroid fresh from mode 0 is moved once through the transposed matrix plus
                // the second offset; later calls reuse the result.
                if (centroidDirty) {
                    int cx = matrix[0] * centroidX + matrix[3] * centroidY + matrix[6] * centroidZ + 8192 >> 14;
                    int cy = matrix[1] * centroidX + matrix[4] * centroidY + matrix[7] * centroidZ + 8192 >> 14;
                    int cz = matrix[2] * centroidX + matrix[5] * centroidY + matrix[8] * centroidZ + 8192 >> 14;
                    int ncx = cx + rx;
                    int ncy = cy + ry;
                    int ncz = cz + rz;
                    centroidX = ncx;
                    centroidY = ncy;
                    centroidZ = ncz;
                    centroidDirty = false;
                }
                // Builds a rotation from the three table angles a, b and c in 14-bit fixed point.
                int[] rot = new int[9];
                int cosA = TrigTables.cosTable[a];
                int sinA = TrigTables.sinTable[a];
                int cosB = TrigTables.cosTable[b];
                int sinB = TrigTables.sinTable[b];
                int cosC = TrigTables.cosTable[c];
                int sinC = TrigTables.sinTable[c];
                int sinACosC = sinA * cosC + 8192 >> 14;
                int sinASinC = sinA * sinC + 8192 >> 14;
                rot[0] = cosB * cosC + sinB * sinASinC + 8192 >> 14;
                rot[1] = -cosB * sinC + sinB * sinACosC + 8192 >> 14;
                rot[2] = sinB * cosA + 8192 >> 14;
                rot[3] = cosA * sinC + 8192 >> 14;
                rot[4] = cosA * cosC + 8192 >> 14;
                rot[5] = -sinA;
                rot[6] = -sinB * cosC + cosB * sinASinC + 8192 >> 14;
                rot[7] = sinB * sinC + cosB * sinACosC + 8192 >> 14;
                rot[8] = cosB * cosA + 8192 >> 14;
                // t2 is the translation that keeps the centroid fixed under the rotation.
                int t1x = rot[0] * -centroidX + rot[1] * -centroidY + rot[2] * -centroidZ + 8192 >> 14;
                int t1y = rot[3] * -centroidX + rot[4] * -centroidY + rot[5] * -centroidZ + 8192 >> 14;
                int t1z = rot[6] * -centroidX + rot[7] * -centroidY + rot[8] * -centroidZ + 8192 >> 14;
                int t2x = t1x + centroidX;
                int t2y = t1y + centroidY;
                int t2z = t1z + centroidZ;
                // rot2 multiplies the rotation by the transposed matrix and rot3 multiplies the
                // matrix by rot2, so the rotation acts in the matrix's frame; w2 gathers every
                // translation, leaving each vertex one product and one addition.
                int[] rot2 = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int n = 0; n < 3; n++) {
                            sum += rot[row * 3 + n] * matrix[col * 3 + n];
                        }
                        rot2[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int u1x = rot[0] * rx + rot[1] * ry + rot[2] * rz + 8192 >> 14;
                int u1y = rot[3] * rx + rot[4] * ry + rot[5] * rz + 8192 >> 14;
                int u1z = rot[6] * rx + rot[7] * ry + rot[8] * rz + 8192 >> 14;
                int u2x = u1x + t2x;
                int u2y = u1y + t2y;
                int u2z = u1z + t2z;
                int[] rot3 = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int n = 0; n < 3; n++) {
                            sum += matrix[row * 3 + n] * rot2[col + n * 3];
                        }
                        rot3[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int w1x = matrix[0] * u2x + matrix[1] * u2y + matrix[2] * u2z + 8192 >> 14;
                int w1y = matrix[3] * u2x + matrix[4] * u2y + matrix[5] * u2z + 8192 >> 14;
                int w1z = matrix[6] * u2x + matrix[7] * u2y + matrix[8] * u2z + 8192 >> 14;
                int w2x = w1x + ox;
                int w2y = w1y + oy;
                int w2z = w1z + oz;
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsB.length) {
                        int[] members = groupsB[group];
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            if (groupMask == null || (d & groupMask[vertex]) != 0) {
                                int px = rot3[0] * vertX[vertex] + rot3[1] * vertY[vertex] + rot3[2] * vertZ[vertex] + 8192 >> 14;
                                int py = rot3[3] * vertX[vertex] + rot3[4] * vertY[vertex] + rot3[5] * vertZ[vertex] + 8192 >> 14;
                                int pz = rot3[6] * vertX[vertex] + rot3[7] * vertY[vertex] + rot3[8] * vertZ[vertex] + 8192 >> 14;
                                int nx = px + w2x;
                                int ny = py + w2y;
                                int nz = pz + w2z;
                                vertX[vertex] = nx;
                                vertY[vertex] = ny;
                                vertZ[vertex] = nz;
                            }
                        }
                    }
                }
            } else {
                // Without a matrix this matches transformModel mode 2, limited to vertices whose
                // groupMask shares a bit with d.
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsB.length) {
                        int[] members = groupsB[group];
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            if (groupMask == null || (d & groupMask[vertex]) != 0) {
                                vertX[vertex] -= centroidX;
                                vertY[vertex] -= centroidY;
                                vertZ[vertex] -= centroidZ;
                                if (c != 0) {
                                    int sin = TrigTables.sinTable[c];
                                    int cos = TrigTables.cosTable[c];
                                    int nx = vertY[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                    vertY[vertex] = vertY[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                    vertX[vertex] = nx;
                                }
                                if (a != 0) {
                                    int sin = TrigTables.sinTable[a];
                                    int cos = TrigTables.cosTable[a];
                                    int ny = vertY[vertex] * cos - vertZ[vertex] * sin + 16383 >> 14;
                                    vertZ[vertex] = vertY[vertex] * sin + vertZ[vertex] * cos + 16383 >> 14;
                                    vertY[vertex] = ny;
                                }
                                if (b != 0) {
                                    int sin = TrigTables.sinTable[b];
                                    int cos = TrigTables.cosTable[b];
                                    int nx = vertZ[vertex] * sin + vertX[vertex] * cos + 16383 >> 14;
                                    vertZ[vertex] = vertZ[vertex] * cos - vertX[vertex] * sin + 16383 >> 14;
                                    vertX[vertex] = nx;
                                }
                                vertX[vertex] += centroidX;
                                vertY[vertex] += centroidY;
                                vertZ[vertex] += centroidZ;
                            }
                        }
                    }
                }
            }
        } else if (mode == 3) {
            if (matrix != null) {
                if (!scaledUp) {
                    for (int index = 0; index < vertexCount; index++) {
                        vertX[index] <<= 4;
                        vertY[index] <<= 4;
                        vertZ[index] <<= 4;
                    }
                    scaledUp = true;
                }
                int ox = matrix[9] << 4;
                int oy = matrix[10] << 4;
                int oz = matrix[11] << 4;
                int rx = matrix[12] << 4;
                int ry = matrix[13] << 4;
                int rz = matrix[14] << 4;
                if (centroidDirty) {
                    int cx = matrix[0] * centroidX + matrix[3] * centroidY + matrix[6] * centroidZ + 8192 >> 14;
                    int cy = matrix[1] * centroidX + matrix[4] * centroidY + matrix[7] * centroidZ + 8192 >> 14;
                    int cz = matrix[2] * centroidX + matrix[5] * centroidY + matrix[8] * centroidZ + 8192 >> 14;
                    int ncx = cx + rx;
                    int ncy = cy + ry;
                    int ncz = cz + rz;
                    centroidX = ncx;
                    centroidY = ncy;
                    centroidZ = ncz;
                    centroidDirty = false;
                }
                // a << 15 >> 7 equals a * 256 while a << 15 fits in an int, so in 14-bit fixed
                // point a = 64 gives 16384.
                int scaleX = a << 15 >> 7;
                int scaleY = b << 15 >> 7;
                int scaleZ = c << 15 >> 7;
                int t1x = scaleX * -centroidX + 8192 >> 14;
                int t1y = scaleY * -centroidY + 8192 >> 14;
                int t1z = scaleZ * -centroidZ + 8192 >> 14;
                int t2x = t1x + centroidX;
                int t2y = t1y + centroidY;
                int t2z = t1z + centroidZ;
                // scaled is the diagonal scale times the transposed matrix and combined multiplies
                // the matrix by it, applying the scale in the matrix's frame.
                int[] scaled = new int[9];
                scaled[0] = scaleX * matrix[0] + 8192 >> 14;
                scaled[1] = scaleX * matrix[3] + 8192 >> 14;
                scaled[2] = scaleX * matrix[6] + 8192 >> 14;
                scaled[3] = scaleY * matrix[1] + 8192 >> 14;
                scaled[4] = scaleY * matrix[4] + 8192 >> 14;
                scaled[5] = scaleY * matrix[7] + 8192 >> 14;
                scaled[6] = scaleZ * matrix[2] + 8192 >> 14;
                scaled[7] = scaleZ * matrix[5] + 8192 >> 14;
                scaled[8] = scaleZ * matrix[8] + 8192 >> 14;
                int u1x = scaleX * rx + 8192 >> 14;
                int u1y = scaleY * ry + 8192 >> 14;
                int u1z = scaleZ * rz + 8192 >> 14;
                int u2x = u1x + t2x;
                int u2y = u1y + t2y;
                int u2z = u1z + t2z;
                int[] combined = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int n = 0; n < 3; n++) {
                            sum += matrix[row * 3 + n] * scaled[col + n * 3];
                        }
                        combined[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int w1x = matrix[0] * u2x + matrix[1] * u2y + matrix[2] * u2z + 8192 >> 14;
                int w1y = matrix[3] * u2x + matrix[4] * u2y + matrix[5] * u2z + 8192 >> 14;
                int w1z = matrix[6] * u2x + matrix[7] * u2y + matrix[8] * u2z + 8192 >> 14;
                int w2x = w1x + ox;
                int w2y = w1y + oy;
                int w2z = w1z + oz;
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsB.length) {
                        int[] members = groupsB[group];
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            if (groupMask == null || (d & groupMask[vertex]) != 0) {
                                int px = combined[0] * vertX[vertex] + combined[1] * vertY[vertex] + combined[2] * vertZ[vertex] + 8192 >> 14;
                                int py = combined[3] * vertX[vertex] + combined[4] * vertY[vertex] + combined[5] * vertZ[vertex] + 8192 >> 14;
                                int pz = combined[6] * vertX[vertex] + combined[7] * vertY[vertex] + combined[8] * vertZ[vertex] + 8192 >> 14;
                                int nx = px + w2x;
                                int ny = py + w2y;
                                int nz = pz + w2z;
                                vertX[vertex] = nx;
                                vertY[vertex] = ny;
                                vertZ[vertex] = nz;
                            }
                        }
                    }
                }
            } else {
                // Without a matrix this matches transformModel mode 3, limited to vertices whose
                // groupMask shares a bit with d.
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsB.length) {
                        int[] members = groupsB[group];
                        for (int m = 0; m < members.length; m++) {
                            int vertex = members[m];
                            if (groupMask == null || (d & groupMask[vertex]) != 0) {
                                vertX[vertex] -= centroidX;
                                vertY[vertex] -= centroidY;
                                vertZ[vertex] -= centroidZ;
                                vertX[vertex] = vertX[vertex] * a / 128;
                                vertY[vertex] = vertY[vertex] * b / 128;
                                vertZ[vertex] = vertZ[vertex] * c / 128;
                                vertX[vertex] += centroidX;
                                vertY[vertex] += centroidY;
                                vertZ[vertex] += centroidZ;
                            }
                        }
                    }
                }
            }
        } else if (mode == 5) {
            // Mode 5 matches transformGroups mode 5, limited to faces whose groupFlags share a bit
            // with d; sprite alphas are refreshed for all sprites.
            if (texGroups != null && alphas != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < texGroups.length) {
                        int[] members = texGroups[group];
                        for (int m = 0; m < members.length; m++) {
                            int face = members[m];
                            if (groupFlags == null || (d & groupFlags[face]) != 0) {
                                int v = (alphas[face] & 0xff) + a * 8;
                                if (v < 0) {
                                    v = 0;
                                } else if (v > 255) {
                                    v = 255;
                                }
                                alphas[face] = (byte) v;
                            }
                        }
                    }
                }
                if (spriteDefs != null) {
                    for (int index = 0; index < subCount; index++) {
                        SpriteDef spriteDef = spriteDefs[index];
                        SpriteState sprite = sprites[index];
                        sprite.color = sprite.color & 16777215 | 255 - (alphas[spriteDef.face] & 0xff) << 24;
                    }
                }
            }
        } else if (mode == 7) {
            // Mode 7 likewise filters faces by groupFlags before editing their colour.
            if (texGroups != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < texGroups.length) {
                        int[] members = texGroups[group];
                        for (int m = 0; m < members.length; m++) {
                            int face = members[m];
                            if (groupFlags == null || (d & groupFlags[face]) != 0) {
                                int packed = colorsPacked[face] & 0xffff;
                                int hue = packed >> 10 & 0x3f;
                                int sat = packed >> 7 & 7;
                                int bri = packed & 0x7f;
                                int newHue = hue + a & 0x3f;
                                int newSat = sat + b;
                                if (newSat < 0) {
                                    newSat = 0;
                                } else if (newSat > 7) {
                                    newSat = 7;
                                }
                                int newBri = bri + c;
                                if (newBri < 0) {
                                    newBri = 0;
                                } else if (newBri > 127) {
                                    newBri = 127;
                                }
                                colorsPacked[face] = (short) (newHue << 10 | newSat << 7 | newBri);
                            }
                        }
                        pendingUpdate = true;
                    }
                }
                if (spriteDefs != null) {
                    for (int index = 0; index < subCount; index++) {
                        SpriteDef spriteDef = spriteDefs[index];
                        SpriteState sprite = sprites[index];
                        sprite.color = sprite.color & ~0xffffff | ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colorsPacked[spriteDef.face] & 0xffff) & 0xffff] & 0xffffff;
                    }
                }
            }
        } else if (mode == 8) {
            // The sprite modes ignore d and both masks.
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.offsetX += a;
                            sprite.offsetY += b;
                        }
                    }
                }
            }
        } else if (mode == 10) {
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.scaleX = sprite.scaleX * a >> 7;
                            sprite.scaleY = sprite.scaleY * b >> 7;
                        }
                    }
                }
            }
        } else if (mode == 9) {
            if (groupsC != null) {
                for (int k = 0; k < length; k++) {
                    int group = ids[k];
                    if (group < groupsC.length) {
                        int[] members = groupsC[group];
                        for (int m = 0; m < members.length; m++) {
                            SpriteState sprite = sprites[members[m]];
                            sprite.rotation = sprite.rotation + a & 0x3fff;
                        }
                    }
                }
            }
        }
    }
}
