package com.ms.directX;

/**
 * A plain stand-in for DirectSound's buffer cursors: the write cursor's byte offset.
 */
public class DSCursors {

	public int write;
}
