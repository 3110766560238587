package jagex3.jagmisc;

import java.net.InetAddress;

/**
 * A small working replacement for the client's native helper library: a nanosecond clock and a
 * ping.
 */
public class jagmisc {

	/**
	 * A monotonic clock in nanoseconds.
	 */
	public static long nanoTime() {
		return System.nanoTime();
	}

	/**
	 * Pings the IPv4 address a.b.c.d and returns the round trip in milliseconds, or the timeout
	 * when no answer came within it. Java reaches the host by ICMP where it may, else by a TCP
	 * connection to its echo port.
	 */
	public static int ping(byte a, byte b, byte c, byte d, long timeoutMillis) throws java.io.IOException {
		InetAddress host = InetAddress.getByAddress(new byte[] {a, b, c, d});
		long start = System.nanoTime();
		if (!host.isReachable((int) timeoutMillis))
			return (int) timeoutMillis;
		return (int) ((System.nanoTime() - start) / 1000000L);
	}
}
