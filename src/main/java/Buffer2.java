/*
 * Probes once, at class load, whether the runtime's Component has
 * setFocusTraversalKeysEnabled(boolean), and keeps the Method in handle, or null when it has not.
 */
import java.awt.Component;
import java.lang.reflect.Method;

/**
 * The runtime's Component.setFocusTraversalKeysEnabled (Java 1.4 and later), looked up once: null
 * on an older runtime. EntryList.initKeyMap maps the quote, back quote and number sign keys by
 * the key codes of the runtime generation this tells apart. TextureCube.lastBuffer is typed by
 * this name and only ever null.
 */
final class Buffer2 {

	static Method handle = find();

	private Buffer2() {
	}

	private static Method find() {
		try {
			return Component.class.getMethod("setFocusTraversalKeysEnabled", new Class[] { Boolean.TYPE });
		} catch (Exception e) {
			// Any lookup failure, such as NoSuchMethodException on an older runtime, leaves handle
			// null.
			return null;
		}
	}
}
