/**
 * The type of DisplayListHandle.spanCache, a static the first commit only clears
 * (DisplayListHandle's reset); it calls no member through it.
 */
final class SpanCache {
}
