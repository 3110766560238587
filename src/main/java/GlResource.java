/**
 * A resource of the OpenGL toolkit (Canvas2) that a 3D texture (Texture3D2) stands for. The
 * first commit calls no member through this type; its users work on the GlTexture2 side.
 */
interface GlResource {
}
