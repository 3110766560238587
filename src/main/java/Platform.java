/*
 * Links the client to the local machine. A static block reads the OS name, vendor and runtime
 * version once. The constructor opens the cache and id files under the home folder and starts one
 * daemon thread. Each blocking call is queued as a Connection and Callable pair that run takes
 * first in, first out, filling in the result with status 1, or status 2 on any throwable. Callers
 * poll the Connection's status rather than wait. If any cache file fails to open, all of them are
 * left null together.
 */
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.Callable;

/**
 * The bridge between the client and the machine it runs on (GameApplet.signlink holds the one
 * instance): the cache files in the user's home folder, and the work that may block or needs
 * permissions (sockets, URLs, host names, files, reflection lookups), which a daemon thread runs
 * while the caller polls the Connection it got back (status 0 pending, 1 done, 2 failed).
 */
final class Platform implements Runnable {
	/** The name of the operating system, in lower case. */
	static String osName;
	/** The vendor of the Java runtime. */
	static String vendor;
	/** The first two numbers of the Java runtime version (1 and 8 for 1.8.0, 17 and 0 for 17.0.2). */
	static int majorVersion;
	static int minorVersion;
	/** The folder of the cache files and of the client's own records. */
	private static File folder;

	/** The cache data file; null once the caller took it over, or where it could not be opened. */
	RandomAccessFile cacheData;
	/** The index file of each archive of the cache. */
	RandomAccessFile[] cacheIndices;
	/** The index file of the cache's archive of archive indices. */
	RandomAccessFile masterIndex;
	/** The file that keeps this machine's 24-byte random id. */
	RandomAccessFile uidFile;
	/**
	 * Set where the runtime cannot report its heap limit, so the client assumes the default one. A
	 * current runtime always can.
	 */
	boolean useDefaultMemory;
	/** Whether the client runs with the permissions of an application (no security manager). */
	boolean trusted;
	/**
	 * Whether the client runs as an application in its own frame (the standalone start, which opens
	 * GameApplet.frame before it makes the platform) rather than as an applet on a page: only then
	 * does client redraw just the parts of the screen that changed, and keep a canvas of its own
	 * instead of taking over the host applet's.
	 */
	boolean standalone;
	/** The AWT event queue, or null where the runtime does not hand it out. */
	EventQueue eventQueue;

	/**
	 * Each element is {Connection, Callable}; the list's own lock guards it and carries the wait
	 * and notify between submit and run.
	 */
	private final LinkedList<Object[]> requests = new LinkedList<Object[]>();

	static {
		try {
			// Each property is read in its own try, so one that is missing or refused falls back
			// without affecting the others.
			osName = System.getProperty("os.name").toLowerCase();
		} catch (Exception e) {
			osName = "unknown";
		}
		try {
			vendor = System.getProperty("java.vendor");
		} catch (Exception e) {
			vendor = "unknown";
		}
		try {
			// Splits on runs of non-digits; "11" alone gives parts {"11"}, so the minor version is
			// 0.
			String[] parts = System.getProperty("java.version").split("[^0-9]+");
			majorVersion = Integer.parseInt(parts[0]);
			minorVersion = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		} catch (Exception e) {
			majorVersion = 0;
			minorVersion = 0;
		}
	}

