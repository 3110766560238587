package server;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * Stand-in for the game's update server (not the game's own code): the 512-bit Whirlpool digest
 * (ISO/IEC 10118-3) that the client checks the master index, the archive indexes and the groups
 * with, handed on to Bouncy Castle's WhirlpoolDigest.
 */
final class CacheWhirlpool {
	private CacheWhirlpool() {
	}

	/** The 64-byte digest of length bytes of data from offset. */
	static byte[] digest(byte[] data, int offset, int length) {
		WhirlpoolDigest whirlpool = new WhirlpoolDigest();
		whirlpool.update(data, offset, length);
		byte[] out = new byte[whirlpool.getDigestSize()];
		whirlpool.doFinal(out, 0);
		return out;
	}
}
