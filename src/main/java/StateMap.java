/**
 * The primitive type RenderContext.drawPrimitives takes: the glyph quads of GlyphAtlas, each
 * drawn as two triangles from its four vertices. A plain stand-in, as the toolkit that would draw
 * them is (RenderContext): it holds nothing.
 */
final class StateMap {
}
