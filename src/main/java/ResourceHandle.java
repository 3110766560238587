/**
 * The type of MapRegionLoader2.activeHandle, a static the first commit only clears; it calls no
 * member through it.
 */
final class ResourceHandle {
}
