/*
 * Wraps a connected socket so that writes never wait on the network. send copies bytes into a ring
 * buffer and wakes a daemon writer thread (run), started on first use. The thread takes the
 * longest contiguous run, writes and flushes it outside the lock, then moves readIndex on. Reads
 * skip the ring and go straight to the socket's input stream. The ring indices, closed and the
 * stored error are all guarded by this object's monitor. close should come last: it wakes the
 * writer, waits for the queue to drain, then closes the socket.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket stream whose writes go through a ring buffer that a writer thread drains, so a caller
 * never blocks on a slow network; reads come straight from the socket. A write error is kept and
 * thrown to the next caller of send or flush.
 */
final class NetConnection implements Runnable {

	private final Socket socket;
	private final InputStream input;
	private final OutputStream output;
	private final byte[] buffer;
	/** Next byte to hand to the socket. */
	private int readIndex;
	/** Next free byte of the ring. */
	private int writeIndex;
	private boolean closed;
	private IOException error;
	private Thread writer;

	NetConnection(Socket socket, int bufferSize) throws IOException {
		this.socket = socket;
		// A read that waits longer than 30000 ms throws SocketTimeoutException instead of hanging;
		// TCP_NODELAY sends small packets at once.
		socket.setSoTimeout(30000);
		socket.setTcpNoDelay(true);
		input = socket.getInputStream();
		output = socket.getOutputStream();
		// Equal indices mean an empty ring, so a ring of bufferSize bytes holds at most bufferSize
		// - 1 queued bytes.
		buffer = new byte[bufferSize];
	}

	/**
	 * Queues length bytes of data from offset for the writer thread, starting it on first use.
	 * The flag is unused.
	 */
	final void send(boolean flag, int length, byte[] data, int offset) throws IOException {
		// After close, sends are dropped without an exception.
		if (closed) {
			return;
		}
		synchronized (this) {
			// The stored error is thrown once and then cleared, so the next call goes ahead
			// normally.
			if (error != null) {
				IOException failure = error;
				error = null;
				throw failure;
			}
			// The writer starts on the first send; as a daemon thread it does not keep the JVM
			// running.
			if (writer == null) {
				writer = new Thread(this, "NetConnection writer");
				writer.setDaemon(true);
				writer.start();
			}
			// Bytes are copied one at a time and wrap at the array's end: with an 8-byte ring and
			// writeIndex 6, three bytes land at 6, 7 and 0.
			for (int i = 0; i < length; i++) {
				buffer[writeIndex] = data[offset + i];
				writeIndex = (writeIndex + 1) % buffer.length;
				if (writeIndex == readIndex) {
					throw new IOException("send buffer full");
				}
			}
			// Wakes the writer waiting in run.
			notifyAll();
		}
	}

	/** Throws the error the writer thread met since the last check, if any. The flag is unused. */
	final void flush(boolean flag) throws IOException {
		if (closed) {
			return;
		}
		synchronized (this) {
			if (error != null) {
				IOException failure = error;
				error = null;
				throw failure;
			}
		}
	}

	/** How many bytes can be read without blocking. The guard is unused. */
	final int available(byte guard) throws IOException {
		if (closed) {
			return 0;
		}
		return input.available();
	}

	/** Whether count bytes can be read without blocking (LoginFlow's form). The guard is unused. */
	final boolean available(byte guard, int count) throws IOException {
		return available(guard) >= count;
	}

	/** Whether count bytes can be read without blocking (SocketLoader's name for available). */
	final boolean isAvailable(byte guard, int count) throws IOException {
		return available(guard) >= count;
	}

	/** Queues length bytes of data from offset, as send does (NodeList's form). */
	final void write(int offset, byte guard, byte[] data, int length) throws IOException {
		send(false, length, data, offset);
	}

	/** Reads exactly length bytes into data from offset, as writeBytes does (LoginFlow's form). */
	final void read(byte guard, int length, byte[] data, int offset) throws IOException {
		writeBytes(offset, data, length, false);
	}

	/** Reads one byte, waiting for it; -1 at the end of the stream. The guard is unused. */
	final int read(int guard) throws IOException {
		// A closed connection returns 0 here, not the -1 of end of stream.
		if (closed) {
			return 0;
		}
		return input.read();
	}

	/** Reads exactly length bytes into data from offset, waiting for them. The flag is unused. */
	final void writeBytes(int offset, byte[] data, int length, boolean flag) throws IOException {
		if (closed) {
			return;
		}
		// InputStream.read may return fewer bytes than asked, so it loops; a read of 0 or -1
		// before length is reached ends in EOFException.
		while (length > 0) {
			int count = input.read(data, offset, length);
			if (count <= 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}

	/** Drops the bytes queued but not yet written. The guard is unused. */
	final synchronized void reset(int guard) {
		// Only the indices move; bytes the writer has already passed to output.write still go out.
		readIndex = writeIndex;
	}

	/** Stops the writer thread and closes the socket. The guard is unused. */
	final void close(int guard) {
		synchronized (this) {
			// Set under the lock and followed by notifyAll, so a writer waiting in run wakes and
			// sees it.
			closed = true;
			notifyAll();
		}
		if (writer != null) {
			try {
				// Waits until the writer has sent every queued byte and returned, so the socket is
				// not closed under it.
				writer.join();
			} catch (InterruptedException interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			socket.close();
		} catch (IOException ignored) {
			// the stream is finished either way
		}
	}

	/** The writer thread: hands queued bytes to the socket until the stream is closed. */
	@Override
	public final void run() {
		while (true) {
			int start;
			int count;
			synchronized (this) {
				// Sleeps while the ring is empty; an interrupt is handled as a close.
				while (readIndex == writeIndex && !closed) {
					try {
						wait();
					} catch (InterruptedException interrupted) {
						closed = true;
					}
				}
				// The ring can only be empty here once closed is set, so the thread ends after the
				// last queued byte is sent.
				if (readIndex == writeIndex) {
					return;
				}
				start = readIndex;
				// Only the part up to the array's end is taken, so a wrapped ring needs two
				// passes: in an 8-byte ring, readIndex 6 and writeIndex 2 give count 2, then 0..2
				// next time.
				count = writeIndex >= readIndex ? writeIndex - readIndex : buffer.length - readIndex;
			}
			try {
				// Runs outside the lock, so senders can keep queueing while the socket is slow.
				output.write(buffer, start, count);
				output.flush();
			} catch (IOException failure) {
				synchronized (this) {
					error = failure;
					// The unsent bytes are dropped; the error waits for the next send or flush,
					// and the loop goes on with later bytes.
					readIndex = writeIndex;
				}
				continue;
			}
			synchronized (this) {
				// a reset meanwhile has dropped these bytes already
				if (readIndex == start) {
					// The index wraps to 0 when the run ended at the array's end: start 6 and
					// count 2 in an 8-byte ring give 0.
					readIndex = (start + count) % buffer.length;
				}
			}
		}
	}
}
