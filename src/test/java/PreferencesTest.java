import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences kept on the machine: the settings screens' values are written through the
 * platform's record request, and the next start reads them back; a damaged or missing record
 * gives the defaults.
 */
class PreferencesTest {
	@Test
	void savesAndReadsBackThePreferences(@TempDir File home) throws Exception {
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		Context settings = ColorTable.settings;
		try {
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "preftest", 0);
			System.setProperty("user.home", userHome);
			ColorTable.settings = new Context(null);
			ColorTable.settings.apply(true, 33, ColorTable.settings.musicVolume);
			ColorTable.settings.apply(true, 5, ColorTable.settings.effectVolume);

			SceneObject2.flushPending(-2);
			Context read = Context.load(77);
			assertEquals(33, read.musicVolume.getValue(0));
			assertEquals(5, read.effectVolume.getValue(0));

			File record = new File(home, ".preftest/cache0/preferences.dat");
			Files.write(record.toPath(), new byte[] {9, 2, 33, 5});
			assertEquals(127, Context.load(77).musicVolume.getValue(0));
			Files.delete(record.toPath());
			assertEquals(127, Context.load(77).effectVolume.getValue(0));
		} finally {
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			ColorTable.settings = settings;
		}
	}
}
