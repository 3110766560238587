/*
 * Draws one text component of type 4 through drawWidgetTree, with the component in slot 3. It asks
 * for font 7 while the font archive holds only group 1. The check is that the draw set
 * ModelLoader.flagsTable[3], which is cleared just before. The renderer and both archives are
 * statics, saved first and restored afterwards, and both slot entries are reset so later code
 * starts unmarked.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;

import org.junit.jupiter.api.Test;

/**
 * The interface draw: a text component whose font has not arrived yet is drawn without its text,
 * and its redraw slot is marked so that the next frame draws it again.
 */
class SceneRenderer3Test {
	@Test
	void aComponentWhoseFontIsStillLoadingIsDrawnAgainNextFrame() throws Exception {
		RenderBase saved = RenderSlot.renderer;
		ArchiveCache2 savedFonts = TileSlots.tileCache;
		ArchiveCache2 savedSprites = ProfileLevel4.spriteArchive;
		try {
			RenderSlot.renderer = SoftwareToolkitFactory.create(new GraphicsContext(null, null), new Canvas(), (byte) 0,
					64, 64);
			// The font archive holds group 1 only, so font 7 isn't there (yet).
			TileSlots.tileCache = TestArchive.of(1, new byte[] {0});
			ProfileLevel4.spriteArchive = TestArchive.of(1, new byte[] {0});
			ObjectDef text = new ObjectDef();
			text.type = 4;
			text.fontId = 7;
			text.parentId = -1;
			text.width = 40;
			text.height = 20;
			text.text = "Hello";
			// Slot 3 is drawn this frame; the next frame's marks start clear.
			ComponentState.lastFlags[3] = true;
			ModelLoader.flagsTable[3] = false;
			SceneRenderer3.drawWidgetTree(false, 0, 0, -123, -1, 64, new ObjectDef[] {text}, 0, 3, 0, 64);
			assertTrue(ModelLoader.flagsTable[3]);
		} finally {
			RenderSlot.renderer = saved;
			TileSlots.tileCache = savedFonts;
			ProfileLevel4.spriteArchive = savedSprites;
			ComponentState.lastFlags[3] = false;
			ModelLoader.flagsTable[3] = false;
		}
	}
}
