/**
 * What the extended login tells the server about the machine: the operating system, its
 * architecture and version, the Java vendor and version, the heap limit in megabytes and the
 * number of processors. The block is laid out in the project's own order: a format byte (1),
 * five strings, then a short and a byte.
 */
final class MachineInfo {

	/** The machine the client runs on, read once when the class loads. */
	static MachineInfo info = new MachineInfo();

	/**
	 * Final, so the values read once at class load stay fixed for the run.
	 */
	private final String osName;
	private final String osArch;
	private final String osVersion;
	private final String javaVendor;
	private final String javaVersion;
	private final int maxMemoryMb;
	private final int processors;

	private MachineInfo() {
		// property never returns null, so getSize and write can use these strings directly.
		osName = property("os.name");
		osArch = property("os.arch");
		osVersion = property("os.version");
		javaVendor = property("java.vendor");
		javaVersion = property("java.version");
		long max = Runtime.getRuntime().maxMemory();
		// maxMemory gives Long.MAX_VALUE when there is no limit; both that case and large heaps
		// cap at 65535 to fit the short written below. A 2 GB heap gives 2147483648 >> 20 = 2048.
		maxMemoryMb = max == Long.MAX_VALUE ? 65535 : (int) Math.min(65535L, max >> 20);
		// Capped at 255 to fit the single byte written below.
		processors = Math.min(255, Runtime.getRuntime().availableProcessors());
	}

	/** A system property, empty when the security manager hides it or it is not set. */
	private static String property(String name) {
		try {
			String value = System.getProperty(name);
			return value == null ? "" : value;
		} catch (SecurityException exception) {
			// A security manager may refuse the read; the block then carries an empty string.
			return "";
		}
	}

	/** The length of the block write produces. The guard is not used. */
	final int getSize(int guard) {
		// One format byte, each string's length plus one byte after it, then 2 and 1 for the
		// memory and processor counts: five empty strings give 1 + 5 + 2 + 1 = 9. The count holds
		// only while writeString writes one byte per char plus one.
		return 1 + osName.length() + 1 + osArch.length() + 1 + osVersion.length() + 1 + javaVendor.length() + 1
				+ javaVersion.length() + 1 + 2 + 1;
	}

	/** Writes the block into buffer at its position. The guard is not used. */
	final void write(byte guard, ByteReader buffer) {
		// The format byte comes first; this order must stay in step with getSize.
		buffer.writeByte(1, 85);
		buffer.writeString(osName, (byte) 119);
		buffer.writeString(osArch, (byte) 119);
		buffer.writeString(osVersion, (byte) 119);
		buffer.writeString(javaVendor, (byte) 119);
		buffer.writeString(javaVersion, (byte) 119);
		// maxMemoryMb is at most 65535 and processors at most 255, so both fit their fields.
		buffer.writeShort(maxMemoryMb, -32466);
		buffer.writeByte(processors, 85);
	}
}
