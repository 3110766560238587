/*
 * Sets up a 104 by 104 scene grid with an item pile on tile 5, 5 and adds an actor there through
 * TileShapeTable.add. It checks that the actor was lifted by the pile's height and puts back every
 * static it replaced.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Adding a scene actor to the tiles it covers. */
class TileShapeTableTest {
	/** An actor over one tile that only add's direct path uses. */
	private static LabelOverlay actor(int tile, int heading) {
		// tile << 9 turns a tile index into fine units, 512 per tile, so tile 5 gives 2560.
		return new LabelOverlay(0, 0, tile << 9, heading, tile << 9, tile, tile, tile, tile, false, (byte) 0) {
			PlayerRenderer createRenderable(RenderBase toolkit, byte guard) { return null; }
			boolean isAttackable(int guard) { return false; }
			boolean canPlace(int guard, RenderBase toolkit, int x, int y) { return false; }
			boolean isBlocked(int guard) { return false; }
			ClickZone createAnimation(RenderBase toolkit, byte guard) { return null; }
			void applyEffect(int offset, SceneActor other, byte guard, int x, int y, RenderBase toolkit, boolean flag) { }
			int pollState(boolean flag) { return 0; }
			int getCategory(byte guard) { return 0; }
			void applyDelta(int guard) { }
			boolean isReady(byte guard) { return false; }
			void attach(RenderBase toolkit, byte guard) { }
		};
	}

	@Test
	void aDirectActorStandsOnTheItemPileOfItsTile() {
		// Each static the test replaces is saved here and put back in finally, so other tests see
		// the old values.
		SceneTile[][][] tiles = SceneTiles.tiles;
		int poolSize = ByteCodec.poolSize;
		GL[] sprites = TileRenderer4.cachedSprites;
		LabelOverlay[] layers = ColourLayerImpl.layers;
		int count = LayerConfig.count;
		try {
			SceneTiles.tiles = new SceneTile[4][104][104];
			ByteCodec.poolSize = 104;
			TileRenderer4.cachedSprites = new GL[0];
			ColourLayerImpl.layers = new LabelOverlay[1];
			LayerConfig.count = 0;
			SceneTile tile = new SceneTile(0);
			tile.occupant = new ModelEntity(5 << 9, 1000, 5 << 9, 0, 0);
			tile.occupant.height = 50;
			SceneTiles.tiles[0][5][5] = tile;
			LabelOverlay player = actor(5, 1000);

			// add returns true, and the heading drops by the pile's height of 50, from 1000 to
			// 950.
			assertEquals(true, TileShapeTable.add(player, true));
			// Lifted by the pile's height (smaller is higher).
			assertEquals(950, player.heading);
		} finally {
			SceneTiles.tiles = tiles;
			ByteCodec.poolSize = poolSize;
			TileRenderer4.cachedSprites = sprites;
			ColourLayerImpl.layers = layers;
			LayerConfig.count = count;
		}
	}
}
