/**
 * A texture-coordinate generation mode of the hardware renderer; TexGenModes holds the three
 * (eye-linear, normal map, reflection map) and TextureData.getTexGenMode maps them to OpenGL.
 */
final class TexGenMode {
}
