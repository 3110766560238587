/**
 * A file read and written at any position, as the block caches keep their data and index files:
 * seek, then read or write.
 */
final class RandomAccessStore {
	/** Count of the stores opened in this session; SceneHelper2 resets it. */
	static int count;
	/**
	 * The underlying file. close sets it to null, so a second close finds nothing to do.
	 */
	private java.io.RandomAccessFile file;
	/** Where the next read or write starts. */
	private long position;

	/**
	 * A store over file. The buffer sizes are the read and write buffers the caller asks for; the
	 * file's own buffering serves both.
	 */
	RandomAccessStore(java.io.RandomAccessFile file, int readBufferSize, int writeBufferSize) throws java.io.IOException {
		// The buffer-size arguments are not kept. All buffering is left to the RandomAccessFile.
		this.file = file;
		// Incremented on every construction. close does not decrement it, so it counts opens, not
		// stores still open.
		count++;
	}

	/** The length of the file in bytes. */
	final long length(byte guard) throws java.io.IOException {
		// Asks the file each time rather than caching, so the result includes any growth from
		// earlier writes.
		return file.length();
	}

	/** Moves the position to offset bytes from the start. */
	final void seek(int guard, int offset) throws java.io.IOException {
		// Negative offsets are refused. An offset past the end is accepted: a later write there
		// grows the file, while a read there throws EOFException. Because offset is an int,
		// positions beyond 2^31 - 1 cannot be reached through seek.
		if (offset < 0) {
			throw new java.io.IOException("seek " + offset);
		}
		position = offset;
	}

	/** Reads exactly length bytes at the position into dst from offset; past the end throws EOFException. */
	final void readFully(int length, int offset, byte[] dst, boolean guard) throws java.io.IOException {
		// The file pointer is moved before every read, because reads and writes share it and
		// position is the only record of where the next access goes. For example, seek(0, 100)
		// then readFully(16, ...) reads bytes 100 to 115 and leaves position at 116.
		file.seek(position);
		file.readFully(dst, offset, length);
		// Advanced only after a read succeeds. A read that throws leaves position where it was.
		position += length;
	}

	/** Writes length bytes of src from offset at the position, growing the file as needed. */
	final void write(byte[] src, byte guard, int length, int offset) throws java.io.IOException {
		// Seeks first for the same reason as readFully. Writing at position 100 into a 50-byte
		// file extends it to 100 + length bytes.
		file.seek(position);
		file.write(src, offset, length);
		position += length;
	}

	/** Closes the file; later reads and writes fail. A failure to close is ignored. The guard is unused. */
	final void close(int guard) {
		// The null check makes close safe to call twice.
		if (file != null) {
			try {
				file.close();
			} catch (java.io.IOException closeFailure) {
				// the file is dropped either way
			}
			// Dropped even when close threw, so the store never retries the close.
			file = null;
		}
	}
}
