/**
 * The type of RenderUtil3.cacheTable, a static the first commit only creates and drops; it calls
 * no member through it.
 */
final class CacheTable {
}
