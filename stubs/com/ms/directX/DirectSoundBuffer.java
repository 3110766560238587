package com.ms.directX;

import com.ms.com.ComFailException;

/**
 * A plain stand-in for a DirectSound buffer of the old vendor VM; the stand-in
 * {@link DirectSound} makes none, so each call fails.
 */
public class DirectSoundBuffer {

	/**
	 * Throws, as every call here does, whereas a real buffer stores the bytes.
	 */
	public void writeBuffer(int offset, int length, byte[] data, int flags) {
		throw new ComFailException("no DirectSound device");
	}

	public void play(int flags) {
		throw new ComFailException("no DirectSound device");
	}

	public void stop() {
		throw new ComFailException("no DirectSound device");
	}

	public void setCurrentPosition(int position) {
		throw new ComFailException("no DirectSound device");
	}

	public void getCurrentPosition(DSCursors cursors) {
		throw new ComFailException("no DirectSound device");
	}
}
