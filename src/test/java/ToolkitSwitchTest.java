import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The toolkit switch: a hardware toolkit that can't be made on this machine (no OpenGL here)
 * leaves the software one in use, and the preferences keep that choice and save it (the
 * record's first value is the toolkit).
 */
class ToolkitSwitchTest {
	@Test
	void fallsBackToTheSoftwareToolkitAndKeepsIt(@TempDir File home) throws Exception {
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		Context settings = ColorTable.settings;
		try {
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "toolkittest", 0);
			System.setProperty("user.home", userHome);
			ColorTable.settings = new Context(null);
			ColorTable.settings.apply(false, 1, ColorTable.settings.toolkit);
			SceneObject2.flushPending(-2);
			File record = new File(home, ".toolkittest/cache0/preferences.dat");
			assertEquals(1, Files.readAllBytes(record.toPath())[2]);
			CharIndexTable.canvasHandle = new Canvas();
			CharIndexTable.canvasHandle.setSize(64, 48);
			ModelEntity2.sharedDispatcher = new GraphicsContext(null, null);

			FileRequest.sendRequest(false, (byte) 0, 1);
			assertTrue(RenderSlot.renderer instanceof SoftwareRenderer, String.valueOf(RenderSlot.renderer));
			assertEquals(0, ColorTable.settings.toolkit.getValue(0));
			assertEquals(0, Files.readAllBytes(record.toPath())[2]);
		} finally {
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			ColorTable.settings = settings;
			RenderSlot.renderer = null;
			CharIndexTable.canvasHandle = null;
			ModelEntity2.sharedDispatcher = null;
		}
	}
}
