/*
 * Draws a flat 104 by 104 scene twice and checks the walk destination between the draws. Every
 * static the draw reads is saved first and then set to a minimal world: a small software renderer,
 * fresh settings, one ground shared by all four sprite-table entries, empty tile flags and a local
 * player. The finally block puts each value back and releases the renderer, because these statics
 * outlive the method.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;

import org.junit.jupiter.api.Test;

/**
 * The scene draw (SceneRenderer2.renderScene) on a flat, empty scene: once the local player stands
 * on the walk's destination tile, the draw clears the destination, so the minimap's flag goes.
 */
class SceneRenderer2Test {
	@Test
	void reachingTheDestinationClearsTheFlag() {
		RenderBase renderer = RenderSlot.renderer;
		Context preferences = Preferences.current;
		Context settings = ColorTable.settings;
		int sizeX = ByteCodec.poolSize;
		int sizeZ = Bounds.height;
		SoftwareRenderer software = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 64, 48);
		RenderSlot.renderer = software;
		Preferences.current = ColorTable.settings = new Context(null);
		ByteCodec.poolSize = Bounds.height = 104;
		WorldInitializer.initWorld(software, 1, 9, 4, 104, 104, 25, false, false);
		// Height grids of 105 by 105, one more than the tiles each way and all zero, so the ground
		// is flat.
		GL ground = software.createGround(104, 104, new int[105][105], new int[105][105], 512, 0, 0);
		TileRenderer4.cachedSprites = SpriteCache2.spriteTable = new GL[] {ground, ground, ground, ground};
		TileFlags.flags = new byte[4][104][104];
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		// Positions are in fine units, 512 per tile, with + 256 reaching the tile's centre. So 50
		// × 512 + 256 = 25856 is the middle of tile 50, and the priority 60 × 512 + 256 is the
		// middle of tile 60.
		PlayerState.localPlayer.tileX = 50 * 512 + 256;
		PlayerState.localPlayer.priority = 60 * 512 + 256;
		try {
			DestinationX.value = 50;
			DestinationY.value = 61;
			SceneRenderer2.renderScene(48, 0, 0, false, false, 64);
			// The player is still on tile 60, one short of the destination's 61, so the draw
			// leaves the destination in place.
			assertEquals(50, DestinationX.value);

			// One tile's worth of fine units moves the player from tile 60 onto the destination
			// tile 61.
			PlayerState.localPlayer.priority += 512;
			SceneRenderer2.renderScene(48, 0, 0, false, false, 64);
			assertEquals(-1, DestinationX.value);
			assertEquals(-1, DestinationY.value);
		} finally {
			DestinationX.value = DestinationY.value = 0;
			TileFlags.flags = null;
			TileRenderer4.cachedSprites = SpriteCache2.spriteTable = null;
			EquipmentLayout.current = null;
			PlayerState.localPlayer = null;
			ByteCodec.poolSize = sizeX;
			Bounds.height = sizeZ;
			Preferences.current = preferences;
			ColorTable.settings = settings;
			RenderSlot.renderer = renderer;
			software.release((byte) -90);
		}
	}
}
