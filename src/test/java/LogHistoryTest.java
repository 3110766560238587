import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The console's input line as enter runs it: the line is logged and kept first in the history,
 * which keeps SIZE lines, and directlogin with an account starts the game login.
 */
class LogHistoryTest {
	private static void run(String line) {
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
		assertEquals("pass word", CharIndexTable.text);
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
}
