/**
 * The type of ValueHolder.cachedTask, a static the first commit only clears; it calls no member
 * through it.
 */
final class Task {
}
