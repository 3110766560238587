/**
 * The type of SlotManager.pendingCommand, a static the first commit only clears
 * (SlotManager.clearPending); it calls no member through it, as with Task (ValueHolder.cachedTask).
 */
final class Command {
}
