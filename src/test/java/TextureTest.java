/*
 * Builds a one-group colour frame on a hand-made base and makes it the only frame of a
 * TextureLoader2. It then checks which of the two flags the set reports for frame 0.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * An animation frame (Texture) as its frame set (TextureLoader2) answers for it when a model's
 * flags are chosen (AnimationSequence.getRequiredFlags, ModelBuilder4).
 */
class TextureTest {
	/**
	 * A frame that changes colours (a type 7 group) needs the model's own colours, flag 0x80
	 * (requiresOpaque), and not the sprite flag 0x400 (usesUvs).
	 */
	@Test
	void aColourFrameAsksForTheColourFlagNotTheSpriteFlag() {
		// One group of type 7, not whole-model, mask 0, no labels.
		SceneGroup base = new SceneGroup(1, new byte[] {1, 7, 0, 0, 0, 0});
		// A skipped byte and the base id, one group described with its x given (smart 64 is 0).
		Texture frame = new Texture(new byte[] {0, 0, 1, 1, 1, 64}, base);
		TextureLoader2 set = new TextureLoader2(1);
		// Replacing the array makes frame the set's entry 0, which both queries below ask about.
		set.textures = new Texture[] {frame};
		assertTrue(set.requiresOpaque(0, -3));
		assertFalse(set.usesUvs(0, (byte) 63));
	}
}
