/**
 * The type of OverlayRenderer.cachedState, a static the first commit only clears (OverlayRenderer
 * and SpriteSession); it calls no member through it.
 */
final class RenderSnapshot {
}
