/*
 * Feeds hand-written opcode streams through TestArchive into two loaders. It checks the decoded
 * fields, the cache hit on a second request and the defaults of a missing id.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * A definition read through its loader: ResourceCache finds the file in group 46 of its archive
 * (whose group ids start there), unpacks it from the group, decodes its opcode stream into the
 * fields the client reads, and caches the result; an id the archive lacks gives an undecoded
 * definition.
 */
class TileDefTest {
	@Test
	void loadsAndDecodesDefinitionsFromTheirArchiveGroup() throws Exception {
		// Opcode 2 takes three bytes (0x123456), opcode 7 takes two bytes read signed (0xfffb is
		// -5), opcode 9 takes two bytes (42), and 0 ends the stream.
		byte[] first = {2, 0x12, 0x34, 0x56, 7, (byte) 0xff, (byte) 0xfb, 9, 0, 42, 0};
		// Opcode 13 with the bytes 0, 3 sets mode to 3, and the final 0 ends the stream.
		byte[] second = {13, 0, 3, 0};
		ResourceCache loader = new ResourceCache(null, 64, TestArchive.of(46, first, second), null);

		TileDef definition = loader.getTileDef(0, -100);
		assertEquals(0x123456, definition.defaultColor);
		assertEquals(-5, definition.sizeValue);
		assertEquals(42, definition.typeCode);
		assertSame(definition, loader.getTileDef(0, -100));
		assertEquals(3, loader.getTileDef(1, -100).mode);

		TileDef missing = loader.getTileDef(5, -100);
		assertEquals(0xffffff, missing.defaultColor);
		assertEquals(70, missing.typeCode);
	}

	/**
	 * An item definition through the item loader: opcode 79 (the third female model) carries a
	 * two-byte id, and the name after it is read whole.
	 */
	@Test
	void readsAnItemsTwoByteModelIdBeforeItsName() throws Exception {
		// Opcode 79's bytes 1, 2 give 1 * 256 + 2 = 258. Opcode 2 then reads the zero-terminated
		// name, and the last 0 ends the stream.
		byte[] item = {79, 1, 2, 2, 'P', 'e', 'b', 'b', 'l', 'e', 0, 0};
		NpcDefinition definition = new LocLoader(null, 0, false, null, TestArchive.of(0, item), null).loadLocDefinition(0, 25928);
		assertEquals(258, definition.headRotation);
		assertEquals("Pebble", definition.name);
	}
}
