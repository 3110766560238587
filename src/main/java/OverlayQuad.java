/**
 * An overlay tile of TerrainTileRenderer that covers its whole square with two faces of one
 * colour or texture. The corners hold either the light of each corner (textured quads) or the
 * base colour already scaled by that light (textureId -1).
 */
final class OverlayQuad {

    /** Bit 0: all four corner heights equal; bit 1: blend colour only; bit 2: special texture. */
    int flags;
    /** Flat colour of a blended quad, or -1. */
    int tint = -1;
    /**
     * Stored as a short, so a texture id must fit in 16 signed bits; it is 0 until set.
     */
    short textureId;
    /**
     * Each corner value is a short, so a light or a scaled colour must fit in 16 signed bits.
     */
    short cornerA;
    short cornerB;
    short cornerC;
    short cornerD;
}
