/**
 * The mixer of the sound effects: EdgeDetectTextureOp.initAudio creates it and hands it to the effects player; the area sounds are added to it.
 */
final class EffectGlobals {

	static EventQueue effectStream;
}
