/*
 * Plays sounds queued by each message route through the effects mixer and checks that they start,
 * play out and leave both the mixer and the queue. setUp saves the statics it replaces, then
 * installs a settings Context at full volume, a 22050 Hz resampler, archives holding one effect
 * (group 3) and one recorded sample (group 5), an empty queue and a started line attached to the
 * mixer's event queue; tearDown puts them back. A player menu action's packet size is checked
 * separately.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sound effect queue that Resampler.updateAreaSounds plays each tick: an effect queued by each
 * route (the sound messages and the zone messages, through InputHandler.isReady) is started on the
 * effects mixer once due, and is released from the mixer and dropped from the queue once it has
 * played out.
 */
class ResamplerTest {
	private Context settings;
	private Context preferences;
	private ArchiveCache2 effects;
	private ArchiveCache2 samples;
	private int rate;
	private TestLine line;

	@BeforeEach
	void setUp() throws Exception {
		settings = ColorTable.settings;
		preferences = Preferences.current;
		effects = TileRenderer2.uiRef;
		samples = SoundFilter.archive;
		rate = AppletBase.lastState;
		Context context = new Context(null);
		// effectVolume and option share one surface, so both read the same 127.
		context.effectVolume = context.option = new CachedSurface(127, context);
		context.voiceVolume = new CachedSurface(127, context);
		context.ambientVolume = new CachedSurface(127, context);
		ColorTable.settings = Preferences.current = context;
		// Output rate and resampler both at 22050, so the sample rate of the recorded sample needs
		// no conversion.
		AppletBase.lastState = 22050;
		BaseState.outputResampler = new Resampler(22050, 22050);
		TileRenderer2.uiRef = TestArchive.of(3, MusicPlayerTest.EFFECT);
		SoundFilter.archive = TestArchive.of(5, silentSample());
		// The queue must start empty for playsOut's size checks to hold.
		SoundQueue.size = 0;
		OverlayTileSet.cachedBuffer = new EventQueue();
		line = TestLine.started(4096);
		// The line drains the mixer's event queue, so the mixer's size shows whether a sound is
		// playing.
		line.attach(0, OverlayTileSet.cachedBuffer);
		SoundSystem.start(true);
	}

	@AfterEach
	void tearDown() {
		SoundSystem.stop();
		SoundQueue.size = 0;
		OverlayTileSet.cachedBuffer = null;
		ColorTable.settings = settings;
		Preferences.current = preferences;
		TileRenderer2.uiRef = effects;
		SoundFilter.archive = samples;
		AppletBase.lastState = rate;
		PlayerState.localPlayer = null;
	}

	/**
	 * Runs the game ticks' sound steps (the devices topped up, then the queue) until the queued
	 * sound has played out: it must be started on the effects mixer and, once over, be gone from
	 * both the mixer and the queue.
	 */
	private void playsOut() {
		assertEquals(1, SoundQueue.size);
		boolean mixed = false;
		// Stops early once the queue empties; 50 ticks bound the wait.
		for (int tick = 0; tick < 50 && SoundQueue.size > 0; tick++) {
			SoundSystem.update(0);
			Resampler.updateAreaSounds((byte) 113);
			// The sound counts as mixed if on any tick the mixer holds exactly one entry.
			mixed |= OverlayTileSet.cachedBuffer.getSize() == 1;
		}
		assertTrue(mixed);
		assertEquals(0, SoundQueue.size);
		assertEquals(0, OverlayTileSet.cachedBuffer.getSize());
	}

	/** The seven bytes of the sound messages: id, loops, delay, volume, rate. */
	private static byte[] sound(int id, int loops, int delay, int volume, int rate) {
		// Id and volume are 16-bit, high byte first; loops, delay and rate take a byte each.
		return new byte[] {(byte) (id >> 8), (byte) id, (byte) loops, (byte) delay, (byte) (volume >> 8), (byte) volume,
				(byte) rate};
	}

	@Test
	void playsTheSoundMessagesEffectAndReleasesItWhenOver() throws Exception {
		// Opcode 19 queues effect 3 with one loop, no delay, full volume.
		InputHandlerTest.deliver(19, sound(3, 1, 0, 255, 255));
		playsOut();
		assertTrue(line.peak > 0);
	}

	@Test
	void playsTheVoiceMessagesRecordedSampleAndReleasesItWhenOver() throws Exception {
		InputHandlerTest.deliver(30, sound(5, 1, 0, 255, 255));
		// The voice route queues its sound with type 3 in the first slot.
		AreaSound voice = QueuedSounds.sounds[0];
		assertEquals(3, voice.type);
		playsOut();
		// A voice is streamed: its recorded sample was decoded for the mixer.
		assertEquals(2205, voice.pcm.samples.length);
	}

