/**
 * The type of TextureSlot.owner, a static the first commit only clears (TextureSlot.reset); it
 * calls no member through it.
 */
final class SlotOwner {
}
