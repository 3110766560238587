/*
 * Builds the audio output device: a SoundOutput is created and started on the canvas with the
 * given buffering, closed if starting throws, and registered with SoundSystem either way; id,
 * platform and guard are not read.
 */
import java.awt.Canvas;

/**
 * Creates the audio output devices: a javax.sound line (SoundOutput) with the given number of
 * frames of buffering, registered with SoundSystem so that each game tick tops it up.
 */
final class AudioPlayerFactory {

	/**
	 * A started device. Where no line can be opened the device stays closed and silent (its pump
	 * does nothing), so the client runs on without sound.
	 */
	static final ViewportRenderer create(int frames, byte guard, int id, Platform platform, Canvas canvas) {
		ViewportRenderer device = new SoundOutput();
		try {
			device.start(canvas, frames);
		} catch (Exception e) {
			// Any exception is swallowed once the device is closed, so the caller always gets a
			// device back.
			device.close();
		}
		SoundSystem.register(device);
		return device;
	}
}
