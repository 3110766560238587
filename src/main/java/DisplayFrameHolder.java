/*
 * One shared AWT Frame reference that other classes read and replace.
 */
import java.awt.Frame;

/** The full-screen frame that layoutCanvas opened, or null while the client runs in its window. */
final class DisplayFrameHolder {
	static Frame frame;
}