	@Test
	void playsTheZoneMessagesAreaSoundNearThePlayerAndReleasesItWhenOver() throws Exception {
		int poolSize = ByteCodec.poolSize;
		int height = Bounds.height;
		try {
			// A 104 by 104 scene with base 0, so zone tiles are also scene tiles.
			ByteCodec.poolSize = Bounds.height = 104;
			TileShapeTable.zoneBaseX = ModeController2.slotB = 0;
			EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
			SceneEntity player = new SceneEntity();
			player.modelTimes[0] = 2;
			player.modelFlags[0] = 3;
			player.tileX = (2 << 9) + 512;
			player.priority = (3 << 9) + 512;
			PlayerState.localPlayer = player;
			// Zone message 13 (its index in the zone table): tile (2, 3), effect 3, radius 1 and
			// one loop, no delay, full volume, rate 256.
			InputHandlerTest.deliver(44, new byte[] {13, 2 << 4 | 3, 0, 3, 1 << 4 | 1, 0, (byte) 255, 1, 0});
			// The queued position packs x << 16 | y << 8 | radius: (2, 3) with radius 1.
			assertEquals(2 << 16 | 3 << 8 | 1, QueuedSounds.sounds[0].position);
			playsOut();
			assertTrue(line.peak > 0);
		} finally {
			EquipmentLayout.current = null;
			ByteCodec.poolSize = poolSize;
			Bounds.height = height;
		}
	}

	/**
	 * A recorded sample of 2205 silent samples at 22050 Hz in SoundBank's layout: a Vorbis setup of
	 * one one-entry codebook, one empty floor, residue, mapping and mode, and no audio packets.
	 */
	private static byte[] silentSample() throws Exception {
		// Bit fields written in the order the setup parser reads them, each low bit first.
		Bits setup = new Bits();
		setup.put(8, 0);
		setup.put(24, 0x564342).put(16, 1).put(24, 1).put(1, 0).put(1, 0).put(5, 0).put(4, 0);
		setup.put(6, 0).put(16, 0);
		setup.put(6, 0).put(16, 1).put(5, 0).put(2, 0).put(4, 0);
		setup.put(6, 0).put(16, 0).put(24, 0).put(24, 0).put(24, 0).put(6, 0).put(8, 0).put(3, 0).put(1, 0);
		setup.put(6, 0).put(16, 0).put(1, 0).put(1, 0).put(2, 0).put(8, 0).put(8, 0).put(8, 0);
		setup.put(6, 0).put(1, 0).put(16, 0).put(16, 0).put(8, 0);
		byte[] header = setup.bytes();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Sample rate, sample count and two zero ints, then a packed byte, the setup's length and
		// the setup itself.
		out.writeInt(22050);
		out.writeInt(2205);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(8 << 4 | 8);
		out.writeInt(header.length);
		out.write(header);
		// No audio packets follow, so the decoded samples are all silent.
		out.writeInt(0);
		return bytes.toByteArray();
	}

	/** A bit stream written as SoundBank reads it: the low bits of each byte first. */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		private int used;

		/**
		 * Writes the low count bits of value, lowest first, into the current byte from bit used
		 * upward; put(3, 5) writes 1, 0, 1.
		 */
		Bits put(int count, int value) {
			for (int i = 0; i < count; i++) {
				current |= (value >>> i & 1) << used;
				// A full byte is flushed and the next bits start a fresh one.
				if (++used == 8) {
					out.write(current);
					current = 0;
					used = 0;
				}
			}
			return this;
		}

		byte[] bytes() {
			// A partly filled last byte is written with its unused high bits zero.
			if (used > 0) {
				out.write(current);
			}
			return out.toByteArray();
		}
	}

	/**
	 * A player option (menu type 47, Resampler.handleMenuAction) queues its packet in as many bytes
	 * as the packet's type declares: the player's index and the run flag.
	 */
	@Test
	void aPlayerOptionQueuesThePacketSizeItsTypeDeclares() {
		MiscUtil keys = Keyboard.instance;
		// A keyboard listener the menu handler reads; the old one is restored in finally.
		Keyboard.instance = new KeyboardListener(new java.awt.Canvas(), false);
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		ViewportState map = PlaneMaps.maps[0];
		PlaneMaps.maps[0] = TileShapeTable.createGrid(104, 104, 116);
		try {
			Attachment.clearOutputQueue((byte) 0);
			PlayerState.localPlayer = new SceneEntity();
			// Slot 7 must hold a player, the index the menu entry names.
			Deque.entries[7] = new SceneEntity();
			Resampler.handleMenuAction(2, new SceneObject4("", "", 0, 47, 0, 7L, 0, 0, true, true, 0L, false), 0, 0);
			// The output's stateCode must equal the opcode byte plus the width that the packet's
			// type declares.
			assertEquals(1 + ProgressTracker.timerCache.width, NullableHolder.stateCode);
		} finally {
			// Cleared again so the queued packet doesn't reach later tests.
			Attachment.clearOutputQueue((byte) 0);
			Keyboard.instance = keys;
			EquipmentLayout.current = null;
			GameStateHelper.cachedMenu = null;
			PlaneMaps.maps[0] = map;
			Deque.entries[7] = null;
			SeededRandom.clickCrossType = 0;
		}
	}
}
