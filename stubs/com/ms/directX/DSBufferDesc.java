package com.ms.directX;

/**
 * A plain stand-in for DirectSound's buffer description: its flags and size in bytes.
 */
public class DSBufferDesc {

	public int flags;
	public int bufferBytes;
}
