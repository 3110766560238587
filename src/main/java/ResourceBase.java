/**
 * The base of ResourceHelper, a holder of static colour and resource helpers. The first commit uses
 * no member of it.
 */
abstract class ResourceBase {
}
