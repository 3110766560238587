/*
 * Checks that decoding a chunk resets the tile flags of its 8 by 8 area and leaves the tiles
 * around it alone. It covers both an empty stream and a stream holding opcode 129 in clear mode.
 * Each test first fills plane 0 with 5, so a cleared tile reads 0 and an untouched tile still
 * reads 5.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Chunk decoding (MapRegion.decodeTiles): the tile flags of the 8 by 8 chunk it copies to.
 */
class MapRegionTest {
	@Test
	void aChunkWithoutOpcode129ClearsAllOfItsTileFlags() {
		MapRegion region = new MapRegion(4, 104, 104, false);
		for (byte[] row : region.tileFlags[0])
			Arrays.fill(row, (byte) 5);
		// The empty ByteReader gives the decoder no opcodes at all, so the reset of the chunk's
		// flags happens even when nothing is read.
		region.decodeTiles(null, 0, (byte) 55, 8, 0, 0, 8, null, 0, 0, new ByteReader(new byte[0]));
		// The chunk at (8, 8) covers tiles 8 to 15 on both axes.
		for (int x = 8; x < 16; x++) {
			for (int z = 8; z < 16; z++)
				assertEquals(0, region.tileFlags[0][x][z], "tile " + x + "," + z);
		}
		// Index 16 on either axis is the first tile past the chunk's far edge, so it must keep the
		// fill value 5.
		assertEquals(5, region.tileFlags[0][16][8]);
		assertEquals(5, region.tileFlags[0][8][16]);
	}

	@Test
	void opcode129Mode0ClearsAllOfTheChunksTileFlags() {
		MapRegion region = new MapRegion(4, 104, 104, false);
		for (byte[] row : region.tileFlags[0])
			Arrays.fill(row, (byte) 5);
		// Opcode 129 with mode 0 (clear) for all four levels; sourcePlane 0 applies level 0 only.
		region.decodeTiles(null, 0, (byte) 55, 8, 0, 0, 8, null, 0, 0, new ByteReader(new byte[] {(byte) 129, 0, 0, 0, 0}));
		for (int x = 8; x < 16; x++) {
			for (int z = 8; z < 16; z++)
				assertEquals(0, region.tileFlags[0][x][z], "tile " + x + "," + z);
		}
		assertEquals(5, region.tileFlags[0][16][8]);
		assertEquals(5, region.tileFlags[0][8][16]);
	}
}
