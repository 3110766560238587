package com.ms.com;

/**
 * A plain stand-in for the COM failure of the old vendor VM: what the stand-in DirectSound
 * throws, since this VM has no COM and no DirectSound.
 */
public class ComFailException extends RuntimeException {

	public ComFailException(String message) {
		super(message);
	}
}
