/*
 * Turns archive groups into playable sounds and keeps each one in a map keyed by id. Both load
 * methods look the id up first and read the group from their archive only on a miss. A group that
 * is not there yet returns null and is not remembered, so a later call tries again. Synthesized
 * sounds are resampled here when a rate is asked for, while recorded samples pass their rates to
 * the bank's own decoder.
 */
import java.util.HashMap;

/**
 * Loads the sounds of MIDI patches (AnimSequence.loadFrames): synthesized sounds from the synth
 * archive (SampleBank) and recorded samples from the sample archive (SoundBank), each converted
 * to the rate asked for and kept for later patches.
 */
final class SoundLoader {

	private ArchiveCache2 synthArchive;
	private ArchiveCache2 sampleArchive;
	/**
	 * Keyed by id alone, so every later call gets the rate of the first successful load.
	 */
	private HashMap<Integer, Sound> synthSounds = new HashMap<Integer, Sound>();
	private HashMap<Integer, Sound> samples = new HashMap<Integer, Sound>();

	SoundLoader(ArchiveCache2 synthArchive, ArchiveCache2 sampleArchive) {
		this.synthArchive = synthArchive;
		this.sampleArchive = sampleArchive;
	}

	/**
	 * The synthesized sound id, at rates[0] samples a second when rates is given; null while its
	 * group is not loaded.
	 */
	final Sound loadSound(int[] rates, byte unused, int id) {
		Sound sound = synthSounds.get(id);
		if (sound == null) {
			SampleBank bank = SampleBank.load(synthArchive, id, 0);
			if (bank == null) {
				return null;
			}
			sound = bank.toSound();
			// A 22050 sound asked for at 44100 goes through Resampler(22050, 44100); an equal rate
			// keeps the sound as decoded.
			if (rates != null && rates[0] != sound.sampleRate) {
				sound = sound.samplesFor(new Resampler(sound.sampleRate, rates[0]));
			}
			synthSounds.put(id, sound);
		}
		return sound;
	}

	/** The recorded sample id, decoded for rates; null while its group is not loaded. */
	final Sound loadSample(int id, int[] rates, byte unused) {
		Sound sound = samples.get(id);
		if (sound == null) {
			SoundBank bank = SoundBank.loadBank(sampleArchive, id);
			if (bank == null) {
				return null;
			}
			sound = bank.getSamples(rates);
			if (sound == null) {
				return null;
			}
			samples.put(id, sound);
		}
		return sound;
	}
}
