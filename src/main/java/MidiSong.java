/**
 * A MIDI song: the bytes of a standard MIDI file, and while its patches load (between beginLoad
 * and endLoad) the table of the patches it plays. tracks files a PatchEntry under each patch id
 * (bank plus program, as MidiPlayer keys its loaded patches) flagging the notes played on it.
 */
final class MidiSong {

	/**
	 * Raw bytes of the standard MIDI file that MidiTrackReader walks.
	 */
	byte[] data;
	/**
	 * Null outside beginLoad and endLoad; keyed by patch id.
	 */
	NodeRing2 tracks;

	MidiSong(byte[] data) {
		this.data = data;
	}

	/**
	 * Builds tracks by reading the whole song: bank selects (controllers 0 and 32) and program
	 * changes give each channel's patch id, and every note-on flags its note on that patch. Channel
	 * 9 starts on patch 128, the percussion bank MidiPlayer's players are given.
	 */
	final void beginLoad() {
		// Already built, so a second beginLoad keeps the table and does not read the song again.
		if (tracks != null) {
			return;
		}
		tracks = new NodeRing2(16);
		int[] banks = new int[16];
		int[] programs = new int[16];
		// The percussion channel 9 starts at 128 in both arrays, so its notes are filed under
		// patch 128 until a program change.
		banks[9] = programs[9] = 128;
		MidiTrackReader reader = new MidiTrackReader(data);
		int count = reader.trackCount();
		// Each track's first delta is read before any event is taken.
		for (int track = 0; track < count; track++) {
			reader.selectTrack(track);
			reader.readDelta(track);
			reader.saveTrack(track);
		}
		while (!reader.allTracksEnded()) {
			int track = reader.nextTrack();
			reader.selectTrack(track);
			int event = reader.readEvent(track);
			// Event 1 marks the end of a track, which is then ended and saved.
			if (event == 1) {
				reader.endTrack();
				reader.saveTrack(track);
				continue;
			}
			// The low byte packs status and channel, then two data bytes follow: 0x3c4590 is a
			// note-on on channel 0 with note 0x45 and velocity 0x3c.
			int status = event & 0xf0;
			int channel = event & 0xf;
			int first = event >> 8 & 0x7f;
			int second = event >> 16 & 0x7f;
			if (status == 0xb0) {
				if (first == 0) {
					// Controller 0 sets bank bits 14 and up, so bank MSB 1 gives 16384; controller
					// 32 sets bits 7 to 13.
					banks[channel] = (banks[channel] & ~0x1fc000) + (second << 14);
				} else if (first == 32) {
					banks[channel] = (banks[channel] & ~0x3f80) + (second << 7);
				}
			} else if (status == 0xc0) {
				// The patch id is bank plus program: bank MSB 1 with program 5 gives 16389.
				programs[channel] = banks[channel] + first;
			} else if (status == 0x90 && second > 0) {
				PatchEntry entry = (PatchEntry) tracks.get(124, programs[channel]);
				if (entry == null) {
					entry = new PatchEntry();
					tracks.insertAfter(4070, programs[channel], entry);
				}
				// sequenceArg is indexed by note number, 0 to 127.
				entry.sequenceArg[first] = 1;
			}
			reader.readDelta(track);
			reader.saveTrack(track);
		}
	}

	/** Drops the patch table once the patches are loaded. */
	final void endLoad() {
		tracks = null;
	}
}
