/**
 * Holds the shared noise texture that SpriteCacheLoader.loadSprites builds once when the shader
 * cache supports it.
 */
final class NoiseTexture {

    /**
     * Declared as Object, so users must cast it to the texture type they expect.
     */
    static Object texture;
}
