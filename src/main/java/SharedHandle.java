/**
 * The type of TileDef.activeHandle, a static the first commit only clears; it calls no member
 * through it.
 */
final class SharedHandle {
}