	/**
	 * Opens the cache of store storeId for gameName (archiveCount archive index files) in the
	 * folder .gameName/cacheStoreId of the user's home, and starts the thread that runs the
	 * requests. Files that cannot be opened stay null; the client then runs without a cache.
	 */
	Platform(int storeId, String gameName, int archiveCount) {
		// Falls back to the working folder when user.home is unset.
		File home = new File(System.getProperty("user.home", "."));
		// For store 3 this is .gameName/cache3 under home.
		folder = new File(home, "." + gameName + File.separator + "cache" + storeId);
		// A folder that cannot be made shows up as an IOException from the opens below.
		folder.mkdirs();
		try {
			// Mode "rw" creates each file that does not exist yet.
			cacheData = new RandomAccessFile(new File(folder, "cache.dat"), "rw");
			cacheIndices = new RandomAccessFile[archiveCount];
			for (int archive = 0; archive < archiveCount; archive++) {
				cacheIndices[archive] = new RandomAccessFile(new File(folder, "cache.idx" + archive), "rw");
			}
			masterIndex = new RandomAccessFile(new File(folder, "cache.idx255"), "rw");
			uidFile = new RandomAccessFile(new File(folder, "uid.dat"), "rw");
		} catch (IOException e) {
			cacheData = null;
			cacheIndices = null;
			masterIndex = null;
			uidFile = null;
		}
		// Both flags are read once here and do not follow later changes.
		trusted = System.getSecurityManager() == null;
		// Depends on GameApplet.frame being set before this constructor runs.
		standalone = GameApplet.frame != null;
		try {
			eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		} catch (Throwable t) {
			eventQueue = null;
		}
		// A daemon thread does not keep the JVM running on exit.
		Thread thread = new Thread(this, "platform");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Opens the client's record name in the cache folder for writing (the saved preferences). The
	 * guard is not used.
	 */
	static final ArchiveStream open(String name, byte guard) throws IOException {
		// Uses folder as the constructor set it; before any Platform exists it is null, and the
		// name then resolves against the working folder.
		return new ArchiveStream(new File(folder, "preferences" + name + ".dat"));
	}

	/** Runs the requests one after another, in the order they came. */
	public final void run() {
		for (;;) {
			Object[] request;
			synchronized (requests) {
				// The loop guards against spurious wakeups; an interrupt is ignored and the wait
				// resumes.
				while (requests.isEmpty()) {
					try {
						requests.wait();
					} catch (InterruptedException e) {
					}
				}
				// Taken under the lock but run outside it, so submit can queue more while work
				// runs.
				request = requests.removeFirst();
			}
			Connection connection = (Connection) request[0];
			try {
				// result is set before status, so status 1 is written only once a result exists.
				connection.result = ((Callable<?>) request[1]).call();
				connection.status = 1;
			} catch (Throwable t) {
				// Any throwable, errors included, marks failure, and result is left unset.
				connection.status = 2;
			}
		}
	}

	/** Queues work for the request thread and returns the request that its outcome goes into. */
	private Connection submit(Callable<?> work) {
		Connection connection = new Connection();
		synchronized (requests) {
			requests.addLast(new Object[] {connection, work});
			// A single notify is enough, since only the one platform thread waits.
			requests.notify();
		}
		return connection;
	}

	/** Opens a socket to host on port; the result is the Socket. */
	final Connection openSocket(final String host, final int port) {
		return submit(new Callable<Object>() {
			public Object call() throws IOException {
				// Name resolution runs on the worker thread too, since it may block.
				return new Socket(InetAddress.getByName(host), port);
			}
		});
	}

	/** Opens url for reading; the result is a DataInputStream over it. The guard is not used. */
	final Connection openUrl(int guard, final URL url) {
		return submit(new Callable<Object>() {
			public Object call() throws IOException {
				return new DataInputStream(url.openStream());
			}
		});
	}

	/**
	 * Looks up the host name of the IPv4 address given as a big-endian int; the result is the
	 * name, or the address in dotted form where it has none. The guard is not used.
	 */
	final Connection lookup(byte guard, final int address) {
		return submit(new Callable<Object>() {
			public Object call() throws IOException {
				// Big-endian: 0x7F000001 gives the bytes 127, 0, 0, 1.
				byte[] bytes = {(byte) (address >> 24), (byte) (address >> 16), (byte) (address >> 8), (byte) address};
				return InetAddress.getByAddress(bytes).getHostName();
			}
		});
	}

	/**
	 * Opens the client's record name (the saved preferences): with write, for writing, the result
	 * being the ArchiveStream; else the result is the record's bytes, and a missing record fails
	 * the request. The guard is not used.
	 */
	final Connection take(byte guard, final String name, final boolean write) {
		return submit(new Callable<Object>() {
			public Object call() throws IOException {
				if (!write) {
					// A missing file throws here, which sets status 2.
					return java.nio.file.Files.readAllBytes(new File(folder, "preferences" + name + ".dat").toPath());
				}
				return open(name, (byte) 0);
			}
		});
	}

	/** Looks up the method name(parameters) that cls declares; the result is the Method. */
	final Connection findMethod(final Class[] parameters, int guard, final Class cls, final String name) {
		return submit(new Callable<Object>() {
			public Object call() throws NoSuchMethodException {
				Method method = cls.getDeclaredMethod(name, parameters);
				// setAccessible lets private methods be called through the result.
				method.setAccessible(true);
				return method;
			}
		});
	}

	/** Looks up the field name that cls declares; the result is the Field. */
	final Connection findField(final String name, final Class cls, int guard) {
		return submit(new Callable<Object>() {
			public Object call() throws NoSuchFieldException {
				java.lang.reflect.Field field = cls.getDeclaredField(name);
				// setAccessible lets private fields be read and set through the result.
				field.setAccessible(true);
				return field;
			}
		});
	}

	/**
	 * Shows the width by height ARGB image pixels as the mouse cursor over canvas, its hot spot at
	 * hotSpot; null pixels bring back the default cursor. The guard is not used.
	 */
	final void setCursor(Point hotSpot, Canvas canvas, int[] pixels, int width, int height, int guard) {
		// Without a canvas there is nothing to change.
		if (canvas == null) {
			return;
		}
		if (pixels == null) {
			canvas.setCursor(null);
			return;
		}
		Toolkit toolkit = canvas.getToolkit();
		// The scan width equals width, so pixels holds width * height values row by row, with no
		// padding.
		Image image = toolkit.createImage(new MemoryImageSource(width, height, pixels, 0, width));
		Cursor cursor = toolkit.createCustomCursor(image, hotSpot, null);
		canvas.setCursor(cursor);
	}
}
