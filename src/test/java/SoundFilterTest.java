/*
 * setUp saves and replaces what the tick's sound step reads, and tearDown puts it back. It
 * installs settings with an ambient volume of 127, an output rate of 22050 with a resampler from
 * 22050 to 22050, and an effects archive holding MusicPlayerTest.EFFECT as group 3. It also starts
 * a test line feeding a fresh event queue, starts the sound system and creates a local player.
 * Each method places one location, moves the listener and runs EntityUpdater.update once per tick.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A location's ambient sounds as the game tick plays them (EntityUpdater.update, through
 * SoundFilter.updateSoundEffect): its random sounds keep their delay between them, and its looping
 * sound is heard at full volume anywhere on the location's tiles.
 */
class SoundFilterTest {
	private Context settings;
	private ArchiveCache2 effects;
	private int rate;

	@BeforeEach
	void setUp() throws Exception {
		settings = ColorTable.settings;
		effects = TileRenderer2.uiRef;
		rate = AppletBase.lastState;
		Context context = new Context(null);
		context.ambientVolume = new CachedSurface(127, context);
		ColorTable.settings = context;
		AppletBase.lastState = 22050;
		BaseState.outputResampler = new Resampler(22050, 22050);
		TileRenderer2.uiRef = TestArchive.of(3, MusicPlayerTest.EFFECT);
		OverlayTileSet.cachedBuffer = new EventQueue();
		TestLine.started(4096).attach(0, OverlayTileSet.cachedBuffer);
		SoundSystem.start(true);
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
	}

	@AfterEach
	void tearDown() {
		SoundSystem.stop();
		SceneLoader.stateHolder.clearAll(20134);
		OverlayTileSet.cachedBuffer = null;
		PlayerState.localPlayer = null;
		EquipmentLayout.current = null;
		ColorTable.settings = settings;
		TileRenderer2.uiRef = effects;
		AppletBase.lastState = rate;
	}

	/** A location of width by length tiles at tile (2, 3) with its ambient sounds, in the scene. */
	private static SceneObject3 place(ModelDefinition location) {
		location.faceCountB = 4;
		// Registers the location at tile (2, 3). The sound object this creates is the last entry
		// of SceneLoader.stateHolder, which tearDown empties.
		CachedIndex.register(0, 0, location, 19515, 2, null, 3, null);
		return (SceneObject3) SceneLoader.stateHolder.popLast((byte) -86);
	}

	/** The listener at fine position (x, z). */
	private static void listenAt(int x, int z) {
		// Fine units, 512 per tile, so tile << 9 is a tile's corner.
		PlayerState.localPlayer.tileX = x;
		PlayerState.localPlayer.priority = z;
	}

	@Test
	void waitsTheDelayBetweenTheRandomSounds() {
		ModelDefinition location = new ModelDefinition();
		location.ambientSounds = new int[] {3};
		// Equal minimum and maximum make the delay exactly 5, so the tick counts below are fixed.
		location.soundMinDelay = location.soundMaxDelay = 5;
		SceneObject3 sound = place(location);
		listenAt(2 << 9, 3 << 9);
		int first = 0;
		int second = 0;
		// Stops after 20 ticks or once the second sound has started. A start is a tick where
		// queuedSource goes from null to set.
		for (int tick = 1; tick <= 20 && second == 0; tick++) {
			boolean before = sound.queuedSource != null;
			EntityUpdater.update((byte) 106);
			if (!before && sound.queuedSource != null) {
				if (first == 0) {
					first = tick;
				} else {
					second = tick;
				}
			}
			// The sound system plays the random sound out within the tick.
			SoundSystem.update(0);
		}
		assertEquals(5, first);
		// One tick to see the first sound over, then five for the delay.
		assertEquals(first + 6, second);
	}

	@Test
	void playsTheLoopingSoundAtFullVolumeOnEveryTile() {
		ModelDefinition location = new ModelDefinition();
		location.groupRef = 3;
		location.length = 3;
		SceneObject3 sound = place(location);
		// The far end of the location's three tiles along z.
		listenAt((2 << 9) + 256, (6 << 9) - 1);
		EntityUpdater.update((byte) 106);
		assertNotNull(sound.activeSource);
		// Full volume 255 scaled by the ambient 127: 255 × 127 = 32385, >> 8 gives 126, and << 6
		// gives 8064.
		assertEquals((255 * 127 >> 8) << 6, sound.activeSource.getVolume());
	}
}
