/**
 * The type of Framebuffer.cachedState, a static the first commit only clears (Framebuffer and its
 * resets); it calls no member through it.
 */
final class StateRecord {
}
