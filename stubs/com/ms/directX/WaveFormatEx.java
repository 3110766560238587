package com.ms.directX;

/**
 * A plain stand-in for DirectSound's wave format: the PCM layout a buffer plays.
 */
public class WaveFormatEx {

	public int formatTag;
	public int channels;
	public int samplesPerSec;
	public int avgBytesPerSec;
	public int blockAlign;
	public int bitsPerSample;
}
