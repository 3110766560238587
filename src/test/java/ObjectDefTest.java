/*
 * Decodes an interface component from hand-written bytes and checks its type, colour, flags and
 * actions. It then runs the two layout calls with a parent 800 wide and 600 high. The resulting
 * size and position show the width taken as a share of the parent, the component centred across it
 * and offset from the parent's bottom edge.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/**
 * An interface component: decoded from its definition, then sized and placed in its parent as the
 * client lays out components, a fraction of the parent's width wide, centred across it and held
 * off its bottom edge.
 */
class ObjectDefTest {
	@Test
	void decodesAComponentAndLaysItOutInItsParent() {
		// The buffer holds 128 bytes, and the unwritten bytes stay zero.
		ByteBuffer data = ByteBuffer.allocate(128);
		data.put((byte) 0).put((byte) 3).putShort((short) 0).putShort((short) 10).putShort((short) 20);
		// The short 8192 is read against the parent width of 800 and gives the asserted width of
		// 400.
		data.putShort((short) 8192).putShort((short) 30).put((byte) 2).put((byte) 0).put((byte) 1).put((byte) 2);
		data.putShort((short) 0xffff).put((byte) 1);
		data.putInt(0x00ff00).put((byte) 1).put((byte) 0);
		data.put(new byte[] {0, 0, 0}).put((byte) 0).put("box\0".getBytes());
		data.put((byte) 2).put("Open\0Close\0".getBytes()).put((byte) 0);
		data.put(new byte[] {0, 0, 0}).put((byte) 0).putShort((short) 0xffff);
		data.put(new byte[] {0, 0}).put(new byte[21 + 5]);

		ObjectDef component = new ObjectDef();
		component.decode(100, new ByteReader(data.array()));
		assertEquals(3, component.type);
		assertEquals(0x00ff00, component.color);
		assertTrue(component.filled);
		assertTrue(component.clickable);
		assertArrayEquals(new String[] {"Open", "Close"}, component.actions);

		Scene.layoutWidget(false, 600, 800, component, 103);
		LoginFlow.layoutWidget(114, 600, component, 800);
		assertEquals(400, component.width);
		assertEquals(30, component.height);
		// x = (800 - 400) / 2 + 10 = 210.
		assertEquals(210, component.x);
		// y = 600 - 30 - 20 = 550: the parent height, minus the component's height, minus the 20
		// read earlier.
		assertEquals(550, component.y);
	}
}
