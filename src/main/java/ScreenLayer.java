/**
 * A layer of the interface screen, of which ObjectDef keeps a static array (ObjectDef.layers) that
 * clearLayers drops; the first commit neither fills the array nor reads a member of a layer.
 */
final class ScreenLayer {
}
