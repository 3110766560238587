/*
 * Checks that a texture whose only operation draws a sprite becomes ready once the group holding
 * that sprite is in the sprite archive. The texture archive holds one definition, and the sprite
 * archive holds groups 3 and 7, so sprite 7's group is there to be loaded.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A texture's readiness (GraphicsContext.isReady, OverlayTileSet.areResourcesReady): a texture
 * whose operation draws a sprite is ready once that sprite's group of the sprite archive is loaded,
 * the group the sprite operation reads it from (SceneConstants.groupId -1: a group a sprite).
 */
class OverlayTileSetTest {

	/** A texture definition in GraphicsContext's layout with one sprite operation drawing sprite. */
	private static byte[] spriteTexture(int sprite) {
		return new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			// One operation: type 19 (the sprite operation), output mode 0, one field: 0, the sprite.
			1, 0, 19, 0, 1, 0, (byte) (sprite >> 8), (byte) sprite,
			// The colour, alpha and brightness operations.
			0, 0, 0
		};
	}

	@Test
	void aTextureDrawingASpriteIsReadyOnceTheSpritesGroupIsLoaded() throws Exception {
		GraphicsContext context = new GraphicsContext(TestArchive.of(0, spriteTexture(7)),
				TestArchive.ofGroups(new int[] {3, 7}, new byte[] {1}, new byte[] {2}));
		boolean ready = false;
		// isReady can answer false while the group is still being fetched, so it is polled up to
		// ten times and the loop stops at the first true.
		for (int poll = 0; poll < 10 && !ready; poll++) {
			ready = context.isReady(0, 0);
		}
		assertTrue(ready);
	}
}
