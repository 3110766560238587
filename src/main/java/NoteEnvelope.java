/**
 * The envelopes and vibrato of the notes of a MIDI patch (AnimSequence.frameGroups), shared by the
 * notes of one group. Envelopes are (time, level) byte pairs, time in units of 256 clock steps and
 * level 64 for unity; the clocks advance 128 a step, scaled by 2^(pitch * scale) when the scale is
 * set.
 */
final class NoteEnvelope {

	/** Level over the held note's life, or null for a constant level. */
	byte[] volumeEnvelope;
	/** Level after release, starting at (0, 64), or null for the voice to end at release. */
	byte[] releaseEnvelope;
	/** Exponential decay rate: the level halves each time decaySpeed * clock grows by 51200. */
	int decaySpeed;
	/** Pitch scaling of the decay clock. */
	int decayScale;
	/** Pitch scaling of the volume envelope clock. */
	int envelopeScale;
	/** Pitch scaling of the release envelope clock. */
	int releaseScale;
	/** Vibrato phase step, 512 to a cycle. */
	int vibratoRate;
	/** Vibrato depth in 1/64 semitones. */
	int vibratoDepth;
	/** Steps over which the vibrato fades in, halved. */
	int vibratoDelay;
}
