/**
 * A ground tile of TerrainTileRenderer made of two triangles over the four tile corners. The
 * colours are lit RGB values of the corners A (x0, z0), B (x1, z0), C (x1, z1) and D (x0, z1), and
 * the shades are the corners' raw depths below water.
 */
final class QuadTile {

    /** Bit 0: all four corner heights equal; bit 1: blend colour without a base colour. */
    int flags;
    /** Blend RGB of the tile, or 0 when it is not blended. */
    int blendColor;
    /**
     * The texture drawn on both triangles. The shown code gives no value for an untextured tile,
     * so nothing here should assume one.
     */
    short textureId;
    /**
     * The four corners follow the A, B, C, D order of the class comment, and each of the two
     * triangles uses three of them, so the two triangles share two corners.
     */
    int colorA;
    int colorB;
    int colorC;
    int colorD;
    /**
     * Raw depths are kept as short, so each must fit in -32768 to 32767.
     */
    short shadeA;
    short shadeB;
    short shadeC;
    short shadeD;
}
