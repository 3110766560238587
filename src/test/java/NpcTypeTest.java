/*
 * Writes an npc definition with DataOutputStream and serves it as file 1 of a test archive. It
 * then loads the definition through a ResourceCache3 put in place of TypeLoaders.npcTypes and
 * checks the decoded fields. A second lookup of the same id must return the same object, which
 * shows it was cached. An id the archive lacks gives a default definition named "null" with size 1
 * and no options. The original loader is restored in finally.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * An npc definition read through the loader the npc update uses: found by id in its archive
 * group, decoded into its look, size, flags and right-click options, and cached; an id the archive
 * lacks keeps the defaults.
 */
class NpcTypeTest {
	@Test
	void loadsAndDecodesNpcDefinitionsWithTheirOptions() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeShort(258);
		out.writeByte(0);
		out.writeBytes("Guard\0");
		out.writeByte(2);
		out.writeShort(21);
		out.writeByte(-1);
		out.writeByte(5);
		out.write(new byte[] {0, 0, -1, -1, 0, 0, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, -1, -1});
		out.writeByte(3);
		// The option strings are five slots separated by zero bytes; the empty slots decode to
		// null, as asserted below.
		out.writeBytes("Talk-to\0\0Attack\0");
		// The shared loader is saved, because the test replaces a global that the npc update
		// reads.
		ResourceCache3 previous = TypeLoaders.npcTypes;
		try {
			TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(0, new byte[] {0}, bytes.toByteArray()), null);

			NpcType guard = TypeLoaders.npcTypes.getResource(1, 0);
			assertEquals("Guard", guard.name);
			assertArrayEquals(new int[] {258}, guard.modelIds);
			assertEquals(2, guard.size);
			assertEquals(21, guard.combatLevel);
			assertFalse(guard.minimapVisible);
			assertEquals(-1, guard.renderId);
			assertArrayEquals(new String[] {"Talk-to", null, "Attack", null, null}, guard.options);
			// The same instance comes back, so the second lookup came from the cache.
			assertSame(guard, TypeLoaders.npcTypes.getResource(1, 0));

			// Id 300 is not in the archive, so the defaults below apply.
			NpcType missing = TypeLoaders.npcTypes.getResource(300, 0);
			assertEquals("null", missing.name);
			assertEquals(1, missing.size);
			assertNull(missing.options[0]);
		} finally {
			TypeLoaders.npcTypes = previous;
		}
	}
}
