/**
 * The song read for the switch, dropped once the fade is over.
 */
final class TransferData {

	/**
	 * Null before a switch and again after the fade ends.
	 */
	static MidiSong song;
}
