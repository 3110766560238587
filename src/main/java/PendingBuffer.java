/**
 * The type of ReflectionUtil.pendingBuffer, a static the first commit only clears; it calls no
 * member through it.
 */
final class PendingBuffer {
}
