/*
 * Drives a list of audio output devices from the game tick once output is started. register adds
 * devices to a shared list. start and stop flip the started flag that update checks first, and
 * stop also shuts each device. update advances the music, then pumps each device in registration
 * order; a device that throws is reopened instead, and a failure of the reopen is swallowed. Every
 * method locks the class, so registering and pumping never overlap.
 */
import java.util.ArrayList;

/**
 * The audio output devices that AudioPlayerFactory made. Once started, each game tick
 * (GameClient.updateGame) moves the music on and tops every device's line up from its stream.
 */
final class SoundSystem {

	private static final ArrayList devices = new ArrayList();
	private static boolean started;

	static final synchronized void register(ViewportRenderer device) {
		devices.add(device);
	}

	/** Lets update feed the devices. */
	static final synchronized void start(boolean guard) {
		started = true;
	}

	/** Shuts every device (the client stops); update feeds none after this. */
	static final synchronized void stop() {
		started = false;
		for (int index = 0; index < devices.size(); index++) {
			((ViewportRenderer) devices.get(index)).shut();
		}
	}

	/** Tops each device up; a device whose line fails is reopened and tried on the next tick. */
	static final synchronized void update(int guard) {
		if (!started) {
			return;
		}
		MusicPlayer.update(guard);
		for (int index = 0; index < devices.size(); index++) {
			ViewportRenderer device = (ViewportRenderer) devices.get(index);
			try {
				device.pump();
			} catch (Exception e) {
				try {
					device.reopen();
				} catch (Exception ignored) {
					// still failing: the next tick tries again
				}
			}
		}
	}
}
