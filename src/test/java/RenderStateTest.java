/*
 * Starts the sound system with test lines and runs the client's shutdown step, checking that both
 * lines report closed.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The client's shutdown step for the sound (client.closeStreams through RenderState.flushPipeline):
 * the music device and the effects device are both closed.
 */
class RenderStateTest {
	@Test
	void closesTheSoundDevicesAtShutdown() throws Exception {
		TestLine music = TestLine.started(2048);
		TestLine effects = TestLine.started(2048);
		try {
			// The music line is installed before the sound system starts, which is when the
			// devices are opened.
			ResourceIndex.table = music;
			SoundSystem.start(true);
			RenderState.flushPipeline((byte) -125);
			assertTrue(music.closed);
			assertTrue(effects.closed);
		} finally {
			SoundSystem.stop();
			ResourceIndex.table = null;
		}
	}
}
