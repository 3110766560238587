/*
 * One method masks opcodes 0, 6, …, 114 through a writer keyed with KEYS and reads them back
 * through a reader keyed alike. The other builds the two masked bytes of opcode 300 by hand, using
 * a SeededRandom with the same keys.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The stream cipher that masks the game's opcodes: what one side writes through it, the other
 * side keyed alike reads back, one byte below 128 and two bytes above, while the bytes on the
 * wire are masked.
 */
class SeededRandomTest {
	private static final int[] KEYS = {0x1234, 0x5678, 0x9abc, 0xdef0};

	@Test
	void masksOpcodesThatTheTwinCipherUnmasks() {
		BitStreamReader out = new BitStreamReader(64);
		out.initCipher(KEYS, 25618);
		byte[] plain = new byte[20];
		for (int opcode = 0; opcode < 20; opcode++) {
			// All twenty opcodes stay below 128, so each takes one byte and checkExtended is false
			// for every one.
			out.writeOpcode((byte) -52, opcode * 6);
			plain[opcode] = (byte) (opcode * 6);
		}
		byte[] wire = java.util.Arrays.copyOf(out.data, 20);
		assertFalse(java.util.Arrays.equals(plain, wire));

		BitStreamReader in = new BitStreamReader(64);
		in.initCipher(KEYS, 25618);
		System.arraycopy(wire, 0, in.data, 0, 20);
		byte[] read = new byte[20];
		for (int i = 0; i < 20; i++) {
			assertFalse(in.checkExtended((byte) -72));
			read[i] = (byte) in.readSmart((byte) -61);
		}
		assertArrayEquals(plain, read);
	}

	@Test
	void readsAnOpcodeOf128OrMoreFromTwoMaskedBytes() {
		SeededRandom server = new SeededRandom(KEYS);
		BitStreamReader in = new BitStreamReader(8);
		in.setCipher(new SeededRandom(KEYS), -3551);
		// 300 >> 8 is 1; adding 128 sets the top bit that marks the two-byte form, and the next
		// cipher value masks it. The low byte, 300 & 0xff = 44, is masked by the value after that.
		in.data[0] = (byte) ((300 >> 8) + 128 + server.nextValue((byte) 51));
		in.data[1] = (byte) ((300 & 0xff) + server.nextValue((byte) 51));
		assertTrue(in.checkExtended((byte) -72));
		// checkExtended looks at the first byte without consuming it.
		assertEquals(0, in.position);
		assertEquals(300, in.readSmart((byte) -61));
		assertEquals(2, in.position);
	}
}
