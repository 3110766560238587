/*
 * Runs console lines through LogHistory.handleLine, and through ChatInputHandler.handleInput from
 * simulated key presses. It checks the log, the command history and the login fields a directlogin
 * line sets. Both paths share ModelLoader.label as the input line and BoxBlurFilter.cache as the
 * log, whose first entry is the newest. Each test sets pauseTarget back to 0 so the login it
 * started does not reach later tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * The console's input line as enter runs it: the line is logged and kept first in the history,
 * which keeps SIZE lines, and directlogin with an account starts the game login. Keys typed on the
 * canvas, as the tick buffers them, edit the line, and enter runs it.
 */
class LogHistoryTest {
	private static void run(String line) {
		// handleLine reads the line from ModelLoader.label and empties it once the line has run.
		ModelLoader.label = line;
		LogHistory.handleLine(false, 0);
	}

	@Test
	void logsKeepsAndRunsConsoleLines() {
		BoxBlurFilter.cache = null;
		run("directlogin user pass word");
		assertEquals("", ModelLoader.label);
		assertTrue(BoxBlurFilter.cache[0].endsWith("--> directlogin user pass word"), BoxBlurFilter.cache[0]);
		assertEquals("user", Constants.accountText);
		assertEquals("pass word", CharIndexTable.password);
		assertEquals(1, ChatInputHandler.pauseTarget);
		assertEquals(2, Node.mode);

		for (int i = 0; i < 120; i++) {
			run("line " + i);
		}
		assertEquals("line 119", LogHistory.commands[0]);
		assertEquals("line 20", LogHistory.commands[99]);
		assertEquals(100, LogHistory.commands.length);
		ChatInputHandler.pauseTarget = 0;
	}

	@Test
	void typedKeysEditTheLineAndEnterRunsIt() {
		Canvas canvas = new Canvas();
		MiscUtil keyboard = MiscUtil.create(true, canvas);
		for (char c : "directlogin typed secret\n".toCharArray()) {
			int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
			// A canvas without focus gets no key events from AWT, so they go to its listener.
			canvas.getKeyListeners()[0].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
		}
		keyboard.setLevel(201);
		// client.updateFrame buffers the tick's key events so.
		EdgeDetectTextureOp.counter = 0;
		// createStream hands back the buffered key events one at a time, and null once none are
		// left.
		for (TimedNode event = keyboard.createStream(true); event != null; event = keyboard.createStream(true)) {
			SpriteSlot.slots[EdgeDetectTextureOp.counter++] = event;
		}
		ModelLoader.label = "";
		DisplayMode.cursor = 0;
		BoxBlurFilter.cache = null;
		ChatInputHandler.handleInput(12569);
		// handleInput consumes every buffered event, so the counter is 0 again after enter has run
		// the line.
		assertEquals(0, EdgeDetectTextureOp.counter);
		assertEquals("", ModelLoader.label);
		assertTrue(BoxBlurFilter.cache[0].endsWith("--> directlogin typed secret"), BoxBlurFilter.cache[0]);
		assertEquals("typed", Constants.accountText);
		assertEquals("secret", CharIndexTable.password);
		ChatInputHandler.pauseTarget = 0;
	}
}
