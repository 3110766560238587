package com.ms.directX;

import com.ms.com.ComFailException;

import java.awt.Component;

/**
 * A plain stand-in for DirectSound of the old vendor VM: this VM has no such device, so opening
 * it fails with a {@link ComFailException} and the client plays its sound through another
 * device.
 */
public class DirectSound {

	/**
	 * Would open the sound device named by guid, or the default one for null; fails.
	 */
	public void initialize(Object guid) {
		// Always throws, whereas the real DirectSound opens the sound device.
		throw new ComFailException("no DirectSound device");
	}

	public void setCooperativeLevel(Component component, int level) {
		throw new ComFailException("no DirectSound device");
	}

	public DirectSoundBuffer createSoundBuffer(DSBufferDesc desc, WaveFormatEx format) {
		throw new ComFailException("no DirectSound device");
	}
}
