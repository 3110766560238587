/**
 * The type of PixelBlender.cachedResult, a static the first commit only clears (blendArrays,
 * clearBuffers); it calls no member through it.
 */
final class ModelCache4 {
}
