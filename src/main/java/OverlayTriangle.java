/**
 * An overlay tile of TerrainTileRenderer kept as a list of faces over its own vertices. heights
 * holds the light of each vertex, and the offsets are relative to the tile's corner.
 */
final class OverlayTriangle {

    /** Bit 2: a face uses a texture with a blend mode, animation or glow. */
    int flags;
    /**
     * Per-vertex arrays below hold vertexCount entries, and per-face arrays hold faceCount
     * entries.
     */
    short vertexCount;
    short faceCount;
    /**
     * Per-vertex values, indexed 0 to vertexCount - 1 like the three offset arrays.
     */
    short[] heights;
    short[] xOffsets;
    short[] yOffsets;
    short[] zOffsets;
    /**
     * Per-face vertex indices into the per-vertex arrays; face i is the triangle indexA[i],
     * indexB[i], indexC[i].
     */
    short[] indexA;
    short[] indexB;
    short[] indexC;
    /**
     * One colour per face, indexed like the index arrays.
     */
    int[] faceColors;
    /** Blend colour of each face, or -1; null when no blend colours were given. */
    int[] faceColorIds;
    /** Texture of each face, or -1; null when no face is textured. */
    short[] faceTextures;
    /**
     * One entry per face, read beside faceTextures.
     */
    short[] faceTextureArgs;
}
