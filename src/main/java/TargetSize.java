/**
 * Holds the width of the single render target that ImageDecoder.updateSprites builds in render
 * mode 0.
 */
final class TargetSize {

    /**
     * Only the width is held here; render mode 1 uses TargetGrid.
     */
    static int width;
}
