/**
 * A source of the GL texture combiner, compared by identity: the texture (ResourceIndex.keyMap),
 * the constant colour (MidiPlayer.sharedTable), the primary colour (BufferRef.primary) and
 * the previous stage (BufferRef.previousSource); Texture3D2.toGlTarget maps each to its GL constant.
 */
final class CombineSource {
}
