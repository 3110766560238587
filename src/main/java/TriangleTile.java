/**
 * A ground tile of TerrainTileRenderer that is not a plain square: a list of faces with three
 * vertices each, every vertex holding its lit colour and its offset from the tile's corner.
 */
final class TriangleTile {

    int flags;
    /**
     * A short, so a tile can hold at most 32767 vertices.
     */
    short vertexCount;
    short faceCount;
    /**
     * One offset per vertex, measured from the tile's corner, alongside yOffsets and zOffsets.
     */
    short[] xOffsets;
    short[] yOffsets;
    short[] zOffsets;
    /**
     * The lit colour of each vertex, indexed like the offset arrays.
     */
    int[] vertexColors;
    /** Depth of each vertex below water; null without depths. */
    short[] waterDepths;
    /** Blend RGB of each face; null without blend colours. */
    int[] faceBlendColors;
    /** Texture of each face, or -1; null when no face is textured. */
    short[] faceTextures;
    short[] faceTextureScales;
}
