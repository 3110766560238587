/*
 * Checks that settings written to the preferences record come back on the next load, that a bad or
 * missing record gives the defaults, and that the first-start benchmark applies a preset once and
 * saves it. Each test runs against a platform whose files live under a temporary folder, and every
 * static the tests replace is saved before and restored after, so the tests can run in any order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences kept on the machine: the settings screens' values are written through the
 * platform's record request, and the next start reads them back; a damaged or missing record
 * gives the defaults.
 */
class PreferencesTest {
	@TempDir
	File home;
	/**
	 * The record file the platform writes under the temporary folder.
	 */
	private File record;
	private String userHome;
	private Platform signlink;
	private Context settings;
	private Context current;
	private int heap;

	/** A platform whose files lie in the test's own folder. */
	@BeforeEach
	void startPlatform() {
		// The statics each test replaces, kept so restore can put them back.
		userHome = System.getProperty("user.home");
		signlink = GameApplet.signlink;
		settings = ColorTable.settings;
		current = Preferences.current;
		heap = Constants.maxMemoryMb;
		// The platform is made while user.home points at the temporary folder, which is why the
		// record lies under home; the property is set back right after.
		System.setProperty("user.home", home.getPath());
		GameApplet.signlink = new Platform(0, "preftest", 0);
		System.setProperty("user.home", userHome);
		record = new File(home, ".preftest/cache0/preferences.dat");
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", userHome);
		GameApplet.signlink = signlink;
		ColorTable.settings = settings;
		Preferences.current = current;
		Constants.maxMemoryMb = heap;
		// The loaders the benchmark test installs are cleared so no later test sees them.
		VertexBuffer2.pool = null;
		ModelCache.definitions = null;
		ObjectCatalog.definitionCache = null;
		DefCache.effects = null;
	}

	@Test
	void savesAndReadsBackThePreferences() throws Exception {
		ColorTable.settings = new Context(null);
		ColorTable.settings.apply(true, 33, ColorTable.settings.musicVolume);
		ColorTable.settings.apply(true, 5, ColorTable.settings.effectVolume);

		// Writes the pending preferences to the record; without it load would find no file.
		SceneObject2.flushPending(-2);
		Context read = Context.load(77);
		assertEquals(33, read.musicVolume.getValue(0));
		assertEquals(5, read.effectVolume.getValue(0));

		// A record of these four bytes is refused, and load falls back to the default 127.
		Files.write(record.toPath(), new byte[] {9, 2, 33, 5});
		assertEquals(127, Context.load(77).musicVolume.getValue(0));
		Files.delete(record.toPath());
		// With no record at all load also gives the defaults.
		assertEquals(127, Context.load(77).effectVolume.getValue(0));
	}

	/**
	 * The start measures the heap (GameApplet, TileRenderer4.computeMaxMemory) before it loads the
	 * preferences, so the options that the heap limits keep their saved values.
	 */
	@Test
	void readsBackTheSavedToolkitWindowModeAndTexturesOnceTheHeapIsMeasured() {
		// Reset first so the assertion shows computeMaxMemory itself set the value.
		Constants.maxMemoryMb = 0;
		TileRenderer4.computeMaxMemory(-80);
		// The heap-limited options keep their saved values only when at least 192 MB is measured.
		assertTrue(Constants.maxMemoryMb >= 192, "heap " + Constants.maxMemoryMb);
		ColorTable.settings = new Context(null);
		ColorTable.settings.apply(true, 1, ColorTable.settings.toolkit);
		ColorTable.settings.apply(true, 2, ColorTable.settings.windowMode);
		ColorTable.settings.apply(true, 2, ColorTable.settings.textures);
		SceneObject2.flushPending(-2);

		Context read = Context.load(77);
		assertEquals(1, read.toolkit.getValue(0));
		assertEquals(2, read.windowMode.getValue(0));
		assertEquals(2, read.textures.getValue(0));
	}

	/**
	 * The first start (no preferences saved) runs the benchmark once the load is done: it applies
	 * the detail preset the score earns (the low one: the first commit names no benchmark model),
	 * keeps the software toolkit that the recovery of a failed tick runs under (2), and saves the
	 * preferences; the next start reads them back and runs no benchmark.
	 */
	@Test
	void appliesADetailPresetAtTheFirstStartAndKeepsIt() {
		TileRenderer4.computeMaxMemory(-80);
		// The definition loaders that the load makes and that a preset's model flags reach.
		VertexBuffer2.pool = new ModelCache3(null, 0, false, null, null);
		ModelCache.definitions = new LocLoader(null, 0, false, null, null, null);
		ObjectCatalog.definitionCache = new DefinitionCacheLoader(null, 0, false, null, null);
		DefCache.effects = new SpotAnimationLoader(null, null, 0, 0);
		// Both statics refer to one loaded Context, so the benchmark's changes show through
		// settings.
		ColorTable.settings = Preferences.current = Context.load(77);
		// Set to 2 so the preset's 0 is plainly its doing.
		ColorTable.settings.apply(true, 2, ColorTable.settings.noiseLevel);

		Context.benchmark();
		assertEquals(0, ColorTable.settings.noiseLevel.getValue(0));
		assertTrue(record.isFile());

		ColorTable.settings = Preferences.current = Context.load(77);
		assertEquals(0, ColorTable.settings.noiseLevel.getValue(0));
		assertEquals(2, ColorTable.settings.toolkit.getValue(0));
		// Set to 2 again; with a record now saved the benchmark must leave it alone.
		ColorTable.settings.apply(true, 2, ColorTable.settings.noiseLevel);
		Context.benchmark();
		assertEquals(2, ColorTable.settings.noiseLevel.getValue(0));
	}
}
