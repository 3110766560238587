/*
 * Writes a file in three steps: the constructor opens it read-write, write puts bytes at the file
 * pointer, and close trims the file to what was written and releases it. Calls must follow that
 * order, because close sets the handle to null and any later write or flush then throws
 * NullPointerException.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file that the platform opens for the client's own records (the saved preferences): written
 * from its start, then flushed and closed. Each write goes straight to the file.
 */
final class ArchiveStream {
	/**
	 * Null once closed; close uses this to make a second call do nothing.
	 */
	private RandomAccessFile file;

	/**
	 * Opens file for reading and writing, creating it where it is missing; writing starts at its
	 * start.
	 */
	ArchiveStream(File file) throws IOException {
		// Mode "rw" creates a missing file but keeps the bytes of an existing one, so old content
		// stays until flush trims it.
		this.file = new RandomAccessFile(file, "rw");
	}

	/** Writes length bytes of data from offset at the current position. The guard is not used. */
	final void write(byte[] data, int offset, int length, int guard) throws IOException {
		file.write(data, offset, length);
	}

	/** Cuts the file off after what was written, so no older longer content stays behind. */
	final void flush(int guard) throws IOException {
		// Cuts at the pointer, e.g. an old 100-byte file rewritten with 60 bytes ends at 60;
		// calling it mid-write would cut off later old bytes too.
		file.setLength(file.getFilePointer());
	}

	/** Flushes and closes the file; a second close does nothing. The guard is not used. */
	final void close(int guard) throws IOException {
		if (file == null) {
			return;
		}
		// Trimming before closing removes any tail left over from a longer earlier save.
		flush(guard);
		file.close();
		// Dropping the handle makes a repeated close return at once.
		file = null;
	}
}
