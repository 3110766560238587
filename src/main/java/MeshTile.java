/**
 * A ground tile of TerrainTileRenderer in mesh mode: three vertices a face, each vertex with its
 * own colour, texture and scale.
 */
final class MeshTile {

    /**
     * Length of each per-vertex array.
     */
    short vertexCount;
    /**
     * Faces are triangles of three vertices each.
     */
    short faceCount;
    /**
     * Offsets of each vertex along the three axes.
     */
    short[] xOffsets;
    short[] yOffsets;
    short[] zOffsets;
    /** Lit colour of each vertex, with the alpha mask in the top byte; 0 means no colour. */
    int[] vertexColors;
    /**
     * Texture of each vertex.
     */
    short[] vertexTextures;
    /**
     * Texture scale of each vertex.
     */
    short[] vertexScales;
    /** Light of each vertex, kept when blend colours are present. */
    byte[] vertexLight;
    /** Depth of each vertex below water; null without depths. */
    short[] vertexDepth;
    /** Blend colour of each face; null without blend colours. */
    int[] faceColors;
}
