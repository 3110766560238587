/**
 * A model footprint that the renderers test and draw against: the software rasterizers
 * (TriangleRasterizer2, TriangleRasterizer3) fill it with the covered pixels of a model's
 * triangles.
 */
abstract class Loader2 {
}
