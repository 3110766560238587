/**
 * Holds the single render target of render mode 0, rebuilt by ImageDecoder.updateSprites when the
 * canvas size changes.
 */
final class SceneTargets {

    /**
     * A static reference with no initializer, so it is null until updateSprites builds it.
     */
    static RenderTarget main;
}
