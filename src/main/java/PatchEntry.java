/**
 * One patch a MidiSong plays, filed in MidiSong.tracks under the patch id (the key): sequenceArg
 * flags with a nonzero byte each of the 128 notes the song plays on it, so that only their samples
 * are loaded.
 */
final class PatchEntry extends Node {

	/**
	 * Indexed by note 0 to 127, all zero at start, so no note's sample is asked for.
	 */
	byte[] sequenceArg = new byte[128];
}
